/*
 * Shows the reward wall in a full-screen WebView. onCreate reads the launch intent and the
 * manifest meta-data, picks the test or production host, stores identifying cookies for that host
 * and builds the start URL from AES-encrypted partner and customer ids, unless a blind or detail
 * URL overrides it. A WebChromeClient turns page alerts, confirms and location requests into
 * native dialogs, and WebViewExtend keeps every navigation inside the view while tracking the
 * current URL. onResume reports an ad number that utils recorded to the page, and onDestroy
 * releases dialogs, the WebView and utils.
 */
package com.brabelor.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.util2.HttpPostTask;

import net.mellafen.id.R;

public class FreePangPang extends Activity {

	/**
	 * Intent extra keys a caller uses to pass customer, partner, title and mode options into this
	 * activity.
	 */
	public static final String ARG_CUST_ID = "com.brabelor.cust_id";
	public static final String ARG_PARTNER_ID = "com.brabelor.partner_no";
	public static final String ARG_PUB_IDX = "com.brabelor.pub_idx";
	public static final String ARG_ADVER_ID = "com.brabelor.advertising_id";
	public static final String ARG_DEVICE_ID = "com.brabelor.device_id";
	public static final String ARG_UID_NUM = "com.brabelor.uid_num";
	public static final String ARG_TITLE_COLOR = "com.brabelor.title_color";
	public static final String ARG_TITLE = "com.brabelor.title";
	public static final String ARG_MARKET = "com.brabelor.market";
	public static final String ARG_TEST = "com.brabelor.test";
	public static final String ARG_BLIND = "com.brabelor.blind";
	public static final String ARG_AD_NO = "com.brabelor.ad_no";
	public static final String ARG_DETAIL_URL = "com.brabelor.det_url";

	/**
	 * Preference key for a "|"-separated list of every ad number this activity has been opened
	 * with.
	 */
	public static final String PREF_KEY_AD_NO = "key_ad_no";

	public static final String DOMAIN_DEV  = "partner.stagingads.example";
	public static final String DOMAIN      = "rewardwall.example";

	public static final String HOME_HOST = "http://partner.";
	public static final String HOME_HOST_DEV = "http://dev." ;

	public WebView mWebView;
	public ProgressBar mProgressBar;
	public ProgressDialog progress = null;
		
	public Dialog dialog = null;

