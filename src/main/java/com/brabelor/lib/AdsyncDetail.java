/*
 * Hosts a full-screen WebView that loads a partner guide page, built from intent extras, the
 * title_bar_color meta-data and fixed SDK parameters. A WebChromeClient turns page geolocation
 * requests, alerts and confirms into native dialogs, and the inner WebViewClient keeps all
 * navigation inside this view and shows a progress dialog while each page loads. The progress
 * dialog and the last created dialog are kept in fields so onDestroy can dismiss them before the
 * WebView is detached and destroyed.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class AdsyncDetail extends Activity {

    public final String HOME_HOST = "http://partner.";

    //최상위 레이아웃
    public LinearLayout mRootView;
    public WebView mWebView;
    public ProgressDialog progress = null;
    public Utils utils;
    public Dialog dialog = null;

    @Override
    public void onBackPressed() {
        // Back leaves the screen only while a cpn_detail.php page is shown; on any other page it
        // steps back in the WebView history.
        if (mWebView.getUrl().indexOf("cpn_detail.php") >= 0) {
            super.onBackPressed();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 화면 구성 */
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        //최상위층 리니어레이아웃 생성 (뷰들을 포함) 생성 후 레이아웃 설정
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        mRootView.setLayoutParams(layoutParams);

        //안드로이드 웹뷰 생성
        mWebView = new WebView(this);

        mRootView.addView(mWebView);
        setContentView(mRootView);

        utils = new Utils(this, getPackageManager(), mWebView);

        String title_bar_color = "";

        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the meta-data bundle is absent, the NullPointerException is caught and the color
            // parameter stays an empty string.
            title_bar_color = metaData.getString("title_bar_color");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            LogUtil.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        String partner_id = getIntent().getStringExtra("com.brabelor.partner_id");
        String cust_id = getIntent().getStringExtra("com.brabelor.cust_id");
        String market = getIntent().getStringExtra("com.brabelor.market");
        String ad_no = getIntent().getStringExtra("com.brabelor.ad_no");

        // Each value is appended exactly as read from the intent or the meta-data, without URL
        // encoding.
        String guide_url = "http://partner.offerwall.example/partner/api_main.php?" + "partner_id=" + partner_id +
                "&cust_id=" + cust_id +
                "&market=" + market +
                "&sdk_ver=" + "5.2.9" +
                "&sdk_os=" + "A" +
                "&ad_no=" + ad_no +
                "&title_bar_color=" + title_bar_color;

        //웹세팅
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);                             //자바스크립트 허용설정 웹뷰 기본설정은 OFF상태
        webSettings.setSupportMultipleWindows(true);                   //자바스크립트가 window.open을 사용할 수 있도록 설정 OPEN하면 여러개 생성가능
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);   //자바스크립트로 새창을 허용하도록 설정
        webSettings.setGeolocationEnabled(true);
        // Cached responses are used whenever they exist, so pages may not be refetched from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);                //캐시가 있으면 캐시를 우선 사용하는 설정
        mWebView.setVerticalScrollBarEnabled(true); //세로 스크롤바 사용
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        mWebView.setHorizontalScrollBarEnabled(false);
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdsyncDetail.this);
                builder.setTitle("알림").setMessage(origin + " 에서 위치 정보 사용을 요청합니다.")
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.invoke(origin, true, false);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.invoke(origin, false, false);
                                    }
                                })
                        .setCancelable(false);
                dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Alert messages that Utils recognises as app commands run natively and resolve at
                // once, with no dialog.
                if (utils.isAppCommand(message)) {
                    utils.doAlert();
                    result.confirm();
                    return true;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false);
                dialog = builder.create();
                builder.show();
                // Returning true tells the WebView the alert is handled here; the page stays
                // blocked until OK confirms the result.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("알림").setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    // Cancel resolves the page's confirm() as false, and OK as
                                    // true.
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false);
                dialog = builder.create();
                builder.show();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewExtend());
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.loadUrl(guide_url);
    }

    private class WebViewExtend extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {

            if (view == null) {
                return;
            }
            // A single progress dialog is reused: a new one is shown only when none exists or the
            // previous one has been dismissed, so redirects do not stack dialogs.
            if (progress == null) {
                progress = ProgressDialog.show(view.getContext(), "로딩 중", "잠시만 기다려주세요.");
            } else if (progress.isShowing() == false) {
                progress = ProgressDialog.show(view.getContext(), "로딩 중", "잠시만 기다려주세요.");
            }
            super.onPageStarted(view, url, facIcon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            if (progress.isShowing()) {
                progress.dismiss();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, including other hosts, is loaded in this same WebView; returning true
            // stops the system from handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error also dismisses the progress dialog, since onPageFinished cannot be
            // relied on to remove it.
            if (progress.isShowing()) {
                progress.dismiss();
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before the activity goes away so their windows are not left
        // attached to a finished activity.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (mWebView != null) {
            // The WebView is detached from its parent before destroy() so no view still references
            // it.
            mRootView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();

    }

}
