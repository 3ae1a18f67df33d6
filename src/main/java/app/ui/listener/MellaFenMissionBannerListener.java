package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.MellaFenActivity;

/**
 * Forwards MoPub events for the MellaFen mission banner; each callback reads the activity's logTag,
 * so the activity must be set before any ad event.
 */
public class MellaFenMissionBannerListener implements MoPubView.BannerAdListener {
    private final MellaFenActivity activity;

    public MellaFenMissionBannerListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        String tag = activity.logTag;
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        String tag = activity.logTag;
        // A null code gives "moPubAdViewMission onBannerFailed : null"; the prefix differs from
        // the main banner's.
        String message = "moPubAdViewMission onBannerFailed : " + errorCode;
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
