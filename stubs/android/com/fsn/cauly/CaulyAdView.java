/*
 * Stand-in for Cauly's CaulyAdView (the Cauly SDK is not served): a plain view with no network. It
 * requests when attached and visible, and answers on the main thread: an app code containing
 * "nofill" fails with 200 ("No filled AD"), any other code receives a chargeable ad.
 */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class CaulyAdView extends RelativeLayout {

    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;
    private boolean attached;
    private boolean requested;

    public CaulyAdView(Context context) {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE || !attached || requested || adInfo == null) {
            return;
        }
        requested = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adInfo.appCode.contains("nofill")) {
                    listener.onFailedToReceiveAd(CaulyAdView.this, 200, "No filled AD");
                } else {
                    listener.onReceiveAd(CaulyAdView.this, true);
                }
            }
        });
    }

    public void onClickAd() {
        if (listener != null) {
            listener.onShowLandingScreen(this);
        }
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
