/*
 * Stand-in for com.fyber.ads.ofw.OfferWallActivity, the offer-wall screen of the Fyber SDK, which
 * no registry serves: a plain activity that loads the intent's EXTRA_URL in a WebView whose client
 * is the tree's OfferWallWebClient (given EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY as its closeOnError).
 * No JavaScript bridge, no reward notification.
 */
package com.fyber.ads.ofw;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.sdk.placement.webview.OfferWallWebClient;

public class OfferWallActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new OfferWallWebClient(this, getIntent().getBooleanExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", false)));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }
}
