/*
 * Embeddable view that shows the same offerwall as OfferWallActivity, using the app key and user
 * ID given to its constructor. The constructor initializes BuzzAd from the stored key, builds a
 * WebView with a centred progress bar, and starts the advertising ID lookup. When the ID arrives
 * it loads the URL, or about:blank if none can be built. Unlike the activity, it never finishes
 * anything: a failed lookup only hides the spinner, and the host must forward back presses through
 * handleBackPressed.
 */
package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class OfferwallView extends FrameLayout {
    public ProgressBar progressBar;
    public WebView webView;
    public String adId;
    public String appKey;
    public String userId;

    /**
     * BuzzAd.init must run before the ID lookup, because buildOfferwallUrl calls getUserProfile,
     * which throws when the SDK is uninitialized.
     */
    public OfferwallView(Context context, String appKey, String userId) {
        super(context);

        this.appKey = appKey;
        this.userId = userId;

        BuzzAd.init(null, context.getApplicationContext());

        // Being focusable in touch mode lets requestFocus in onAttachedToWindow succeed, so the
        // view can receive key events.
        setFocusableInTouchMode(true);
        setupWebView();
        requestAdIdAndLoad();
    }

    /**
     * Passes an empty title and page and immediateClose true, so the base offerwall URL is used
     * and hide_header=1 is sent.
     */
    private void loadOfferwallUrl() {
        String title = "";
        String unitId = this.appKey;
        String custom = this.userId;
        String pageUrl = "";

        String url = BuzzAd.buildOfferwallUrl(getContext(), title, unitId, custom, pageUrl, adId, true);
        if (url == null) {
            webView.loadUrl("about:blank");
        } else {
            webView.loadUrl(url);
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An error-page entry with an earlier entry behind it reports the previous entry's URL, which
     * findBackSteps then skips over.
     */
    private String getCurrentUrl() {
        WebBackForwardList history = webView.copyBackForwardList();
        if (history.getCurrentItem().getTitle().equals("BuzzAd Error Page") && history.getCurrentIndex() >= 1) {
            return history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
        }
        return history.getCurrentItem().getUrl();
    }

    /**
     * Returns true only when it moved the WebView back; false tells the host to handle the back
     * press itself.
     */
    public boolean handleBackPressed() {
        if (this.webView != null && this.webView.canGoBack()) {
            int backSteps = findBackSteps(getCurrentUrl());
            if (webView.canGoBackOrForward(backSteps)) {
                webView.goBackOrForward(backSteps);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
        requestFocus();
    }

    /**
     * The callback has no lifecycle check, so it loads the page even if the view has been detached
     * in the meantime.
     */
    private void requestAdIdAndLoad() {
        showProgress();
        AdvertisingIdFetcher adIdFetcher = new AdvertisingIdFetcher(getContext());

        adIdFetcher.fetch(new AdvertisingIdFetcher.AdvertisingIdListener() {
            @Override
            public void onAdIdReceived(String adId) {
                hideProgress();
                String adIdMessage = "adid:" + adId;
                OfferwallView.this.adId = adId;
                loadOfferwallUrl();
            }

            // On failure the spinner is hidden and the WebView stays empty.
            @Override
            public void onAdIdFailed() {
                hideProgress();
            }
        });
    }

    private void setupWebView() {
        RelativeLayout layout = new RelativeLayout(getContext());

        webView = new WebView(getContext());
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        layout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));

        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(-2, -2);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layout.addView(progressBar, progressParams);

        addView(layout);

        webView.setWebViewClient(new OfferwallWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // The JavaScript bridge gets this view's progress bar, the same one showProgress and
        // hideProgress toggle.
        webView.addJavascriptInterface(new JavascriptBridge(getContext(), progressBar), "BuzzAd");
    }

    /**
     * Counts back from -1 past consecutive earlier entries that equal currentUrl or carry the
     * error-page title. With history A, B, B current, currentUrl B yields -2, landing on A.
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
