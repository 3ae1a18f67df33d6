/*
 * Stand-in for TNK's NativeAdManager (the TNK SDK is not served): prepareAds answers on the main
 * thread with maxCount items (click ads), or failure -1 (no fill) when TnkSession.appId names a
 * "nofill" app.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    private final Context context;
    private final String placement;
    private final int maxCount;
    private final List<NativeAdItem> items = new ArrayList<>();
    private int next;
    private NativeAdManagerListener listener;

    public NativeAdManager(Context context, String placement, int style, int maxCount) {
        this.context = context;
        this.placement = placement;
        this.maxCount = maxCount;
    }

    public void setManagerListener(NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void prepareAds() {
        final String appId = TnkSession.appId(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.contains("nofill")) {
                    listener.onFailure(-1);
                    return;
                }
                for (int i = 0; i < maxCount; i++) {
                    items.add(new NativeAdItem(appId, placement, i, 0));
                }
                listener.onLoad();
            }
        });
    }

    public int getUniqueAdCount() {
        return items.size();
    }

    public NativeAdItem nextAdItem() {
        return items.get(next++ % items.size());
    }

    public NativeAdItem getAdItemAt(int index) {
        return items.get(index);
    }

    public void detachAll() {
        items.clear();
    }
}
