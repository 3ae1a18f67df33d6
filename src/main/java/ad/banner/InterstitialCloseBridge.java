/*
 * Lets page JavaScript close the interstitial screen. setClose is called on a WebView thread, so
 * it posts to the handler of the thread that built the bridge; that handler then resets the shared
 * state to IDLE, notifies the listener and calls the activity's onDestroy.
 */
package ad.banner;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import io.obtetix.torbebex.TorbeBexInterstitialActivity;

public class InterstitialCloseBridge {
    public final TorbeBexInterstitialActivity activity;
    public final Handler handler = new Handler();

    public InterstitialCloseBridge(TorbeBexInterstitialActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setClose(String serverTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State is reset and the screen closes; the dismiss callback fires only when a
                // listener is set.
                InterstitialAd.state = InterstitialAd.State.IDLE;
                if (InterstitialAd.listener != null) {
                    InterstitialAd.listener.onInterstitialDismissed();
                }
                activity.onDestroy();
            }
        });
    }
}
