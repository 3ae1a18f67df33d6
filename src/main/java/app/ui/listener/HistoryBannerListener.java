/*
 * Implements MoPub's banner listener for HistoryActivity. Each of the five callbacks reads the
 * activity's logTag into a local. onBannerFailed also builds a message containing the error code.
 * No state is changed, and a null activity makes every callback throw.
 */
package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.HistoryActivity;

public class HistoryBannerListener implements MoPubView.BannerAdListener {
    private final HistoryActivity activity;

    public HistoryBannerListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        String tag = activity.logTag;
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        String tag = activity.logTag;
        // The message is "moPubAdView onBannerFailed : " plus the error code's string form.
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
