/*
 * Receives MoPub banner ad callbacks for the profile screen, keeping the ProfileActivity it was
 * built with. MoPub calls these methods as a banner loads, fails to load, is clicked, expands or
 * collapses; each reads the activity's classTag.
 */
package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.ProfileActivity;

public class ProfileBannerListener implements MoPubView.BannerAdListener {

    private final ProfileActivity activity;

    public ProfileBannerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {

        final String tag = activity.classTag;
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {

        final String tag = activity.classTag;

        // The error code is appended through string concatenation, so a null code would appear as
        // "null" rather than throw.
        String moPubAdViewFailMessage = "moPubAdView onBannerFailed : " + moPubErrorCode;
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {

        final String tag = activity.classTag;
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

        final String tag = activity.classTag;
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

        final String tag = activity.classTag;
    }
}
