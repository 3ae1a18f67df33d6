/*
 * Implements MoPub's banner listener for NoticeNewActivity. Every callback reads the activity's
 * logTag into a local. onBannerFailed also formats the error code into a message. No banner or
 * activity state changes, and a null activity makes every callback throw.
 */
package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeBannerListener implements MoPubView.BannerAdListener {
    private final NoticeNewActivity activity;

    public NoticeBannerListener(NoticeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        String tag = activity.logTag;
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        String tag = activity.logTag;
        // The message is the fixed prefix followed by the error code's string form.
        String message = "moPubAdView onBannerFailed : " + errorCode;
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        String tag = activity.logTag;
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        String tag = activity.logTag;
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        String tag = activity.logTag;
    }
}
