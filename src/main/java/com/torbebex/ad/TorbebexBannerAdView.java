/*
 * Hosts one WebView banner inside a RelativeLayout, downloads the ad markup over HTTP on a
 * background thread, renders it, and reports results through the loaded, failed, clicked and
 * closed listeners. Settings come from XML attributes in the constructor or from setters.
 * initialize checks permissions, builds the WebView and creates a TorbebexBannerAdController; it
 * runs from onAttachedToWindow, or from loadAd while the view is not yet attached. Attach, detach,
 * visibility changes and pause/resume are forwarded to the controller through viewAd. Results from
 * the worker thread are posted through updateHandler, so listener calls and WebView loading run on
 * the thread that built the view.
 */
package com.torbebex.ad;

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
import android.os.Message;
import android.util.AttributeSet;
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

public class TorbebexBannerAdView extends RelativeLayout {

	/**
	 * Height in dp; getDensityPixcel turns it into the WebView's pixel height, and the XML
	 * "adHeight" attribute overrides the default of 50.
	 */
	private int adHeight = 50;
	/**
	 * Timeout when connecting to the remote ad server (10s)
	 */
	public static final int CONNECTION_TIMEOUT = 10000;

	/**
	 * Timeout when reading response data from the remote ad server (10s)
	 */
	public static final int SOCKET_TIMEOUT = 10000;

	/**
	 * Base endpoint; loadAd appends every query parameter to it and then passes the result through
	 * HttpPostTask.serverUrl before connecting.
	 */
	private static final String adTpmnUrl = "https://ad.adhost.example/adRequestBannerAdApp";
	/**
	 * Filled in by initCompatibility through reflection; setLayer acts only when both this method
	 * and the field below are non-null.
	 */
	private static Method mWebView_SetLayerType; 
	private static Field mWebView_LAYER_TYPE_SOFTWARE;

	private static final String className = TorbebexBannerAdView.class.getSimpleName();

	/**
	 * Created lazily in initialize and null until then, which is why setAdHeight and setUseCache
	 * only store their value before that point.
	 */
	private WebView mWebView;
	/**
	 * Created once by initialize and set back to null by destroy; every lifecycle hook null-checks
	 * it because it is absent before attach and after destroy.
	 */
	private TorbebexBannerAdController bannerAdContoller;

	private TorbebexAdView.OnAdLoadedListener adLoadListener;
	private TorbebexAdView.OnAdFailedListener adFailedListener;
	private TorbebexAdView.OnAdClickedListener adClickedListener;
	private TorbebexAdView.OnAdClosedListener adClosedListener;

	private WebSettings webSettings;

	/**
	 * Ids default to the empty string; loadAd checks inventoryId and publisherId with
	 * TorbebexUtils.NVL before any request is sent.
	 */
	private String inventoryId = "";
	private String publisherId = "";
	private String userId = "";
	/**
	 * Written on the loadAd worker thread and read inside the Runnable posted to updateHandler.
	 */
	private String requestData = "";
	/**
	 * Stays empty if TorbebexUtils.getUserAgent throws in the constructor; both the WebView
	 * setting and the HTTP User-Agent header use this value.
	 */
	private String userAgent = "";

	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, so posted
	 * callbacks run there.
	 */
	private final Handler updateHandler = new Handler();
	private Map<String, Object> adParams = null;

	private Context mContext;

	public TorbebexBannerAdView(Context context) {
		this(context, null);
	}

