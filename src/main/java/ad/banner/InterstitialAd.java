/*
 * Holds per-instance request settings and process-wide interstitial status in static fields that
 * the fetch, show and close code all share. Creating an instance resets the shared state to IDLE
 * and reads two user agent strings from the activity. AdFetchTask then fills html and state, and
 * notifyFailed is the common failure path.
 */
package ad.banner;

import android.app.Activity;
import android.os.Handler;

import app.util.AppUtils;

import java.util.Map;

public final class InterstitialAd {
    public static final String TAG = "k";
    public static boolean isLoading = true;
    public static boolean isShowing = true;
    /**
     * Shared by all instances, so creating a new InterstitialAd resets the status left by any
     * earlier one.
     */
    public static InterstitialAd.State state;
    public static InterstitialAd.InterstitialListener listener;
    public static String html = "";
    public static final Handler handler;
    public String publisherId="";
    public String inventoryId="";
    public String webUserAgent="";
    public Activity activity;
    public Map<String, Object> params;
    public String userAgent;

    public InterstitialAd(Activity activity) {
        this.params = null;
        this.publisherId = "";
        this.inventoryId = "";
        this.webUserAgent = "";
        this.userAgent = "";
        this.activity = activity;
        state = InterstitialAd.State.IDLE;
        isLoading = true;
        isShowing = true;
        this.webUserAgent = AppUtils.getUserAgent(activity, false);
        this.userAgent = AppUtils.getUserAgent(activity, true);
    }

    /**
     * The state is already IDLE by the time the listener callback runs.
     */
    public static void notifyFailed(AdError adError) {
        state = InterstitialAd.State.IDLE;
        if (listener != null) {
            listener.onInterstitialFailed(adError);
        }

    }

    public interface InterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(AdError error);

        void onInterstitialShown();

        void onInterstitialDismissed();

        void onInterstitialClicked();
    }

    static {
        listener = null;
        // Created in the static initializer, so it binds to the looper of whichever thread first
        // loads this class.
        handler = new Handler();
    }

    public enum State {
        IDLE,
        LOADING,
        LOADED,
        SHOWN;

        private State() {
        }
    }
}
