/*
 * Shows a floating, draggable icon ad on top of an Activity's content and, when the icon is
 * tapped, fetches and overlays a larger HTML ad. The first loadTouchIcon call, made while the
 * helper's isFirst flag is set, fetches a category list on a background thread; torbebexJsonParser
 * appends it to the helper's shared list and calls loadAd, which fetches ad HTML for the current
 * rotation category. On success, showAd builds the ad overlay; on the first run, fadeOutClose
 * removes it after six seconds and showTouchIcon brings up the icon. While the status is READY,
 * iconImageRefresh swaps the icon image every 15 seconds. A tap without a drag calls loadTouchIcon
 * again, which loads an ad with a close button. Network results are posted to updateHandler, and
 * touchIconStatus (READY, LOADING, ACTIVE) gates loadAd; the rotation counter, category list and
 * isFirst are static helper fields shared by every instance.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.util2.HttpPostTask;

public class TorbebexTouchIconAdView {

	/** 로그출력용 변수 */
	private static final String tag = "TorbebexTouchIconAd";
	
	/**
	 * Appended as the ii query parameter of both the category and the ad request URLs, which read
	 * it when they are built, so set it before loadTouchIcon.
	 */
	private String inventoryId = "";
	private String publisherId = "";
	private String userId = "";
	/**
	 * Static, so it is shared by all instances and each constructor overwrites it; used for the
	 * HTTP User-Agent header and for every WebView's user agent.
	 */
	private static String userAgent = "";
	
	/**
	 * The constructor sets both activities to the same instance; the owner hosts the ad overlay
	 * and supplies context for requests, the display one hosts the icon layer.
	 */
	private final Activity ownerActivity;
	private final Activity displayActivity;
	/**
	 * Moves READY to LOADING in loadAd, to ACTIVE when the ad page finishes loading, and back to
	 * READY on close or on any load error; the rotation timer cancels itself on a tick that finds
	 * it not READY.
	 */
	private TouchIconStatus touchIconStatus;
	private AlignOption alignOption;
	/**
	 * Becomes true once showTouchIcon has built the icon; loadTouchIcon uses it to choose between
	 * first showing the icon and loading an ad.
	 */
	private boolean isIconShow = false;
	/**
	 * Horizontal and vertical icon margins in pixels from setMargins, applied in showIcon
	 * according to the alignment.
	 */
	private int wMargin = 0;
	private int hMargin = 0;
	/**
	 * Screen size in pixels captured in showIcon, used for icon margins, drag clamping and close
	 * button placement.
	 */
	private int dWidth = 0;
	private int dHeight = 0;
	
	/**
	 * Reflective handles resolved once in the static initializer; setLayer acts only when both
	 * were found.
	 */
	private static Method mWebView_SetLayerType = null;
	private static Field mWebView_LAYER_TYPE_SOFTWARE = null;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the constructing
	 * thread; every UI step after a network thread goes through it, so construct the view on the
	 * UI thread.
	 */
	private final Handler updateHandler = new Handler();
	private TorbebexTouchIconAdViewListener listener;

	/**
	 * Base URL for loadAd's ad request; the query string is appended at request time.
	 */
	private static final String adUrl = "https://ad.adserver.example/adRequestBannerAdApp.ad";

	/** RelativeLayout for Refresh */
	private RelativeLayout mLayout;

	/** RelativeLayout for Icon */
	private RelativeLayout iLayout;

	/**
	 * Last decoded close button image, written from the download threads of both the ad and the
	 * icon close buttons.
	 */
	public Bitmap bitmap;
	
	/**
	 * Ad HTML body from loadAd, loaded into mWebView by makeAdView or makeAdViewClose.
	 */
	private String requestData = "";
	/**
	 * Raw category JSON from loadAdInfo, handed to torbebexJsonParser.
	 */
	private String requestJson = "";
	private WebView mWebView;
	private WebView iWebView;
	private WebSettings webSettings;
	/**
	 * Read when a WebView is created, so setUseCache affects only WebViews built after the call.
	 */
	private boolean useCache = true;
	
	/**
	 * Loaded lazily once from TorbebexUtils.getParams; the androidId, limitTracking, packageName,
	 * versionCode and versionName keys are read into request URLs.
	 */
	private Map<String, Object> adParams = null;


	/**
	 * Set only inside onLoadTouchIconAd after the listener check, so it stays false when no
	 * listener is registered.
	 */
	private boolean isLoad = false;
	
	/**
	 * Checked by each rotation timer tick; while true the tick does nothing.
	 */
	private boolean isPause=false;


	/**
	 * Set when the icon is tapped so rotation ticks stop swapping the image while an ad loads;
	 * closeAdView clears it.
	 */
	private boolean isClick=false;
	
	/** display Advertisement */
	private static boolean isShow;
	
	/**
	 * Close button of the ad overlay, created only by makeAdViewClose; clicking it calls
	 * closeAdView.
	 */
	private ImageView closeBtn;

	/**
	 * Close button above the floating icon; hidden while dragging and repositioned on release.
	 */
	private ImageView iconCloseBtn;
	
	/**
	 * Last category entry built by torbebexJsonParser.
	 */
	public TorbebexTouchIconAdInfo adInfo = null;
	/**
	 * Rotation timer and task from iconImageRefresh; callers cancel or null the reference before
	 * starting a new one.
	 */
	public Timer timer;
	public TimerTask timerTask; 


	/**
	 * True while the current gesture counts as a tap; cleared once movement exceeds 15 px.
	 */
	public boolean clickChk;
	private long startClicktime;

	/**
	 * Raw screen coordinates at ACTION_DOWN, used to measure drag distance.
	 */
	public float oldXvalue;
	public float oldYvalue;
	/**
	 * Touch offset inside the icon at ACTION_DOWN, so the icon keeps its grip point while
	 * dragging.
	 */
	public float oldviewXvalue;
	public float oldviewYvalue;

	static {
		// Runs once per class load, before any instance builds a WebView.
		initCompatibility();
	}

	/** context 접근자 */

	public TorbebexTouchIconAdView(Activity context) {
		// The second constructor does not store its appId argument, so both constructors behave
		// the same.
		this(context, null);
	}
	
	public TorbebexTouchIconAdView(Activity context, String appId) {
		this.ownerActivity = context;
		this.displayActivity = context;
		this.useCache = true;
		
		// Every instance starts READY, so the first loadAd call passes its status check.
		this.touchIconStatus = TouchIconStatus.READY;
		
		try {
	    	// The user agent lookup is in a try; if it throws, the static value from an earlier
	    	// instance, or the empty string, stays.
	    	userAgent = TorbebexUtils.getUserAgent(context);
			userAgent = TorbebexUtils.getUserAgent(context);

		} catch (Exception e) {
		}
	}
	
	/**
	 * loadAd's gate: only a READY view may start an ad request.
	 */
	private boolean isReady() {
		return this.touchIconStatus == TouchIconStatus.READY;
	}
	
	/**
	 * Affects only rotation ticks; a request already in progress still completes.
	 */
	public void pause() {
		isPause = true;
	}
	
	public void resume() {
		isPause = false;
	}
	
	/** Ad View 노출 독립 Thread */
	private void iconImageRefresh() {
		// Daemon timer firing at once and then every 15 s; the first tick only clears chk, so the
		// first swap comes 15 s after start. Each later unpaused tick with status READY hops to
		// the UI thread, advances adsRolling and shows a random image of the next category. A tick
		// that finds another status cancels this timer, so rotation stops during an ad;
		// closeAdView and the error paths start a new one.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			public boolean chk = true;
			@Override
			public boolean cancel() {
				return super.cancel();
			}
			@Override
			public void run() {
				if (!isPause) {
					if(chk) {
						chk = false;
					} else if(touchIconStatus == TouchIconStatus.READY){
						// The thread only forwards to the UI thread, where the views and the
						// shared rotation fields are touched.
						Thread thread;
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								displayActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(!isClick) {
											/** 로테이션 카테고리 Count 증가 */
											TorbebexTouchIconHelper.adsRolling++;
											/** 로테이션 카테고리 이미지 갯수 */
											int a_size = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size();
											/** 로테이션 카테고리 이미지 갯수 랜덤 추출  */
											TorbebexTouchIconHelper.randomIcon = (a_size > 0) ? (new Random()).nextInt(a_size) : 0;
											// Picks the category at adsRolling % adsCnt: with
											// adsRolling 5 and adsCnt 3, index 2; if that category
											// has 4 images, randomIcon is 0 to 3. An empty image
											// list gives an img with an empty src.
											String iconHtml = "<html><body style='margin:0; padding:0; text-align:center;'><img width='70px' height='70px' src=\"" + ((a_size > 0)?TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().get(TorbebexTouchIconHelper.randomIcon):"") + "\" /></body></html>";
											
											// Fades the icon layer out over 2 s around the content
											// swap, then starts a 2.5 s fade-in on the same layer.
											AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
											alphaAnimation.setDuration(2000);
											iLayout.startAnimation(alphaAnimation);
											
											iWebView.loadDataWithBaseURL(null, iconHtml, "text/html", "utf-8", null);

											alphaAnimation = new AlphaAnimation(0, 1);
											alphaAnimation.setDuration(2500);
											iLayout.startAnimation(alphaAnimation);
										}
									}
								});
							}
						});
						/** Load신호 */
						thread.start();
					} else {
						// Stops rotation once an ad is loading or shown; the next READY transition
						// schedules a fresh timer.
						timer.cancel();
					}
				}
			}
		};
		/** TouchIcon 노출 ROT 타임  */
		timer.schedule(timerTask, 0L, 15000L); 
	}
	
	/** load Data before Advertisement */
	public void loadTouchIcon() {
		// Three cases: on the first run fetch categories (which leads to an ad); if the icon was
		// never shown, show it; otherwise a tap on the icon loads an ad.
		if (TorbebexTouchIconHelper.isFirst) {
			loadAdInfo();
		} else	{
			if (!TorbebexTouchIconHelper.isFirst && !isIconShow) {
				showTouchIcon();
			} else {
				loadAd();
			}
		}
	}

	/**
	 * Background thread builds the category URL, sends a GET with 10 s connect and read timeouts,
	 * and reads the body into requestJson. A non-200 status reports 1000, any exception reports
	 * 1001, and the body is parsed on updateHandler's thread.
	 */
	private void loadAdInfo() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// getURL
				String url = "http://ad.adserver.example/adnicategory.ad"
						+ "?ii=" + getInventoryId()
						+ "&pi=" + getPublisherId()
						+ "&locale=" + TorbebexUtils.getLanguage(ownerActivity);
				
				/** Local Data Push */
				if(adParams == null)	adParams = TorbebexUtils.getParams(ownerActivity);
				
				// A failure here drops only these two parameters; the rest of the URL is still
				// built.
				try {
					url += "&googleadid=" + String.valueOf(adParams.get("androidId"));
					url += "&googlednt=" + String.valueOf(adParams.get("limitTracking"));
				} catch ( Exception e ) {
				}

				url += "&os=android";
				url += "&api=" + TorbebexUtils.apiVersion;
				// Build.MODEL is URL-encoded because it can contain spaces; encode declares a
				// checked exception, hence the try.
				try {
					url +="&os_version="+Build.VERSION.RELEASE;
					url +="&device_model="+ URLEncoder.encode(Build.MODEL, "UTF-8");
				} catch ( Exception e ) {

				}
				// A random double in [0, 100000000) appended as decimal text, so each request URL
				// differs.
				url += "&rand=" + (Math.random()*100000000);
				url += "&uid=" + TorbebexUtils.nvl(userId, "");
				url += "&connect_type=" + TorbebexUtils.getConntectType(ownerActivity);
				url += "&package_name=" + adParams.get("packageName");
				url += "&version_code=" + adParams.get("versionCode");
				url += "&version_name=" + adParams.get("versionName");

				try {
					// -1. url make => uri
					URL requestURL = new URL(HttpPostTask.serverUrl(url));
					HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("User-Agent", userAgent);
					
					// -2. get http return code
					int httpCode = conn.getResponseCode();
					
					// Failures are posted to updateHandler so listener callbacks arrive on its
					// thread rather than this worker.
					if ( httpCode != 200 ) {
						// httpCode error
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								onErrorTouchIconAd(1000, "HTTP ERROR: " + httpCode);
							}
						});
					} else {
						// ok
						InputStream is = conn.getInputStream();
						
						// Lines are joined without separators, which JSON parsing does not need.
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
						requestJson = builder.toString();
						
						// Marks that a response arrived, which showAd later consumes.
						if ( requestJson != null ) {
							isShow = true;
							// Parsing runs on updateHandler's thread, so the shared category list
							// is filled and loadAd starts from there.
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										torbebexJsonParser(requestJson);
									} catch ( Exception e ) {
										onErrorTouchIconAd(2000, "Parser Error: " + e.toString());
									}
								}
							});
						}
					}
				} catch ( Exception e ) {
					// Captured as a final local so the posted Runnable can use it.
					final String errMsg = e.toString() ;
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							onErrorTouchIconAd(1001, "HTTP ERROR: " + errMsg);
						}
					});
				}
			}
		});
		
		// start thread
		thread.start();
	}

	/** Load와 동시에 최초 TouchIcon 상태에서 Ad로 전환 하기 위해 최초 1회 fade Out 작업 Thread 발생 */
	private void fadeOutClose() {
		// Delay
		Handler handler = new Handler();
		// After a 6 s delay, picks one of three exit animations for the first overlay at random.
		// Type 0 shrinks it to half size while fading over 1 s; type 1 squeezes it to 5% width
		// over 500 ms, then to 5% height from 500 ms; otherwise it fades, spins 360 degrees and
		// shrinks to zero over 1 s. closeAdView and showTouchIcon then run right away.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int type = (new Random()).nextInt(3);
				
				if ( type == 0 ) {
					// all
					ScaleAnimation sa = new ScaleAnimation( 1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(1000);
					sa.setInterpolator(new DecelerateInterpolator());

					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(1000);

					AnimationSet as = new AnimationSet(true);
					as.addAnimation(sa);
					as.addAnimation(aa);

					mLayout.startAnimation(as);
				} else if ( type == 1 ) {
					// x -> 0 , y -> 0 (1/2)
					ScaleAnimation sa1 = new ScaleAnimation( 1, 0.05f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa1.setDuration(500);
					sa1.setInterpolator(new AccelerateInterpolator());
					sa1.setFillAfter( true );
					                
					ScaleAnimation sa2 = new ScaleAnimation( 1, 1, 1, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa2.setDuration(500);
					sa2.setStartOffset(500);
					sa2.setInterpolator(new  AccelerateInterpolator());
					sa2.setFillAfter( true );
					                
					AnimationSet as = new AnimationSet(true);
					as.addAnimation(sa1);
					as.addAnimation(sa2);

					mLayout.startAnimation( as );                

					
				} else {
					// alpha (1/1)
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(1000);
					aa.setFillAfter( false);
					aa.setInterpolator(new AccelerateInterpolator());
					
					// rotate (1/1)
					RotateAnimation ra = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
					ra.setDuration(1000);
					ra.setFillAfter(false);
					ra.setInterpolator(new AccelerateInterpolator());

					                
					// zoom (1/1)
					ScaleAnimation sa = new ScaleAnimation( 1, 0.0f, 1, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					sa.setDuration(1000);
					sa.setInterpolator(new AccelerateInterpolator());
					sa.setFillAfter( true );
					                
					AnimationSet as = new AnimationSet(true);
					as.addAnimation( aa );
					as.addAnimation( ra );
					as.addAnimation( sa );                
					
					mLayout.startAnimation( as );                
				}
				closeAdView();
				showTouchIcon();
			}
		}, 6000);
	}

	/** load data begin Advertisement */
	private void loadAd() {
		// Would throw a NullPointerException if the status were null; its value is discarded.
		touchIconStatus.toString();
		// Any call outside READY returns here, so repeated taps or a call while an ad is showing
		// start no second request.
		if (!isReady())	return;
		touchIconStatus = TouchIconStatus.LOADING;
		
		// Background thread builds the ad URL with ni_category set to the current rotation
		// category's code: adsRolling 7 with adsCnt 3 selects index 1. adsCnt must already be
		// positive, which torbebexJsonParser ensures before its first loadAd call.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// getURL
				String url = adUrl
						+ "?ii=" + getInventoryId()
						+ "&pi=" + getPublisherId()
						+ "&ni_category=" + TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getCode()
						+ "&locale=" + TorbebexUtils.getLanguage(ownerActivity);
				
				/** Local Data Push */
				if(adParams == null)	adParams = TorbebexUtils.getParams(ownerActivity);
				
				try {
					url += "&googleadid=" + String.valueOf(adParams.get("androidId"));
					url += "&googlednt=" + String.valueOf(adParams.get("limitTracking"));
				} catch ( Exception e ) {
				}

				url += "&os=android";
				url += "&api=" + TorbebexUtils.apiVersion;
				try {
					url +="&os_version="+Build.VERSION.RELEASE;
					url +="&device_model="+ URLEncoder.encode(Build.MODEL, "UTF-8");
				} catch ( Exception e ) {

				}
				url += "&rand=" + (Math.random()*100000000);
				url += "&uid=" + TorbebexUtils.nvl(userId, "");
				url += "&connect_type=" + TorbebexUtils.getConntectType(ownerActivity);
				url += "&package_name=" + adParams.get("packageName");
				url += "&version_code=" + adParams.get("versionCode");
				url += "&version_name=" + adParams.get("versionName");

				try {
					// -1. url make => uri
					URL requestURL = new URL(HttpPostTask.serverUrl(url));
					HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("User-Agent", userAgent);
					
					// -2. get http return code
					int httpCode = conn.getResponseCode();
					
					// On a non-200 reply, reports 3001, shows the icon on the first run and clears
					// isFirst, then returns to READY and restarts rotation so the icon keeps
					// cycling.
					if ( httpCode != 200 ) {
						// httpCode error
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								onErrorTouchIconAd(3001, "HTTP ERROR: " + httpCode);
								/** ERROR TouchIcon Status 처리  */
								if (TorbebexTouchIconHelper.isFirst) {
									showTouchIcon();
									TorbebexTouchIconHelper.isFirst = false;
								}
								touchIconStatus = TouchIconStatus.READY;
								timer = null;
								iconImageRefresh();
							}
						});
					} else {
						// ok
						InputStream is = conn.getInputStream();
						
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
						requestData = builder.toString();
						
						// A non-empty body is an ad: report loaded, build the overlay, then either
						// schedule the first run's automatic close or hide the icon and its close
						// button while the closable ad is up.
						if ( requestData.length() > 0 ) {
							isShow = true;
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									// onReceiveTouchIconAd
									onLoadTouchIconAd();
									showAd();
									/** TouchIcon 상태시 최초 Load 에 대해 fade Out 작업으로 Ad 전환   */
									if(TorbebexTouchIconHelper.isFirst) {
										fadeOutClose();
									} else {
										iLayout.setVisibility(View.GONE);
										iconCloseBtn.setVisibility(View.GONE);
									}
								}
							});
						} else {
							// An empty body is treated like a failed request: reports 3000 and
							// resets exactly as the 3001 path does.
							onErrorTouchIconAd(3000, "HTTP ERROR: " + requestData);
							/** ERROR TouchIcon Status 처리  */
							if (TorbebexTouchIconHelper.isFirst) {
								showTouchIcon();
								TorbebexTouchIconHelper.isFirst = false;
							}
							touchIconStatus = TouchIconStatus.READY;
							timer = null;
							iconImageRefresh();
						}
					}
				} catch ( Exception e ) {
					// Any exception reports 3002, then posts the same reset the other failure
					// paths use.
					onErrorTouchIconAd(3002, "HTTP ERROR: " + e.toString());
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							/** ERROR TouchIcon Status 처리  */
							if (TorbebexTouchIconHelper.isFirst) {
								showTouchIcon();
								TorbebexTouchIconHelper.isFirst = false;
							}
							touchIconStatus = TouchIconStatus.READY;
							timer = null;
							iconImageRefresh();
						}
					});
				}
			}
		});
		
		// start thread
		thread.start();
	}
	
	/** Advertisement URL 접속  */
	private void doOpenUrl(String url) {

		// Fires the click callback first, then launches ACTION_VIEW in a new task, pinned to the
		// package from getBrowser when one resolves; any launch failure is ignored.
		onClickTouchIconAd();

		try {
			Intent intent;
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Required because the intent may be started outside the normal activity task flow.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String pkgName = getBrowser(url);
			if (!pkgName.equals("")) {
				intent.setPackage(pkgName);
			}
			ownerActivity.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/** Finds the package of the first activity that can browse the URL */
	private String getBrowser(String url) {
		// Queries activities matching VIEW plus BROWSABLE for the URL and returns the package of
		// the first match, or an empty string when none match, leaving the intent unpinned.
		PackageManager mPm = ownerActivity.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Uri uri = Uri.parse(url);
		intent.setData(uri);

		List<ResolveInfo> resl = mPm.queryIntentActivities(intent, 0);
		if (resl.size() > 0) {
			for (ResolveInfo reInfo : resl) {
				final String pkgName = reInfo.activityInfo.applicationInfo.packageName;
				return pkgName;
			}
		}
		return "";
	}
	
	/** Advertisement Close 작업  */
	private void closeAdView(){
		// Hides the overlay and its close button, returns to READY, shows the icon layer again,
		// clears isClick, starts a new rotation timer, then reports closed. Both fadeOutClose and
		// the close button end here.
		if(mLayout != null)			mLayout.setVisibility(View.GONE);
		if(closeBtn != null)		closeBtn.setVisibility(View.GONE);

		touchIconStatus = TouchIconStatus.READY;
		
		if(iLayout != null) {
			iLayout.setVisibility(View.VISIBLE);
			iconCloseBtn.setVisibility(View.VISIBLE);
		}

		timer = null;
		isClick=false;

		/** Ad 전환 TouchIcon 이미지 Rolling task 시작  */
		iconImageRefresh();
		
		onCloseTouchIconAd();
	}

	/**
	 * Hides the icon and its close button and stops rotation; the icon's close click schedules
	 * showTouchIcon 6 s later to rebuild it.
	 */
	private void closeTouchIcon(){

		if(iLayout != null) {
			iLayout.setVisibility(View.GONE);
		}

		if(iconCloseBtn != null)		iconCloseBtn.setVisibility(View.GONE);

		if(timer != null) {
			timer.cancel();
		}
	}
	
	/** TouchIcon OnError Setting  */
	private void onErrorTouchIconAd(int code, String msg) {
		// Failure codes: 1000/1001/2000 category request, 3000-3002 ad request, 4000/4001 showAd,
		// 5000/6000 WebView load errors. Nothing happens without a listener.
		if (listener == null) return;

		if ( listener != null ) {
			listener.onTouchIconAdFailed(code, msg);
		}
	}
	
	/** TouchIcon OnLoad Setting  */
	private void onLoadTouchIconAd() {
		// isLoad is set only when a listener is present, because of the early return.
		if (listener == null) return;

		isLoad = true;
		if ( listener != null ) {
			listener.onTouchIconAdLoaded();
		}
	}
	
	/** TouchIcon OnClick Setting  */
	private void onClickTouchIconAd() {
		if (listener == null) return;

		if ( listener != null ) {
			listener.onTouchIconAdClicked();
		}
	}
	
	/** TouchIcon OnClose Setting  */
	private void onCloseTouchIconAd() {
		if (listener == null) return;

		if ( listener != null ) {
			listener.onTouchIconAdClosed();
		}
	}
	
	/** TorbebexView release  */
	public void destroy() {
		// Hides both layers, drops the layout references and stops rotation. It only changes
		// visibility, so the layouts stay attached to the Activity's content; the shared helper
		// state is not reset.
		if(mLayout != null)			mLayout.setVisibility(View.GONE);
		if(closeBtn != null)		closeBtn.setVisibility(View.GONE);
		mLayout = null;

		if(iLayout != null) {
			iLayout.setVisibility(View.GONE);
		}

		if(iconCloseBtn != null)		iconCloseBtn.setVisibility(View.GONE);
		iLayout = null;

		if(timer != null) {
			timer.cancel();
		}
		
		timer = null;
	}

	
	/**
	 * Looks up WebView.setLayerType and LAYER_TYPE_SOFTWARE reflectively rather than linking to
	 * them directly; if either lookup fails, that handle stays null and setLayer does nothing.
	 */
	private static void initCompatibility() {
		try {
			for(Method m: WebView.class.getMethods()) {
				if(m.getName().equals("setLayerType")) {        
					mWebView_SetLayerType = m;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
	     
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
	    }
	}
	
	/**
	 * Calls setLayerType(LAYER_TYPE_SOFTWARE, null) through reflection. Because the field is
	 * static, getInt ignores its argument. Exceptions are ignored.
	 */
	private static void setLayer(final WebView v) {
		if(mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {        
			try {
				mWebView_SetLayerType.invoke(v , mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
			} catch (Exception e) {

			}
		}
	}

	/** calling Advertisement Notification(in thread runnable)  */
	private void showAd() {
		// Consumes isShow, then posts the build step again; the view is therefore built after the
		// caller's handler message, after the first-run close is scheduled or the icon is hidden.
		// The first run builds the auto-closing overlay and clears isFirst; later runs build the
		// closable one. A build exception reports 4000 and resets to READY.
		if (isShow) {
			isShow = false;
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// -- ad view make --
						if(TorbebexTouchIconHelper.isFirst) {
							makeAdView();
							TorbebexTouchIconHelper.isFirst = false;
						} else {
							makeAdViewClose();
						}
					} catch(Exception e) {
						onErrorTouchIconAd(4000, "ERROR: " + e.toString());

						touchIconStatus = TouchIconStatus.READY;
					}
				}
			});
		} else {
			// not show
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					onErrorTouchIconAd(4001, "NOT READY");
				}
			});
			touchIconStatus = TouchIconStatus.READY;
		}
	}
	
	/** Ad URL Setting  */
	@SuppressWarnings("deprecation")
	private void makeAdView() {
		// First-run overlay: a full-screen RelativeLayout holding a centered 300x250 dp WebView
		// with no close button, since fadeOutClose removes it. It stays INVISIBLE until
		// onPageFinished reveals it after 1 s.
		mLayout = new RelativeLayout(ownerActivity);
		try {
			mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception e ) {
		}
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // --web view make --
        mWebView = createWebView(ownerActivity);
        
        // --image view make --
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams( this.getDensityPixcel(300), this.getDensityPixcel(250));
        // The 1 is RelativeLayout.TRUE, enabling the centering rule.
        ivParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        mLayout.addView(mWebView, ivParams);
        mLayout.setVisibility(View.INVISIBLE);
        
        // The ad HTML is loaded with a null base URL, so relative links in it have no origin to
        // resolve against.
        mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);
		
        // Added on top of the Activity's existing content, not in place of it.
        ownerActivity.addContentView(mLayout, lParams);
	}

	@SuppressWarnings("deprecation")
	private void makeAdViewClose() {
		// Same overlay as makeAdView plus a 25 dp close button placed above the WebView's right
		// edge; its image is downloaded in the background and clicking it calls closeAdView.
		mLayout = new RelativeLayout(ownerActivity);
		try{
			mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception e ) {
		}
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mLayout.setLayoutParams(lParams);

        // --web view make --
        mWebView = createWebView(ownerActivity);
        // Id 1 lets the close button's ABOVE and ALIGN rules reference this WebView.
        mWebView.setId(1);

        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams( this.getDensityPixcel(300), this.getDensityPixcel(250));
        ivParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

		mWebView.setLayoutParams(ivParams);
        mLayout.setVisibility(View.INVISIBLE);
        
        mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);
		
        /** create Close Base Image Url    */
		closeBtn = new ImageView(ownerActivity);
		final ImageView closeView = closeBtn;
		// If the download fails, the button keeps no drawable but still takes 25 dp and accepts
		// clicks.
		Thread thread = new Thread() {
			public void run() {
				try {
					URL url = new URL(HttpPostTask.serverUrl("http://static.adserver.example/ti/close.png"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						final Bitmap closeImage = bitmap;
						ownerActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeView.setImageBitmap(closeImage);
							}
						});
					} catch (Exception e) {
			        }
			}
		};
		thread.start();

		// --image view make --
        RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams( this.getDensityPixcel(25), this.getDensityPixcel(25));
        // ABOVE plus ALIGN_RIGHT and ALIGN_END put the button on the WebView's top-right edge;
        // ALIGN_END covers right-to-left layouts.
        clParams.addRule(RelativeLayout.ABOVE, mWebView.getId());
        clParams.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());
        clParams.addRule(RelativeLayout.ALIGN_END, mWebView.getId());

        closeBtn.setLayoutParams(clParams);

        closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAdView();
			}
		});

        // The WebView is added first, so the close button is drawn over it.
        mLayout.addView(mWebView);
        mLayout.addView(closeBtn);
        ownerActivity.addContentView(mLayout, lParams);
	}

	@SuppressWarnings("deprecation")
	private WebView createWebView(Context context) {
		// Skips drawing while the view has a zero width or height.
		WebView b = new WebView(context) {
			@Override
		    public void draw(Canvas canvas) {
				if(getWidth()==0 || getHeight()==0) return;			
				super.draw(canvas);
			}
		};


		webSettings = b.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// Together with setJavaScriptCanOpenWindowsAutomatically, lets window.open reach
		// onCreateWindow below, where the target is sent to doOpenUrl.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setUserAgentString(userAgent);
		
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		if (useCache) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			b.setDrawingCacheEnabled(true);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			b.clearCache(true);
			b.setDrawingCacheEnabled(false);
		}
		// Page scripts see the bridge under this name; only its @JavascriptInterface methods are
		// callable from them.
		b.addJavascriptInterface(new TouchIconAdAndroidBridge(ownerActivity), "tpmn_android");
		b.setBackgroundColor(Color.TRANSPARENT);

		setLayer(b);
		b.setWebViewClient(new WebViewClient() {
			@Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            
	    		// Reaching ACTIVE keeps loadAd blocked and makes the next rotation tick cancel its
	    		// timer until the ad is closed.
	    		touchIconStatus = TouchIconStatus.ACTIVE;

				Handler handler = new Handler();
				// Reveals the layout 1 s after the page finishes, and only if destroy has not
				// nulled it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mLayout != null) {
							mLayout.setVisibility(View.VISIBLE);
						}
					}
				}, 1000);
	        }
			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onErrorTouchIconAd(5000, "HTTP ERROR: " + description);
			}
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// The prefix test also matches https. Such navigations open externally and return
	        	// true so the ad WebView stays on its page; other schemes load normally.
	        	if ( url.startsWith("http") || url.startsWith("market") ) {
	        		doOpenUrl(url);

	        		return true;
	        	} else {
		            return super.shouldOverrideUrlLoading(view, url);
	        	}
	        }
		});
		b.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

	        	// A throwaway WebView receives the popup; its first navigation goes to doOpenUrl,
	        	// so popups open externally rather than inside the app.
	        	WebView newWebView = new WebView(view.getContext());
	        	newWebView.setWebViewClient(new WebViewClient() {
	                @Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url) { 

	                	doOpenUrl(url);
	                    return true;
	                }
	        	});
	            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	            transport.setWebView(newWebView);
	            // Handing the new WebView through the transport and sending the message completes
	            // window creation.
	            resultMsg.sendToTarget();
	            return true;
	        }
	    });

		b.setVerticalScrollBarEnabled(false);
		b.setHorizontalScrollBarEnabled(false);
		return b;
	}

	/**
	 * Same configuration as createWebView, but page load reveals the icon layer instead of setting
	 * ACTIVE, and load errors report 6000. It also overwrites the shared webSettings field.
	 */
	@SuppressWarnings("deprecation")
	private WebView createIconWebView(Context context) {
		WebView b = new WebView(context) {
			@Override
		    public void draw(Canvas canvas) {
				if(getWidth()==0 || getHeight()==0) return;
				super.draw(canvas);
			}
		};

		webSettings = b.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setUserAgentString(userAgent);
		
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		if (useCache) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			b.setDrawingCacheEnabled(true);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			b.clearCache(true);
			b.setDrawingCacheEnabled(false);
		}
		b.addJavascriptInterface(new TouchIconAdAndroidBridge(ownerActivity), "tpmn_android");
		b.setBackgroundColor(Color.TRANSPARENT);

		setLayer(b);
		b.setWebViewClient(new WebViewClient() {
			@Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						iLayout.setVisibility(View.VISIBLE);
					}
				}, 1000);
	        }
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onErrorTouchIconAd(6000, "HTTP ERROR: " + description);
			}
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	if ( url.startsWith("http") || url.startsWith("market") ) {
	        		doOpenUrl(url);
	        		return true;
	        	} else {
		            return super.shouldOverrideUrlLoading(view, url);
	        	}
	        }
		});
		b.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

	        	WebView newWebView = new WebView(view.getContext());
	        	newWebView.setWebViewClient(new WebViewClient() {
	                @Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url) { 

	                	doOpenUrl(url);
	                    return true;
	                }
	        	});
	            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	            transport.setWebView(newWebView);
	            resultMsg.sendToTarget();
	            return true;
	        }
	    });
		b.setVerticalScrollBarEnabled(false);
		b.setHorizontalScrollBarEnabled(false);
		return b;
	}
	
	/** JSON Parsing */
	private void torbebexJsonParser(String requestJson)
	{
		// Reads the category array; each object supplies code, name and an icon_imgs array and is
		// appended to whatever the shared list already holds. A JSON error stops parsing silently,
		// keeping entries added before it. If the list is empty afterwards, nothing further
		// happens and no callback fires.
		try{
			JSONObject json = new JSONObject(requestJson);
			org.json.JSONArray json_array = json.getJSONArray("category");

			for(int i = 0; i < json_array.length(); i++) {

				JSONObject temp = json_array.getJSONObject(i);

				org.json.JSONArray a_json_array = temp.getJSONArray("icon_imgs");
				ArrayList<String> icon_imgs = new ArrayList<String>();

				for(int j = 0; j < a_json_array.length(); j++) {
					String img_path = a_json_array.get(j).toString();
					icon_imgs.add(a_json_array.get(j).toString());
				}
				adInfo = new TorbebexTouchIconAdInfo();
				adInfo.setCode(temp.getString("code"));
				adInfo.setName(temp.getString("name"));
				adInfo.setIcon_imgs(icon_imgs);
				TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.add(adInfo);
			}
		} catch ( Exception e ) {
		}
		// With 4 categories, adsCnt becomes 4 and adsRolling 0 selects index 0; loadAd then
		// requests an ad for that category.
		if(TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.size() > 0 ) {
			Random ran = new Random();
			TorbebexTouchIconHelper.adsCnt = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.size();
			int a_size = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size();
			TorbebexTouchIconHelper.randomIcon = (a_size > 0) ? ran.nextInt(a_size) : 0;
			loadAd();
		}
	}

	/** TouchIcon show begin  */
	private void showTouchIcon() {
		// After 500 ms, cancels any running rotation, rebuilds the icon, marks it shown and starts
		// a new rotation timer. Any exception, such as one from an empty category list, is
		// swallowed, leaving no icon.
		updateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(timer != null) {
						timer.cancel();
					}
					showIcon();
					isIconShow = true;
					iconImageRefresh();
				} catch ( Exception e ) {
					String errMsg = e.toString() ;
				}
			}
		}, 500);
	}

	/** TouchIcon Image Setting  */
	@SuppressWarnings("deprecation")
	private void showIcon() {
		// Removes the previous icon layer and destroys its WebView first, so repeated calls
		// replace the icon instead of stacking copies.
		if (iLayout != null && iLayout.getParent() instanceof ViewGroup) {
			((ViewGroup) iLayout.getParent()).removeView(iLayout);
			if (iWebView != null) {
				iWebView.destroy();
			}
		}
		iLayout = new RelativeLayout(displayActivity);
		try {
			iLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch ( Exception e ) {
		}
		
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		iLayout.setLayoutParams(lParams);

		iWebView = createIconWebView(displayActivity);
		// Id 1 is the anchor for the close button's layout rules.
		iWebView.setId(1);
		
		RelativeLayout.LayoutParams iwParams = new RelativeLayout.LayoutParams(this.getDensityPixcel(70), this.getDensityPixcel(70));

		Display display = ownerActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		dWidth = size.x;
		dHeight = size.y;

		// Every alignment anchors to the parent's bottom. For the TOP options and the default, the
		// bottom margin is dHeight - (int)(dHeight * 0.28125): with dHeight 1920 that is 1920 -
		// 540 = 1380, so the 70 dp icon ends 540 px from the top. The BOTTOM options use hMargin
		// as the bottom margin.
		if(getAlignOption() == AlignOption.LEFTTOP){
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iwParams.setMargins(wMargin, hMargin, 0, dHeight - (int)(dHeight * 0.28125));
		} else if (getAlignOption() == AlignOption.RIGHTTOP) {
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iwParams.setMargins(0, hMargin, wMargin, dHeight - (int)(dHeight * 0.28125));
		} else if (getAlignOption() == AlignOption.LEFTBOTTOM) {
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iwParams.setMargins(wMargin, 0, 0, hMargin);
		} else if (getAlignOption() == AlignOption.RIGHTBOTTOM) {
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iwParams.setMargins(0, 0, wMargin, hMargin);
		} else {
			// Used when no alignment was set; it matches RIGHTTOP with fixed 10 px margins.
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iwParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iwParams.setMargins(0, 10, 10, dHeight - (int)(dHeight * 0.28125));
		}

		iWebView.setLayoutParams(iwParams);
		// Stays invisible until the icon page finishes and the 1 s reveal runs.
		iLayout.setVisibility(View.INVISIBLE);
		
		int a_size = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size();
		TorbebexTouchIconHelper.randomIcon = (a_size > 0) ? (new Random()).nextInt(a_size) : 0;
		String iconHtml = "<html><body style='margin:0; padding:0; text-align:center;'><img width='70px' height='70px' src=\"" + ((a_size > 0)?TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().get(TorbebexTouchIconHelper.randomIcon):"") + "\" /></body></html>";
		
		iWebView.loadDataWithBaseURL(null, iconHtml, "text/html", "utf-8", null);

		// Fades the icon in over 2 s.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);
		iLayout.startAnimation(alphaAnimation);

		iconCloseBtn = new ImageView(displayActivity);
		final ImageView iconCloseView = iconCloseBtn;
		/** create Close Base Image Url    */
		Thread thread = new Thread() {
			public void run() {
				try {
					URL url = new URL(HttpPostTask.serverUrl("http://static.adserver.example/ti/close.png"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					final Bitmap closeImage = bitmap;
					displayActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iconCloseView.setImageBitmap(closeImage);
						}
					});
				} catch (Exception e) {
				}
			}
		};
		thread.start();

		// --image view make --
		RelativeLayout.LayoutParams clParams = new RelativeLayout.LayoutParams( this.getDensityPixcel(25), this.getDensityPixcel(25));
		clParams.addRule(RelativeLayout.ABOVE, iWebView.getId());
		clParams.addRule(RelativeLayout.ALIGN_RIGHT, iWebView.getId());
		clParams.addRule(RelativeLayout.ALIGN_END, iWebView.getId());

		iconCloseBtn.setLayoutParams(clParams);

		// Hides the icon, then rebuilds it after 6 s; showTouchIcon adds 500 ms, so the icon
		// returns about 6.5 s later.
		iconCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				closeTouchIcon();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showTouchIcon();
					}
				}, 6000);

			}
		});

		iLayout.addView(iWebView);
		iLayout.addView(iconCloseBtn);

		// Drag-or-tap handler. On down it records positions and hides the close button. On move, a
		// combined x+y travel over 15 px becomes a drag: 10 px across and 4 px down is 14, still a
		// tap. On release a tap loads an ad, then the icon is clamped inside the parent. Returning
		// true consumes every event, so the WebView itself never receives taps or scrolls.
		iWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Move Image
				int maxX = ((ViewGroup)view.getParent()).getWidth() - view.getWidth();
				int maxY = ((ViewGroup)view.getParent()).getHeight() - view.getHeight();
				
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					clickChk = true;
					startClicktime = System.currentTimeMillis();
					oldXvalue = motionEvent.getRawX();
					oldYvalue = motionEvent.getRawY();
					oldviewXvalue = motionEvent.getX();
					oldviewYvalue = motionEvent.getY();
					iconCloseBtn.setVisibility(View.GONE);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					float changeXvalue = motionEvent.getRawX() - oldXvalue;
					float changeYvalue = motionEvent.getRawY() - oldYvalue;

					if (Math.abs(changeXvalue) + Math.abs(changeYvalue) > 15) {
						clickChk = false;
						view.setX(motionEvent.getRawX() - oldviewXvalue);
						// The vertical position is offset by the grip point plus the icon height
						// minus the close button height.
						view.setY(motionEvent.getRawY() - (oldviewYvalue + view.getHeight() - iconCloseBtn.getHeight()));
					} else {
						clickChk = true;
					}
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

					// Stopping rotation before loadTouchIcon keeps a tick from swapping the image
					// while the ad loads.
					if(clickChk){
						isClick=true;
						if(timer != null) {
							timer.cancel();
						}
						loadTouchIcon();
					}

					// Corner and edge clamps: x stays within 0..maxX; a top overflow snaps y to
					// (int)(dHeight * 0.0390625), which is 75 for dHeight 1920, and a bottom
					// overflow snaps it to maxY.
					if (view.getX() > maxX && view.getY() > maxY) {
						view.setX(maxX);
						view.setY(maxY);
					} else if (view.getX() < 0 && view.getY() > maxY) {
						view.setX(0);
						view.setY(maxY);
					} else if (view.getX() > maxX && view.getY() < 0) {
						view.setX(maxX);
						view.setY((int) (dHeight * 0.0390625));
					} else if (view.getX() < 0 && view.getY() < 0) {
						view.setX(0);
						view.setY((int) (dHeight * 0.0390625));
					} else if (view.getX() < 0 || view.getX() > maxX) {
						if (view.getX() < 0) {
							view.setX(0);
							view.setY(motionEvent.getRawY() - oldYvalue - view.getHeight());
						} else {
							view.setX(maxX);
							view.setY(motionEvent.getRawY() - oldYvalue - view.getHeight());
						}
					} else if (view.getY() < 0 || view.getY() > maxY) {
						if (view.getY() < 0) {
							view.setX(motionEvent.getRawX() - oldXvalue);
							view.setY((int) (dHeight * 0.0390625));
						} else {
							view.setX(motionEvent.getRawX() - oldXvalue);
							view.setY(maxY);
						}
					}

					// Places the close button right of the icon's x by (int)(dWidth * 0.125), 135
					// for dWidth 1080, and above its y by the same top offset used in clamping.
					iconCloseBtn.setX(view.getX() + (int)(dWidth * 0.125));
					iconCloseBtn.setY(view.getY() - (int)(dHeight * 0.0390625));
					iconCloseBtn.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		// Added on top of the display Activity's content.
		displayActivity.addContentView(iLayout, lParams);
	}


	/**
	 * Object exposed to ad page scripts. JavaScript calls arrive on a WebView thread, so each
	 * method posts its work to a Handler created on the thread that built the WebView.
	 */
	public class TouchIconAdAndroidBridge {
		private final Handler handler = new Handler();
		private final Activity iadActivity;
		
		public TouchIconAdAndroidBridge(Activity iadActivity) {
			this.iadActivity = iadActivity;
		}
		
		/**
		 * Only hides the ad layout; unlike closeAdView it leaves the status, rotation timer and
		 * icon layer unchanged.
		 */
		@JavascriptInterface
		public void setClose(String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mLayout.setVisibility(View.GONE);
				}
			});
		}

		/**
		 * Posts a Runnable that does nothing.
		 */
		@JavascriptInterface
		public void setError(String param) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

	}
	

	
	/** DP to PX Setting  */
	private int getDensityPixcel( int dp ) {
		// The cast truncates: 300 dp at density 2.75 gives 825 px, and 25 dp at density 1.5 gives
		// 37.5, stored as 37.
		int pixcel = (int)(dp * ownerActivity.getResources().getDisplayMetrics().density);
		return pixcel;
	}
	
	/** InventoryId SETTER  */
	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getInventoryId(){
		return  this.inventoryId;
	}

	/** Set Touch Listener  */
	public void setListener(TorbebexTouchIconAdViewListener listener) {
		// Without a listener no callbacks are delivered and isLoad is never set.
		this.listener = listener;
	}
	
	/** Set Publisher Id  */
	public void setPublisherId(String pubId) {
		this.publisherId = pubId;
	}

	public String getPublisherId(){
		return  this.publisherId;
	}
	
	/** Set Use Chace  */
	public void setUseCache(boolean flag) {
		// Takes effect only for WebViews created after the call.
		this.useCache = flag;
	}
	
	/** Set Use is Cached  */
	public boolean isUseCache() {
		return this.useCache;
	}

	/** Set Margin Setting    */
	public void setMargins(int left, int top){
		// left is the horizontal margin on whichever side the icon aligns to, and top is the
		// vertical one; for the BOTTOM alignments it becomes the bottom margin.
		wMargin = left;
		hMargin = top;
	}

	/** Icon alignment options  */
	public enum AlignOption {
		LEFTTOP,
		RIGHTTOP,
		LEFTBOTTOM,
		RIGHTBOTTOM
	}
	
	/** TouchIcon states  */
	public enum TouchIconStatus {
		/**
		 * READY allows a new ad request, LOADING marks one in progress, and ACTIVE marks a
		 * displayed ad page.
		 */
		READY,
		LOADING,
		ACTIVE
	}
	
	/**
	 * Read when showIcon builds the icon, so it must be set before the icon first appears; null
	 * selects the default placement.
	 */
	public void setAlignOption(AlignOption alignOption){
		this.alignOption = alignOption;
	}
	
	public AlignOption getAlignOption(){
		return  this.alignOption;
	}
}
