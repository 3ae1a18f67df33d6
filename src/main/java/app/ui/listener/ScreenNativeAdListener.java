/*
 * Receives MoPub native ad network callbacks for the screen activity and puts the result into the
 * activity's adContainer. On load it stores the ad, creates and renders its view, registers the
 * activity's click listener, sizes the view to full width with wrapped height, and swaps it in for
 * any previous child. On failure it swaps in a layout inflated by resource id and clears the
 * stored ad. Both paths reset the activity's loading flag.
 */
package app.ui.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import net.mellafen.id.activity.ScreenActivity;

public class ScreenNativeAdListener implements MoPubNative.MoPubNativeNetworkListener {

    private final ScreenActivity activity;

    public ScreenNativeAdListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeLoad(NativeAd ad) {

        final String tag = activity.tag;

        // Stored before the null check, so a null ad also clears any earlier one; in that case the
        // container and the loading flag are left as they were.
        activity.nativeAd = ad;

        if (ad != null) {

            activity.adView = ad.createAdView(activity, null);
            activity.nativeAd.renderAdView(activity.adView);
            activity.nativeAd.prepare(activity.adView);
            activity.nativeAd.setMoPubNativeEventListener(activity.clickListener);
            ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.adView.setLayoutParams(l);

            // After this the container holds only the new ad view.
            if (activity.adContainer.getChildCount() > 0) {
                activity.adContainer.removeAllViews();
            }
            activity.adContainer.addView(activity.adView);
            activity.loading = false;
        }

        final String TAG = activity.tag;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {

        // Any failure while swapping in the inflated layout is printed and ignored, so nativeAd
        // and loading are still reset below.
        try {
            if (activity.adContainer.getChildCount() > 0) {
                activity.adContainer.removeAllViews();
            }

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v2 = inflater.inflate(2131493025, null);
            activity.adContainer.addView(v2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.nativeAd = null;
        activity.loading = false;
    }
}