	public String current_url = null;
	public Utils utils;
	
	
	/**
	 * Every cookie is set on url_domain before the first loadUrl, so the initial request already
	 * carries partner, customer, title and ad data.
	 */
	private void setCookies(String mPartnerId, String url_domain) {
		CookieManager cookieManager = CookieManager.getInstance();

		Intent intent = getIntent();


		cookieManager.setCookie(url_domain, "FPP_Partner=" + mPartnerId);

		// If encryption throws, only the customer id cookie is skipped; the cookies after it are
		// still set.
		try {
			cookieManager.setCookie(url_domain, "FPP_CustID=" + AES_Util.encrypt(intent.getStringExtra(ARG_CUST_ID)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		cookieManager.setCookie(url_domain, "FPP_PubIdx=" + intent.getStringExtra(ARG_PUB_IDX));
		cookieManager.setCookie(url_domain, "FPP_Title="
				+ intent.getStringExtra(ARG_TITLE));
		cookieManager.setCookie(url_domain, "FPP_SdkVer=5.2.9");
		cookieManager.setCookie(url_domain, "FPP_UidNum=" + intent.getStringExtra(ARG_UID_NUM));
		cookieManager.setCookie(url_domain, "FPP_Title_Color=" + intent.getStringExtra(ARG_TITLE_COLOR));

		LogUtil.d("bundle.getStringExtra(ARG_TITLE_COLOR) = " + intent.getStringExtra(ARG_TITLE_COLOR));

		// Without the extra this is -1, which still produces a "FreePP_AD_-1=1" cookie and a "-1|"
		// entry.
		int ad_no = intent.getIntExtra(ARG_AD_NO, -1);

		cookieManager.setCookie(url_domain, "FreePP_AD_" + ad_no + "=1");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Appends without removing duplicates: with "12|" stored and ad 34 the value becomes
		// "12|34|", and opening 34 again gives "12|34|34|".
		String exist = preferences.getString(PREF_KEY_AD_NO, "");
		exist += ad_no + "|";

		preferences.edit().putString(PREF_KEY_AD_NO, exist).apply();
	}


	@Override
	public void onBackPressed() {
		LogUtil.d("onBackPressed current_url:" + current_url);
		// A page whose URL contains cpn_main.php closes the activity even when history exists;
		// elsewhere Back walks the WebView history first, and before any page has started it
		// closes immediately.
		if (current_url != null) {
			if (current_url.indexOf("cpn_main.php") >= 0) {
				super.onBackPressed();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.as2_sdk_ad_detail);

		mProgressBar = (ProgressBar) findViewById(R.id.as2_sdk_progress);

		mWebView = (WebView) findViewById(R.id.as2_sdk_webview);
		utils = new Utils(this, getPackageManager(), mWebView);

		// 사용자 id 및 기타 옵션 설정
		String cust_id = getIntent().getStringExtra(ARG_CUST_ID);
		String title = getIntent().getStringExtra(ARG_TITLE);
		String market = getIntent().getStringExtra(ARG_MARKET);
		boolean isTest = getIntent().getBooleanExtra(ARG_TEST, false);
		boolean isBlind = getIntent().getBooleanExtra(ARG_BLIND, false);
		
		LogUtil.d("cust_id = " + cust_id);

		String url_domain = "";

		String title_bar_color = "";

		String pn = "";
		// partner_id and title_bar_color come from the application's manifest meta-data; without a
		// meta-data bundle the NullPointerException is caught and both stay empty.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);

			Bundle aBundle = ai.metaData;
			pn = aBundle.getString("partner_id");
			title_bar_color = aBundle.getString("title_bar_color");
		} catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            LogUtil.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
		String mPartnerId = pn;

		// The test flag selects the host for both the cookies and the default start URL.
		if (isTest) {
			url_domain = HttpPostTask.serverUrl(HOME_HOST_DEV + DOMAIN_DEV);
		} else {
			url_domain = HttpPostTask.serverUrl(HOME_HOST + DOMAIN);
		}

		setCookies(mPartnerId, url_domain);

		String fpp_url = "";

		// If any of the three encryptions throws, fpp_url is never assigned and the WebView is
		// asked to load an empty URL.
		try {
			String juso_partner_id_1 = AES_Util.encrypt(pn);

			String cust_id_enc_6 = AES_Util.encrypt(cust_id);

			String key_enc33 = AES_Util.encrypt(pn, true);

			// Blind mode always opens the fixed user page; otherwise a non-empty detail URL from
			// the intent replaces the partner index URL built from the encrypted pn, key and ci
			// parameters.
			if (isBlind) {
				fpp_url = HttpPostTask.serverUrl("https://partner.rewardwall.example/2015/html/user.html");
			} else {
				String argDetUrl = getIntent().getStringExtra(ARG_DETAIL_URL);
				LogUtil.d("argDetUrl = " + argDetUrl);
				if (TextUtils.isEmpty(argDetUrl)) {
					if (isTest) {
						fpp_url = HttpPostTask.serverUrl("http://dev.partner.stagingads.example/partner/index.php?pn=");
					} else {
						fpp_url = HttpPostTask.serverUrl("http://partner.rewardwall.example/partner/index.php?pn=");
					}
					fpp_url += juso_partner_id_1;
					fpp_url += "&key=" + key_enc33;
					fpp_url += "&ci=" + cust_id_enc_6;
					fpp_url += "&ti=" + title+"&sdk_ver=5.2.9&title_bar_color="+title_bar_color + "&market="+market;
				} else {
					fpp_url = argDetUrl;
				}
			}
			LogUtil.e("cust_id_enc=[" + cust_id_enc_6 + "]");
			LogUtil.d("onCreate fpp_url: " + fpp_url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Together with automatic window opening, scripts may call window.open, and those requests
		// reach the WebChromeClient.
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		
		settings.setUseWideViewPort(true); 
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setInitialScale(1);
		// Permissions granted to pages are stored in a private app directory named geolocation.
		String geoDate = getApplicationContext().getDir("geolocation",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(geoDate);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The dialog reads "Notice" and asks whether to allow location use for origin; it
				// cannot be cancelled, so the page's request always gets an answer.
				AlertDialog.Builder b = new AlertDialog.Builder(FreePangPang.this);
				b.setTitle("알림").setMessage(origin + "\n위치 정보 사용을 허용하시겠습니까?")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The final false means the choice is not remembered, so
										// the page asks again on its next request.
										callback.invoke(origin, true, false);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										callback.invoke(origin, false, false);
									}
								}).setCancelable(false);
				dialog = b.create();
				dialog.show();
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Messages that utils recognises as app commands are handled natively and
				// confirmed at once without a dialog, so the page script continues immediately.
				if (utils.isAppCommand(message)) {
					LogUtil.e("AppCommand: " + message);
					LogUtil.e("AppCommand=[" + message + "]");
					utils.doAlert();
					result.confirm();
					return true;
				}
				// Returning true marks the alert as handled; the page's script stays blocked until
				// OK calls result.confirm().
				AlertDialog.Builder b = new AlertDialog.Builder(view
						.getContext());
				b.setTitle("알림").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false);
				dialog = b.create();
				b.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {

				LogUtil.d("message = " + message);
				AlertDialog.Builder b = new AlertDialog.Builder(view
						.getContext());
				// OK makes the page's confirm() return true and Cancel makes it return false; the
				// dialog cannot be dismissed any other way.
				b.setTitle("알림").setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).setCancelable(false);
				dialog = b.create();
				b.show();
				return true;
			}

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// WebView reports progress from 0 to 100, which matches the progress bar's default
				// range.
				mProgressBar.setProgress(progress);
			}
		});

		mWebView.setWebViewClient(new WebViewExtend());

		mWebView.requestFocus(View.FOCUS_DOWN);
		
		// The "page is loading" toast appears right after the load starts, not when it ends.
		mWebView.loadUrl(fpp_url);

		Toast.makeText(mWebView.getContext(), "페이지 로딩 중입니다",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		// Dialogs still showing are dismissed first so their windows do not outlive the activity.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Child views are removed before destroy(), and the WebView is not used after this call.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		
		if (utils != null) {
			utils.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Sets the exit animation so the screen slides out downward when it leaves the foreground.
		overridePendingTransition(0, R.anim.slide_out_bottom);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When utils holds an ad number, for example "1234", the page receives
		// "javascript:setAdDone(1234);" once, and the value is then cleared so the next resume
		// does not repeat it.
		String ad_no = utils.getAdNo();
		if (!TextUtils.isEmpty(ad_no)) {
			mWebView.loadUrl("javascript:setAdDone("+ ad_no + ");");
			utils.setAdNo("");
		}
	}

	private class WebViewExtend extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("shouldOverrideUrlLoading fpp_url: " + url);
			// Every link, redirect included, is reloaded in this same WebView, so navigation never
			// leaves the activity.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogUtil.d("onLoadResource url: " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d("onPageFinished url:" + url);
			super.onPageFinished(view, url);
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// After the first page finishes the bar is hidden, and nothing here makes it visible
			// again.
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (view == null) {
				return;
			}
			LogUtil.d("onPageStarted fpp_url: " + url);
			// onBackPressed relies on this value to decide between going back in history and
			// closing.
			current_url = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogUtil.d("onReceivedError description: " + description);
			// A failed load also dismisses the progress dialog, so it never stays on screen after
			// an error.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			LogUtil.d("onScaleChanged newScale: " + newScale);
		}
	}

}
