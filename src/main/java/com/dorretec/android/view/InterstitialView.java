/*
 * Full-screen Android activity that shows one interstitial ad, configured from the launching
 * intent's extras. Media types 0 and 2 load a page into a WebView, and type 1 downloads an image.
 * onCreate reads URLs, sizes and positions, then builds a root layout holding a dim overlay and a
 * content layout; when isdialog is 1 it shrinks the content to a centered box with the source's
 * aspect ratio. Loading, image download, banner fetch and click tracking are handed to helper
 * tasks and callbacks constructed with this activity, and the public fields and static accessors
 * at the end expose its state to them. Impressions and clicks go out as NetworkTask requests, and
 * the host app is told about finish, click, error and chargeable events through broadcasts.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import base.ui.util.display.DensityUtils;
import sdk.ads.android.common.AdViewListener;
import sdk.ads.android.common.ScreenScaler;
import sdk.ads.android.view.AlertOkListener;
import sdk.ads.android.view.ConfirmCancelListener;
import sdk.ads.android.view.ConfirmOkListener;
import sdk.ads.android.view.DelayedLoadTask;
import sdk.ads.android.view.RequestKeyCallback;
import sdk.ads.android.view.ApiResponseCallback;
import sdk.ads.android.view.ResultListenerImpl;
import sdk.ads.android.view.MessageHandlerImpl;
import sdk.ads.android.view.ImageLoadCallback;
import sdk.ads.android.view.ImageLayoutListener;
import sdk.ads.android.view.BannerLoadCallback;
import sdk.ads.android.view.BannerLayoutListener;
import sdk.ads.android.view.ImageFetchTask;
import sdk.ads.android.view.ClickTrackTask;
import sdk.ads.android.view.InterstitialWebClient;
import sdk.service.core.net.constants.ApiConstants;
import sdk.service.core.net.NetworkTask;
import sdk.service.core.net.request.ApiRequest;
import sdk.service.core.net.request.ImpressionRequest;
import sdk.service.core.loader.ImageDownloadTask;
import sdk.service.core.loader.AdLoader;
import sdk.service.core.loader.BannerAdTask;
import sdk.service.core.NetworkUtils;
import sdk.service.core.DebugFlags;

public class InterstitialView extends Activity implements AdViewListener {
    /**
     * The most recent network request only: sendRequest and sendApiRequest each replace it, so
     * onDestroy can cancel only the last request started.
     */
    public NetworkTask task;
    public ImageView bannerImage;
    /**
     * 0 and 2 select the WebView path and 1 selects the image path; any other value leaves the
     * content layout empty.
     */
    public int mediaType = 0;
    public int sourceWidth;
    public int sourceHeight;
    public boolean clicked = false;
    /**
     * Read from the "response_time" extra, defaulting to 3000 when the extra is absent.
     */
    public int responseTime = 3000;

    /**
     * Static, so it is shared by every instance and survives the activity; onCreate resets it to
     * an empty string. sendRequest compares the SSP click's request key against it.
     */
    public static String lastRequestKey = "";

    /**
     * Read from the "closePostion" extra (key spelled as written), default 3.
     */
    public int closePosition = 3;

    /**
     * Position code 1 to 8 used by buildLogoParams; any other value falls to the top-right default
     * there.
     */
    public int logoPosition = 1;

    /**
     * Runnable posted on handler; showBannerAd and onDestroy remove it and null it before anything
     * else.
     */
    public Runnable hideRunnable = null;

    public String viewInfo = "";

    public String bgColor = "#000000"; // 배경색

    /**
     * 1 means a dimmed, centered modal sized from the source dimensions; any other value keeps the
     * content at full screen size with no dim colour.
     */
    public int isDialog = 1;

    public Bitmap bitmap = null;

    public Handler handler = new Handler();

    public String chkSspClickUrl;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new MessageHandlerImpl(this);

    /**
     * One listener instance is attached to every NetworkTask this activity creates.
     */
    public NetworkTask.TaskListener taskListener = new ResultListenerImpl(this);

    public WebView webView;
    public ImageView fullImage;
    public String dspImpUrl;
    public String sspImpUrl;
    public String landingUrl;
    public String sspClickUrl;
    public String dspClickUrl;
    public String productAttr;
    public int screenWidth;
    public int screenHeight;
    /**
     * Starts true; checkPageLoaded sets it false once the web ad is actually shown and back to
     * true when no network is available.
     */
    public boolean pageLoaded = true;
    public RelativeLayout rootLayout; // top-level layout that covers the entire screen
    public RelativeLayout dimLayout; // 화면 전체를 가리는 레이아웃(하프 오버레이 역할)
    public RelativeLayout contentLayout; // 실제 광고가 표시되는 레이아웃(모달)
    public Handler delayHandler = new Handler();
    /**
     * Delayed work registered on delayHandler through setPendingRunnable; cancelPendingRunnable
     * removes it at creation and at destruction.
     */
    public Runnable pendingRunnable = null;

    public String lastApiUrl = "";
    public ImageView loadingView;
    public AdLoader adLoader;

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; only when there is nothing to go back to does it
        // broadcast finish (value 0) and close the activity.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        sendFinishBroadcast();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Clears delayed work left in pendingRunnable before any new work is scheduled.
        cancelPendingRunnable();
        isDialog = intent.getIntExtra("isdialog", 1);
        // Must run before setContentView further down, since window features cannot be requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mediaType = intent.getIntExtra("mediatype", 0);
        responseTime = intent.getIntExtra("response_time", 3000);
        viewInfo = intent.getStringExtra("viewinfo");
        sourceWidth = intent.getIntExtra("width", 0);
        sourceHeight = intent.getIntExtra("height", 0);
        closePosition = intent.getIntExtra("closePostion", 3);

        adLoader = new AdLoader();

        // static variable 의 reset 용.
        lastRequestKey = "";

        // Each URL field is overwritten only when its extra is present, so missing extras leave
        // the field null or at its default.
        if (intent.getStringExtra("sspimp") != null) {
            sspImpUrl = intent.getStringExtra("sspimp");
        }
        if (intent.getStringExtra("dspimp") != null) {
            dspImpUrl = intent.getStringExtra("dspimp");
        }
        if (intent.getStringExtra("landingurl") != null) {
            landingUrl = intent.getStringExtra("landingurl");
        }
        if (intent.getStringExtra("dspclick") != null) {
            dspClickUrl = intent.getStringExtra("dspclick");
        }
        if (intent.getStringExtra("sspclick") != null) {
            sspClickUrl = intent.getStringExtra("sspclick");
        }
        if (intent.getStringExtra("chksspclick") != null) {
            chkSspClickUrl = intent.getStringExtra("chksspclick");
        }
        if (intent.getStringExtra("product_attr") != null) {
            productAttr = intent.getStringExtra("product_attr");
        }
        if (intent.getStringExtra("bgcolor") != null) {
            bgColor = intent.getStringExtra("bgcolor");
        }

        if (intent.getStringExtra("logoposition") != null) {
            String settingLogoPosition = intent.getStringExtra("logoposition");
            // Only a non-blank value replaces the default of 1; the string is then parsed as
            // given, so it must be a plain integer.
            if (settingLogoPosition.trim().length() > 0) {
                logoPosition = Integer.valueOf(settingLogoPosition);
            }
        }

        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLParams);

        // 딤드 레이아웃 초기화
        dimLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams dimParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dimLayout.setLayoutParams(dimParams);
        dimLayout.setBackgroundColor(Color.TRANSPARENT);
        // 배경화면 설정
        if (isDialog == 1) {
            // Semi-transparent black dims whatever lies behind the modal; applyBackground passes
            // the code through NetworkUtils.toColorString before parsing.
            applyBackground(dimLayout, "#88000000");
        }
        rootLayout.addView(dimLayout);

        // 콘텐츠 레이아웃 초기화
        contentLayout = new RelativeLayout(this);
        rootLayout.addView(contentLayout);
        // The dim layer stays hidden until checkPageLoaded reveals it after the web page finishes
        // loading.
        dimLayout.setVisibility(View.GONE);
        // Media types 0 and 2 share the WebView path; 1 builds an image view plus a banner; other
        // values add no content view.
        switch (mediaType) {
            case 0:
            case 2: {
                RelativeLayout targetLayout = this.contentLayout;
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                webView = new WebView(getApplicationContext());
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setLayoutParams(lParams);
                targetLayout.addView(webView);
                // viewInfo is the URL given to loadWebPage; with no URL there is nothing to show,
                // so the activity finishes at once.
                if (viewInfo != null && viewInfo.length() > 0) {
                    loadWebPage(this.viewInfo, false);
                } else {
                    this.finish();
                }

            }
            break;

            case 1: {
                // 이미지 광고 (interstitial)
                RelativeLayout targetLayout = this.contentLayout;
                RelativeLayout.LayoutParams mpParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                fullImage = new ImageView(getApplicationContext());
                fullImage.setScaleType(ScaleType.FIT_XY);
                fullImage.setBackgroundColor(Color.TRANSPARENT);
                fullImage.setLayoutParams(mpParams);
                targetLayout.addView(fullImage);

                loadingView = new ImageView(getApplicationContext());

                AdLoader loader = this.adLoader;
                String slotId = AdLoader.AdSlotIds.DEFAULT_ID;
                getApplicationContext();
                ImageLoadCallback imageCallback = new ImageLoadCallback(this, targetLayout);
                // 이미 진행 중인 작업이 없을 때만 이미지를 내려받는다.
                if (loader.activeTask == null) {
                    new Thread(new ImageDownloadTask(loader, slotId, imageCallback)).start();
                }

                // Started unconditionally, unlike the download above, which waits for the loader
                // to be idle.
                new Thread(new ImageFetchTask(this)).start();

                // 배너 이미지 보여주는 로직 호출
                showBannerAd(rootLayout);
            }
            break;
        }

        // Screen metrics are read after the content view is set; they are in pixels and decide the
        // modal size below.
        this.setContentView(rootLayout);
        int width;
        int height;
        DisplayMetrics metrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        width = screenWidth;
        height = screenHeight;
        // Without both source dimensions the box keeps the full screen size; with them, the
        // shorter screen side is scaled and the other side follows the source aspect ratio.
        if (isDialog == 1) {
            float realW = 0;
            float realH = 0;
            int layoutW;
            int layoutH;

            // 화면 사이즈를 기준으로 한 실제 DPI 에 따른 사이즈
            float dpi = 0;
            // A screen is portrait only when width is strictly less than height, so a square
            // screen takes the landscape branch.
            if (width < height) {

                layoutW = width;
                layoutH = height;

                if (this.sourceWidth > 0 && this.sourceHeight > 0) {
                    // Example: if scale returns 900 for a 320x480 source, realH = 900 / 320 * 480
                    // = 1350, giving a 900x1350 box. realW is a float, so the division is not
                    // truncated.
                    realW = ScreenScaler.getInstance().scale(160, width);
                    // 비율 계산이므로 width을 그대로 사용해도 무방
                    realH = (int) Math.round(realW / this.sourceWidth
                            * this.sourceHeight);
                    layoutW = Math.round(realW);
                    layoutH = Math.round(realH);
                }

            } else {
                layoutW = width;
                layoutH = height;

                if (this.sourceWidth > 0 && this.sourceHeight > 0) {
                    // Example: if scale returns 600 for a 480x320 source, realW = round(600 / 320
                    // * 480) = 900, giving a 900x600 box.
                    realH = ScreenScaler.getInstance().scale(240, height);
                    realW = Math.round(realH / this.sourceHeight
                            * this.sourceWidth);
                    layoutW = Math.round(realW);
                    layoutH = Math.round(realH);
                }

            }

            boolean verbose1 = DebugFlags.LOG_ENABLED;
            boolean verbose2 = DebugFlags.LOG_ENABLED;
            dpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            boolean verbose3 = DebugFlags.LOG_ENABLED;
            boolean verbose4 = DebugFlags.LOG_ENABLED;

            // The computed box is centered in the root layout, leaving the dim layer visible
            // around it.
            RelativeLayout.LayoutParams layoutParams = createCenterParams(layoutW, layoutH);

            contentLayout.setLayoutParams(layoutParams);
        }
        // Called after the whole view hierarchy and sizing are set up rather than at the start of
        // the method.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean verbose1 = DebugFlags.LOG_ENABLED;

        // ImageView에 할당된 drawable 해제
        if (bannerImage != null) {
            Drawable d = bannerImage.getDrawable();
            if (d != null) {
                // 비트맵 기반일 경우 비트맵 recycle
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
                d.setCallback(null);
            }
            bannerImage.setBackgroundDrawable(null);
        }

        // 남아 있는 handler 제거
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }

        // WebView 캐시 해제
        if (webView != null) {
            webView.clearCache(true);
        }

        // 네트워크 작업 취소
        if (!clicked && task != null) {
            // After a click the in-flight tracking request is left running; otherwise the last
            // request is cancelled. onResume resets clicked, so this holds only if the activity is
            // destroyed without resuming after the click.
            task.cancel(true);
        }

        // 클릭 여부 초기화
        clicked = false;

        // 수행되어야 하는 요청 제거
        cancelPendingRunnable();

        // 팝업 종료 시점을 Broadcasting 으로 이곳에서 알려준다.
        Intent intent = new Intent("com.dorretec.android.action.FINISH");
        // Value 1 marks finish from destruction, while sendFinishBroadcast sends 0, so a back
        // press produces both broadcasts in turn.
        intent.putExtra("adfinish_value", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        // WebView pause and resume are forwarded only below API 23, matching onResume.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            if (webView != null) {
                webView.onPause();
            }
        }

        overridePendingTransition(0, 0); // 뷰 전환 애니메이션 제거

        super.onPause();
    }

    @Override
    public void onResume() {
        // Returning to the activity clears the click flag, so a later onDestroy will cancel the
        // pending request.
        clicked = false;

        if (android.os.Build.VERSION.SDK_INT < 23) {
            if (webView != null) {
                webView.onResume();
            }
        }

        overridePendingTransition(0, 0); // 뷰 전환 애니메이션 제거

        super.onResume();
    }

    /**
     * Finish broadcast with value 0, sent on back press or through triggerFinish, before the
     * activity itself is destroyed.
     */
    public final void sendFinishBroadcast() {
        Intent intent = new Intent("com.dorretec.android.action.FINISH");
        intent.putExtra("adfinish_value", 0);
        sendBroadcast(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loadWebPage(String url, boolean ads) {
        // Configures the WebView for the ad page; the second parameter is not read anywhere in
        // this method.
        WebSettings setting = webView.getSettings();

        setting.setJavaScriptEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
        webView.getSettings().setLayoutAlgorithm(
                LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);

        // Hardware layers from KitKat on, software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new InterstitialWebClient(this));

        // The SSP impression is fired as soon as the WebView is configured, before the page itself
        // is requested; its message object names the event for sendApiRequest.
        if (sspImpUrl != null && !"".equals(sspImpUrl)) {
            Message sspImpMsg = new Message();
            sspImpMsg.obj = "Ssp_imp";
            sendApiRequest(this.sspImpUrl, sspImpMsg);
        }
        // 자바스크립트의 alert창을 처리한다.
        webView.setWebChromeClient(new Win());

        // The page load is deferred by 100 ms through DelayedLoadTask on a new Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new DelayedLoadTask(this, url), 100);
    }

    public final void sendRequest() {
        // 동일한 request key 로는 한 번만 전송한다.
        if (sspClickUrl != null && !"".equals(sspClickUrl)) {
            // The SSP click is skipped entirely when chkSspClickUrl equals the
            // ApiConstants.ChkSspClick value.
            if (!ApiConstants.ChkSspClick.VALUE.equals(chkSspClickUrl)) {
                Uri uri = Uri.parse(sspClickUrl);
                // If the URL has no i_request_key parameter, request_key is null;
                // lastRequestKey.equals(null) is false, so the request is still sent.
                String request_key = uri.getQueryParameter("i_request_key");

                String msg = "SAVEREQUESTKEY -->" + lastRequestKey + " : request";
                boolean verbose1 = DebugFlags.LOG_ENABLED;
                msg = "request_key -->" + request_key + " : request";
                boolean verbose2 = DebugFlags.LOG_ENABLED;
                msg = "sendapi -->" + sspClickUrl + " : request";
                boolean verbose3 = DebugFlags.LOG_ENABLED;

                // A key equal to the last saved one means this click was already sent; the key is
                // handed to RequestKeyCallback with the request.
                if (!lastRequestKey.equals(request_key)) {
                    task = new NetworkTask(this, new Handler(), false, false);
                    task.listener = taskListener;
                    ApiRequest request = new ImpressionRequest(this, sspClickUrl,
                            null);
                    request.callback = new RequestKeyCallback(this, request_key);
                    task.execute(request);
                } else {
                    String err = "sendapi -->" + sspClickUrl + " : 이미 보냈음 안보냄";
                    boolean verbose4 = DebugFlags.LOG_ENABLED;
                }
            }
        }
    }

    /**
     * msg.obj must be a String, because it is cast and used as the event name passed to
     * ApiResponseCallback; the message itself travels with the ImpressionRequest.
     */
    public void sendApiRequest(final String url, final Message msg) {
        String event = (String) msg.obj;
        String trackMsg = "sendapi -->" + event + " : request";
        boolean verbose1 = DebugFlags.LOG_ENABLED;

        task = new NetworkTask(InterstitialView.this, new Handler(), false,
                false);
        task.listener = taskListener;
        ApiRequest request = new ImpressionRequest(InterstitialView.this,
                url, msg);
        request.callback = new ApiResponseCallback(InterstitialView.this,
                event);
        task.execute(request);
    }

    /**
     * Chrome client that replaces JavaScript alert and confirm with native dialogs; console
     * messages fall through to the default handling.
     */
    public class Win extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            String str = cm.message() + '\n' + cm.messageLevel()
                    + '\n' + cm.sourceId();

            boolean verbose1 = DebugFlags.LOG_ENABLED;
            return super.onConsoleMessage(cm);
        }

        /**
         * Returning true tells the WebView the dialog is handled here, so the page waits until
         * AlertOkListener settles the JsResult.
         */
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(
                    InterstitialView.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertOkListener(this, result)).setCancelable(true); //알림창을 끌 수 있도록 설정
            b2.create().show();

            return true;
        }

        /**
         * OK and Cancel are wired to separate listeners that receive the same JsResult, one
         * confirming and one cancelling it.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(
                    InterstitialView.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new ConfirmOkListener(this, result))
                    .setNegativeButton(android.R.string.cancel,
                            new ConfirmCancelListener(this,
                                    result));

            b2.create().show();
            return true;
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when no runnable is pending and nulls the field
     * after removing it.
     */
    public void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            delayHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /*
     * 배경색을 지정해주는 함수
     *
     * @param targetlayout 배경색을 지정할 레이아웃
     *
     * @param bgcode 배경색 코드값
     */
    public void applyBackground(View targetlayout, String bgcode) {
        if (targetlayout != null) {
            try {
                // A null, empty or blank code gives a transparent background; a non-blank code is
                // trimmed before conversion.
                if (bgcode != null && bgcode.length() > 0) {

                    if (bgcode.trim().length() > 0) {
                        String debug = "bgcolor : " + bgColor;
                        boolean verbose = DebugFlags.LOG_ENABLED;
                        // Any exception from the conversion or from Color.parseColor is caught and
                        // swallowed, leaving the layout's background unchanged.
                        String result = NetworkUtils.toColorString(bgcode.trim());

                        targetlayout.setBackgroundColor(Color.parseColor(result));

                    } else {
                        targetlayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    targetlayout.setBackgroundColor(Color.TRANSPARENT);
                }

            } catch (Exception ex) {

                boolean verbose = DebugFlags.LOG_ENABLED;
            }
        }
    }

    /*
     * 광고 뷰를 클릭해서 실제 광고 컨텐츠로 진입을 한 시점을 알려주는 Broadcasting
     */
    public final void sendAdClickBroadcast() {
        Intent intent = new Intent("com.dorretec.android.action.ADCLICK");
        sendBroadcast(intent);
    }

    /**
     * A pending hide runnable is cancelled first, so a previous banner's timer cannot act on the
     * new one.
     */
    @SuppressLint("HandlerLeak")
    public final void showBannerAd(RelativeLayout position) {
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }

        if (position != null) {

            // A fresh, invisible banner view is created on every call, even when no loading task
            // is started below.
            bannerImage = new ImageView(this);

            bannerImage.setVisibility(View.INVISIBLE);

            AdLoader loader = this.adLoader;
            BannerLoadCallback bannerCallback = new BannerLoadCallback(this, position);
            // 이미 진행 중인 작업이 없을 때만 배너를 불러온다.
            if (loader.activeTask == null) {
                // The banner is loaded on a new thread only while the loader has no active task;
                // BannerLoadCallback receives the container it should go into.
                new Thread(new BannerAdTask(loader, this, bannerCallback)).start();
            }
        }
    }

    /**
     * The layout listener is registered before addView, so it is in place for the layout pass that
     * adding the image triggers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addBannerImage(final RelativeLayout position, final ImageView image, Drawable drawable) {

        if (image != null) {
            image.setImageDrawable(drawable);
            image.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this, image, position));
            position.addView(image);
        }

    }

    /**
     * Maps a position code 1 to 8 onto a wrap-content banner's rules and margins inside the given
     * container; any other code gives top-right. The container must already be laid out, since its
     * width and height are read here.
     */
    public final RelativeLayout.LayoutParams buildBannerParams(RelativeLayout position, int adPosition, int bannerWidth, int bannerHeight) {
        // Edge margin in raw pixels, not density-scaled.
        int magin = 30;
        RelativeLayout.LayoutParams layout = null;
        int horizontalCenter = position.getWidth() / 2 - bannerWidth / 2;
        int verticalCenter = position.getHeight() / 2 - bannerHeight / 2;
        int bottom = position.getHeight() - bannerHeight - magin;

        // Example: container 1080x1920 and banner 200x100 give horizontalCenter = 540 - 100 = 440,
        // verticalCenter = 960 - 50 = 910 and bottom = 1920 - 100 - 30 = 1790. A banner wider than
        // the container makes horizontalCenter negative.
        switch (adPosition) {
            case 1: // 상좌
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, magin,
                        magin, 0, 0);
                break;
            case 2: // 상중
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP,
                        horizontalCenter, magin, 0, 0);
                break;
            case 3: // 상우
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, magin, magin,
                        0);
                break;
            case 4: // 중좌
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, magin,
                        verticalCenter, 0, 0);
                break;
            case 5: // 중우
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0,
                        verticalCenter, magin, 0);
                break;
            case 6: // 하좌
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_BOTTOM, magin, bottom, 0, 0);
                break;
            case 7: // 하중
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_BOTTOM, horizontalCenter, bottom, 0, 0);
                break;
            case 8: // 하우
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_BOTTOM, 0, bottom, magin, 0);
                break;

            default: // 기본은 우측 상단
                layout = createMarginParams(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.ALIGN_TOP, 0, magin, magin, 0);
                break;
        }
        return layout;
    }

    /**
     * Requires loadingView to be non-null, which onCreate ensures only for media type 1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addImageView(final ViewGroup position, ImageView image, Drawable bmpImg) {

        if (image != null) {

            // The loading placeholder is hidden before the downloaded drawable is attached.
            loadingView.setVisibility(View.GONE);

            image.setImageDrawable(bmpImg);

            image.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this, image, position));

            position.addView(image);
        }

    }

    /**
     * Builds params for a 20 dp square logo at position code 1 to 8 in a laid-out container, with
     * a 25 px offset from the edges; other codes give top-right. Static, so the activity is passed
     * in explicitly.
     */
    public static RelativeLayout.LayoutParams buildLogoParams(InterstitialView view, ViewGroup position, int logoPosition) {
        int offset = 25;

        int logoSize = 20;

        int logoWidth = DensityUtils.dpToPx(view.getApplicationContext(), logoSize);
        int logoHeight = DensityUtils.dpToPx(view.getApplicationContext(), logoSize);

        // Example: on a 3x-density screen 20 dp is 60 px; in a 1080 px wide container
        // horizontalCenter = 540 - 30 = 510.
        int horizontalCenter = position.getWidth() / 2 - logoWidth / 2;
        int verticalCenter = position.getHeight() / 2 - logoHeight / 2;
        int bottom = position.getHeight() - logoHeight - offset;

        switch (logoPosition) {
            case 1:
                return view.createParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, offset, offset, 0, 0, logoWidth, logoHeight);
            case 2:
                return view.createParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, horizontalCenter, offset, 0, 0, logoWidth, logoHeight);
            case 3:
                return view.createParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, offset, offset, 0, logoWidth, logoHeight);
            case 4:
                return view.createParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_TOP, offset, verticalCenter, 0, 0, logoWidth, logoHeight);
            case 5:
                return view.createParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, verticalCenter, offset, 0, logoWidth, logoHeight);
            case 6:
                return view.createParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, offset, bottom, 0, 0, logoWidth, logoHeight);
            case 7:
                return view.createParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_BOTTOM, horizontalCenter, bottom, 0, 0, logoWidth, logoHeight);
            case 8:
                return view.createParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_BOTTOM, 0, bottom, offset, 0, logoWidth, logoHeight);
            default: // 기본은 우측 상단
                return view.createParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, offset, offset, 0, logoWidth, logoHeight);
        }


    }

    /**
     * Fixed-size params with one horizontal and one vertical rule plus explicit margins, as used
     * for the logo.
     */
    public final RelativeLayout.LayoutParams createParams(int horizontalRule, int verticalRule, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                width, height);
        lParams.addRule(horizontalRule);
        lParams.addRule(verticalRule);
        lParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        return lParams;
    }

    /**
     * Fixed-size params centered in the parent, used for the modal content box.
     */
    public final RelativeLayout.LayoutParams createCenterParams(int width, int height) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                width, height);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lParams;
    }

    /**
     * Wrap-content params with two rules and margins, as used for the banner.
     */
    public final RelativeLayout.LayoutParams createMarginParams(int hAlign, int vAlign, int l, int t, int r, int b) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lParams.addRule(hAlign);
        lParams.addRule(vAlign);

        lParams.setMargins(l, t, r, b);

        return lParams;
    }

    /*
     * 광고 에러 타입을 알려주는 Broadcasting
     */
    public final void sendErrorBroadcast(int errType) {
        // The error type travels in "aderror_type"; checkPageLoaded sends 0 when the ad is shown
        // successfully.
        Intent intent = new Intent("com.dorretec.android.action.ADERROR");
        intent.putExtra("aderror_type", errType);
        sendBroadcast(intent);
    }

    /*
     * 과금 가능 시점을 알려주는 Broadcasting
     */
    public final void sendChargeableBroadcast() {
        Intent intent = new Intent("com.dorretec.android.action.CHARGEABLE");
        sendBroadcast(intent);
    }

    /**
     * Static accessors and triggers below read or write the activity's fields directly with no
     * checks, so a null view argument throws NullPointerException.
     */
    public static String getSspImpUrl(InterstitialView view) {
        return view.sspImpUrl;
    }

    public static void setBitmap(InterstitialView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    public static String getDspImpUrl(InterstitialView view) {
        return view.dspImpUrl;
    }

    public static int getLogoPosition(InterstitialView view) {
        return view.logoPosition;
    }

    public static ImageView getBannerImage(InterstitialView view) {
        return view.bannerImage;
    }

    public static void triggerFinish(InterstitialView view) {
        view.sendFinishBroadcast();
    }

    public static int getClosePosition(InterstitialView view) {
        return view.closePosition;
    }

    public static Runnable getHideRunnable(InterstitialView view) {
        return view.hideRunnable;
    }

    public static Handler getHandler(InterstitialView view) {
        return view.handler;
    }

    public static String getViewInfo(InterstitialView view) {
        return view.viewInfo;
    }

    public static ImageView getFullImage(InterstitialView view) {
        return view.fullImage;
    }

    public static String getLandingUrl(InterstitialView view) {
        return view.landingUrl;
    }

    public static String getLastApiUrl(InterstitialView view) {
        return view.lastApiUrl;
    }

    public static String getProductAttr(InterstitialView view) {
        return view.productAttr;
    }

    public static boolean isPageLoaded(InterstitialView view) {
        return view.pageLoaded;
    }

    public static Handler getDelayHandler(InterstitialView view) {
        return view.delayHandler;
    }

    public static Runnable getPendingRunnable(InterstitialView view) {
        return view.pendingRunnable;
    }

    public static Bitmap getBitmap(InterstitialView view) {
        return view.bitmap;
    }

    public static int getResponseTime(InterstitialView view) {
        return view.responseTime;
    }

    // 네트워크가 연결되어 있고 페이지 로딩이 끝났으면 화면을 표시한다.
    public static void checkPageLoaded(InterstitialView view) {
        // Only the WebView path is checked; for image ads webView is null and nothing happens.
        if (view.webView != null) {
            if (NetworkUtils.isNetworkAvailable(view)) {
                // While the network is up but progress is below 100, nothing changes, so the check
                // has to be repeated until loading completes.
                if (view.webView.getProgress() >= 100) {
                    // Once shown, the banner goes into the content layout (not the root as on the
                    // image path), the dim layer appears, and error type 0 and chargeable
                    // broadcasts are sent together.
                    view.pageLoaded = false;
                    int dialogMode = view.isDialog;
                    view.showBannerAd(view.contentLayout);
                    view.dimLayout.setVisibility(View.VISIBLE);
                    view.sendErrorBroadcast(0);
                    view.sendChargeableBroadcast();
                }
            } else {
                view.pageLoaded = true;
            }
        }
    }

    public static void triggerRequest(InterstitialView view) {
        view.sendRequest();
    }

    public static WebView getWebView(InterstitialView view) {
        return view.webView;
    }

    public static String getSspClickUrl(InterstitialView view) {
        return view.sspClickUrl;
    }

    public static void triggerChargeable(InterstitialView view) {
        view.sendChargeableBroadcast();
    }

    public static void triggerAdClick(InterstitialView view) {
        view.sendAdClickBroadcast();
    }

    /**
     * A click counts only when a landing URL exists; with none, no tracking request or broadcast
     * is sent.
     */
    public static void handleAdClick(InterstitialView view) {
        String landing = view.landingUrl;
        if (landing != null && !"".equals(landing)) {
            // Set before any request starts, so onDestroy leaves the click tracking running.
            view.clicked = true;
            view.sendRequest();
            String dspClick = view.dspClickUrl;
            if (dspClick != null && !"".equals(dspClick)) {
                Message dspClickMsg = new Message();
                dspClickMsg.obj = "Dsp_click";
                // The DSP click replaces task again, so after a click task refers to this request
                // and not to the SSP click from sendRequest.
                view.sendApiRequest(view.dspClickUrl, dspClickMsg);
            }
            // ClickTrackTask runs on a new thread after both click requests have been started.
            new Thread(new ClickTrackTask(view)).start();
        }
    }

    public static ImageView getLoadingView(InterstitialView view) {
        return view.loadingView;
    }

    /**
     * Writing false re-enables cancellation of the pending request in onDestroy.
     */
    public static void setClicked(InterstitialView view, boolean clicked) {
        view.clicked = clicked;
    }

    /**
     * Overwrites any previous runnable without removing it from delayHandler.
     */
    public static void setPendingRunnable(InterstitialView view, Runnable runnable) {
        view.pendingRunnable = runnable;
    }

    public static RelativeLayout.LayoutParams getBannerParams(InterstitialView view, RelativeLayout position, int adPosition, int bannerWidth, int bannerHeight) {
        return view.buildBannerParams(position, adPosition, bannerWidth, bannerHeight);
    }

    /**
     * Overwrites any previous runnable without removing it from handler; showBannerAd and
     * onDestroy do the removal.
     */
    public static void setHideRunnable(InterstitialView view, Runnable runnable) {
        view.hideRunnable = runnable;
    }

    public static void triggerError(InterstitialView view, int code) {
        view.sendErrorBroadcast(code);
    }

    /**
     * Writes the same flag checkPageLoaded maintains, so either may override the other's last
     * value.
     */
    public static void setPageLoaded(InterstitialView view, boolean pageLoaded) {
        view.pageLoaded = pageLoaded;
    }

    public static void setLastApiUrl(InterstitialView view, String url) {
        view.lastApiUrl = url;
    }
}
