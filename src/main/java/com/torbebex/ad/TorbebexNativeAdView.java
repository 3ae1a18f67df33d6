/*
 * Shows one native ad inside a RelativeLayout. loadAd checks the permissions and the IDs, builds a
 * GET query from the IDs and from device and app values, and fetches it on a background thread.
 * The result is posted back through updateHandler, parsed into nativeAdCreativeInfo and reported
 * to the listener. showNativeAd then inflates the layout named by torbebexNativeAdInfo, fills each
 * known child view from the creative, and wires clicks to open the click URL. isLoad gates the
 * cycle: loadAd refuses while it is true, and makeAdView refuses while it is false and then clears
 * it, so each load serves exactly one display.
 */
package com.torbebex.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.HttpPostTask;

public class TorbebexNativeAdView extends RelativeLayout {
    private static final String torbebexNativeAdUrl = "http://ad.adserver.example/adreqnativead.ad";
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int SOCKET_TIMEOUT = 10000;
    /**
     * Static list shared by every instance in the process; loadAd adds this view at most once
     * (guarded by contains) and destroy removes it again.
     */
    public static ArrayList<TorbebexNativeAdView> adViewList = new ArrayList();
    private int adHeight = 80;
    /**
     * Defaults used when no adWidth or adHeight attribute is given; the XML constructor replaces
     * the width default with the density-based 320 or 360.
     */
    private int adWidth = 320;
    /**
     * Filled lazily from TorbebexUtils.getParams on the first load and reused by later loads; it
     * supplies the ad ID, tracking flag, package and version values in the query.
     */
    private Map<String, Object> adParams = null;
    /**
     * Created on the constructing thread, normally the UI thread; the loader thread posts every
     * outcome through it so listener callbacks and parsing run there.
     */
    private final Handler updateHandler = new Handler();
    private boolean useClose = false;
    /**
     * Set only when a fetched creative has a headline longer than one character; makeAdView clears
     * it when it consumes that creative.
     */
    public boolean isLoad = false;
    /**
     * Set by showNativeAd and cleared by checkImpression once the trackers have fired, or by
     * loadAd, so trackers fire at most once per show.
     */
    public boolean isShow = false;
    public boolean isAttach;
    private String inventoryId = "";
    private String publisherId = "";
    private String style = "a";
    private String requestData = "";
    private String userAgent = "";
    private String userId = "";
    private Context mContext;
    /**
     * Root of the inflated ad layout; makeAdView replaces it on every successful show.
     */
    public View nativead = null;
    private TorbebexNativeAdViewListener listener;
    /**
     * Points to this instance once loadAd has run; destroy uses it to decide whether there is
     * anything to remove from adViewList.
     */
    public TorbebexNativeAdView selfAdView;
    /**
     * Replaced by the parsed response on every successful fetch; holds a freshly constructed
     * creative until then.
     */
    public TorbebexNativeAdCreativeInfo nativeAdCreativeInfo = new  TorbebexNativeAdCreativeInfo();
    /**
     * Supplies the layout ID and child view IDs that makeAdView binds, so callers must set it
     * before showing.
     */
    public TorbebexNativeAdInfo torbebexNativeAdInfo = new TorbebexNativeAdInfo();

    /**
     * Container the ad view was added to; while it is non-null, attachToViewGroup refuses to add
     * the view again.
     */
    public ViewGroup parentView;


