/*
 * Holds the SDK's static state: whether it is initialized, the app key and the user profile. It
 * also builds and launches the offerwall from that state. init must run before getUserProfile,
 * showOfferWall, showInquiryPage or buildOfferwallUrl, which all reach the initialized flag and
 * throw otherwise. The app key is kept in PreferenceStore, so later init calls with a null key
 * reuse the stored one. buildOfferwallUrl collects device, profile and extra parameters into one
 * Base64 payload that OfferWallActivity and OfferwallView load in their WebViews.
 */
package com.zenvitec.buzzad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Map;
import java.util.TimeZone;

import app.util2.HttpPostTask;

public class BuzzAd {
    public static boolean initialized = false;
    public static String appKey;
    public static UserProfile userProfile;

    /**
     * Returns true only when Play Services reports SUCCESS; for a user-resolvable error it also
     * shows the Play Services dialog, with 9000 passed as its request code.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result)) {
                availability.getErrorDialog(activity, result, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The flag is only ever set to true here, through enableDoNotCollectPersonalData;
     * buildOfferwallUrl reads it to decide whether account, device and Android ID fields are sent.
     */
    public static boolean doNotCollectPersonalData() {
        return PreferenceStore.get("do_not_collect_personal_data", false);
    }

    public static void enableDoNotCollectPersonalData() {
        PreferenceStore.put("do_not_collect_personal_data", true);
    }

    public static OfferwallView getOfferwallView(Activity activity, String userId) {
        return new OfferwallView(activity, appKey, userId);
    }

    /**
     * Throws until init has run at least once, so buildOfferwallUrl also fails before init.
     */
    public static UserProfile getUserProfile() {
        if (initialized) {
            return userProfile;
        }
        throw new RuntimeException("BuzzAd not correctly initialized. Please call BuzzAd.init prior to other methods.");
    }

    /**
     * Safe to call repeatedly: the store, SdkInitializer and the profile are set up only on the
     * first call, but setAppKey runs on every call, so a later non-null key replaces the earlier
     * one.
     */
    public static void init(String appKey, Context applicationContext) {
        // Status message is built but not used
        new StringBuilder("init. initialized: ").append(initialized).toString();
        if (!initialized) {
            PreferenceStore.open(applicationContext, "BuzzAd", false);
            SdkInitializer.initialize();
            userProfile = new UserProfile();
            initialized = true;
        }

        setAppKey(appKey);
    }

    /**
     * Passes a null key, so the app key comes from the value stored by an earlier init or
     * setAppKey.
     */
    public static void initWithContext(Context context) {
        init(null, context);
    }

    /**
     * A null argument means "use what is stored"; a non-null argument is persisted first, so the
     * next null call reads it back.
     */
    public static void setAppKey(String appKey) {
        if (appKey == null) {
            appKey = PreferenceStore.get("app_key", null);
        } else {
            PreferenceStore.put("app_key", appKey);
        }
        BuzzAd.appKey = appKey;
    }


    /**
     * Opens the offerwall activity with page_url "inquiry", which buildOfferwallUrl appends to the
     * server base URL; nothing opens if Play Services is unavailable.
     */
    public static void showInquiryPage(Activity activity, String userId) {
        if (initialized) {
            if (BuzzAd.checkPlayServices(activity)) {
                startOfferWall(activity, null, appKey, userId, "inquiry");
            }
        } else {
            throw new RuntimeException("BuzzAd not correctly initialized. Please call BuzzAd.init prior to other methods.");
        }
    }

    public static void showOfferWall(Activity activity, String title, String userId) {
        if (initialized) {
            if (BuzzAd.checkPlayServices(activity)) {
                startOfferWall(activity, title, appKey, userId, null);
            }
        } else {
            throw new RuntimeException("BuzzAd not correctly initialized. Please call BuzzAd.init prior to other methods.");
        }
    }

