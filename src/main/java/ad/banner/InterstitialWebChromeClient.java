/*
 * Handles pages that ask to open a new window. A new WebView is created that is never added to a
 * layout, and it is handed back through the WebViewTransport. Its client passes any http or market
 * link to TorbeBexInterstitialActivity.openUrl. Console output from both the main view and the new
 * view is dropped.
 */
package ad.banner;

import android.annotation.TargetApi;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.obtetix.torbebex.TorbeBexInterstitialActivity;

public class InterstitialWebChromeClient extends WebChromeClient {
    public final TorbeBexInterstitialActivity activity;

    public InterstitialWebChromeClient(TorbeBexInterstitialActivity activity) {
        super();
        this.activity = activity;
    }

    public void onConsoleMessage(String message, int lineNumber, String sourceId) {
        // console output is ignored
    }

    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The http prefix matches both http and https; other schemes fall back to the
                // default WebView handling.
                if (url.startsWith("http") || url.startsWith("market")) {
                    TorbeBexInterstitialActivity.openUrl(activity, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // API 24 and later call this request-based form, while older versions call the string
            // form above, so both apply the same rule.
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
        });
        newWebView.setWebChromeClient(new WebChromeClient() {
            public void onConsoleMessage(String message, int lineNumber, String sourceId) {
                // console output is ignored
            }
        });
        // The window request completes only once the new view is set on the transport and the
        // message is sent; returning true tells WebView that a window was supplied.
        WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
        wvt.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