    /**
     * Reads no attributes, so the inventory and publisher IDs must come from the setters before
     * loadAd.
     */
    public TorbebexNativeAdView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TorbebexNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setParams(context, attrs);
    }


    /**
     * Attributes are looked up with a null namespace. Blank or whitespace-only strings are
     * skipped, so the defaults or earlier setter values stay in place. adWidth falls back to
     * getDensityAdWidth and adHeight falls back to 80 when absent.
     */
    private void setParams(Context context, AttributeSet attrs) {
        if(context == null) return;
        if(attrs == null) return;
        String inventoryIdPara = attrs.getAttributeValue(null, "inventoryId");
        String publisherIdPara = attrs.getAttributeValue(null, "publisherId");
        String userIdPara = attrs.getAttributeValue(null, "userId");
        String stylePara = attrs.getAttributeValue(null, "style");
        adWidth = attrs.getAttributeIntValue(null, "adWidth", getDensityAdWidth());
        adHeight = attrs.getAttributeIntValue(null, "adHeight", 80);
        if(inventoryIdPara != null && !inventoryIdPara.trim().equals("")) {
            setInventoryId(inventoryIdPara);
        }
        if(publisherIdPara != null && !publisherIdPara.trim().equals("")) {
            setPublisherId(publisherIdPara);
        }
        if(stylePara != null && !stylePara.trim().equals("")) {
            setStyle(stylePara);
        }
        if(userIdPara != null && !userIdPara.trim().equals("")) {
            setUserId(userIdPara);
        }
    }

    /**
     * Converts the screen width from pixels to dp and snaps it to one of two sizes. For example,
     * 1080 px at density 2.75 gives 392 dp, which returns 360, while 480 px at density 1.5 gives
     * 320 dp, which returns 320.
     */
    private int getDensityAdWidth() {
        Resources res = getContext().getResources();
        DisplayMetrics d = res.getDisplayMetrics();
        int adjustWidth = (int)(d.widthPixels / d.density);
        if(adjustWidth >= 360) {
            return 360;
        } else {
            return 320;
        }

    }


    /**
     * Only acts if loadAd registered this view; clearing selfAdView makes any second call a no-op.
     */
    public void destroy() {
        if (selfAdView!=null) {
            adViewList.remove(selfAdView);
            selfAdView = null;
        }
    }



    /**
     * All three checks always run rather than stopping at the first failure; any missing
     * permission makes the result false, and loadAd then reports error 1006.
     */
    private boolean checkPermission() {
        boolean checkPermission = true;
        if (!TorbebexUtils.checkSelfPermission("android.permission.INTERNET", getContext())) {
            checkPermission = false;
        }
        if (!TorbebexUtils.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE", getContext())) {
            checkPermission = false;
        }
        if (!TorbebexUtils.checkSelfPermission("android.permission.ACCESS_WIFI_STATE", getContext())) {
            checkPermission = false;
        }
        return checkPermission;
    }


    /**
     * Every key is required, because getJSONObject and getString throw when a key is absent. All
     * values are read before any setter runs, so a missing key or malformed JSON is logged and
     * leaves the returned creative untouched at its constructed state.
     */
    private TorbebexNativeAdCreativeInfo torbebexJsonParser(String jsonString) {
        TorbebexNativeAdCreativeInfo result = new TorbebexNativeAdCreativeInfo();

        try {
            JSONObject root = new JSONObject(jsonString);

            JSONObject imageassets = root.getJSONObject("imageassets");
            JSONObject icon = imageassets.getJSONObject("icon");
            JSONObject main = imageassets.getJSONObject("main");

            JSONObject videoassets = root.getJSONObject("videoassets");
            JSONObject textassets = root.getJSONObject("textassets");

            JSONArray trackers = root.getJSONArray("trackers");

            String icon_url = icon.getString("url");
            String icon_width = icon.getString("width");
            String icon_height = icon.getString("height");

            String main_url = main.getString("url");
            String main_width = main.getString("width");
            String main_height = main.getString("height");

            String vasttag = videoassets.getString("vasttag");

            String headline = textassets.getString("headline");
            String description = textassets.getString("description");
            String cta = textassets.getString("cta");
            String rating = textassets.getString("rating");
            String advertiser = textassets.getString("advertiser");

            String click_url = root.getString("click_url");

            result.setIcon_url(icon_url);
            result.setIcon_width(icon_width);
            result.setIcon_height(icon_height);


            result.setMain_url(main_url);
            result.setMain_width(main_width);
            result.setMain_height(main_height);

            result.setVasttag(vasttag);

            result.setHeadline(headline);
            result.setDescription(description);
            result.setCta(cta);
            result.setRating(rating);
            result.setAdvertiser(advertiser);

            result.setClick_url(click_url);

            ArrayList<HashMap<String, String>> trackerslist = new ArrayList<>();


            // Each tracker object's url is stored in a one-entry map under the key "type", which
            // is the key checkImpression reads back.
            for (int i=0; i<trackers.length(); i++) {
                JSONObject image = trackers.getJSONObject(i);

                String type = image.getString("url");


                HashMap<String, String> map = new HashMap<>();

                map.put("type", type);

                trackerslist.add(map);
            }

            result.setTrackerslist(trackerslist);


        } catch (Exception e) {
            TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "torbebexJsonParser", "Parsing error", e.toString());
        }

        return result;
    }



    public void setAdViewListener(TorbebexNativeAdViewListener listener) {
        this.listener = listener;
    }


    public void setInventoryId(String inventory_id) {
        this.inventoryId = inventory_id;
    }


    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }


    public String getInventoryId() {
        return inventoryId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getStyle() {
        return style;
    }

    public void setTorbebexNativeAdInfo(TorbebexNativeAdInfo torbebexNativeAdInfo) { this.torbebexNativeAdInfo = torbebexNativeAdInfo; }

    public TorbebexNativeAdInfo getTorbebexNativeAdInfo() { return torbebexNativeAdInfo; }


    /**
     * Reports the click to the listener before trying to open the creative's click URL. If
     * getBrowser finds a handling app, the intent is pinned to that package; otherwise the system
     * picks one. A failure such as no matching activity is logged and never thrown.
     */
    private void doOpenUrl(String landId) {
        onClickNativeAd();
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(nativeAdCreativeInfo.getClick_url()));
            // Needed for startActivity to work when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String browser = getBrowser(nativeAdCreativeInfo.getClick_url());

            if (!browser.equals("")) intent.setPackage(browser);

            mContext.startActivity(intent);
        } catch (Exception e) {
            TorbebexLogger.createLog(TorbebexLogger.LogLevels.Error, "doOpenUrl", "This is moving error of landing page.", e.toString());
        }
    }

    /**
     * Marks the ad as loaded even when no listener is set, so showNativeAd can still proceed.
     */
    private void onLoadNativeAd() {

        isLoad = true;

        if (listener == null) return;


        if(listener != null) listener.onNativeAdLoaded();
    }

    /**
     * Codes used in this class: 1000 no fill, 1001 parse failure, 1002 non-200 status, 1003
     * connection exception, 1004 missing IDs, 1005 already loaded, 1006 missing permissions, 3000
     * not loaded, 3001 layout not inflatable. Without a listener, errors are dropped silently.
     */
    private void onErrorNativeAd(int errorCode, String errorMessage) {
        if (listener == null) return;

        if(listener != null) listener.onNativeAdError(errorCode, errorMessage);
    }

    private void onClickNativeAd() {
        if (listener == null) return;

        if(listener != null) listener.onNativeAdClicked();
    }

    /**
     * Returns the package of the first activity that queryIntentActivities lists for a browsable
     * VIEW of the URL, or an empty string when none matches; the order of that list decides which
     * app wins.
     */
    private String getBrowser(String url) {
        String defaultBrowser = "";
        PackageManager pm = mContext.getPackageManager();

        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(url));

        List<ResolveInfo> list = pm.queryIntentActivities(browserIntent, 0);

        if (list.size() > 0) {
            for (ResolveInfo info : list) {
                defaultBrowser = info.activityInfo.applicationInfo.packageName;
                break;
            }
        }

        return defaultBrowser;
    }


    /**
     * Each tracker URL gets its own thread, which issues a GET and reads the response body line by
     * line. Success and failure are both only logged, so tracker problems never reach the
     * listener.
     */
    private void sendImpressionSignal(String imp_url) {
        final String method_imp_url = imp_url;
        new Thread(new Runnable() {
            public void run() {


                try {
                    URL url = new URL(method_imp_url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();


                    StringBuilder builder = new StringBuilder();

                    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line = null;

                    while ((line = in.readLine()) != null) {
                        builder.append(line + "\n");
                    }

                    TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "sendImpressionSignal()", method_imp_url, "");



                } catch (Exception e) {
                    TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "sendImpressionSignal()", method_imp_url, e.toString());
                }
            }
        }).start();
    }



    /**
     * Does nothing for a null container, for a view that already has a parent here, or before
     * anything is inflated; makeAdView clears parentView, so after a reshow a new attach works.
     */
    public void attachToViewGroup(ViewGroup vg) {
        if (vg==null) return;
        if (this.parentView != null) return;
        if (this.nativead == null) return;

        this.parentView = vg;

        vg.addView(nativead);
    }

    /**
     * Fires every tracker URL once, then resets isShow so repeated calls do nothing until the next
     * showNativeAd.
     */
    public void checkImpression() {
        if(isShow == true) {
            for(int i=0; i < nativeAdCreativeInfo.getTrackerslist().size(); i++) {
                sendImpressionSignal((String) ((HashMap) nativeAdCreativeInfo.getTrackerslist().get(i)).get("type"));
            }

            isShow = false;
        }
    }


    /**
     * Builds the view first, so the trackers and the attach use the creative just consumed.
     */
    public void showNativeAd(ViewGroup vg) {
        isShow = true;
        makeAdView();
        checkImpression();
        attachToViewGroup(vg);
    }

    /**
     * Only builds the view; the caller must fire impressions with checkImpression and attach
     * nativead itself.
     */
    public void showNativeAd() {
        isShow = true;
        makeAdView();
    }



    /**
     * Clears isLoad before building, so a second show without a new load reports 3000. Each child
     * binding sits in its own try block, so a view ID missing from the layout, or of a different
     * widget type, skips only that field.
     */
    private void makeAdView() {
        if(isLoad == false) {
            onErrorNativeAd(3000,"The ads hasn't been loaded.");
            return;
        } else {
            isLoad = false;
            torbebexNativeAdInfo = getTorbebexNativeAdInfo();

            // Detaches the previous ad view so the newly inflated one can replace it.
            if (nativead != null && parentView != null) {
                parentView.removeView(nativead);
                parentView = null;
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                // Inflated without a root, so the layout's root params only take effect when the
                // view is added to a container; an unusable layout ID reports 3001 and stops the
                // build.
                nativead = inflater.inflate(torbebexNativeAdInfo.getLayout_id(), null);
            } catch (Exception e) {
                onErrorNativeAd(3001,"The layout of ads hasn't been set.");
                return;
            }

            //아이콘
            try {
                // findViewById returns null for an ID that is not in the layout, and the resulting
                // exception is swallowed by the empty catch.
                ImageView iconImg = (ImageView)nativead.findViewById(torbebexNativeAdInfo.getIcon_id());

                TorbebexNativeAdHelper.newInstance().getImage(iconImg, nativeAdCreativeInfo.getIcon_url());

                iconImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOpenUrl(nativeAdCreativeInfo.getClick_url());
                    }
                });
            } catch (Exception e) {}


            //메인
            try {
                ImageView imgImg = (ImageView)nativead.findViewById(torbebexNativeAdInfo.getImg_id());

                TorbebexNativeAdHelper.newInstance().getImage(imgImg, nativeAdCreativeInfo.getMain_url());

                imgImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOpenUrl(nativeAdCreativeInfo.getClick_url());
                    }
                });
            } catch (Exception e) {}


            try {
                TextView headlineTxt = (TextView)nativead.findViewById(torbebexNativeAdInfo.getTitle_id());
                headlineTxt.setText(nativeAdCreativeInfo.getHeadline());
                headlineTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOpenUrl(nativeAdCreativeInfo.getClick_url());
                    }
                });
            } catch (Exception e) {}

            //디스크립션
            try {
                TextView descriptionTxt = (TextView)nativead.findViewById(torbebexNativeAdInfo.getDesc_id());
                descriptionTxt.setText(nativeAdCreativeInfo.getDescription());
            } catch (Exception e) {}


            try {
                // The same cta_id is bound first as a TextView and then as a Button; because
                // Button extends TextView, a Button in that slot passes through both blocks.
                TextView ctaTxt = (TextView)nativead.findViewById(torbebexNativeAdInfo.getCta_id());
                ctaTxt.setText(nativeAdCreativeInfo.getCta());
                ctaTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOpenUrl(nativeAdCreativeInfo.getClick_url());
                    }
                });
            } catch (Exception e) {}

            try {
                Button ctaBtn = (Button)nativead.findViewById(torbebexNativeAdInfo.getCta_id());
                // A call-to-action of one character or less, for example an empty one, hides the
                // button but keeps its space, because INVISIBLE is used rather than GONE.
                if(nativeAdCreativeInfo.getCta().length() > 1) {
                    ctaBtn.setText(nativeAdCreativeInfo.getCta());
                    ctaBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOpenUrl(nativeAdCreativeInfo.getClick_url());
                        }
                    });
                } else {
                    ctaBtn.setVisibility(INVISIBLE);
                }

            } catch (Exception e) {

            }

            try {
                TextView ratingTxt = (TextView)nativead.findViewById(torbebexNativeAdInfo.getRating_id());
                ratingTxt.setText(nativeAdCreativeInfo.getRating());
            } catch (Exception e) {}

            try {
                TextView advertiser = (TextView)nativead.findViewById(torbebexNativeAdInfo.getAdvertiser_id());
                advertiser.setText(nativeAdCreativeInfo.getAdvertiser());
            } catch (Exception e) {}

        }
    }

    /**
     * Refuses while a loaded creative is still unshown (1005) or while permissions are missing
     * (1006). Otherwise it resets isShow and starts a loader thread; every outcome comes back
     * later through updateHandler.
     */
    public void loadAd() {
        if(isLoad == true) {
            onErrorNativeAd(1005,"The ads has already been loaded.");
            return;
        }

        if (!checkPermission()) {
            onErrorNativeAd(1006,"Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml");
            return;
        }


        isShow = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // When either ID fails the TorbebexUtils.NVL check, the error is posted to the
                // handler thread and no request is made.
                if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {
                    updateHandler.post(new Runnable() {
                        public void run() {
                            onErrorNativeAd(1004,"Check Your InventoryId or PublisherID!");
                        }
                    });
                    return;
                }

                // Written on the loader thread and then cached for every later load of this view.
                if(adParams == null) adParams = TorbebexUtils.getParams(mContext);

                String url = torbebexNativeAdUrl + "?ii=" + inventoryId + "&pi=" + publisherId + "&close_yn=" + ((useClose==true) ? "Y" : "N") + "&style=" + style + "&locale=" + TorbebexUtils.getLanguage(getContext());

                // If this throws, the ad ID and tracking flag are left out of the query rather
                // than failing the load.
                try {
                    url += "&googleadid=" + adParams.get("androidId");
                    url += "&googlednt=" + adParams.get("limitTracking");
                } catch (Exception e) {
                }

                url += "&os=android";
                url += "&api=" + TorbebexUtils.apiVersion;

                try {
                    url += "&os_version=" + Build.VERSION.RELEASE;
                    url += "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
                } catch (Exception e) {
                }

                // Appended as a double, so a value such as 12345678.9 becomes "1.23456789E7" in
                // the query; this gives each request a different query string.
                url += "&rand=" + Math.random() * 100000000;
                url += "&uid=" + TorbebexUtils.nvl(userId, "");
                url += "&connect_type=" + TorbebexUtils.getConntectType(mContext);
                url += "&package_name=" + adParams.get("packageName");
                url += "&version_code=" + adParams.get("versionCode");
                url += "&version_name=" + adParams.get("versionName");

                TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", url, "");

                try {
                    // The connection opens whatever HttpPostTask.serverUrl returns for the built
                    // string.
                    URL Url = new URL(HttpPostTask.serverUrl(url));
                    HttpURLConnection conn = (HttpURLConnection) Url.openConnection();

                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("User-Agent", userAgent);

                    int responseCode = conn.getResponseCode();

                    // Only status 200 counts as success; any other code is reported as 1002 and
                    // logged.
                    if (responseCode == 200) {
                        StringBuilder builder = new StringBuilder();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;

                        while ((line = reader.readLine()) != null) {
                            // Lines are joined without separators, which leaves the JSON text
                            // intact.
                            builder.append(line);
                        }

                        reader.close();

                        requestData = builder.toString();

                        if (requestData!=null) {
                            updateHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        // Parsing and the headline check run on the handler
                                        // thread. A headline of more than one character counts as
                                        // a fill; for example, an empty headline or "A" is
                                        // reported as 1000.
                                        nativeAdCreativeInfo = torbebexJsonParser(requestData);


                                        if (nativeAdCreativeInfo.getHeadline().length() > 1) {
                                            onLoadNativeAd();
                                        } else {
                                            onErrorNativeAd(1000,"No fill");
                                            return;

                                        }

                                    } catch (Exception e) {
                                        onErrorNativeAd(1001,"Parsing error");
                                        TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "torbebexJsonParser()", "Parsing error", e.toString());
                                    }
                                }
                            });
                        } else {
                            updateHandler.post(new Runnable() {
                                public void run() {
                                    onErrorNativeAd(1000,"No fill");
                                }
                            });
                        }

                    } else {
                        updateHandler.post(new Runnable() {
                            public void run() {
                                onErrorNativeAd(1002,"Http error");
                                TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", "Http error", "" + responseCode);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Copied into a local so the posted runnable can capture it.
                    String errorMessage = e.toString();

                    updateHandler.post(new Runnable() {
                        public void run() {
                            onErrorNativeAd(1003,errorMessage);
                            TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", "Http error", errorMessage);
                        }
                    });
                }
            }
        }).start();

        // Registration happens right after the thread starts, before the fetch has finished.
        selfAdView = this;
        if (!adViewList.contains(this)) adViewList.add(this);
    }
}
