/*
 * Callback for the ad SDK's initialization. Once initialization finishes, it asks the
 * OfferWallFragment to request a rewarded video.
 */
package app.home;

import com.mopub.common.SdkInitializationListener;

public class SdkInitListener implements SdkInitializationListener {
    private final OfferWallFragment fragment;

    public SdkInitListener(OfferWallFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * MoPub SDK initialization has finished.
     */
    @Override
    public void onInitializationFinished() {
        fragment.requestRewardedVideo();
    }
}