	public TorbebexBannerAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Field initializers have already run by the time setParams is called, and mWebView is still
	 * null, so setAdHeight and setUseCache only store their values here.
	 */
	public TorbebexBannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			setParams(context, attrs);
		}
		mContext = context;
		bVisible = getVisibility() == View.VISIBLE;

		try {
			userAgent = TorbebexUtils.getUserAgent(getContext());
		} catch (Exception ex) {

		}
	}

	/**
	 * Starts from the INTERNET result and forces false whenever a later check fails, so the result
	 * is true only when all three are granted; for example, INTERNET granted but ACCESS_WIFI_STATE
	 * missing gives false.
	 */
	private boolean checkPermission() {
		boolean check = TorbebexUtils.checkSelfPermission("android.permission.INTERNET", getContext());
		check = TorbebexUtils.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE", getContext()) ? check : false;
		check = TorbebexUtils.checkSelfPermission("android.permission.ACCESS_WIFI_STATE", getContext()) ? check : false;

		return check;
	}

	/**
	 * Creates the WebView used to display the ad and configures its settings and clients.
	 * 
	 * @param context
	 * @param amoad the view that receives the JavaScript bridge calls
	 * @return the configured WebView
	 */
	private WebView createWebView(Context context, TorbebexBannerAdView amoad) {
		// Skips drawing while the view has zero width or height.
		final WebView webview = new WebView(getContext()) {
			@Override
			public void draw(Canvas canvas) {
				if (getWidth() > 0 && getHeight() > 0)
					super.draw(canvas); // only draw the webview when it has a size
			}
		};
		webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);

		final int sdkVersion = Build.VERSION.SDK_INT;

		webSettings.setDomStorageEnabled(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// enable WebView debugging for debuggable builds
		if (sdkVersion >= Build.VERSION_CODES.KITKAT) {

			// The &= stores the masked value, so the flags are non-zero only when the app is built
			// debuggable.
			int flags = mContext.getApplicationInfo().flags;
			if ((flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}

		}

		webSettings.setUserAgentString(userAgent);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Without XML attributes useCache keeps its field default of false; setParams defaults it
		// to true when the attribute is absent.
		if (useCache) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//캐쉬를 사용한다.
			webview.clearCache(true);
			webview.setDrawingCacheEnabled(true);
		} else {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //웹뷰 자체에서 캐시를 사용 X
			webview.clearCache(true); 	//캐쉬 지움
			webview.setDrawingCacheEnabled(false);	//드로잉 캐시 끔
		}

		// Page JavaScript reaches this view through the object named "tpmn_android".
		webview.addJavascriptInterface(new TorbebexBannerAndroidBridge(amoad), "tpmn_android");

		webview.setBackgroundColor(Color.TRANSPARENT);

		// Any page load error is reported as AD_DOWNLOAD_ERROR_HTTPFAILED.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(final WebView view,
										final int errorCode, final String description,
										final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				// http, https and market: links leave the WebView through doOpenUrl, which also
				// fires the click listener; any other scheme falls back to default handling.
				if (url.startsWith("http") || url.startsWith("market")) {
					doOpenUrl(url);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(final String message, final int lineNumber, final String sourceId) {
				// 콘솔 로그 무시
			}

			// Pop-ups opened by script get a throwaway WebView that is never added to a layout;
			// its first navigation is sent to doOpenUrl, and the transport hands it back to the
			// opener through sendToTarget.
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMSG) {
				WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
						doOpenUrl(url);
						return true;
					}
				});
				newWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onConsoleMessage(final String message, final int lineNumber, final String sourceId) {
						// 콘솔 로그 무시
					}
				});
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMSG.obj;
				transport.setWebView(newWebView);
				resultMSG.sendToTarget();
				return true;
			}
		});

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		return webview;
	}

	/**
	 * Queries the activities that handle VIEW with the BROWSABLE category for this URL and returns
	 * the package of the first entry; it returns "" when nothing resolves.
	 */
	public String getBrowser(String url){
		final PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		List<ResolveInfo> resolutionList = pm.queryIntentActivities(intent, 0);
		if (resolutionList.size()>0) {
			for (ResolveInfo info:resolutionList) {
				return info.activityInfo.applicationInfo.packageName;
			}
		}
		return "";
	}

	/**
	 * The click is reported before the intent is built, so it fires even if the launch fails.
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and exceptions such as a
	 * missing handler are swallowed.
	 */
	private void doOpenUrl(String url){
		notifyAdClicked();
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String chromePackage = getBrowser(url);
			if(!chromePackage.equals("")) {
				i.setPackage(chromePackage);
			}
			getContext().startActivity(i);
		} catch(Exception ex) {
		}
	}

	/**
	 * Converts dp to pixels.
	 * 
	 * @param dp
	 * @return
	 */
	private int getDensityPixcel(int dp) {
		// For example, 50 dp at density 2.0 gives 100 px; the cast truncates any fraction.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Keeps the first public method named setLayerType and the LAYER_TYPE_SOFTWARE constant; if a
	 * lookup fails, the matching field stays null.
	 */
	private static void initCompatibility() {
		try {
			for (final Method mSetLayerType : WebView.class.getMethods()) {
				if (mSetLayerType.getName().equals("setLayerType")) {
					mWebView_SetLayerType = mSetLayerType;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
		} catch (final SecurityException e) {
			// ignore
		} catch (final NoSuchFieldException e) {
			// ignore
		}
	}

	/**
	 * Synchronized on this view, sharing the lock used by setAdHeight. On a permission failure it
	 * notifies the listener, shows a non-cancelable dialog and returns before the WebView or
	 * controller exists, so a later call tries again.
	 */
	private synchronized void initialize() {

		setFocusable(true);
		setFocusableInTouchMode(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		if (!checkPermission()) {
			notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, "Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml");

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Ad Android SDK")
					.setMessage("Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml")
					.setCancelable(false)
					.show();
			return;
		}

		// The WebView is created once, at full width and adHeight converted to pixels, centered.
		if (mWebView == null) {
			mWebView = createWebView(mContext, this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getDensityPixcel(adHeight));
			params.gravity = Gravity.CENTER;
			addView(mWebView, params);
		}

		// A new controller is told to show right away.
		if (bannerAdContoller == null) {
			bannerAdContoller = new TorbebexBannerAdController(this);
			bannerAdContoller.viewAd(true);
		}

	}

	/**
	 * 광고 클리어
	 */
	public void close() {

		// The controller is stopped first, so the GONE visibility below finds no controller to
		// notify. Any exception, including one from a WebView that was never created, is printed.
		try {

			destroy();
			setVisibility(View.GONE);
			notifyAdClosed();
			TorbebexBannerAdView.this.removeAllViews();
			mWebView.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 광고 중지
	 */
	public void destroy() {
		// Clearing the reference lets a later initialize, from loadAd or onAttachedToWindow, build
		// a fresh controller.
		try {
			if (bannerAdContoller != null) {
				bannerAdContoller.closeAd();
				bannerAdContoller = null;
			}
		} catch (Exception ex) {}
	}

	public String getInventoryId() {
		return inventoryId;
	}
	/**
	 * Scans installed packages in the order they are returned and gives the first whose name
	 * contains "browser" or equals the one literal package name, else "".
	 */
	public String getPackagename() {
		final PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		for (int i = 0; i < packages.size(); ++i) {
			final PackageInfo p = packages.get(i);
			final String name = p.packageName;
			if(name.contains("browser")||name.equals("com.android.chrome")){
				return name;
			}
		}
		return "";
	}

	public String getPublisherId() {
		return publisherId;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * Tracks only the constructor and setVisibility, not window visibility.
	 */
	public boolean isInForeground() {
		return bVisible;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public boolean isUseClose() {
		return useClose;
	}

	private void notifyAdClicked() {
		if (adClickedListener != null)
			adClickedListener.OnAdClicked();
	}

	private void notifyAdClosed() {
		if (adClosedListener != null)
			adClosedListener.OnAdClosed();
	}

	/**
	 * Like the other notify methods, does nothing when no listener is set; loadAd calls it through
	 * updateHandler and the WebViewClient calls it directly.
	 */
	private void notifyAdFailed(TorbebexAdError error, String message) {
		if (adFailedListener != null)
			adFailedListener.OnAdFailed(error, message);
	}

	private void notifyAdLoaded() {
		if (adLoadListener != null)
			adLoadListener.OnAdLoaded();
	}

	/**
	 * 광고 로딩
	 */
    public void loadAd() {
        // The nested ifs run initialize only while the view is unattached and a controller or
        // WebView is missing. Once attached, onAttachedToWindow has already done this.
        if (!isAttach)
            if (bannerAdContoller == null || mWebView == null)
                initialize();
        // Each call starts its own thread, and nothing cancels an earlier request.
        new Thread(new Runnable() {
			public void run() {
				// If NVL reports true for either id, a failure is posted and no request is made.
				if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {
					updateHandler.post(new Runnable() {
						public void run() {
							notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD, "Check Your InventoryId or PublisherID!");
						}
					} );
					return ;
				}

				// Device and package details are fetched on the first load and reused by later
				// calls.
				if (adParams == null)
					adParams = TorbebexUtils.getParams(mContext);

				// Ids and locale are appended as they are; only the device model is URL-encoded.
				String compileUrl = adTpmnUrl + "?ii=" + inventoryId + "&pi=" + publisherId + "&close_yn="
						+ (useClose ? "Y" : "N") + "&locale=" + TorbebexUtils.getLanguage(getContext());

				// If these lookups throw, both parameters are left out; a key missing from the map
				// is sent as the text "null".
				try{
					compileUrl += "&googleadid="+String.valueOf(adParams.get("androidId"));
					compileUrl += "&googlednt="+String.valueOf(adParams.get("limitTracking"));
				}catch(Exception ex){}

				compileUrl += "&os=android";
				compileUrl += "&api=" + TorbebexUtils.apiVersion;
				try {
					compileUrl += "&os_version="+ String.valueOf(Build.VERSION.RELEASE);
					compileUrl += "&device_model="+ URLEncoder.encode(Build.MODEL,"UTF-8");
				}catch (Exception e){

				}
				// rand is a double, so a random value of 0.123456 is appended as 1.23456E7;
				// missing map keys appear as "null".
				compileUrl += "&rand=" + (Math.random() * 100000000) + "&uid=" + TorbebexUtils.nvl(userId, "")
						+ "&connect_type=" + TorbebexUtils.getConntectType(mContext)
						+ "&package_name=" + adParams.get("packageName")
						+ "&version_code=" + adParams.get("versionCode")
						+ "&version_name=" + adParams.get("versionName");

				try {
					HttpURLConnection con = (HttpURLConnection) new URL(HttpPostTask.serverUrl(compileUrl)).openConnection();
					con.setRequestMethod("GET");
					con.setConnectTimeout(CONNECTION_TIMEOUT);
					con.setReadTimeout(SOCKET_TIMEOUT);
					con.setRequestProperty("User-Agent", userAgent);

					// Only status 200 counts as success. readLine strips line endings, so lines
					// are joined with no separator.
					if (con.getResponseCode() == 200) {
						StringBuilder sb = new StringBuilder();
						BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

						for (String line; (line = reader.readLine()) != null;) {
							sb.append(line);
						}

						reader.close();

						requestData = sb.toString();
						// An empty body is reported as failure _1. With content, the loaded
						// listener fires before loadDataWithBaseURL, and an exception from that
						// load also reports failure; the base URL gives the markup an http origin
						// for relative links.
						if (requestData.length() > 0) {
							updateHandler.post(new Runnable() {
								public void run() {
									notifyAdLoaded();
									try {

										mWebView.loadDataWithBaseURL("http://ad.adhost.example", requestData, "text/html", "utf-8", null);
									} catch (Exception ex) {
										notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_1");

									}
								}
							});
						} else {
							updateHandler.post(new Runnable() {
								public void run() {
									notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_1");
								}
							});
						}

						// Ends the worker's run method; the success and empty-body results have
						// already been posted.
						return ;
					} else {
						updateHandler.post(new Runnable() {
							public void run() {
								notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_2");
							}
						});

					}
				} catch (final Exception e) {

					updateHandler.post(new Runnable() {
						public void run() {
							notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_3 : " + e.toString());
						}
					});

				}
			}
		}).start();
	}

	/**
	 * isAttach is set before initialize and is not cleared on detach.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttach = true;
		if (bannerAdContoller == null || mWebView == null)
			initialize();
	}

	@Override
	public void onDetachedFromWindow() {
		// Detaching pauses the controller but keeps it, so on reattach initialize is skipped and
		// showing resumes through onWindowVisibilityChanged.
		super.onDetachedFromWindow();
		if (bannerAdContoller != null)
			bannerAdContoller.viewAd(false);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Only VISIBLE resumes; other window visibilities do not pause here.
		if (visibility == View.VISIBLE && bannerAdContoller != null) {
			bannerAdContoller.viewAd(true);
		}

	}
	/**
	 * 중지된 광고 재개
	 */
	public void resume() {
		if (bannerAdContoller != null)
			bannerAdContoller.viewAd(true);
	}

	/**
	 * 광고 일시 중지
	 */
	public void pause() {
		if (bannerAdContoller != null)
			bannerAdContoller.viewAd(false);
	}

	/**
	 * Switches the WebView to a software layer through the reflected method. It needs
	 * initCompatibility to have run first, and invocation errors are ignored.
	 */
	private static void setLayer(WebView webview) {
		if (mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {
			try {
				mWebView_SetLayerType.invoke(webview, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
			} catch (InvocationTargetException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}

	/**
	 * Attributes are read with a null namespace, so they are the unprefixed ones. Blank ids are
	 * skipped and keep "", and refreshInterval defaults to 60 before clamping.
	 */
	private void setParams(Context context, AttributeSet attrs) {
		if (context == null || attrs == null)
			return;

		setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval", 60));

		String inventoryId = attrs.getAttributeValue(null, "inventoryId");
		String publisherId = attrs.getAttributeValue(null, "publisherId");
		String userId = attrs.getAttributeValue(null, "userId");

		setAdHeight(attrs.getAttributeIntValue(null, "adHeight", 50));

		if (!(inventoryId == null || inventoryId.trim().equals("")))
			setInventoryId(inventoryId);
		if (!(publisherId == null || publisherId.trim().equals("")))
			setPublisherId(publisherId);
		if (!(userId == null || userId.trim().equals("")))
			setUserId(userId);
		setUseCache(attrs.getAttributeBooleanValue(null, "useCache", true));

	}

	/**
	 * The value is stored first, then reapplied to an existing WebView under the same lock as
	 * initialize.
	 */
	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
		synchronized (this) {
			try {
				if (mWebView != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getDensityPixcel(this.adHeight));
					params.gravity = Gravity.CENTER;
					mWebView.setLayoutParams(params);
				}
			} catch (Exception ex) {

			}
		}
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	/**
	 * Sets the listener that is notified when the ad is clicked.
	 * 
	 * @param listener - the listener to notify
	 */
	public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener listener) {
		adClickedListener = listener;
	}

	/**
	 * Sets the listener that is notified when the ad is closed.
	 * 
	 * @param listener - the listener to notify
	 */
	public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener listener) {
		adClosedListener = listener;
	}

	/**
	 * Sets the listener that is notified when the ad has failed to load.
	 * 
	 * @param listener - the listener to notify
	 */
	public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener listener) {
		adFailedListener = listener;
	}

	/**
	 * Sets the listener that is notified when the ad has been loaded.
	 * 
	 * @param listener - the listener to notify
	 */
	public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener listener) {
		adLoadListener = listener;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setRefreshInterval(int refreshInterval) {
		// Clamped to 20..120 seconds: 10 becomes 20, 300 becomes 120, and 60 stays 60.
		this.refreshInterval = refreshInterval < 20 ? 20 : refreshInterval > 120 ? 120 : refreshInterval;
	}

	/**
	 * Applies immediately to an existing WebView, clearing its cache whichever mode is chosen.
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;

		if (mWebView != null) {
			if (useCache) {

				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//캐쉬를 사용한다.
				mWebView.clearCache(true);
				mWebView.setDrawingCacheEnabled(true);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //웹뷰 자체에서 캐시를 사용 X
				mWebView.clearCache(true); 	//캐쉬 지움
				mWebView.setDrawingCacheEnabled(false);	//드로잉 캐시 끔
			}
		}

	}

	public void setUseClose(boolean useClose) {
		this.useClose = useClose;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void setVisibility(final int visibility) {
		// INVISIBLE and GONE both pause the controller; only VISIBLE resumes it.
		super.setVisibility(visibility);

		bVisible = visibility == View.VISIBLE;

		if (bannerAdContoller != null)
			bannerAdContoller.viewAd(bVisible);
	}

	/**
	 * Declared after the methods, but these initializers run before the constructor body, so
	 * setParams overrides them. refreshInterval and autoRefresh are only stored and returned here.
	 */
	private int refreshInterval = 60;
	private boolean autoRefresh = true;
	public boolean isAttach = false;
	private boolean bVisible = false;
	private boolean useClose = false;
	private boolean useCache = false;

}
