/*
 * Shows a web-rendered ad inside a RelativeLayout. XML attributes or setters fill in the
 * identifiers and options. Attaching to a window runs initialize, which checks permissions, builds
 * a configured WebView and creates a TorbebexAdController that is told to show the ad. loadAd
 * builds a GET query from the identifiers and device parameters, reads the HTML response and posts
 * it to updateHandler so the WebView loads it on the thread that built the view. Window,
 * visibility, pause and resume events pass a show or hide flag to the controller through viewAd.
 * viewClose and destroy tear the controller down, and the registered listeners hear of each load,
 * click, close and failure.
 */
package com.torbebex.ad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import app.util2.HttpPostTask;

public class TorbebexAdView extends RelativeLayout {
	final private static String className = TorbebexAdView.class.getSimpleName();

	public static final int SOCKET_TIMEOUT = 10000;
	/**
	 * Milliseconds; loadAd applies this value to both the connect timeout and the read timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 10000;

	// Constants
	private static final String adTpmnUrl = "https://ad.sampleads.example/adRequestAdApp.do";

	// Compatibility
	private static Field mWebView_LAYER_TYPE_SOFTWARE;
	/**
	 * Filled by initCompatibility through reflection and read by setLayer, which acts only when
	 * both this method and the field above were found.
	 */
	private static Method mWebView_SetLayerType;
	// Others
	private WebView mWebView;
	/**
	 * Ad size in density-independent units; getDensityPixcel converts it to pixels when the
	 * WebView is added to the layout.
	 */
	private int adWidth;
	private int adHeight;
	private String inventoryId;
	private String publisherId;
	private String userAgent;
	private String userId;
	/**
	 * Last HTML body returned by the ad server, held in a field so the Runnable posted by loadAd
	 * can read it when it runs on the handler thread.
	 */
	private String requestData;

	/**
	 * Bound to the Looper of the thread that runs the constructor; loadAd posts every WebView call
	 * and listener call through it.
	 */
	private final Handler updateHandler;
	private Context mContext;
	/**
	 * Device and app parameters fetched by loadAd on its first request and reused for later ones.
	 */
	private Map<String, Object> adParams;
	/**
	 * Seconds, kept within 20 to 120 by setRefreshInterval; the constructor default of 60 is
	 * assigned directly without the setter.
	 */
	private int refreshInterval;
	private TorbebexAdController adContoller;
	private OnAdLoadedListener adLoadListener;
	private OnAdClickedListener adClickedListener;
	private OnAdClosedListener adClosedListener;
	private OnAdFailedListener adFailedListener;

	/**
	 * Tracks whether this view is VISIBLE; set in the constructor and in setVisibility, and
	 * reported by isInForeground.
	 */
	private boolean bVisible;
	private boolean useClose;
	private String style;
	private boolean useCache;

	private WebSettings webSettings;

	/**
	 * This path passes no attributes, so the width measured here replaces the fixed 320 default
	 * chosen by the delegated constructor.
	 */
	public TorbebexAdView(Context context) {
		this(context, null, 0);
		adWidth = getDensityAdWidth();
	}
	public TorbebexAdView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public TorbebexAdView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		adWidth = 320;
		adHeight = 80;

		inventoryId = "";
		publisherId = "";
		userAgent = "";
		userId = "";

		requestData = "";

		updateHandler = new Handler();

		adParams = null;

		refreshInterval = 60;

		adContoller = null;

		adLoadListener = null;
		adClickedListener = null;
		adClosedListener = null;
		adFailedListener = null;

		bVisible = false;
		useClose = false;
		style = "a";
		useCache = true;

		// Attribute values are applied after the defaults so they override them; without
		// attributes the defaults above remain.
		if(attrs != null){
			setParams(context, attrs);
		}
		
		mContext = context;

