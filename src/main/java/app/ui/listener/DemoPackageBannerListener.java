/*
 * Receives the five MoPub banner callbacks for PackageActivity_demo. Each one reads the activity's
 * className into a local. onBannerFailed also joins the error code onto a fixed prefix. Nothing on
 * the banner or the activity is changed, and a null activity makes every callback throw.
 */
package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.PackageActivity_demo;

public class DemoPackageBannerListener implements MoPubView.BannerAdListener {
    private final PackageActivity_demo activity;

    public DemoPackageBannerListener(PackageActivity_demo activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        String tag = activity.className;
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        String tag = activity.className;
        // The error code is appended in its string form after "moPubAdView onBannerFailed : ".
        String message = "moPubAdView onBannerFailed : " + errorCode;
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        String tag = activity.className;
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        String tag = activity.className;
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        String tag = activity.className;
    }
}
