/*
 * Requests an interstitial ad over HTTP on a background thread and hands the response HTML to
 * TorbebexInterstitialAdActivity through static fields. loadAd moves the shared static state from
 * READY to LOADING. It builds a GET query from the ids, device details and tracking values, keeps
 * a non-empty body in requestData and sets isShow. Listener callbacks are posted back through
 * updateHandler. showAd then consumes isShow, sets ACTIVE and starts the activity, which reads
 * requestData, the size and cache flags and the listeners, and puts the state back to READY when
 * it is destroyed. Callers set the inventory and publisher ids and the listeners before loadAd,
 * and call showAd after the loaded callback.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util2.HttpPostTask;

public final class TorbebexInterstitialAd
{
    private static final String TAG = "InterstitialAd";
    /**
     * Both timeouts are in milliseconds as passed to HttpURLConnection, so connecting and each
     * read may each wait up to 10 seconds before the request fails.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int SOCKET_TIMEOUT = 10000;
	private static final String adTpmnUrl = "https://ad.adserver.example/adRequestInterstitialAd";
    public static enum InterstitialState
    {
        READY, LOADING, ACTIVE
    }
    /**
     * Static, so every instance and the activity share one state: loadAd proceeds only from READY,
     * and the state returns to READY on each load failure and when the activity is destroyed.
     */
    public static InterstitialState interstitialState = InterstitialState.READY;
    private String inventoryId = "";
    private String publisherId = "";
    private String userId = "";
    private String userAgent ="";
    
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the object
     * must be created on a thread with a Looper, and all posted listener callbacks and the
     * activity start run on that thread.
     */
    private final Handler updateHandler = new Handler();
    /**
     * Holds the last response body from loadAd; the activity loads it as HTML, so it must be
     * filled before showAd starts the activity.
     */
    public static String requestData = "";

    /** Listener interface for click events */
    public static TorbebexAdView.OnAdClickedListener adClickedListener = null;
    
    /** Listener interface for close events */
    public static TorbebexAdView.OnAdClosedListener adClosedListener = null;

    /** Listener interface for error events */
    public static TorbebexAdView.OnAdFailedListener adFailedListener = null;

    /** Listener interface for load events */
    public static TorbebexAdView.OnAdLoadedListener adLoadListener = null;

    /** ad full size */
    public static boolean isFullSize = true;

    /** use cache */
    public static boolean useCache = true;

    public static long lastTimes = 0;

    /**
     * Set only after a non-empty response and cleared at the start of showAd, so each loaded ad
     * can be shown once.
     */
    public static boolean isShow = false;

	/**
	 * Filled from TorbebexUtils.getParams on the first request that finds it null, then reused by
	 * later requests on this instance.
	 */
	private Map<String, Object> adParams = null;
    
    private final Activity activity;
    
    /**
     * Constructor
     * 
     * @param activity The activity that will own this AdView.
     */
    public TorbebexInterstitialAd(Activity activity)
    {
        this(activity, null);
    }

    /**
     * Constructor
     * 
     * @param activity
     * @param sad
     */
    public TorbebexInterstitialAd(Activity activity, String sad)
    {
        this.activity = activity;

    	// These flags are static, so constructing any new instance resets a setFullSize(false) or
    	// setUseCache(false) made earlier through another instance.
    	isFullSize = true;
    	useCache = true;
    	
    	// User-Agent 등록하기
    	try
    	{
    		// If the lookup throws, userAgent keeps its initial value and that value is still sent
    		// as the User-Agent header.
    		userAgent = TorbebexUtils.getUserAgent(activity);
    	}
    	catch (Exception e)
    	{
    	}
    }

    /**
     * Returns whether the ad should be a full screen
     * 
     * @return
     */
    public static boolean isFullSize()
    {
        return isFullSize;
    }
    
    /**
     * Both notify helpers do nothing when no listener is registered; the outcome is then visible
     * only through interstitialState and isShow.
     */
    private void notifyAdFailed(TorbebexAdError error, String message)
    {
        if (adFailedListener != null)
        {
        	adFailedListener.OnAdFailed(error, message);
        }
    }

    private void notifyAdLoaded()
    {
        if (adLoadListener != null)
        {
        	adLoadListener.OnAdLoaded();
        }
    }

    /**
     * Sets whether to show full screen, defaults to true
     * 
     * @param fullSize
     */
    public static void setFullSize(boolean fullSize)
    {
        isFullSize = fullSize;
    }
    
    /**
     * Returns inventory id of AD
     * 
     * @return AD inventory id
     */
    public String getInventoryId()
    {
        return this.inventoryId;
    }
    
    /**
     * Returns publisher id of AD
     * 
     * @return AD publisher id
     */
    public String getPublisherId()
    {
        return this.publisherId;
    }
    
    /**
     * Returns user id of AD
     * 
     * @return AD user id
     */
    public String getUserId()
    {
        return this.userId;
    }
 
    /**
     * Returns whether this object is ready to show more interstitials
     * 
     * @return true if loadAd can be safely called, false otherwise
     */
    public boolean isReady()
    {
        return interstitialState == InterstitialState.READY;
    }
    
    /**
     * Returns whether this object is to load cached ads
     * 
     * @return true if loadAd using the cache, false otherwise
     */
	public boolean isUseCache()
	{
		return useCache;
	}
	
    /**
     * Requests a new ad from the TorbebexAd AD servers.
     * 
     * To receive a callback when the request completes, set listeners by calling
     * {@link #setOnAdLoadedListener} and {@link #setOnAdFailedListener}. You should do this before calling loadAd.
     */
    public synchronized void loadAd()
    {
        // Bail if we can't show another interstitial
        if (!isReady())
        {
            // A call while LOADING or ACTIVE is ignored with no callback at all.
            return;
        }

        // Set under this instance's lock before the thread starts, so a second loadAd on the same
        // instance returns at the readiness check.
        interstitialState = InterstitialState.LOADING;
        
        // On success the state stays LOADING until showAd sets ACTIVE; every failure path posts a
        // failure callback and returns the state to READY.
        new Thread(new Runnable() 
        {
            public void run()
            {
                // 필수 파라메터 체크
                if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId))
                {
                	updateHandler.post(new Runnable()
                    {
                         public void run()
                         {
                             notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD, "Check Your InventoryId or PublisherID!");
                             
                             // The reset happens inside the posted runnable after the listener
                             // returns, so a listener that calls loadAd from OnAdFailed still sees
                             // LOADING and is ignored.
                             interstitialState = InterstitialState.READY;
                         }
                     });

                	return;
                }
                
                // 기본 URL
                String urlString = adTpmnUrl;
                
                // 기본 정보
                urlString += "?ii=" + inventoryId;
                // Ids and parameter values are appended as given, without URL encoding; only the
                // device model below is encoded.
                urlString += "&pi=" + publisherId;
				urlString += "&close_yn=Y";
				urlString += "&locale=" + TorbebexUtils.getLanguage(activity);
                
                // Tracking 정보
				if (adParams == null) adParams = TorbebexUtils.getParams(activity);

				try
				{
					// String.valueOf turns a missing key into the text null; if adParams itself is
					// null, the exception skips both tracking fields.
					String googleAdId = String.valueOf(adParams.get("androidId"));
					urlString += "&googleadid=" + googleAdId;

					String googleDnt = String.valueOf(adParams.get("limitTracking"));
					urlString += "&googlednt=" + googleDnt;
				}
				catch (Exception e)
				{
				}
                
                // OS 구분
                urlString += "&os=android";
                urlString += "&api=" + TorbebexUtils.apiVersion;
                
                // 광고 크기
                if (isFullSize)
                {
                	// The size sent matches the dp size the activity gives the WebView: 320x480
                	// when full size, 300x250 otherwise.
                	urlString += "&size=320x480";
                }
                else
                {
                	urlString += "&size=300x250";
                }

                // 디바이스 Model
    			try
    			{
    				String osVer = Build.VERSION.RELEASE;
    				urlString += "&os_version=" + osVer;

    				// If encoding throws, os_version has already been appended, so only
    				// device_model is dropped.
    				String deviceModel = java.net.URLEncoder.encode(Build.MODEL, "UTF-8");
    				urlString += "&device_model=" + deviceModel;
    			}
    			catch (Exception e)
    			{
    			}
    			
                // 랜덤
                Double rand = Math.random() * 100000000;
                // Double.toString switches to exponent form at 10,000,000 and above, so most
                // values look like 1.23456789E7 for 12345678.9 rather than plain digits.
                urlString += "&rand=" + rand;
                
                // UID 정보
				urlString += "&uid=" +TorbebexUtils.nvl(userId, "");

                // 단말기 연결 타입
				urlString += "&connect_type=" +TorbebexUtils.getConntectType(activity);

                // 패키지명
				urlString += "&package_name=" +adParams.get("packageName");

                // 버전 코드
				urlString += "&version_code=" +adParams.get("versionCode");

                // 버전 네임
				urlString += "&version_name=" +adParams.get("versionName");
				
                try
                {
                    URL url = new URL(HttpPostTask.serverUrl(urlString));
                    
                    // Url Connection 설정
	                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
	
	                httpConn.setRequestMethod("GET");
	                httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
	                httpConn.setReadTimeout(SOCKET_TIMEOUT);

		        	// User-Agent 등록하기
					httpConn.setRequestProperty("User-Agent", userAgent);
	                
	                // Only status 200 counts as success; every other status, other 2xx codes
	                // included, is reported as an HTTP failure.
	                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
	                {
	                    // 서버에서 광고 데이터 읽기
	                    StringBuilder buffer = new StringBuilder();
	                    // The stream is decoded with the platform default charset, and readLine
	                    // strips line terminators, so the stored HTML has its line breaks removed.
	                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	                    
						String line;

						while ((line = bufferedReader.readLine()) != null)
						{
							buffer.append(line);
						}

	                    bufferedReader.close();

	                    requestData = buffer.toString();
	                    
	                    // An empty 200 body is treated as a failure and resets to READY; a
	                    // non-empty body keeps the state at LOADING.
	                    if (requestData.length() > 0)
	                    {
	                    	// Set on the loader thread before the loaded callback is posted, so
	                    	// showAd called from OnAdLoaded finds the ad ready.
	                    	isShow = true;
	                    	
	                        updateHandler.post(new Runnable()
	                        {
	                             public void run()
	                             {
	                                 notifyAdLoaded();
	                             }
	                         });
	                    }
	                    else
	                    {
	                        updateHandler.post(new Runnable()
	                        {
	                             public void run()
	                             {
	                                 notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED1");
	                             }
	                         });
	                        
	                        // Unlike the id check, this reset runs on the loader thread right
	                        // after posting, so it can take effect before the failure listener
	                        // runs.
	                        interstitialState = InterstitialState.READY;
	                    }
	                }
	                else
	                {
	                    updateHandler.post(new Runnable()
	                    {
	                         public void run()
	                         {
	                             notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED1");
	                         }
	                     });
	                    
	                    interstitialState = InterstitialState.READY;
	                }
                }
                catch (Exception e)
                {
                    // Catches malformed URLs, timeouts and I/O errors alike, reporting them all
                    // under one message.
                    updateHandler.post(new Runnable()
                    {
                         public void run()
                         {
                             notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED2");
                         }
                     });
                    
                    interstitialState = InterstitialState.READY;
                }
            }
        }).start();
    }
    
    /**
     * Sets the inventory identifier
     */
    public void setInventoryId(String inventoryId)
    {
        this.inventoryId = inventoryId;
    }

    /**
     * Sets an {@link TorbebexAdView.OnAdClickedListener} to handle ad click notifications. To listen for these notifications, create an instance
     * of TorbebexAdClickedListener and assign it to the view.
     */
    public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener adClickedListener)
    {
        // The listener fields are static, so the last instance to set one replaces it for every
        // instance and for the activity.
        this.adClickedListener = adClickedListener;
    }
    
    /**
     * Sets an {@link TorbebexAdView.OnAdClosedListener} to handle ad close notifications. To listen for these notifications, create an instance
     * of TorbebexAdClosedListener and assign it to the view.
     */
    public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener adClosedListener)
    {
        this.adClosedListener = adClosedListener;
    }
    
    /**
     * Sets an {@link TorbebexAdView.OnAdFailedListener} to handle ad error notifications.
     */
    public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener adFailedListener)
    {
        this.adFailedListener = adFailedListener;
    }

    /**
     * Sets an {@link TorbebexAdView.OnAdLoadedListener} to handle ad load notifications.
     */
    public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener adLoadListener)
    {
        this.adLoadListener = adLoadListener;
    }
    
    /**
     * Sets the publisher identifier
     */
    public void setPublisherId(String publisherId)
    {
        this.publisherId = publisherId;
    }

    /**
     * Sets whether to use cached ads, defaults to true
     * 
     * @param enabled
     */
    public void setUseCache(boolean enabled)
    {
		// Static as well; the activity reads it when building its WebView, so it must be set
		// before showAd.
		useCache = enabled;
    }
    
    /**
     * Sets the user identifier
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    /**
     * Causes a full screen interstitial with the most recently loaded ad to appear
     */
    public synchronized void showAd()
    {
        // Without a loaded ad, a NOTREADY failure is posted and the state is forced back to READY,
        // even when a load is still running.
        if (isShow) 
        {
        	isShow = false;

        	// The start is posted so that ACTIVE and the activity launch happen on updateHandler's
        	// thread rather than the caller's.
        	updateHandler.post(new Runnable() {
        		public void run() {
        			try {
        				interstitialState = InterstitialState.ACTIVE;

        				Intent adIntent = new Intent(activity, TorbebexInterstitialAdActivity.class);
        				// FLAG_ACTIVITY_NEW_TASK allows the start from any context, and
        				// REORDER_TO_FRONT brings a running instance of the ad activity forward
        				// instead of stacking another.
        				adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activity.startActivity(adIntent);
        			} catch (Exception e) {
        				// AD 실행 오류
        				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED3");

						// isShow was already cleared above, so after a failed start a new loadAd
						// is needed before showAd can try again.
						interstitialState = InterstitialState.READY;
        			}
        		}
        	});
        } 
        else 
        {
        	updateHandler.post(new Runnable()
            {
                 public void run()
                 {
                     notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_NOTREADY, "AD_DOWNLOAD_ERROR_NOTREADY");
                 }
             });

            interstitialState = InterstitialState.READY;
        }
    }
}
