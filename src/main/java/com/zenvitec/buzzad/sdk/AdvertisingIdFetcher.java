package com.zenvitec.buzzad.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the Google advertising id off the main thread (AdvertisingIdClientAsyncTask) and hands
 * it to the listener on the main thread.
 */
public class AdvertisingIdFetcher {
    public Context context;

    public AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    public void fetch(final AdvertisingIdListener listener) {
        new AdvertisingIdClientAsyncTask(context, new AdvertisingIdClientAsyncTask.TaskListener() {
            @Override
            public void onSuccess(AdvertisingIdClient.Info info) {
                listener.onAdIdReceived(info.getId());
            }

            @Override
            public void onFail() {
                listener.onAdIdFailed();
            }
        }).execute();
    }

    public interface AdvertisingIdListener {
        void onAdIdReceived(String adId);

        void onAdIdFailed();
    }
}
