/*
 * Application subclass that sets up shared state at process start and serves it through static
 * members. onCreate creates the local data store and opens its database, then creates the
 * PrefsStore and SecurePrefs that the static helpers read. getCountryCode, getDeviceHash and the
 * MoPub key getters therefore depend on onCreate having run. Most fields are static flags that
 * other code reads and writes; refreshAds sets two of them and notifies adListener. The country
 * code chooses the default ad unit ids and forms part of the key built by buildSlotKey.
 */
package net.mellafen.id.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubView;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import app.callback.ActionHandler;
import app.data.LocalDataStore;
import app.util2.CryptoUtil;
import app.util2.PrefsStore;
import app.util2.SecurePrefs;

import java.util.Locale;

import net.mellafen.id.service.MellaFenRunningNewService;

public class Applications extends MultiDexApplication {

    /**
     * Created lazily by getTracker and reused after that.
     */
    public Tracker tracker;

    /**
     * Null until onCreate runs, and getCountryCode and getDeviceHash dereference it without a
     * check.
     */
    public static PrefsStore prefs;
    public static boolean ready = false;
    public static int counter = 0;
    public static boolean firstRun = false;
    public static LocalDataStore sdkManager;
    public static ActionHandler adListener;
    public static boolean reloadAds = true;
    public static boolean adsLoaded = false;
    public static boolean interstitialEnabled = true;
    public static boolean bannerEnabled = true;
    public static boolean nativeEnabled = true;
    public static boolean rewardEnabled = true;
    public static boolean popupEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean usageChecked = false;
    public static boolean refreshRequested = true;
    public static boolean overlayChecked = false;
    public static boolean roamingChecked = false;
    public static boolean splashDone = false;
    public static boolean locationEnabled = false;
    public static boolean consentGiven = false;
    public static boolean initialized = false;
    public static boolean dataChanged = false;
    public static boolean balanceChanged = false;
    public static boolean eventVisible = false;
    public static boolean eventAttached = false;
    public static boolean giftPurchased = false;
    public static boolean productsShown = false;
    public static boolean offerOpened = false;
    public static boolean userChecked = false;
    public static boolean appStarted = false;
    public static boolean permissionsChecked = false;
    public static boolean backKeyBlocked = false;
    public static boolean skipHomeRefresh = false;
    public static boolean homeRefreshNeeded = false;
    public static boolean packageRefreshNeeded = false;
    public static boolean inviteRefreshPending = false;
    public static boolean noticeRefreshPending = false;
    public static boolean missionRefreshPending = false;
    public static boolean storeReload = false;
    public static boolean giftboxRefreshNeeded = false;
    public static boolean openProfile = false;
    public static boolean openFaq = false;
    public static boolean openSupport = false;
    public static boolean openPointApp = false;
    public static boolean openFantastic = false;
    public static boolean redeemPending = false;
    public static boolean openTabOnResume = false;
    public static boolean rewardShown = false;

    public static boolean notificationsEnabled = false;

    /**
     * MellaFenServiceMonitor.isServiceRunning treats this field and its handler being non-null as
     * the runner being alive.
     */
    public static MellaFenRunningNewService runningService;

    public static MoPubView bannerView = null;
    public static MoPubView nativeBannerView = null;

    public static SecurePrefs remoteConfig = null;

    /**
     * Reports whether the current network registration is roaming, as TelephonyManager sees it.
     */
    public static boolean isRoaming(Context ctx){
        TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telMgr.isNetworkRoaming();
    }

    /**
     * Sets refreshRequested and reloadAds, then calls onStart2 on the listener if one is
     * registered. Any exception the listener throws is swallowed.
     */
    public static void refreshAds(){
        try {
            refreshRequested = true;
            reloadAds = true;
            if (adListener != null) {
                adListener.onStart2();
            }
        }catch(Exception e){
        }
    }

