/*
 * Click handler for the StoreFragment's alertDialog that parses a target string and routes to a
 * screen through the host activity, which must implement ServiceController. With flag "Y", a
 * "page" target sets Applications flags or preferences and opens settings, a tab or the invite
 * screen. A "redeem" target stores its value as "redeem_no" and opens the redeem tab. The branches
 * match MainNavigationListener and differ only in which dialog they dismiss.
 */
package app.home;

import android.view.View;

import net.mellafen.id.util.Applications;

import app.callback.ServiceController;

public class SecondaryNavigationListener implements View.OnClickListener {
    private final StoreFragment fragment;
    private final String flag;
    private final String target;

    public SecondaryNavigationListener(StoreFragment fragment, String flag, String target) {
        this.fragment = fragment;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Only the exact string "Y" navigates. Any other flag just dismisses below, and a null
        // flag throws.
        if (flag.equals("Y")) {
            if (target != null) {
                // A target without "=" gives an empty type. The type is
                // the text before the first "=" and the value the text after the last. "page=faq"
                // gives "page" and "faq", while "a=b=c" gives "a" and "c".
                String type = target.indexOf("=") < 0 ? "" : target.substring(0, target.indexOf("="));
                String url = target.substring(target.lastIndexOf("=") + 1);

                // Values that match nothing, such as "page=home", reach no branch, so the dialog
                // stays open and nothing opens.
                if (type.equals("page")) {
                    // Each branch dismisses before opening. The openProfile, openFaq, openSupport
                    // and openPointApp flags are set before openSetting, whereas openTabOnResume
                    // follows the tab call.
                    if (url.equals("profile")) {
                        fragment.alertDialog.dismiss();
                        Applications.openProfile = true;
                        ((ServiceController) fragment.getActivity()).openSetting();
                    } else if (url.equals("mission")) {
                        fragment.alertDialog.dismiss();
                        ((ServiceController) fragment.getActivity()).openMissionTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("event")) {
                        fragment.alertDialog.dismiss();
                        ((ServiceController) fragment.getActivity()).openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("faq")) {
                        fragment.alertDialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController) fragment.getActivity()).openSetting();
                    } else if (url.equals("support")) {
                        fragment.alertDialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController) fragment.getActivity()).openSetting();
                    } else if (url.equals("pointapp")) {
                        fragment.alertDialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController) fragment.getActivity()).openSetting();
                    } else if (url.equals("redeem")) {
                        fragment.alertDialog.dismiss();
                        ((ServiceController) fragment.getActivity()).openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (url.equals("friend")) {
                        // The friend branch only opens the invite screen and the setting branch
                        // only opens settings. Neither sets a flag.
                        fragment.alertDialog.dismiss();
                        ((ServiceController) fragment.getActivity()).openInvite();
                    } else if (url.equals("setting")) {
                        fragment.alertDialog.dismiss();
                        ((ServiceController) fragment.getActivity()).openSetting();
                    } else if (url.equals("fantastic")) {
                        // Stores a fixed offerwall name and sets openFantastic before the mission
                        // tab opens, then marks openTabOnResume.
                        fragment.alertDialog.dismiss();

                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        ((ServiceController) fragment.getActivity()).openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if (type.equals("redeem")) {
                    // A target like "redeem=42" stores "42" as redeem_no and sets redeemPending
                    // before switching to the redeem tab. Other types, such as "url=x", fall
                    // through untouched.
                    fragment.alertDialog.dismiss();
                    Applications.prefs.putString("redeem_no", url);
                    Applications.redeemPending = true;
                    ((ServiceController) fragment.getActivity()).openRedeemTab();
                }
            } else {
                // A null target with flag "Y" dismisses and opens the tab through openMissionTab.
                fragment.alertDialog.dismiss();
                ((ServiceController) fragment.getActivity()).openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            // A flag other than "Y" closes the dialog without touching any Applications flag.
            fragment.alertDialog.dismiss();
        }
    }
}
