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
        // JavaScript calls arrive off the UI thread, so the close is posted to the thread that
        // built this bridge.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State is reset and the dismiss callback fires only when a listener is set. The
                // screen closes regardless.
                if (InterstitialAd.listener != null) {
                    InterstitialAd.state = InterstitialAd.State.IDLE;
                    if (InterstitialAd.listener != null) {
                        InterstitialAd.listener.onInterstitialDismissed();
                    }
                }
                activity.onDestroy();
            }
        });
    }
}
