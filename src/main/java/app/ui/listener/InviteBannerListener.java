/*
 * Banner ad callback for an InviteActivity that keeps a reference to the activity but reacts to no
 * event: all five MoPubView callbacks, including the load failure, have empty bodies.
 */
package app.ui.listener;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import net.mellafen.id.activity.InviteActivity;

public class InviteBannerListener implements MoPubView.BannerAdListener {
    public final InviteActivity activity;

    public InviteBannerListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
    }
}
