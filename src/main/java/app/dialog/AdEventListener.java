/*
 * Native ad event listener for AdDialog: a click on the ad loads missions through the dialog's
 * listener and then closes the dialog after a short delay, while impressions are ignored.
 */
package app.dialog;

import android.os.Handler;
import android.view.View;

import com.mopub.nativeads.NativeAd;

import app.home.MissionLoader;

public class AdEventListener implements NativeAd.MoPubNativeEventListener {

    public final AdDialog dialog;

    public AdEventListener(final AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void onClick(View view) {
        ((MissionLoader)dialog.listener).loadMissions();
        Handler h = new Handler();
        h.postDelayed(new Runnable() { // 0.1초 후에 실행
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 100);

    }

}
