/*
 * Controls the interstitial's main WebView. The view is made visible when a page finishes, a load
 * error reports NETWORK_ERROR and closes the screen, and http or market links are opened outside
 * the view.
 */
package ad.banner;

import android.annotation.TargetApi;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.obtetix.torbebex.TorbeBexInterstitialActivity;

public class InterstitialWebViewClient extends WebViewClient {
    public final TorbeBexInterstitialActivity activity;

    public InterstitialWebViewClient(TorbeBexInterstitialActivity activity) {
        super();
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the listener directly, so the shared state is left as it was, and then closes the
     * activity.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (InterstitialAd.listener != null) {
            InterstitialAd.listener.onInterstitialFailed(AdError.NETWORK_ERROR);
        }

        activity.onDestroy();
    }

    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the view on the ad while the link goes to openUrl.
        if (url.startsWith("http") || url.startsWith("market")) {
            TorbeBexInterstitialActivity.openUrl(activity, url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("http") || url.startsWith("market")) {
            TorbeBexInterstitialActivity.openUrl(activity, url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