    /**
     * Does not check initialization itself; the extras written here are read back by
     * OfferWallActivity.loadOfferwallUrl under the same keys.
     */
    public static void startOfferWall(Activity activity, String title, String appKey, String userId, String pageUrl) {
        Intent intent = new Intent(activity, OfferWallActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("app_key", appKey);
        intent.putExtra("user_id", userId);
        intent.putExtra("page_url", pageUrl);
        activity.startActivity(intent);
    }

    /**
     * Returns null when appKey or userId is null, and callers treat that as "nothing to load"; a
     * null title becomes the empty string.
     */
    public static String buildOfferwallUrl(Context context, String title, String appKey, String userId, String pageUrl, String adId, boolean immediateClose) {
        if (title == null) {
            title = "";
        }

        if (appKey == null) {
            return null;
        }

        if (userId == null) {
            return null;
        }

        String base = HttpPostTask.serverUrl("https://ad.offerwall.example/offerwall/");
        if (pageUrl != null) {
            base = base + pageUrl;
        }

        // String.format writes a null adId as "null", so for adId "x", userId "u" and appKey "k"
        // the hashed input is "buz:x:u:k", and with no ad ID it is "buz:null:u:k".
        String check = UrlUtils.hash(String.format("buz:%s:%s:%s", adId, userId, appKey));
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("title=");
        queryBuilder.append(UrlUtils.encode(title));
        queryBuilder.append("&unit_id=");
        queryBuilder.append(UrlUtils.encode(appKey));
        queryBuilder.append("&ifa=");
        queryBuilder.append(UrlUtils.encode(adId));
        queryBuilder.append("&custom=");
        queryBuilder.append(UrlUtils.encode(userId));
        queryBuilder.append("&check=");
        queryBuilder.append(UrlUtils.encode(check));
        queryBuilder.append("&sdk_version=");
        queryBuilder.append(UrlUtils.encode(Integer.toString(1090)));
        queryBuilder.append("&android_version=");
        queryBuilder.append(UrlUtils.encode(Integer.toString(Build.VERSION.SDK_INT)));
        queryBuilder.append("&carrier=");
        queryBuilder.append(UrlUtils.encode(UrlUtils.getCarrier(context)));
        queryBuilder.append("&device_name=");
        queryBuilder.append(UrlUtils.encode(Build.MODEL));
        queryBuilder.append("&package=");
        queryBuilder.append(UrlUtils.encode(context.getPackageName()));
        queryBuilder.append("&timezone=");
        // The timezone ID and is_rooted flag are appended without UrlUtils.encode, unlike the
        // fields around them.
        queryBuilder.append(TimeZone.getDefault().getID());
        queryBuilder.append("&is_rooted=");
        queryBuilder.append(UrlUtils.isRooted()?1:0);
        queryBuilder.append("&hide_header=");
        // immediateClose is sent as hide_header; OfferWallActivity passes false and OfferwallView
        // passes true.
        queryBuilder.append((immediateClose)?1:0);
        // These three device and account fields are added only while the do-not-collect flag is
        // unset.
        if (!doNotCollectPersonalData()) {
            queryBuilder.append("&google_account_sha1=");
            queryBuilder.append(UrlUtils.encode(UrlUtils.sha1(UrlUtils.getGoogleAccount(context.getApplicationContext()))));
            queryBuilder.append("&udid_sha1=");
            queryBuilder.append(UrlUtils.encode(UrlUtils.sha1(UrlUtils.getUdid(context.getApplicationContext()))));
            queryBuilder.append("&android_id=");
            queryBuilder.append(UrlUtils.encode(UrlUtils.getAndroidId(context.getApplicationContext())));
        }

        // Profile fields are sent only when set: an empty gender or region, or a birth year of 0
        // or less, is left out, matching UserProfile's defaults.
        UserProfile userProfile = BuzzAd.getUserProfile();
        if (!userProfile.getGender().equals("")) {
            queryBuilder.append("&sex=");
            queryBuilder.append(UrlUtils.encode(userProfile.getGender()));
        }
        if (userProfile.getBirthYear() > 0) {
            queryBuilder.append("&year_of_birth=");
            queryBuilder.append(UrlUtils.encode(Integer.toString(userProfile.getBirthYear())));
        }
        if (!userProfile.getRegion().equals("")) {
            queryBuilder.append("&region=");
            queryBuilder.append(UrlUtils.encode(userProfile.getRegion()));
        }

        // Extra parameters are appended in the map's key iteration order, each value encoded but
        // each key written as given.
        Map<String, String> extraParams = UrlUtils.getExtraParams();
        for (String key : extraParams.keySet()) {
            queryBuilder.append(String.format("&%s=", key));
            queryBuilder.append(UrlUtils.encode(extraParams.get(key)));
        }

        String params = queryBuilder.toString();

        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("q=");

        // The whole parameter string is Base64-encoded without line breaks and then URL-encoded,
        // so the server receives a single q parameter plus is_first_page=1.
        String q = UrlUtils.encode(Base64.encodeToString(params.getBytes(), Base64.NO_WRAP));
        queryStringBuilder.append(q);
        queryStringBuilder.append("&is_first_page=1");

        String queryString = queryStringBuilder.toString();

        String finalUrl = String.format("%s?%s", base, queryString);
        return finalUrl;
    }
}
