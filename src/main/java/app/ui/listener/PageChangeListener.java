/*
 * Handles page selection on the MellaFenActivity's pager, whose pages are home 0, offer wall 1,
 * event 2 and store 3. Each selection stops banner auto-refresh on the offer-wall and store pages
 * when they are not shown, refreshes the new page's fragment and sends an analytics screen view,
 * marks the new tab icon selected, and animates the highlight from the old tab to the new one.
 * activity.selectedTab holds the previous page until near the end.
 */
package app.ui.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;

import app.home.EventFragment;
import app.home.HomeFragment;
import app.home.OfferWallFragment;
import app.home.StoreFragment;
import net.mellafen.id.R;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MellaFenActivity activity;

    public PageChangeListener(MellaFenActivity activity) {
        this.activity = activity;
    }

    /**
     * The old selectedTab must be read before it is overwritten, because it picks the previous
     * tab's views, the animation direction and whether the store is cancelled.
     */
    @Override
    public void onPageSelected(final int position) {

        // show bottom navigation tabbar
        activity.bottomBar.setVisibility(View.VISIBLE);

        // stop banner ad refresh on the tabs that are not shown
        if (position != 1) {
            // Any page but 1 turns off the native banner's auto-refresh once the offer-wall
            // fragment exists; a null fragment or one of another class is ignored.
            try {
                final OfferWallFragment offerWallFragment = (OfferWallFragment) activity.pagerAdapter.getFragment(1);
                if (offerWallFragment != null) {
                    Applications.nativeBannerView.setAutorefreshEnabled(false);
                }
            } catch (Exception e) {
            }
        }

        // Likewise, any page but 3 turns off the store banner's auto-refresh.
        if (position != 3) {
            try {
                final StoreFragment storeFragment = (StoreFragment) activity.pagerAdapter.getFragment(3);
                if (storeFragment != null) {
                    Applications.bannerView.setAutorefreshEnabled(false);
                }
            } catch (Exception e) {
            }
        }

        // fragment lifecycle
        switch (position) {
            // Each case runs in try blocks, so a missing or mistyped fragment silently skips its
            // refresh and its screen-view hit.
            case 0: {

                // hide bottom navigation tabbar
                activity.bottomBar.setVisibility(View.GONE);

                try {
                    HomeFragment homeFragment = (HomeFragment) activity.pagerAdapter.getFragment(position);
                    homeFragment.refreshData();

                    activity.tracker.setScreenName("/home");
                    activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                try {
                    final OfferWallFragment offerWallFragment = (OfferWallFragment) activity.pagerAdapter.getFragment(position);
                    // A tab request left pending by a link click is handled before the offers
                    // refresh.
                    if (Applications.openTabOnResume) {
                        activity.handlePendingPage();
                    }
                    offerWallFragment.refreshOffers();

                    activity.tracker.setScreenName("/cash pop");
                    activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                } catch (Exception e) {
                }
                // attachAdView has its own try, so it still runs when the refresh or tracking
                // above throws.
                try {
                    final OfferWallFragment offerWallFragment = (OfferWallFragment) activity.pagerAdapter.getFragment(position);
                    offerWallFragment.attachAdView();
                } catch (Exception e) {
                }
                break;
            }
            case 2: {
                try {
                    final EventFragment eventFragment = (EventFragment) activity.pagerAdapter.getFragment(position);
                    eventFragment.refreshEvents();

                    activity.tracker.setScreenName("/event");
                    activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                try {
                    final StoreFragment storeFragment = (StoreFragment) activity.pagerAdapter.getFragment(position);
                    storeFragment.refreshStore();

                    activity.tracker.setScreenName("/store");
                    activity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                } catch (Exception e) {
                }
                // showAd is likewise kept apart from the refresh, so a refresh failure does not
                // skip it.
                try {
                    final StoreFragment storeFragment = (StoreFragment) activity.pagerAdapter.getFragment(position);
                    storeFragment.showAd();
                } catch (Exception e) {
                }
                break;
            }
        }

        // view pager indicator
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            // Every tab's custom view must hold tab_image; moving to position 2 of four tabs
            // selects index 2 and clears 0, 1 and 3.
            ImageView tabImageView = activity.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_image);
            if (i == position) tabImageView.setSelected(true);
            else tabImageView.setSelected(false);
        }

        // Looked up while selectedTab still holds the old page; the anonymous listeners below
        // capture all four views.
        RelativeLayout previousTabLayoutSelectedNoActive = activity.tabLayout.getTabAt(activity.selectedTab).getCustomView().findViewById(R.id.layout_selected_no_active);
        RelativeLayout previousTabLayoutSelectedActive = activity.tabLayout.getTabAt(activity.selectedTab).getCustomView().findViewById(R.id.layout_selected_active);
        final RelativeLayout currentTabLayoutSelectedNoActive = activity.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.layout_selected_no_active);
        final RelativeLayout currentTabLayoutSelectedActive = activity.tabLayout.getTabAt(position).getCustomView().findViewById(R.id.layout_selected_active);

        // Moving to a lower page, such as 3 to 1, uses the to_right animations; a higher page, or
        // the same one, uses the to_left ones.
        if (activity.selectedTab > position) {
            Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_unselected_animation_to_right);

            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the old tab's outgoing animation, the old tab shows
                    // layout_selected_active and the new tab shows layout_selected_no_active,
                    // which then plays the incoming animation.
                    previousTabLayoutSelectedNoActive.setVisibility(View.GONE);
                    previousTabLayoutSelectedActive.setVisibility(View.VISIBLE);
                    currentTabLayoutSelectedNoActive.setVisibility(View.VISIBLE);
                    currentTabLayoutSelectedActive.setVisibility(View.GONE);

                    Animation currentTabAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_selected_animation_to_right);
                    currentTabLayoutSelectedNoActive.startAnimation(currentTabAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            previousTabLayoutSelectedNoActive.startAnimation(mAnimation);
        } else {
            Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_unselected_animation_to_left);

            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same swap as above; when position equals selectedTab both pairs are the same
                    // views, and the later calls leave the no-active layout visible.
                    previousTabLayoutSelectedNoActive.setVisibility(View.GONE);
                    previousTabLayoutSelectedActive.setVisibility(View.VISIBLE);
                    currentTabLayoutSelectedNoActive.setVisibility(View.VISIBLE);
                    currentTabLayoutSelectedActive.setVisibility(View.GONE);

                    Animation currentTabAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_selected_animation_to_left);
                    currentTabLayoutSelectedNoActive.startAnimation(currentTabAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            previousTabLayoutSelectedNoActive.startAnimation(mAnimation);
        }

        // Leaving the store, judged by the old selectedTab, calls onCancel on the activity's
        // storeFragment field, which must be non-null then.
        if (activity.selectedTab == 3)
            activity.storeFragment.onCancel();

        // From here selectedTab names the new page and serves as the previous page on the next
        // call.
        activity.selectedTab = position;

        // Repeats the rule applied at the top: the bottom bar is hidden on home and shown on every
        // other page.
        if (position == 0) {
            activity.bottomBar.setVisibility(View.GONE);
        } else {
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
