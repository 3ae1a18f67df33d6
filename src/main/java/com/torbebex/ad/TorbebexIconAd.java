/*
 * Fetches an HTML icon ad over HTTP on a background thread and shows it in a small WebView pinned
 * to the bottom-left corner over the activity's content. After construction (state READY), the
 * caller sets the IDs, margins and listeners and calls loadAd, which builds a query URL, reads the
 * response body into requestData, sets the static isShow flag and posts the loaded callback to the
 * main thread. showAd then posts showAd1, which builds the layout and WebView, loads requestData
 * and attaches the layout, revealing it one second after the page finishes. Page script hides the
 * ad through the setClose or setError bridge methods. userAgent and isShow are static, so every
 * instance shares them.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.util2.HttpPostTask;

public final class TorbebexIconAd {
    /**
     * loadAd moves READY to LOADING, every failure path sets READY again, and onPageFinished sets
     * ACTIVE; isReady only reports READY.
     */
    public enum InterstitialState {
		READY, LOADING, ACTIVE,
	}

    private static final String adTpmnUrl = "https://ad.adnetwork.example/adReqIconAdApp.do";
    /**
     * Static, so a successful load in one instance lets showAd on any instance go ahead; set on
     * the worker thread in loadAd and cleared by showAd.
     */
    public static boolean isShow = false;
    private static final String tag = "IconAd";
    /**
     * Filled once by initCompatibility through reflection; if the lookup fails it stays null and
     * setLayer does nothing.
     */
    private static Method mWebView_SetLayerType = null;

    private static Field mWebView_LAYER_TYPE_SOFTWARE = null;

    /**
     * Static and overwritten by each constructor; used both as the WebView user agent and as the
     * HTTP User-Agent header.
     */
    public static String userAgent = "";
    static {
		initCompatibility();
	}

    private final Activity activity;

    private String inventoryId = "";
    private String publisherId = "";
    private String userId = "";

    // layout
    private RelativeLayout mLayout;

    // WebView
    private WebView mWebView;
    private WebSettings webSettings;
    private InterstitialState interstitialState;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the instance, so the
     * instance must be built on the main thread for posted listener calls and view work to run
     * there.
     */
    private final Handler updateHandler = new Handler();

    /**
     * Holds the body of the last successful response; readLine strips line breaks, so the lines
     * are joined with no separators.
     */
    private String requestData = "";
    private boolean useCache = true;

    // 광고 요청 URL에 붙일 기기/앱 파라미터
    private Map<String, Object> adParams = null;

    /**
     * Margins are in dp and only converted to pixels in showAd1, so changes apply to the next
     * showAd.
     */
    private int leftMargins = 0;
    private int bottomMargins = 80;

    // EventListener
	private TorbebexAdView.OnAdLoadedListener adLoadListener;
	private TorbebexAdView.OnAdFailedListener adFailedListener;
	private TorbebexAdView.OnAdClickedListener adClickedListener;
	private TorbebexAdView.OnAdClosedListener adClosedListener;

    public TorbebexIconAd(Activity activity) {
        this(activity, null);
	}

    private WebView createWebView(Context context) {
		// Create WebView
        WebView wv = new WebView(context) {
			// Drawing is skipped until the view has a positive width and height.
			@Override
			public void draw(Canvas canvas) {
				if (getWidth() > 0 && getHeight() > 0) {
					super.draw(canvas);
				}
			}
		};

        webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
        // Uses the static userAgent captured by the constructor; if that lookup threw, the earlier
        // value (initially empty) is kept.
        webSettings.setUserAgentString(userAgent);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // useCache is read only when the WebView is built, so setUseCache must be called before
        // showAd to take effect.
        if (useCache) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			wv.setDrawingCacheEnabled(true);
		} else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv.clearCache(true);
			wv.setDrawingCacheEnabled(false);
		}

        IconAdAndroidBridge bridge = new IconAdAndroidBridge(activity);
        // Page script reaches setClose and setError under the name tpmn_android.
        wv.addJavascriptInterface(bridge, "tpmn_android");

		// Set transparent background
        wv.setBackgroundColor(Color.TRANSPARENT);

        setLayer(wv);

        wv.setWebViewClient(new WebViewClient() {
            @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

                // 페이지 로딩이 끝나고 ACTIVE 모드로 변경한다.
                interstitialState = InterstitialState.ACTIVE;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
			}

			/**
			 * 에러 발생시 호출되는 함수
			 */
            @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only the failed listener is told; the layout's visibility and the state are not
				// touched here.
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // opens http or market
                if (url.startsWith("http") || url.startsWith("market")) {
                    doOpenUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {

            @Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// A window opened by script gets a throwaway WebView whose navigations are all
				// handed to doOpenUrl, so popup targets open outside the ad.
				WebView result = new WebView(view.getContext());
				result.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						doOpenUrl(url);
						return true;
					}
				});

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(result);
				resultMsg.sendToTarget();
				return true;
			}
		});

		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		return wv;
	}

    private void doOpenUrl(String url) {
        // The click listener fires before the intent is started, so a click is reported even when
        // no activity can handle the URL and the exception is ignored.
        if (adClickedListener != null)
			adClickedListener.OnAdClicked();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void endAnimation() {
		if (adClosedListener != null)
			adClosedListener.OnAdClosed();
        // GONE hides the layout but leaves it attached to the activity's content view.
        mLayout.setVisibility(View.GONE);
    }

    private int getDensityPixcel(int pixcel) {
        // Example: density 2.0 turns the default 80 dp bottom margin into 160 px; the cast
        // truncates any fraction.
        return (int) ((pixcel) * this.activity.getResources().getDisplayMetrics().density);
    }

    private static void initCompatibility() {
		try {
			// Takes the first public method named setLayerType; the static LAYER_TYPE_SOFTWARE
			// constant is looked up next, and a missing field leaves it null.
			for (Method method : WebView.class.getMethods()) {
				if (method.getName().equals("setLayerType")) {
					mWebView_SetLayerType = method;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
		} catch (SecurityException | NoSuchFieldException e) {
		}

	}

    private void notifyAdFailed(TorbebexAdError error, String description) {
        if (adFailedListener != null)
			adFailedListener.OnAdFailed(error, description);
	}

    private void notifyAdLoaded() {
        if (adLoadListener != null)
			adLoadListener.OnAdLoaded();
	}

    private static void setLayer(WebView wv) {
        if (mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {
			try {
                // For a static field, getInt ignores its argument; the null is the Paint argument,
                // and any invocation failure is ignored.
                mWebView_SetLayerType.invoke(wv,
                        mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
            } catch (Exception e) {
			}
		}
	}

	/**
	 * Must run on the main thread; showAd posts it. Each call builds a new layout and WebView and
	 * adds it to the activity, and the fields then point to the newest ones.
	 */
	private void showAd1() {
        // Create Layout
        mLayout = new RelativeLayout(activity);
        try {
            // Exceptions here are ignored, so the layout is still built where setting the layer
            // type fails.
            mLayout.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception pe) {
        }

        // The full-screen layout lets the 100 dp WebView be placed with parent-relative rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Create WebView
        mWebView = createWebView(activity);
        RelativeLayout.LayoutParams wllp = new RelativeLayout.LayoutParams(getDensityPixcel(100), getDensityPixcel(100));
        // bottomLeft 고정
        wllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Example: leftMargins 0 and bottomMargins 80 at density 2.0 give margins of 0 px left and
        // 160 px bottom.
        wllp.setMargins(getDensityPixcel(leftMargins), 0, 0, getDensityPixcel(bottomMargins));
        mLayout.addView(mWebView, wllp);
        mLayout.setVisibility(View.INVISIBLE);

        // The page comes from the stored response body with a null base URL rather than from a
        // network fetch.
        mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);

        activity.addContentView(mLayout, lp);
    }

    /**
	 * <p>
	 * getBottomMargins - 광고 하단 여백을 반환한다
	 * </p>
	 */
	public int getBottomMargins() {
		return bottomMargins;
	}

	public String getInventoryId() {
		return inventoryId;
	}

	public int getLeftMargins() {
		return leftMargins;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * <p>
	 * isReady - 광고가 준비가 되었는지 여부를 판별한다.
	 * </p>
	 * 
	 * @return true = 광고 준비 완료 상태 false = 광고 준비 되지 않은 상태
	 */
	public boolean isReady() {
		// LOADING and ACTIVE both return false, so loadAd is blocked after a successful load until
		// some path sets READY again.
		return (interstitialState == InterstitialState.READY);
	}

	public boolean isUseCache() {
		return useCache;
	}

    /**
     * <p>
     * loadAd - 광고를 로딩한다.<br>
     * 광고 준비된 상태에서만 정상적인 동작을 한다.
     * </p>
     * 
     */
    public void loadAd() {
        // A call made while not READY returns with no listener callback at all.
        if (!isReady())
            return;

		// The state is set on the calling thread before the worker starts, so a second immediate
		// call is rejected.
		interstitialState = InterstitialState.LOADING;

        new Thread(new Runnable() {

            @Override
            public void run() {
                String strUrl = adTpmnUrl + "?ii=" + inventoryId + "&pi=" + publisherId + "&locale=" + TorbebexUtils.getLanguage(activity);
                if (adParams == null)
					adParams = TorbebexUtils.getParams(activity);

                try {
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    String googleAdId = String.valueOf(adParams.get("androidId"));
                    String limitTarcking = String.valueOf(adParams.get("limitTracking"));

                    strUrl += "&googleadid=" + googleAdId;
                    strUrl += "&googlednt=" + limitTarcking;
                } catch (Exception e1) {
				}

                strUrl = strUrl + "&os=android";
                strUrl = strUrl + "&api=" + TorbebexUtils.apiVersion;
                try {
                    strUrl += "&os_version=" + Build.VERSION.RELEASE;
                    strUrl += "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
                } catch (Exception e) {
                }
                // Appends a random double, e.g. 12345678.9, so each request URL differs.
                strUrl = strUrl + "&rand=" + (Math.random() * 100000000);
                strUrl = strUrl + "&uid=" + TorbebexUtils.nvl(userId, "");

                String sType = TorbebexUtils.getConntectType(activity);

                strUrl = strUrl + "&connect_type=" + sType;
                strUrl = strUrl + "&package_name=" + adParams.get("packageName");
                strUrl = strUrl + "&version_code=" + adParams.get("versionCode");
                strUrl = strUrl + "&version_name=" + adParams.get("versionName");

                try {
                    URL url = new URL(HttpPostTask.serverUrl(strUrl));
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestMethod("GET");
                    // A connect or read timeout after 10 seconds throws, and the outer catch
                    // reports it as an HTTP failure.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setRequestProperty("User-Agent", userAgent);

                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        StringBuilder result = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        String strLine = null;
                        while ((strLine = br.readLine()) != null) {
                            result.append(strLine);
                        }
                        br.close();
                        requestData = result.toString();
                        // An empty body counts as a failure: the state goes back to READY and
                        // isShow stays unchanged.
                        if (requestData.length() > 0) {
                            // On success the state stays LOADING; it changes to ACTIVE only once
                            // the shown page finishes.
                            isShow = true;
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyAdLoaded();
                                }
                            });
                        } else {
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The reset runs in the posted runnable, so on the main thread
                                    // the state change and the callback happen together.
                                    interstitialState = InterstitialState.READY;
                                    notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
                                }
                            });
                        }

					} else {
                        updateHandler.post(new Runnable() {
                            @Override
							public void run() {
                                interstitialState = InterstitialState.READY;
                                notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						});
					}

                } catch (Exception e) {
                    updateHandler.post(new Runnable() {
                        @Override
						public void run() {
                            interstitialState = InterstitialState.READY;
                            notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
						}
					});
				}
			}
		}).start();

    }

    /**
	 * <p>
	 * setBottomMargins - 광고 하단의 위치를 조정한다
	 * </p>
	 * 
	 * @param margin
     *            : 광고 하단의 위치를 조정한다 . 기본값은 80, 단위는 dp이다.
     */
    public void setBottomMargins(int margin) {
		bottomMargins = margin;
	}

    /**
	 * <p>
	 * setInventoryId - 각 사이트에 대한 인벤토리 아이디를 설정한다.
	 * </p>
	 * 
	 * @param id
	 */
	public void setInventoryId(String id) {
		inventoryId = id;
	}

    /**
	 * <p>
	 * setLeftMargins - 광고 왼쪽의 위치를 조정한다
	 * </p>
	 * 
	 * @param leftMargins
	 *            : 광고 왼쪽의 위치를 조정한다 . 기본값은 0, 단위는 dp이다.
	 */
	public void setLeftMargins(int leftMargins) {
		this.leftMargins = leftMargins;
	}

	public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener listener) {
		adClickedListener = listener;
	}

	public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener listener) {
		adClosedListener = listener;
	}

	public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener listener) {
		adFailedListener = listener;
	}

	public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener listener) {
		adLoadListener = listener;
	}

	public void setPublisherId(String id) {
		publisherId = id;
	}

	public void setUseCache(boolean cache) {
		useCache = cache;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
     * <p>
     * showAd - 광고를 보여준다.
     * </p>
     * <p>
     * 광고 준비된 상태에서만 정상적인 동작을 한다.
     * </p>
     */
    public void showAd() {

        // Consumes the shared flag, so a second showAd without a new successful load gets
        // NOTREADY.
        if (isShow == true) {
            isShow = false;
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showAd1();
                    } catch (Exception e) {
                        // A failure while building the views is reported with the download error
                        // code, and the state is reset so loadAd can run again.
                        notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
                        interstitialState = InterstitialState.READY;
                    }
                }
            });
        } else {
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_NOTREADY, "AD_DOWNLOAD_ERROR_NOTREADY");
                }
            });
            // The state is reset right away on the calling thread, while the NOTREADY callback
            // runs later on the handler's thread.
            interstitialState = InterstitialState.READY;
        }
    }

    public TorbebexIconAd(Activity context, String placeHolder) {
        this.activity = context;
        useCache = true;
        // Starting in READY lets the first loadAd call proceed.
        interstitialState = InterstitialState.READY;
        try {
            // If the user agent lookup throws, the static userAgent keeps its previous value.
            userAgent = TorbebexUtils.getUserAgent(context);
        } catch (Exception e) {
        }
    }

    /**
	 * AndroidBridge setClose / setError
	 * 
	 */
    public class IconAdAndroidBridge {

		private final Activity iadActivity;
		private final Handler handler;

        public IconAdAndroidBridge(Activity activity) {
			// Created inside createWebView, so the Handler binds to the thread running showAd1,
			// which is the main thread.
			this.handler = new Handler();
			this.iadActivity = activity;
		}

		/**
		 * setError
		 * 
		 */
        @JavascriptInterface
        public void setError(final String param) {
			// The argument is ignored, and setError and setClose both just hide the ad and fire
			// the closed listener.
			handler.post(new Runnable() {

				@Override
				public void run() {
					endAnimation();
				}
			});
		}

		@JavascriptInterface
        public void setClose(final String param) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					endAnimation();
				}
			});
		}
    }

}
