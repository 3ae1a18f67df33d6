/*
 * Displays the HTML that TorbebexInterstitialAd stored in requestData inside a WebView centered in
 * a full-window layout, sized 320x480 dp on black or 300x250 dp over a half-transparent backdrop
 * according to the shared isFullSize flag. createWebView sets up JavaScript, caching from
 * useCache, a JavaScript bridge for closing, and clients that send link navigations and popup
 * windows out as ACTION_VIEW intents through doOpenUrl. Clicks, closes and page load errors are
 * reported through the static listeners on TorbebexInterstitialAd. Closing by the bridge, the back
 * key or a page error goes through onDestroy, which tears down the WebView, returns the shared
 * state to READY and finishes the activity.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TorbebexInterstitialAdActivity extends Activity
{
	/** Bridge between HTML and Android */
	public class InterstitialAdAndroidBridge
	{
		private final TorbebexInterstitialAdActivity iadActivity;
		/**
		 * Built on the thread that creates the bridge, the activity's main thread; setClose is
		 * invoked by the WebView on its own thread, so the close is posted back here before
		 * touching the activity.
		 */
		private final Handler handler = new Handler();

		public InterstitialAdAndroidBridge(TorbebexInterstitialAdActivity iadActivity)
		{
			this.iadActivity = iadActivity;
		}

		/**
		 * Dismiss the interstitial and return back to the app
		 */
		@JavascriptInterface
		public void setClose(String none)
		{
			// The argument is ignored; any call from page script closes the ad.
			handler.post(new Runnable()
			{
				public void run()
				{
					iadActivity.endAnimation();
				}
			});
		}
	}

	private WebView mWebView;
	private WebSettings webSettings;
	private boolean bDebug = false;
	private RelativeLayout mLayout;
    /**
     * Filled by initCompatibility through reflection; setLayer returns without effect while either
     * field is null.
     */
    private static Method mWebView_SetLayerType;
    private static Field mWebView_LAYER_TYPE_SOFTWARE;

	@SuppressWarnings("deprecation")
	private WebView createWebView(Context context)
	{
		WebView webView = new WebView(context)
		{
			@Override
			public void draw(Canvas canvas)
			{
				// Skips drawing while the view has zero width or height, for example before its
				// first layout.
				if ( (getWidth() > 0) && (getHeight() > 0) )
				{
					super.draw(canvas);
				}
			}
        };
        
        webSettings = webView.getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        int sdkVersion = Build.VERSION.SDK_INT;

        webSettings.setDomStorageEnabled(true);

        // Lets the ad's audio or video start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

		if (sdkVersion >= Build.VERSION_CODES.KITKAT)
		{
			// Remote debugging of web contents is enabled only when the app is built debuggable.
			if ( (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) )
			 {
			  WebView.setWebContentsDebuggingEnabled(true);
			 }
		}

        // 기본적으로 UTF-8 인코딩을 사용
        webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setLoadsImagesAutomatically(true);

		// 확대, 축소 기능을 사용할 경우 setDisplayZoomControls(true)
		webSettings.setBuiltInZoomControls(false);

		// 줌 확대,축소 상관없이 항상 100%로 유지
		webSettings.setSupportZoom(false);

		// 파일 접근 및 자바스크립트 동작
		webSettings.setAllowFileAccess(false);
		// Together with setSupportMultipleWindows above, script-opened windows go to
		// onCreateWindow below instead of replacing this page.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		if (TorbebexInterstitialAd.useCache)
		{
			// LOAD_DEFAULT / -1
			// 캐시 파일에 대한 방침을 별도로 설정하지 않으면 자동으로 모든 컨텐츠를 읽어들이는 모드, 데이터의 유무에 관계없이 HTTP 요구
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setDrawingCacheEnabled(true);
			webSettings.setAppCacheEnabled(true);
		}
		else
		{
			// 캐시를 사용하지 않는 경우
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
			webView.setDrawingCacheEnabled(false);
			webSettings.setAppCacheEnabled(false);
		}

		InterstitialAdAndroidBridge bridge = new InterstitialAdAndroidBridge(this);
		// The page reaches the bridge under the name tpmn_android and closes the ad by calling
		// setClose on it.
		webView.addJavascriptInterface(bridge, "tpmn_android");
        
        webView.setBackgroundColor(0xFF000000);

        webView.setWebViewClient(new WebViewClient()
        {
        	public void onPageFinished(WebView webview, String url)
			{
        		super.onPageFinished(webview, url);
                
                // The view was hidden in onCreate and becomes visible only here, so a partly
                // loaded ad is not shown.
                webview.setVisibility(View.VISIBLE);
			}

			public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(webview, errorCode, description, failingUrl);
				
				if (TorbebexInterstitialAd.adFailedListener != null)
				{
					TorbebexInterstitialAd.adFailedListener.OnAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
				}
				
				// A load error both reports a failure and tears the activity down through
				// onDestroy, which finishes it as well.
				TorbebexInterstitialAdActivity.this.onDestroy();
			}
			
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
                // URLs starting with http (which covers https) or market leave the WebView as an
                // external intent and count as a click; other schemes load in place.
                if (url.startsWith("http") || url.startsWith("market")) 
                 {
                  doOpenUrl(url);
                  return true;
                 }
                else
                 {
                  return super.shouldOverrideUrlLoading(view, url);
                 }
			}
		});
        
        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onConsoleMessage(String message, int lineNumber, String sourceId) 
            {
            }

            /** '새 창 열기' 일 경우! (팝업 페이지 처리) */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
               // The popup gets a WebView that is never added to a layout; its client hands the
               // first URL it tries to load to doOpenUrl, so the new window is never displayed.
               WebView wv = new WebView(view.getContext());
               wv.setWebViewClient(new WebViewClient() 
               {
            	   @Override
            	   public boolean shouldOverrideUrlLoading(WebView webview, String url)
            	   {
            		   // 새 창에 표시되지 않도록 처리
            		   doOpenUrl(url);
            		   
            		   return true;
            	   }
               });
                
               wv.setWebChromeClient(new WebChromeClient() 
               {
           			@Override
           			public void onConsoleMessage(String message, int lineNumber, String sourceID) 
           			{
           				// 별도의 처리를 하지 않음
           			}
               });

          	   ((WebView.WebViewTransport)resultMsg.obj).setWebView(wv);
          	   
          	   // Sending the message after the transport holds wv is what makes the WebView route
          	   // the new window's load into wv.
          	   resultMsg.sendToTarget();

               return true;
            }

		});

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        return webView;
	}
	
	private void doOpenUrl(String url)
	{
        // The click is reported before the intent is tried, so it counts even when no app can open
        // the URL and the start fails silently.
        if (TorbebexInterstitialAd.adClickedListener != null)
        {
        	TorbebexInterstitialAd.adClickedListener.OnAdClicked();
        }
        
        try
        {
            Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			intent.setData(Uri.parse(url));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Pins the intent to the first activity package that resolves the URL; when the query
			// finds nothing, no package is set and the system chooses.
			String packageName = getBrowser(url);
			
			if (!packageName.equals("")) intent.setPackage(packageName);

			startActivity(intent);
		}
		catch (Exception e)
		{
		}		
	}

	private void endAnimation()
	{
        if (TorbebexInterstitialAd.adClosedListener != null)
        {
        	TorbebexInterstitialAd.adClosedListener.OnAdClosed();
        }

        // Closes through onDestroy, which also resets the shared state and calls finish.
        this.onDestroy();
	}

	private int getDensityPixcel(int value)
	{
		// Converts dp to pixels and truncates the fraction; 320 dp at density 2.75 gives 880 px.
		return (int)(value * getResources().getDisplayMetrics().density);
	}

    private static void initCompatibility()
    {
        try
        {
            for (Method m : WebView.class.getMethods()) 
            {
                if (m.getName().equals("setLayerType")) 
                {
                    mWebView_SetLayerType = m;
                    break;
                }
            }
            
            mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
        }
        catch (SecurityException e) 
        {
        }
        catch (NoSuchFieldException e) 
        {
        }
    }

    // 리플렉션으로 WebView 를 소프트웨어 레이어로 지정
	private static void setLayer(WebView webView)
    {
        if (mWebView_SetLayerType == null || mWebView_LAYER_TYPE_SOFTWARE == null)
        {
            return;
        }
        
        try 
        {
            // getInt ignores its argument for a static field, so this simply reads the constant;
            // null is then passed as the paint argument.
            int key = mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class);
            mWebView_SetLayerType.invoke(webView, key, null);
        }
        catch (Exception e) 
        {
        }
    }
    
	@Override
	public void finish()
	{
		super.finish();

		// Zero for both animation resources removes the exit transition.
		overridePendingTransition(0, 0);
	}

	public String getBrowser(String url)
	{
		PackageManager pm = getPackageManager();
		
		Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(url));

		// With flags 0 every matching activity is returned, not only default ones, and the loop
		// keeps just the first entry.
		List<ResolveInfo> appList = pm.queryIntentActivities(browserIntent, 0);

		String browserPackageName = "";
		
		if (appList.size() > 0)
		{
			for (ResolveInfo info : appList)
			{
				browserPackageName = info.activityInfo.applicationInfo.packageName;
				break;
			}
		}
		
		return browserPackageName;
	}
	
	@Override
	public void onBackPressed()
	{
		endAnimation();
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// 화면 가로/세로 모드 변경
		try
		{
			// Locks the ad to portrait; the try lets onCreate continue if the request throws.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (Exception e)
		{

		}

		// 타이틀 바 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 배경을 지정
		mLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getDensityPixcel(320), getDensityPixcel(480));

		if (!TorbebexInterstitialAd.isFullSize)
		{
			lp.width = getDensityPixcel(300);
			lp.height = getDensityPixcel(250);

			// 반투명한 배경색을 지정
			mLayout.setBackgroundColor(0x7F000000);
		}
		else
		{
			// 검은 배경색을 지정
			mLayout.setBackgroundColor(0xFF000000);
		}

		// The layout fills the window, and the WebView is centered inside it at the size chosen
		// above by the rule added below.
		setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

		// WebView 생성
		mWebView = createWebView(TorbebexInterstitialAdActivity.this);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		
		if (bDebug)
		{
			setLayer(mWebView);
		}		
		
		// The base URL given to loadDataWithBaseURL below serves as the origin against which
		// relative links and scripts in requestData are resolved.
		mLayout.addView(mWebView, lp);
		
		// webview를 숨기기 - AD 읽기 전까지
		mWebView.setVisibility(View.INVISIBLE);
		
		// 데이터 로딩
		mWebView.loadDataWithBaseURL("http://ad.adserver.example", TorbebexInterstitialAd.requestData, "text/html", "utf-8", null);
	}

	@Override
	public void onDestroy()
	{
		try
		{
			if (mWebView != null)
			{
				// The view is detached from its parent before destroy, so the layout does not keep
				// holding a destroyed WebView.
				ViewGroup vg = (ViewGroup)(mWebView.getParent());

				if (vg != null)
				{
					vg.removeView(mWebView);
				}

				mWebView.removeAllViews();
				mWebView.destroy();
			}
			
			// Every close path and page error passes here, and returning the shared state to READY
			// is what lets the next loadAd proceed.
			TorbebexInterstitialAd.interstitialState = TorbebexInterstitialAd.InterstitialState.READY;
		}
		catch (Exception e)
		{
			// 오류 무시
		}
		finally
		{
			super.onDestroy();
			
			// Placed in finally so the activity closes even when teardown throws; the finish
			// override above also removes the exit animation.
			this.finish();
		}
	}
}
