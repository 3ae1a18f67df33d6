/*
 * Fetches the Google Play advertising ID info off the main thread and reports the result to a
 * listener. The AsyncTask runs fetchAdvertisingIdInfo on a worker thread through doInBackground.
 * It then passes the value to dispatchResult on the UI thread through onPostExecute. A null
 * result, whether from a failed lookup or a thrown exception, becomes onFail rather than
 * onSuccess.
 */
package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdClientAsyncTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {
    public Context context;
    public TaskListener listener;

    public AdvertisingIdClientAsyncTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AdvertisingIdClient.Info doInBackground(Void... voids) {
        return fetchAdvertisingIdInfo(voids);
    }

    @Override
    public void onPostExecute(AdvertisingIdClient.Info info) {
        dispatchResult(info);
    }

    /**
     * With no listener the result is dropped; otherwise null goes to onFail and any non-null value
     * to onSuccess.
     */
    public void dispatchResult(AdvertisingIdClient.Info info) {
        AdvertisingIdClient.Info finalInfo = info;
        if (listener != null) {
            if (finalInfo == null) {
                listener.onFail();
            } else {
                listener.onSuccess(finalInfo);
            }
        }
    }

    /**
     * Any exception from the blocking lookup is caught and printed, so the method returns null
     * instead of throwing and dispatchResult turns that into onFail.
     */
    public AdvertisingIdClient.Info fetchAdvertisingIdInfo(Void... voids) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Callbacks arrive on the UI thread because onPostExecute invokes dispatchResult.
     */
    public interface TaskListener {
        void onSuccess(AdvertisingIdClient.Info info);

        void onFail();
    }
}
