package io.obtetix.torbebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import ad.banner.InterstitialAd;
import ad.banner.InterstitialCloseBridge;
import ad.banner.InterstitialWebChromeClient;
import ad.banner.InterstitialWebViewClient;

/**
 * Full-screen interstitial of ad.banner: shows InterstitialAd.html in a WebView that stays hidden
 * until the page has loaded; the page closes it through the "tpmn_android" bridge.
 */
public class TorbeBexInterstitialActivity extends Activity {
    public WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InterstitialWebViewClient(this));
        webView.setWebChromeClient(new InterstitialWebChromeClient(this));
        webView.addJavascriptInterface(new InterstitialCloseBridge(this), "tpmn_android");
        webView.setVisibility(View.INVISIBLE);
        setContentView(webView);
        webView.loadDataWithBaseURL("https://ad.adserver.example", InterstitialAd.html, "text/html", "utf-8", null);
    }

    /**
     * Also called by the bridge and the WebView client to close the screen.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        finish();
    }

    /**
     * Reports the click and opens the url outside the app.
     */
    public static void openUrl(TorbeBexInterstitialActivity activity, String url) {
        if (InterstitialAd.listener != null) {
            InterstitialAd.listener.onInterstitialClicked();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // no activity can open the url
        }
    }
}
