/*
 * Opens the interstitial activity from the interstitial's activity. Once startActivity returns, it
 * marks the shared state SHOWN and calls onInterstitialShown; any exception is reported as
 * INTERSTITIAL_SHOW_ERROR.
 */
package ad.banner;

import android.content.Intent;

import io.obtetix.torbebex.TorbeBexInterstitialActivity;

public class InterstitialShowTask implements Runnable {
    public final InterstitialAd interstitial;

    public InterstitialShowTask(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public void run() {
        try {
            Intent intent = new Intent(this.interstitial.activity, TorbeBexInterstitialActivity.class);
            // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            interstitial.activity.startActivity(intent);
            InterstitialAd.state = InterstitialAd.State.SHOWN;
            if (InterstitialAd.listener != null) {
                InterstitialAd.listener.onInterstitialShown();
            }
        } catch (Exception e) {
            InterstitialAd.notifyFailed(AdError.INTERSTITIAL_SHOW_ERROR);
        }

    }
}
