/*
 * Full-screen activity that shows the offerwall in a WebView. onCreate initializes BuzzAd from the
 * stored app key, builds the layout and fetches the advertising ID. Once the ID arrives it builds
 * the URL from the intent extras written by BuzzAd.startOfferWall. A failed ID lookup finishes the
 * activity, and so does the screen turning off. The back button walks the WebView history and
 * skips repeated copies of the current URL and pages titled "BuzzAd Error Page", so one press
 * leaves the current page rather than landing on a duplicate or error entry.
 */
package com.zenvitec.buzzad.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class OfferWallActivity extends Activity {
    public ProgressBar progressBar;
    public WebView webView;
    public String adId;
    public BroadcastReceiver screenOffReceiver;

    /**
     * Reads the extras under the keys BuzzAd.startOfferWall writes and always passes false, so the
     * header is not hidden.
     */
    private void loadOfferwallUrl() {
        String title = getIntent().getStringExtra("title");
        String unitId = getIntent().getStringExtra("app_key");
        String custom = getIntent().getStringExtra("user_id");
        String pageUrl = getIntent().getStringExtra("page_url");
        String url = BuzzAd.buildOfferwallUrl(this, title, unitId, custom, pageUrl, adId, false);
        if (url == null) {
            finish();
        }
        webView.loadUrl(url);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * When the current entry is the error page and an earlier entry exists, the URL of the entry
     * before it is treated as the current page.
     */
    private String getCurrentUrl() {
        WebBackForwardList history = webView.copyBackForwardList();
        if (history.getCurrentItem().getTitle().equals("BuzzAd Error Page") && history.getCurrentIndex() >= 1) {
            return history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
        }
        return history.getCurrentItem().getUrl();
    }

    /**
     * Steps are negative, meaning backward; if the computed jump is not possible the activity
     * finishes instead of moving a single step.
     */
    @Override
    public void onBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            int backSteps = findBackSteps(getCurrentUrl());
            if (webView.canGoBackOrForward(backSteps)) {
                webView.goBackOrForward(backSteps);
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing a null key makes init reuse the stored app key, so the activity also works when
        // it is launched from a fresh process.
        BuzzAd.init(null, getApplicationContext());
        // Adds FLAG_SHOW_WHEN_LOCKED so the offerwall can appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setupWebView();
        requestAdIdAndLoad();
        // Turning the screen off finishes the activity; onDestroy unregisters this receiver and
        // clears the field so it is removed only once.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            this.screenOffReceiver = null;
        }
    }

    /**
     * resumeTimers restarts the WebView's JavaScript timers, which are shared by every WebView in
     * the process.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }

    private void requestAdIdAndLoad() {
        showProgress();
        AdvertisingIdFetcher adIdFetcher = new AdvertisingIdFetcher(this);

        adIdFetcher.fetch(new AdvertisingIdFetcher.AdvertisingIdListener() {
            @Override
            public void onAdIdReceived(String adId) {
                // The callback may arrive after the activity has begun finishing, for example
                // after a screen-off, and in that case nothing is loaded.
                if (OfferWallActivity.this.isFinishing()) {
                    return;
                }
                hideProgress();
                String adIdMessage = "adid:" + adId;
                OfferWallActivity.this.adId = adId;
                loadOfferwallUrl();
            }

            @Override
            public void onAdIdFailed() {
                hideProgress();
                OfferWallActivity.this.finish();
            }
        });
    }

    private void setupWebView() {
        RelativeLayout layout = new RelativeLayout(this);

        webView = new WebView(this);
        // Consuming every long click suppresses the WebView's long-press selection and context
        // behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // -1 is MATCH_PARENT for both dimensions, so the WebView fills the layout.
        layout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));

        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);

        // -2 is WRAP_CONTENT, and -1 in addRule is RelativeLayout.TRUE, which centres the spinner
        // over the WebView.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(-2, -2);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.addView(progressBar, progressParams);

        setContentView(layout);

        webView.setWebViewClient(new OfferwallWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages can call the bridge under the name "BuzzAd", and it is given the same progress bar
        // that showProgress and hideProgress control.
        webView.addJavascriptInterface(new JavascriptBridge(this, progressBar), "BuzzAd");
    }

    /**
     * Starts at -1 and adds one more backward step for each earlier entry that matches currentUrl
     * or is an error page. For example, history A, B, B, error page with the error page current
     * gives currentUrl B, then -2 and -3 for the two Bs, stopping at A, so the result is -3.
     */
    private int findBackSteps(String currentUrl) {
        final WebBackForwardList history = webView.copyBackForwardList();

        int i = history.getCurrentIndex() - 1;
        int stepCnt = -1;

        while (i >= 0) {
            final WebHistoryItem histItem = history.getItemAtIndex(i);
            if (!histItem.getUrl().equals(currentUrl) && !histItem.getTitle().equals("BuzzAd Error Page")) {
                break;
            }
            stepCnt--;
            i--;
        }

        return stepCnt;
    }
}
