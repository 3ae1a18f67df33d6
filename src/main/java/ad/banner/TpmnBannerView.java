/*
 * Fetches an HTML banner over HTTP and shows it in an embedded WebView, reporting progress to an
 * optional BannerListener. initialize runs from loadAd or onAttachedToWindow. It checks
 * permissions, adds the WebView at adHeight dp and creates an AdRefresher. That refresher is
 * switched on and off by attach, window visibility, pause, resume and setVisibility. loadAd builds
 * the request URL and fetches it with getResponse on a new background thread, then renderAd loads
 * the body into the WebView through updateHandler. Link taps inside the banner are handed to
 * another app and reported as clicks. Setters take effect on the next loadAd, because the URL is
 * rebuilt from the fields on every call.
 */
package ad.banner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import app.util2.HttpPostTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TpmnBannerView extends RelativeLayout
{
    /**
     * Both timeouts are in milliseconds and are applied in getResponse, one to connecting and one
     * to each read, so a stalled request fails after about 10 seconds at either stage.
     */
    public static final int CONNECTION_TIMEOUT = 10000;

    public static final int SOCKET_TIMEOUT = 10000;

	/**
	 * Serves as the host of the request URL and also as the base URL for loadDataWithBaseURL, so
	 * relative links in the banner HTML resolve against it.
	 */
	public static final String BASE_URL = "https://ad.tpmn.co.kr";
	private static final String TAG = TpmnBannerView.class.getSimpleName();

    /**
     * Device information from AppUtils.getDeviceInfo, fetched lazily by the first createRequestUrl
     * call and reused unchanged by every later request.
     */
    private Map<String, Object> reqParams = null;

	private String inventoryId;
	private String publisherId;
	private String userAgent;
	/**
	 * Filled by AppUtils.getUserAgent with the flag true. This variant goes into the ua query
	 * parameter and becomes the WebView's user agent, while userAgent is sent as the User-Agent
	 * header in getResponse.
	 */
	private String userAgentEnc;
	private String userId;
	private String gdpr;
	private String gdprConsent;
	private String yob;
	private String gender;
	
    /**
     * adHeight is in dp and is converted by getDensityPixel. refreshInterval is kept within 20 to
     * 120 by its setter, but the constructor sets the default of 30 directly.
     */
    private int adHeight; 
    private int refreshInterval;
    
    private boolean autoRefresh;
    private boolean isAttached;
    /**
     * Mirrors whether the view itself is VISIBLE; it is seeded in the constructor, updated by
     * setVisibility and read by isInForeground.
     */
    private boolean isVisible;
    /**
     * Chooses the WebView cache mode in createWebView and setUseCache.
     */
    private boolean usesCache;
    
    private WebView bannerWebView;
    private AdRefresher bannerController;
    private BannerListener bannerListener;

    /**
     * Both handles start null, and setLayer does nothing unless both are set.
     */
    private static Method mWebView_SetLayerType = null;
    private static Field mWebView_LAYER_TYPE_SOFTWARE = null;
    /**
     * Bound to the looper of the thread that constructs the view. notifyAdFailed and renderAd post
     * to it, so the listener and the WebView are reached from that thread rather than from the
     * loader thread.
     */
    private final Handler updateHandler = new Handler();

    /**
     * onBannerFailed and onBannerLoaded are delivered on updateHandler's thread. onBannerClicked
     * comes from the WebView client callbacks, and onBannerClosed comes from close and viewClose.
     */
    public interface BannerListener
    {
        void onBannerClicked();
        
        void onBannerClosed();
        
        void onBannerFailed(AdError errorCode);
        
        void onBannerLoaded();
    }

    public TpmnBannerView(Context paramContext) {
        this(paramContext, null, 0);
    }

    public TpmnBannerView(Context paramContext, AttributeSet attributeSet) {
        this(paramContext, attributeSet, 0);
    }

    /**
     * The defaults are assigned before setParams so that XML attributes can override them.
     * setParams calls setAdHeight and setUseCache, which only store the values here because
     * bannerWebView is still null. The XML default for useCache is true and for refreshInterval is
     * 60, unlike the constructor defaults of false and 30.
     */
    public TpmnBannerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        autoRefresh = true;
        isAttached = false;
        isVisible = false;
        usesCache = false;
        
        gdpr = "0";
        gdprConsent = "0";
        yob = "";
        gender = "";
        adHeight = 50;
        refreshInterval = 30;
        publisherId = "";
        inventoryId = "";
        userId = "";
        userAgent = "";
        userAgentEnc = "";
        
        if(paramAttributeSet != null)
        {
            setParams(paramContext, paramAttributeSet);
        }

        userAgent = AppUtils.getUserAgent(getContext(), false);
        userAgentEnc = AppUtils.getUserAgent(getContext(), true);
        // Seeds isVisible from the current visibility, because setVisibility may never be called.
        isVisible = (getVisibility() == TpmnBannerView.VISIBLE);
    }

    private boolean checkPermission()
    {
        // all three permissions are always queried
        boolean hasInternet = AppUtils.hasPermission("android.permission.INTERNET", getContext());
        boolean hasNetworkState = AppUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE", getContext());
        boolean hasWifiState = AppUtils.hasPermission("android.permission.ACCESS_WIFI_STATE", getContext());
        // A single missing permission makes initialize report PERMISSION_DENIED and show a
        // non-cancelable dialog instead of building the banner.
        return hasInternet && hasNetworkState && hasWifiState;
    }

    /**
     * Builds the GET URL by plain concatenation in a fixed parameter order. Only the device model
     * is URL-encoded here; every other value is appended as it stands, and a key missing from
     * reqParams prints as the text null.
     */
    private String createRequestUrl()
    {
        if(reqParams == null)
        {
            reqParams = AppUtils.getDeviceInfo(TpmnBannerView.this.getContext());
        }
        
        String reqUrl = BASE_URL + "/appbanner.tpmn";
        reqUrl = reqUrl + "?pi=" + publisherId;
        reqUrl = reqUrl + "&ii=" + inventoryId;
        reqUrl = reqUrl + "&ua=" + userAgentEnc;
        reqUrl = reqUrl + "&cn=" + reqParams.get("cn");
        reqUrl = reqUrl + "&os=android";
        reqUrl += "&osv=" + Build.VERSION.RELEASE;

        // If UTF-8 encoding were unavailable, the exception is swallowed and the dn parameter is
        // left out entirely.
        try {
            reqUrl += "&dn=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        reqUrl = reqUrl + "&udid=" + reqParams.get("udid");
        reqUrl = reqUrl + "&dnt=" + reqParams.get("dnt");

        reqUrl = reqUrl + "&v=2.0.0";
        reqUrl = reqUrl + "&ct=" + reqParams.get("ct");
        reqUrl = reqUrl + "&bundle=" + reqParams.get("bundle");
        reqUrl = reqUrl + "&av=" + reqParams.get("av");
        reqUrl = reqUrl + "&mcc=" + reqParams.get("mcc");
        reqUrl = reqUrl + "&mnc=" + reqParams.get("mnc");
        reqUrl = reqUrl + "&locale=" + reqParams.get("locale");
        
        reqUrl = reqUrl + "&gdpr=" + gdpr;
        reqUrl = reqUrl + "&gdpr_consent=" + gdprConsent;
        reqUrl = reqUrl + "&mraid=0";
        reqUrl = reqUrl + "&yob=" + yob;
        reqUrl = reqUrl + "&gender=" + gender;
        // keywords is always sent with an empty value.
        reqUrl += "&keywords="; 

        return reqUrl;
    }

    /**
     * The tpmnBannerView argument is handed to BannerCloseBridge; everything else is configured on
     * the new WebView before it is returned.
     */
    private WebView createWebView(final TpmnBannerView tpmnBannerView)
    {
    	WebView v = new WebView(getContext())
    	{
            // Skips drawing while the view has zero width or height, for example before the first
            // layout pass.
            public void draw(Canvas canvas)
            {
                if(getWidth() > 0 && getHeight() > 0)
                {
                    super.draw(canvas);
                }
            }
        };
    	
        final WebSettings webSettings = v.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Remote contents debugging is turned on only when the host app is built debuggable.
        int apiInt = getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (0 != apiInt)
        	v.setWebContentsDebuggingEnabled(true);

        webSettings.setUserAgentString(userAgentEnc);
        
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Both branches clear the cache; they differ only in the cache mode and the drawing cache.
        // setUseCache repeats the same logic for an existing WebView.
        if (usesCache)
        {
        	v.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        	v.clearCache(true);
        	v.setDrawingCacheEnabled(true);
        }
        else
        {
        	v.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        	v.clearCache(true);
        	v.setDrawingCacheEnabled(false);
        }

        // Exposes BannerCloseBridge to the page's JavaScript under the global name tpmn_android.
        v.addJavascriptInterface(new BannerCloseBridge(tpmnBannerView), "tpmn_android");

        v.setWebViewClient(new WebViewClient()
        {
        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every error reported through this callback reaches the listener as
                // NETWORK_ERROR. notifyAdFailed reposts it to updateHandler's thread if needed.
                notifyAdFailed(AdError.NETWORK_ERROR);
            }
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url)
            {
                if (url.startsWith("http") || url.startsWith("market"))
                {
                    doOpenUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(webview, url);
            }

            /**
             * Opens http and market links outside the WebView.
             *
             * @param view The WebView that is initiating the callback.
             * @param request The url request that's being loaded in this WebView.
             *
             * @return true if the url was handed to another app.
             */
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Applies the same prefix rule to the request-based callback used on newer API
                // levels.
                String url = request.getUrl().toString();
                if (url.startsWith("http") || url.startsWith("market")) {
                    doOpenUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        v.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Pop-ups opened by the page, which are allowed by the multiple-window and
                // auto-open settings, get a WebView that is never added to a layout. Its client
                // only intercepts http and market URLs and passes them to doOpenUrl.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                        if (url.startsWith("http") || url.startsWith("market")) {
                            doOpenUrl(url);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(webview, url);
                    }

                    /**
                     * Opens http and market links outside the WebView.
                     *
                     * @param view The WebView that is initiating the callback.
                     * @param request The url request that's being loaded in this WebView.
                     *
                     * @return true if the url was handed to another app.
                     */
                    @TargetApi(Build.VERSION_CODES.N)
            		@Override
            		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    					String url = request.getUrl().toString();
    					if (url.startsWith("http") || url.startsWith("market")) {
                            doOpenUrl(url);
                            return true;
                        }

    					return super.shouldOverrideUrlLoading(view, request);
            		}
                });

                // Console messages of the new WebView are ignored.
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    }
                });
                // Set the newly created WebView in the WebViewTransport object in order to notify
                // the caller of the completion of the process.
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                // Send the result message to the target.
                resultMsg.sendToTarget();
                // Returning true tells the WebView that a window was supplied through resultMsg.
                return true;
            }
        });
        // Scroll bars are hidden and the background is made transparent, so only the banner
        // content shows inside the layout.
        v.setVerticalScrollBarEnabled(false);
        v.setHorizontalScrollBarEnabled(false);
        v.setBackgroundColor(Color.TRANSPARENT);
        return v;
    }

    /**
     * open url with browser or store app.
     */
    private void doOpenUrl(String url) {
        // The click is reported before trying to open the link, so the listener hears a click even
        // if no activity can handle it.
        notifyAdClicked();
        try {
        	Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	// NEW_TASK lets startActivity work when the context is not an Activity.
        	urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            PackageManager pm= getContext().getPackageManager();
            // The package of the first resolved activity is pinned on the intent, which skips any
            // chooser. With no match, pkg stays empty and the intent is sent unpinned.
            List<ResolveInfo> appInfoList = pm.queryIntentActivities(urlIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String pkg = "";
            appInfoList.size();
            if(appInfoList.size() > 0) {
                ResolveInfo infoDefault = appInfoList.get(0);
                pkg = infoDefault.activityInfo.applicationInfo.packageName;

                for(ResolveInfo info : appInfoList) {
                    String packageName = info.activityInfo.applicationInfo.packageName;
                }
            }
            if(!pkg.equals("")) {
                urlIntent.setPackage(pkg);
            }
            // Any failure to start the activity, such as no handler being found, is swallowed
            // silently.
            getContext().startActivity(urlIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Converts dp to pixels, truncating the result; for example, 50 dp at a density of 2.75 gives
     * 137 px.
     */
    private int getDensityPixel(int pixel)
    {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        return (int) (pixel * metrics.density);
    }

    /**
     * Get the first installed browser package.
     * @return package, or an empty string
     */
    public String getPackagename() {
        PackageManager pm = getContext().getPackageManager();
        List packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String packageName = ((PackageInfo) packages.get(i)).packageName;

            if(packageName.contains("browser") || packageName.equals("com.android.chrome")) {
                return packageName;
            }
        }
        return "";
    }

    /**
     * Blocking call, made on the loader thread. On status 200 it returns the body. On any other
     * status or an exception it reports the failure and returns an empty string, which renderAd
     * then ignores. For example, a 204 response reports NO_FILL and returns "".
     */
    private String getResponse(String reqUrl)
    {
        String response = "";
        HttpURLConnection urlConnection = null;

        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            URL url = new URL(HttpPostTask.serverUrl(reqUrl));

            urlConnection = (HttpURLConnection) url.openConnection();
            if(urlConnection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(context.getSocketFactory());
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(SOCKET_TIMEOUT);
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.connect();
            
            int rv = urlConnection.getResponseCode();
            switch (rv)
            {
                case HttpURLConnection.HTTP_OK:
                    StringBuilder outputBuilder = new StringBuilder();
                    String line = null;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // readLine strips line terminators, so a multi-line body is joined into one
                    // line.
                    while ((line = reader.readLine()) != null) { outputBuilder.append(line); }
                    reader.close();
                    response = outputBuilder.toString();
                    break;
                case HttpURLConnection.HTTP_NO_CONTENT:
                    notifyAdFailed(AdError.NO_FILL);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    notifyAdFailed(AdError.SERVER_ERROR);
                    break;
                // Any status not listed, such as 302 or 403, is treated as SERVER_ERROR, just like
                // 404 and 500.
                default:
                	notifyAdFailed(AdError.SERVER_ERROR);
            }
        } catch (Exception e) {
            response = "";
            notifyAdFailed(AdError.UNSPECIFIED);
        } finally {
            if(urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
        
        return response;
    }

    public int getRefreshInterval()
    {
        return this.refreshInterval;
    }

    public String getUserId()
    {
        return this.userId;
    }

    /**
     * Synchronized because both loadAd and onAttachedToWindow call it. Each part is created only
     * while its field is null, so repeated calls never add a second WebView. A failed permission
     * check returns before anything is created, so later calls check again.
     */
    private synchronized void initialize()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        boolean hasPermission = checkPermission();

        if(!hasPermission)
        {
            this.notifyAdFailed(AdError.PERMISSION_DENIED);
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Tpmn Android SDK")
                    .setMessage("Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml")
                    .setCancelable(false)
                    .show();
            return;
        }

        if(bannerWebView == null)
        {
            bannerWebView = createWebView(this);
            // The height is adHeight converted from dp, and the width fills the parent.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(adHeight));
            lp.gravity = Gravity.CENTER;
            super.addView(bannerWebView, lp);
        }

        if(bannerController == null)
        {
            bannerController = new AdRefresher(this);
            // The refresher starts active as soon as it is created.
            bannerController.setActive(true);
        }
    }

    public boolean isAutoRefresh()
    {
        return this.autoRefresh;
    }

    public boolean isInForeground()
    {
        return this.isVisible;
    }

    /**
     * Initializes here only when the view is not attached; once it is attached, onAttachedToWindow
     * has already built the parts. Each call starts a new thread that builds the URL, fetches it
     * and renders the result.
     */
    public void loadAd()
    {
        if (!isAttached && (bannerController == null || bannerWebView == null)) {
            initialize();
        }

        new Thread(new Runnable() {
            public void run()
            {
                // Empty ids fail before any network call. onBannerFailed and onBannerLoaded both
                // arrive through updateHandler.
                final String reqUrl = createRequestUrl();
                if(AppUtils.isNullOrEmpty(publisherId) || AppUtils.isNullOrEmpty(inventoryId))
                {
                    notifyAdFailed(AdError.INVALID_ID);
                    return;
                }

                String response = getResponse(reqUrl);
                renderAd(response);
            }
        }).start();
    }

    private void notifyAdClicked()
    {
        BannerListener listener = bannerListener;
        if(listener != null)
        {
            listener.onBannerClicked();
        }
    }
    
    private void notifyAdClosed()
    {
        BannerListener listener = bannerListener;
        if(listener != null)
        {
        	listener.onBannerClosed();
        }
    }

    /**
     * When called off updateHandler's looper, this reposts itself there and returns, so
     * onBannerFailed always runs on that thread. The other notify methods call the listener on
     * whichever thread they run on.
     */
    private void notifyAdFailed(final AdError errorCode)
    {
        if(Looper.myLooper() != updateHandler.getLooper())
        {
            updateHandler.post(new Runnable() {
                public void run()
                {
                    notifyAdFailed(errorCode);
                }
            });
            return;
        }
        BannerListener listener = bannerListener;
        if(listener != null)
        {
            listener.onBannerFailed(errorCode);
        }
    }

    private void notifyAdLoaded()
    {
        BannerListener listener = bannerListener;
        if(listener != null)
        {
            listener.onBannerLoaded();
        }
    }

    /**
     * Attaching marks the view and builds any missing WebView or refresher.
     */
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        isAttached = true;

        if(bannerController == null || bannerWebView == null) {
            initialize();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        isAttached = false;
        
        AdRefresher controller = bannerController;
        if(controller != null)
        {
            controller.setActive(false);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        if(visibility == TpmnBannerView.VISIBLE)
        {
            AdRefresher controller = bannerController;
            if(controller != null)
            {
                controller.setActive(true);
            }
        }
    }

    public void pause()
    {
        AdRefresher controller = bannerController;
        if(controller != null)
        {
            controller.setActive(false);
        }
    }

    /**
     * Runs on the loader thread. An empty string means getResponse has already reported the
     * failure, so it returns silently. A body starting with { is parsed as JSON and its label is
     * loaded as HTML. A body starting with < is loaded as is. Anything else, for example "OK", is
     * reported as SERVER_ERROR.
     */
    private void renderAd(final String adContent)
    {
        if(adContent.equals(""))
        {
            return;
        }

        if(adContent.startsWith("{") || adContent.startsWith("<"))
        {
            updateHandler.post(new Runnable() {
                public void run()
                {
                    try
                    {
                        if(adContent.startsWith("{"))
                        {
                            String html = AppUtils.parseAdJson(adContent).label;
                            bannerWebView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null);
                        }
                        else
                        {
                            bannerWebView.loadDataWithBaseURL(BASE_URL, adContent, "text/html", "utf-8", null);
                        }

                        // Fires once loadDataWithBaseURL has queued the page, not when the page
                        // finishes rendering. A JSON parse or load exception becomes
                        // INTERNAL_ERROR instead.
                        notifyAdLoaded();
                    }
                    catch(Exception ex)
                    {
                    	notifyAdFailed(AdError.INTERNAL_ERROR);
                    }
                }
            });
        }
        else
        {
            notifyAdFailed(AdError.SERVER_ERROR);
        }
    }

    public void resume()
    {
    	AdRefresher controller = bannerController;
        if(controller != null)
        {
        	controller.setActive(true);
        }
    }

    /**
     * The field is stored first so that initialize uses the new height if the WebView does not
     * exist yet. Otherwise the WebView's layout params are replaced at once, and any exception
     * while doing so is ignored.
     */
    public void setAdHeight(int adHeight)
    {
        this.adHeight = adHeight;
        synchronized(this)
        {
			try {
	            WebView webView = bannerWebView;
	            if(webView != null)
	            {
	                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDensityPixel(this.adHeight));
	                lp.gravity = Gravity.CENTER;
	                webView.setLayoutParams(lp);
	            }
			} catch (Exception e) {
			}
        }
    }

    public void setAutoRefresh(boolean autoRefresh)
    {
        this.autoRefresh = autoRefresh;
    }

    public void setBannerListener(BannerListener bannerListener)
    {
        this.bannerListener = bannerListener;
    }

    public void setGdpr(String gdpr)
    {
        this.gdpr = gdpr;
    }

    public void setGdprConsent(String gdprConsent)
    {
        this.gdprConsent = gdprConsent;
    }
    
    /**
     * Calls setLayerType with the software layer constant through reflection when both handles are
     * present. Reflection errors are ignored.
     */
    private static void setLayer(WebView webView)
    {
        if(mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null)
        {
            try
            {
                mWebView_SetLayerType.invoke(webView, new Object[] { Integer.valueOf(mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class)), null });
            }
            catch(InvocationTargetException ite)
            {
            }
            catch(IllegalArgumentException iae)
            {
            }
            catch(IllegalAccessException iae2)
            {
            }
        }
    }

    /**
     * Clamps the value into 20 to 120; for example, 10 becomes 20, 200 becomes 120 and 60 stays
     * 60.
     */
    public void setRefreshInterval(int refreshInterval)
    {
    	if(refreshInterval < 20)
    		refreshInterval = 20;
    	else if(refreshInterval > 120)
    		refreshInterval = 120;
    	
    	this.refreshInterval = refreshInterval;
    }
    
    /**
     * Takes effect at once on an existing WebView; otherwise the value is only stored and applied
     * later by createWebView.
     */
    public void setUseCache(boolean useCache)
    {
    	usesCache = useCache;
    	WebView webView = bannerWebView;
        if (webView != null) 
        {
        	if (usesCache)
        	{
        		bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        		bannerWebView.clearCache(true);
        		bannerWebView.setDrawingCacheEnabled(true);
            }
        	else
        	{
        		bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        		bannerWebView.clearCache(true);
        		bannerWebView.setDrawingCacheEnabled(false);
        	}
        }
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Reads attributes with no namespace. Blank or missing ids leave the empty defaults in place,
     * while refreshInterval and adHeight go through their setters, so clamping and resizing still
     * apply.
     */
    private void setParams(Context context, AttributeSet attributeSet)
    {
        if(context == null || attributeSet == null)
            return;
        
        int paramCount = 0;
        paramCount = attributeSet.getAttributeIntValue(null, "refreshInterval", 60);
        setRefreshInterval(paramCount);

        String inventoryId = attributeSet.getAttributeValue(null, "inventoryId");
        String publisherId = attributeSet.getAttributeValue(null, "publisherId");
        String userId = attributeSet.getAttributeValue(null, "userId");
        boolean usesCache = attributeSet.getAttributeBooleanValue(null, "useCache", true);
        paramCount = attributeSet.getAttributeIntValue(null, "adHeight", 50);
        setAdHeight(paramCount);
        if(inventoryId != null && !inventoryId.trim().equals(""))
        {
            setInventoryId(inventoryId);
        }
        if(publisherId != null && !publisherId.trim().equals(""))
        {
            setPublisherId(publisherId);
        }
        if(userId != null && !userId.trim().equals(""))
        {
            setUserId(userId);
        }
        setUseCache(usesCache);
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setYob(String yob)
    {
        if(yob != null)
        	this.yob = yob;
    }
    
    public void setGender(String gender)
    {
        if(gender != null)
        	this.gender = gender;
    }

    /**
     * Records the visibility and keeps the refresher in step with it: VISIBLE activates it, and
     * both INVISIBLE and GONE deactivate it.
     */
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        isVisible = (visibility == TpmnBannerView.VISIBLE);
        AdRefresher controller = bannerController;
        if(controller != null)
        {
            controller.setActive(isVisible);
        }
    }

    /**
     * Stops the refresher and drops it, but leaves the WebView in place. A later initialize, from
     * attach or loadAd, creates a new refresher because bannerController is null.
     */
    public void destroy()
    {
        AdRefresher controller = bannerController;
        try
        {
            if(controller != null)
            {
            	controller.stop();
            	bannerController = null;
            }
        } 
        catch(Exception ex)
        {
        }
    }

    /**
     * Runs in order: stop the refresher, hide the view, notify the listener, remove the views,
     * destroy the WebView. An exception stops the remaining steps and is printed.
     */
    public void close()
    {
        try
        {
        	destroy();
            this.setVisibility(GONE);
            notifyAdClosed();
            removeAllViews();
            bannerWebView.destroy();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
	/**
	 * 광고를 닫는 함수이다.
	 * 컨트롤러를 정지하고 뷰를 숨긴 뒤 웹뷰를 제거한다.
	 */
	public void viewClose() {
		// Returns early when no refresher exists, for example after destroy or an earlier close. A
		// repeated call therefore does nothing, and onBannerClosed fires at most once per
		// refresher. The trailing destroy call finds the controller already null.
		AdRefresher controller = bannerController;

		if(controller == null) {
			return;
		}

		try {
			if(controller != null)
			{
				controller.stop();
				bannerController = null;
			}

			this.setVisibility(GONE);
			notifyAdClosed();
			removeAllViews();
			bannerWebView.destroy();
			destroy();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