		bVisible = (getVisibility() == View.VISIBLE);
		// If reading the user agent fails it stays empty, and that empty value is then used for
		// both the WebView and the HTTP request.
		try{
			userAgent = TorbebexUtils.getUserAgent(mContext);
		}catch(Exception e){
		}
	}

	/**
	 * Attributes are read without a namespace. Blank string values are skipped so the defaults
	 * stay, while numeric and boolean attributes fall back to the given defaults. Example:
	 * refreshInterval="5" becomes 20 through setRefreshInterval.
	 */
	private void setParams(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}
		// 속성값 처리
		setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval", 60));
        String inventoryId = attrs.getAttributeValue(null, "inventoryId");
        String publisherId = attrs.getAttributeValue(null, "publisherId");
        String userId = attrs.getAttributeValue(null, "userId");
        String style = attrs.getAttributeValue(null, "style");
        adWidth = attrs.getAttributeIntValue(null, "adWidth", getDensityAdWidth());
        adHeight = attrs.getAttributeIntValue(null, "adHeight", 80);
        if (inventoryId != null && !inventoryId.trim().equals("")) {
        	setInventoryId(inventoryId);
        }
        if (publisherId != null && !publisherId.trim().equals("")) {
        	setPublisherId(publisherId);
        }
        if (style != null && !style.trim().equals("")) {
        	setStyle(style);
        }
        if (userId != null && !userId.trim().equals("")) {
        	setUserId(userId);
        }
        
        // customize
        setUseCache(attrs.getAttributeBooleanValue(null, "useCache", true));
        setUseClose(attrs.getAttributeBooleanValue(null, "useClose", false));
	}

	@SuppressLint("ShowToast")
	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Builds the WebView and the controller on attach whenever either one is null, including
		// after viewClose or destroy has cleared the controller.
		if ( adContoller == null || mWebView == null ){  
			initialize();
		}
	}

	@Override  
	public void onDetachedFromWindow() {  

		super.onDetachedFromWindow();  
		// Hides the ad while off-window; onWindowVisibilityChanged re-enables it only for VISIBLE,
		// and other visibility states change nothing.
		if ( adContoller != null ){  
			adContoller.viewAd(false);
		}
	} 
	/**
	 * 광고 변경
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {  
		super.onWindowVisibilityChanged(visibility);  
		if ( visibility == View.VISIBLE )  {
			if ( adContoller != null ){  
				adContoller.viewAd(true);
			}
		}
	}
	/**
	 * 초기 설정
	 */
	private void initialize() {  

		setFocusable(true);  
		setFocusableInTouchMode(true);  

		setHorizontalScrollBarEnabled(false);  
		setVerticalScrollBarEnabled(false);  

		// Without all three permissions the method stops before any WebView or controller exists;
		// the next attach runs the check again.
		if ( !checkPermission() ) {  
			notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, "Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml");  
			new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Sample Android SDK").setMessage("Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml").setCancelable(false).show();	
			return;  
		}  

		if ( mWebView == null ) {  
			// Create the WebView object  
			mWebView = createWebView(mContext, this);  
			// Converts the dp size to pixels, e.g. 320x80 at density 2.0 gives 640x160.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDensityPixcel(adWidth),getDensityPixcel(adHeight));
			params.gravity = Gravity.CENTER;			
			addView(mWebView, params);
		}
		// 스레드 초기화
		if( adContoller == null ){
			// The controller is created after the WebView has been added and is told at once to
			// show.
			adContoller = new TorbebexAdController(this);
			adContoller.viewAd(true);
		}
	}

	/**
	 * 사량에 따라서 이미지 사이즈 중 작은 사이즈를 불러오는 부분을 앱의 사이즈에 따라서 부른다. 
	 * @return
	 */
	private int getDensityAdWidth(){
		int devicePixcelWidth = 0;
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Width in dp is pixels divided by density: 1080px at density 3.0 is 360dp and selects
		// 360, while 1080px at 3.5 is about 308dp and selects 320.
		devicePixcelWidth = (int) (metrics.widthPixels / metrics.density);
		return (devicePixcelWidth < 360) ? 320 : 360;
	}

	private int getDensityPixcel(int pixcel){
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// The result is truncated, e.g. 81dp at density 1.5 gives 121.5, stored as 121 pixels.
		return (int) (pixcel*metrics.density);
	}

	/**
	 * Closes the controller and drops it so that a later attach builds a new one; if closeAd
	 * throws, the exception is swallowed and the reference stays.
	 */
	public void destroy() {

		if ( adContoller == null ){  
			return;  
		}
		if ( adContoller != null ){
			try{
				adContoller.closeAd();
				adContoller = null;
			}catch(Exception e){
			}
		}
	}

	private boolean checkPermission() {

		boolean hasInternet = TorbebexUtils.checkSelfPermission(android.Manifest.permission.INTERNET, getContext());  	//인터넷 사용권한  
		boolean hasAccessNetworkState = TorbebexUtils.checkSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, getContext());	//네트웍 상태  
		boolean hasAccessWifiState = TorbebexUtils.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE, getContext());		//와이파이 상태  

		// The check passes only when all three permissions are granted.
		return hasInternet && hasAccessNetworkState && hasAccessWifiState;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView(Context context, TorbebexAdView adview) {

		WebView webView = new WebView(getContext()){
			@Override
            public void draw(Canvas canvas) {
                // Skips drawing while the WebView has no size yet.
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return;
                }
                super.draw(canvas);
            }
		};

		webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);  
		// With multiple-window support, window.open requests reach onCreateWindow below, where
		// they are handed to doOpenUrl.
		webSettings.setSupportMultipleWindows(true);

		webSettings.setDomStorageEnabled(true); // html5 video websql

		// remote debugging via chrome inspect
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
				(0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
			WebView.setWebContentsDebuggingEnabled(true);
		    
		}  
		webSettings.setUserAgentString(userAgent);  
		webSettings.setSavePassword(false);  
		webSettings.setDefaultTextEncodingName("utf-8");  
		webSettings.setLoadsImagesAutomatically(true);  
		webSettings.setBuiltInZoomControls(false);  
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Matches setUseCache: both branches clear the existing cache, and the flag only chooses
		// the cache mode and the drawing cache.
		if(isUseCache()){

			webView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
			webView.clearCache(true);

			webView.setDrawingCacheEnabled(true);

		}else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
			webView.clearCache(true);
			webView.setDrawingCacheEnabled(false);
		}

		// Register an interface for JavaScript  
		webView.addJavascriptInterface(new TorbebexAndroidBridge(adview), "tpmn_android");  
		webView.setBackgroundColor(Color.TRANSPARENT);  
		webView.setWebViewClient(new WebViewClient() {  
			@Override  
			public void onReceivedError(WebView view, int errorCode,  
					String description, String failingUrl) {  

				super.onReceivedError(view, errorCode, description, failingUrl);
				// Each load error reported here is passed on as an HTTP failure, whatever the
				// error code.
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}  

			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				// Links starting with http (which includes https) or market open outside the
				// WebView through doOpenUrl and count as clicks; other schemes get the default
				// handling.
				if ( url.startsWith("http") || url.startsWith("market") ) {  
					doOpenUrl(url);  
					return true;  
				} else { 
					return super.shouldOverrideUrlLoading(view, url);  
				}
			}  

		});  

		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

				// A throwaway WebView receives the new window; its navigation is handed to
				// doOpenUrl and is not loaded, so popup content never shows inside the ad.
				WebView newWebView = new WebView(view.getContext());
				
				newWebView.setWebViewClient(new WebViewClient() {      
				    @Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {       
				    	doOpenUrl(url);
						return true;
					}
				});
				
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;

				transport.setWebView(newWebView);

				// Sending the message completes the transport exchange that WebView expects after
				// onCreateWindow returns true.
				resultMsg.sendToTarget();

				return true;
			}
		});  

		webView.setVerticalScrollBarEnabled(false);  
		webView.setHorizontalScrollBarEnabled(false);  

		return webView;  
	}  

	/**
	 * url 호출
	 * @param url
	 */
	private void doOpenUrl(String url) {  
		// The click is reported before the intent starts, so the listener fires even if no
		// activity can open the URL.
		notifyAdClicked();
		try {
			Uri uri = Uri.parse(url);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			// NEW_TASK lets the intent start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String browserPackage = getBrowser(url);
			// An empty package means no activity matched, and the system picks the handler.
			if(!browserPackage.equals("")){
				intent.setPackage(browserPackage);
			}
			getContext().startActivity(intent);
		}catch (Exception e) {
		}
	}

	/**
	 * 최초 광고 데이터 처리
	 */
	@SuppressLint("DefaultLocale")
	public void loadAd(){

		// A missing inventory or publisher ID fails early; the failure is posted so the listener
		// runs on the handler thread, as it does for the other outcomes.
		if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {
			updateHandler.post(new Runnable() {
				@Override  
				public void run() {
					notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD, "Check Your InventoryId or PublisherID!");
				}
			});  
			return ;  
		}
		if ( adParams == null )  
			adParams = TorbebexUtils.getParams(mContext);  
		HttpURLConnection urlConnection;
		// Build the URL  
		String urlString = adTpmnUrl 
				+ "?ii=" + inventoryId 
				+ "&pi=" + publisherId
				+ "&close_yn=" + (isUseClose() ? "Y" : "N")
				+ "&style=" + getStyle()
				+ "&locale=" +TorbebexUtils.getLanguage(getContext())
				+ "&width=" + adWidth;

		// android id
		try {
			urlString += "&googleadid=" + adParams.get("androidId");
			urlString += "&googlednt=" + adParams.get("limitTracking");
		} catch (Exception e) {
			// making param error
		}

		// 플랫폼
		urlString += "&os=android";

		urlString += "&api=" + TorbebexUtils.apiVersion;

		try {

			urlString += "&os_version=" + android.os.Build.VERSION.RELEASE;
			urlString += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
		} catch (Exception e) {
			// making param error
		}  

		// The value is appended in the double's string form, which for 10^7 and above uses
		// exponent notation such as 1.2345678E7; it varies the URL between requests.
		urlString += "&rand=" + (Math.random() * 100000000);
		// 사용자 아이디 필터
		urlString += "&uid=" + TorbebexUtils.nvl(userId, "");
		// 접속 방식
		urlString += "&connect_type=" + TorbebexUtils.getConntectType(mContext);

		// 패키지 명, 버전 코드, 버전 명 정보 추가
		urlString += "&package_name=" + adParams.get("packageName");
		urlString += "&version_code=" + adParams.get("versionCode");
		urlString += "&version_name=" + adParams.get("versionName");

		try {  

			// The built URL passes through HttpPostTask.serverUrl before the connection opens.
			URL url = new URL(HttpPostTask.serverUrl(urlString));  
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
			urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
			urlConnection.setRequestProperty("User-Agent", userAgent);

			// getResponseCode blocks until the server answers or a timeout expires, so this method
			// has to run off the main thread.
			final int code = urlConnection.getResponseCode();
			if(code == HttpURLConnection.HTTP_OK){

				StringBuilder result = new StringBuilder();
				BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

				String line = "";  
				// Lines are joined without separators, so the line breaks in the returned HTML are
				// dropped.
				while ((line = rd.readLine()) != null) {  
					result.append(line);  
				}  
				rd.close();
				// Make sure we have content.  
				if ( result != null ) {  
					// result is always a fresh StringBuilder here, so every 200 response is
					// loaded, including an empty body.
					requestData  = result.toString();

					updateHandler.post(new Runnable() {  
						public void run() {  
							// The webview must be run from the UI thread.  
							try{
								// The base URL gives relative links and scripts in the ad HTML an
								// origin; the loaded listener fires right after the load call is
								// issued, not when the page finishes rendering.
								mWebView.loadDataWithBaseURL("http://ad.sampleads.example", requestData, "text/html", "utf-8", null);
								
								notifyAdLoaded();
							}catch(Exception e){
								notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						}  
					});  
				} 

			}else{
				// Any status other than 200 counts as a failure.
				updateHandler.post(new Runnable() {  
					public void run() {  
						notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
					}  
				});
			}

		} catch (Exception e) {  

			updateHandler.post(new Runnable() {  
				public void run() {  
					notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
				}  
			});

		}  

	}

	/**
	 * Looks up setLayerType and LAYER_TYPE_SOFTWARE by reflection; if either lookup fails, that
	 * field stays null and setLayer does nothing.
	 */
	private static void initCompatibility() {
		try {
			for ( Method method : WebView.class.getMethods()) {
				if (method.getName().equals("setLayerType")) {
					mWebView_SetLayerType = method;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
		} catch (SecurityException e) {
			// Compatibility failed
		} catch (NoSuchFieldException e) {
		}
	}

	private static void setLayer(WebView webView) {
		if ( mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null ) {
			try {
				// The constant is static, so getInt ignores its argument; null is passed in place
				// of a Paint.
				mWebView_SetLayerType.invoke(webView, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class),null);
			} catch (InvocationTargetException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}

	/**
	 * Returns the package of the first activity that resolves a browsable VIEW intent for the URL,
	 * in the order queryIntentActivities gives, or an empty string when none resolves.
	 */
	public String getBrowser(String url){

		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos.size() > 0){
            CharSequence defaultBrowser = null;
            for (ResolveInfo info : infos) {
                defaultBrowser = info.activityInfo.applicationInfo.packageName;
                return defaultBrowser.toString();
            }
        } else {
        	 return "";
        }
		return "";
	}

	/*
	 * 광고 닫기
	 */
	public void viewClose(){
		// Runs in this order: close the controller, hide the view, notify the listener, remove and
		// destroy the WebView. Any exception is printed rather than rethrown.
		if ( adContoller == null ){  
			return;
		}

		try{

			if ( adContoller != null ){
				adContoller.closeAd();
				adContoller = null;
			}

			setVisibility(View.GONE);
			notifyAdClosed();
			this.removeAllViews();
			mWebView.destroy();
			this.destroy();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// set Attrs
	/**
	 * 광고 인벤토리
	 * @return
	 */
	public String getInventoryId() {
		return inventoryId;
	}
	/**
	 * 광고 인벤토리
	 * @param inventoryId
	 */
	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}
	/**
	 * 퍼블리셔 아이디
	 * @return
	 */
	public String getPublisherId() {
		return publisherId;
	}
	/**
	 * 퍼블리셔 아이디
	 * @param publisherId
	 */
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	/**
	 * 광고 유지 시간
	 * @return
	 */
	public int getRefreshInterval() {
		return refreshInterval;
	}
	/**
	 * 광고 유지 시간
	 * @param refreshInterval 최소 20초, 최대 120초
	 */
	public void setRefreshInterval(int refreshInterval) {  
		// 20초 미만, 120초 초과 값은 범위 안으로 맞춘다         
		if (refreshInterval < 20) {  
			refreshInterval = 20;            
		}else if(refreshInterval > 120){
			refreshInterval = 120;
		} 

		// For example, 5 becomes 20, 300 becomes 120 and 45 stays as it is.
		this.refreshInterval = refreshInterval;  
	}
	/**
	 * 해당 유저 아이디
	 * @return
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * 해당 유저 아이디
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	// Attrs boolean value
	/**
	 * 상단 x 버튼 사용 여부 (default: false)
	 * @return
	 */
	public boolean isUseClose() {

		return useClose;
	}
	/**
	 * 상단 x 버튼 사용 여부 (default: false)
	 * @param useClose
	 */
	public void setUseClose(boolean useClose) {

		this.useClose = useClose;
	}

	/**
	 * 광고 스타일
	 * @return
	 */
	public String getStyle() {

		return style;
	}
	/**
	 * 광고 스타일
	 * @param style
	 */
	public void setStyle(String style) {

		this.style = style;
	}
	/**
	 * isInforeground
	 * @return
	 */
	public boolean isInForeground() {  

		return bVisible;  
	}

	public boolean isUseCache() {
		return useCache;
	}
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
		// Changes the WebView only once initialize has built it; earlier calls, such as the one
		// from setParams, just store the flag that createWebView later reads.
		if(mWebView != null){
			if(isUseCache()){

				mWebView.getSettings().setCacheMode(
						WebSettings.LOAD_DEFAULT);
				mWebView.clearCache(true);
				mWebView.setDrawingCacheEnabled(true);
			}else{
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
				mWebView.clearCache(true);
				mWebView.setDrawingCacheEnabled(false);
			}
		}
		
	}
	@Override  
	public void setVisibility(int visibility) {  
		super.setVisibility(visibility);  
		// Keeps bVisible in step with the visibility and passes the same flag to the controller
		// through viewAd.
		bVisible = (visibility == View.VISIBLE);  
		if ( adContoller != null )  
			adContoller.viewAd(bVisible);  
	}  

	public void pause() {

		// pause and resume only signal the controller; they do nothing until initialize has
		// created it.
		if ( adContoller != null )  
			adContoller.viewAd(false);  
	}  

	public void resume() {

		if ( adContoller != null )  
			adContoller.viewAd(true);  
	}  

	private void notifyAdClicked(){
		if(adClickedListener != null){

			adClickedListener.OnAdClicked();
		}
	}

	private void notifyAdLoaded() {  
		
		if ( adLoadListener != null ){  
			adLoadListener.OnAdLoaded();  
		}
	}  

	private void notifyAdClosed(){
		if(adClosedListener != null){

			adClosedListener.OnAdClosed();
		}
	}

	/**
	 * Listener calls run on the caller's thread; loadAd routes its calls through updateHandler.
	 */
	private void notifyAdFailed(TorbebexAdError code, String message){
		if(adFailedListener != null){

			adFailedListener.OnAdFailed(code, message);
		}
	}

	/**
	 * Each setter holds one listener, so setting again replaces it, and null turns that
	 * notification off.
	 */
	public void setOnAdLoadedListener(OnAdLoadedListener listener){
		this.adLoadListener = listener;
	}
	public void setOnAdClickedListener(OnAdClickedListener listener){
		this.adClickedListener = listener;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener){
		this.adClosedListener = listener;
	}
	public void setOnAdFailedListener(OnAdFailedListener listener){
		this.adFailedListener = listener;
	}
	// listener interface
	public interface OnAdLoadedListener {

		public void OnAdLoaded();
	}
	public interface OnAdClickedListener {

		public void OnAdClicked();
	}
	public interface OnAdClosedListener {

		public void OnAdClosed();
	}
	public interface OnAdFailedListener {

		/**
		 * Receives the error kind and a message; every message passed in this view is a fixed
		 * string.
		 */
		public void OnAdFailed(TorbebexAdError code, String message);
	}

}
