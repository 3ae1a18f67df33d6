/*
 * Receives the outcome of AdDialog's native ad request and fills the dialog's adSlot with either
 * the rendered ad or an empty placeholder. Both outcomes end by stopping the spinner and showing
 * contentLayout, so the dialog's text becomes visible whether or not an ad arrives.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import net.mellafen.id.R;

public class AdLoadListener implements MoPubNative.MoPubNativeNetworkListener {

    public final AdDialog dialog;

    public AdLoadListener(final AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {

        // 광고 불러오지 못했을때 기본 뷰 표시
        try {

            // Clearing the slot first keeps it to a single child.
            if (dialog.adSlot.getChildCount() > 0)
                dialog.adSlot.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View emptyView = mInflater.inflate(R.layout.view_empty_ad, null);
            dialog.adSlot.addView(emptyView);

        } catch (Exception e) { }

        // Cleared even when inflating the placeholder failed, so dismiss has no ad to destroy.
        dialog.nativeAd = null;

        dialog.loadingAnimation.stop();
        dialog.loadingImage.setVisibility(View.GONE);
        dialog.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        dialog.nativeAd = nativeAd;

        if (null != dialog.nativeAd) {

            dialog.adView = dialog.nativeAd.createAdView(dialog.context, null);
            dialog.nativeAd.renderAdView(dialog.adView);
            // prepare attaches the SDK's impression and click tracking to the rendered view, and
            // the event listener set next routes clicks to AdEventListener.
            dialog.nativeAd.prepare(dialog.adView);
            dialog.nativeAd.setMoPubNativeEventListener(new AdEventListener(dialog));

            dialog.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (dialog.adSlot.getChildCount() > 0)
                dialog.adSlot.removeAllViews();

            dialog.adSlot.addView(dialog.adView);
        }

        dialog.loadingAnimation.stop();
        dialog.loadingImage.setVisibility(View.GONE);
        dialog.contentLayout.setVisibility(View.VISIBLE);

    }
}
