/*
 * Click handler for the EventFragment's dialog that parses a navigation target string and routes
 * to a screen through the host activity, which must implement ServiceController. When flag is "Y"
 * and the target parses to type "page" or "redeem", it dismisses the dialog, sets static flags or
 * preferences in Applications, then asks the activity to open the matching screen. A null target
 * opens the mission tab, and any other flag only dismisses.
 */
package app.home;

import android.view.View;

import net.mellafen.id.util.Applications;

import app.callback.ServiceController;

public class MainNavigationListener implements View.OnClickListener {
    private final EventFragment mainFragment;
    private final String flag;
    private final String target;

    public MainNavigationListener(EventFragment mainFragment, String flag, String target) {
        this.mainFragment = mainFragment;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The flag is compared by content, so only the exact uppercase "Y" navigates. Values such
        // as "y" or "N" fall to the plain dismiss at the end.
        if (flag.equals("Y")) {
            if (target != null) {
                // A target without "=" gives an empty type. The type comes before the first "="
                // and the value after the last, so "redeem=7" gives "redeem" and "7".
                String type = target.indexOf("=") < 0 ? "" : target.substring(0, target.indexOf("="));
                String url = target.substring(target.lastIndexOf("=") + 1);

                // A "page" target whose value matches none of the names below, such as
                // "page=home", leaves the dialog open and changes nothing.
                if (type.equals("page")) {
                    // Every branch dismisses first. The openProfile, openFaq, openSupport and
                    // openPointApp flags are set before openSetting, while openTabOnResume is set
                    // after the tab call. Keep that order when adding a branch.
                    if (url.equals("profile")) {
                        mainFragment.dialog.dismiss();
                        Applications.openProfile = true;
                        ((ServiceController) mainFragment.getActivity()).openSetting();
                    } else if (url.equals("mission")) {
                        mainFragment.dialog.dismiss();
                        ((ServiceController) mainFragment.getActivity()).openMissionTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("event")) {
                        mainFragment.dialog.dismiss();
                        ((ServiceController) mainFragment.getActivity()).openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("faq")) {
                        mainFragment.dialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController) mainFragment.getActivity()).openSetting();
                    } else if (url.equals("support")) {
                        mainFragment.dialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController) mainFragment.getActivity()).openSetting();
                    } else if (url.equals("pointapp")) {
                        mainFragment.dialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController) mainFragment.getActivity()).openSetting();
                    } else if (url.equals("redeem")) {
                        mainFragment.dialog.dismiss();
                        ((ServiceController) mainFragment.getActivity()).openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("friend")) {
                        // The friend and setting branches open their screens without touching any
                        // Applications flag.
                        mainFragment.dialog.dismiss();
                        ((ServiceController) mainFragment.getActivity()).openInvite();
                    } else if (url.equals("setting")) {
                        mainFragment.dialog.dismiss();
                        ((ServiceController) mainFragment.getActivity()).openSetting();
                    } else if (url.equals("fantastic")) {
                        mainFragment.dialog.dismiss();

                        // Stored before openMissionTab so the opened tab sees the chosen offerwall.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        ((ServiceController) mainFragment.getActivity()).openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if (type.equals("redeem")) {
                    // Reached only for type "redeem". A target of any other type, such as
                    // "link=x", skips both branches and leaves the dialog open.
                    mainFragment.dialog.dismiss();
                    // The value is kept as "redeem_no" before openRedeemTab switches screens.
                    Applications.prefs.putString("redeem_no", url);
                    Applications.redeemPending = true;
                    ((ServiceController) mainFragment.getActivity()).openRedeemTab();
                }
            } else {
                // With flag "Y" and no target, the result is the same as for "page=mission":
                // dismiss, open the mission tab, then set openTabOnResume.
                mainFragment.dialog.dismiss();
                ((ServiceController) mainFragment.getActivity()).openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            mainFragment.dialog.dismiss();
        }
    }
}