    /**
     * From API 29 this always returns "ID". Below that, the stored "adId" prefix decides: "450…"
     * gives "KR" and "510…" gives "ID". Any other or empty value falls back to the locale country,
     * and an empty locale country gives "WW". For example, "51001" gives "ID", and "31000" with
     * locale en_US gives "US".
     */
    public static String getCountryCode(Context ctx){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String countryCodeValue = "ID";
            return countryCodeValue;
        }else {
            String countryCodeValue = prefs.getString("adId","");
            if (!countryCodeValue.equals("")){
                if (countryCodeValue.startsWith("450"))
                    return "KR";
                else if (countryCodeValue.startsWith("510"))
                    return "ID";
                else{
                    countryCodeValue = getLocale(ctx).getCountry();
                    if (countryCodeValue == null || countryCodeValue.equals(""))
                        return "WW";
                    else
                        return countryCodeValue;
                }
            }else{
                countryCodeValue = getLocale(ctx).getCountry();
                if (countryCodeValue == null || countryCodeValue.equals(""))
                    return "WW";
                else
                    return countryCodeValue;
            }
        }
    }

    /**
     * Returns the lower-cased language of the primary locale, or "" if reading it throws.
     */
    public static String getLanguage2(Context ctx){
        String language = "";
        try {
            language = getLocale(ctx).getLanguage().toLowerCase();
        } catch(Exception e){}
        return language;
    }

    /**
     * From API 24 the configuration holds a locale list, whose first entry is the primary locale;
     * older versions expose a single locale field.
     */
    public static Locale getLocale(Context ctx)
    {
        Locale finalResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            finalResult = ctx.getResources().getConfiguration().getLocales().get(0);
        else
            finalResult = ctx.getResources().getConfiguration().locale;
        return finalResult;
    }

    /**
     * Synchronized so that two threads cannot each create a tracker. Advertising id collection is
     * switched on once, when the tracker is made.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(2131951616);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The database is opened once here, at process start, and sdkManager is then shared by
        // every caller.
        sdkManager = new LocalDataStore(getApplicationContext());
        sdkManager.openDatabase();
        prefs = new PrefsStore(getApplicationContext());
        remoteConfig = new SecurePrefs(getApplicationContext());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        FirebaseApp.initializeApp(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(getApplicationContext());
        } else {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    android.os.Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    /**
     * Returns the MD5 of a fixed string joined to an identifier. From API 29 the stored
     * "advertiseId" is used when present, otherwise the telephony device id; below API 29 the
     * device id is always used. A null device id contributes "", and any exception, including a
     * missing phone permission, makes the method return "".
     */
    public static String getDeviceHash(Context ctx){
        try {
            String value = "";
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q){
                if (!prefs.getString("advertiseId","").equals("")){
                    value = CryptoUtil.md5("YOUR_DEVICE_HASH_SALT"+prefs.getString("advertiseId",""));
                    return value;
                } else {
                    final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    String tmDevice = "";
                    if (tm.getDeviceId() != null)
                        tmDevice = tm.getDeviceId();
                    value = CryptoUtil.md5("YOUR_DEVICE_HASH_SALT"+tmDevice);
                    return value;
                }
            }else {
                final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = "";
                if (tm.getDeviceId() != null)
                    tmDevice = tm.getDeviceId();
                value = CryptoUtil.md5("YOUR_DEVICE_HASH_SALT"+tmDevice);
                return value;
            }
        }catch(Exception e){return "";}
    }

    /**
     * The remote "mopub_b1" value is used when present. Otherwise the default depends only on
     * whether the country code is "ID"; every other country, including "KR" and "WW", gets the
     * second default. The getters below follow the same pattern, each with its own key.
     */
    public static String getMopubKeyB1(Context ctx){
        return remoteConfig.getString("mopub_b1", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_B1_AD_UNIT_ID_ID" : "YOUR_MOPUB_B1_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyB2(Context ctx){
        return remoteConfig.getString("mopub_b2", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_B2_AD_UNIT_ID_ID" : "YOUR_MOPUB_B2_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyB3(Context ctx){
        return remoteConfig.getString("mopub_b3", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_B3_AD_UNIT_ID_ID" : "YOUR_MOPUB_B3_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyF(Context ctx){
        return remoteConfig.getString("mopub_f", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_F_AD_UNIT_ID_ID" : "YOUR_MOPUB_F_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyN(Context ctx){
        return remoteConfig.getString("mopub_n", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_N_AD_UNIT_ID_ID" : "YOUR_MOPUB_N_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyE(Context ctx){
        return remoteConfig.getString("mopub_e", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_E_AD_UNIT_ID_ID" : "YOUR_MOPUB_E_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyS(Context ctx){
        return remoteConfig.getString("mopub_s", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_S_AD_UNIT_ID_ID" : "YOUR_MOPUB_S_AD_UNIT_ID_KR");
    }

    public static String getMopubKeyV(Context ctx){
        return remoteConfig.getString("mopub_v", getCountryCode(ctx).equals("ID") ? "YOUR_MOPUB_V_AD_UNIT_ID_ID" : "YOUR_MOPUB_V_AD_UNIT_ID_KR");
    }

    /**
     * inType must parse as an int, or NumberFormatException is thrown. For example, country "ID"
     * and "9" give "mellafenID2". A negative input keeps its sign: "-1" gives "mellafenID-1".
     */
    public static String buildSlotKey(Context context, String inType){
        // Types that differ by 7 share a slot: "0", "7" and "14" all end in 0.
        int type = Integer.parseInt(inType);
        // The middle part comes from getCountryCode, so below API 29 it can also be "KR", "WW" or
        // any locale country, for example "mellafenKR3" for type "3".
        return new StringBuilder("mellafen")
                .append(getCountryCode(context))
                .append(type % 7)
                .toString();
    }
}
