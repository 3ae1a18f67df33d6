/*
 * Click handler for a link button on the MellaFenActivity's alertDialog that dismisses the dialog
 * and opens the screen the link names. A flag other than "Y" only dismisses; with "Y" a null link
 * opens the mission tab, and a non-null link is split into a type and a value. Type "page" selects
 * a tab or home screen, setting static Applications flags around the call, and type "redeem"
 * stores the value as redeem_no before opening the redeem tab.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

public class MellaFenLinkClickListener implements View.OnClickListener {
    public final MellaFenActivity activity;
    public final String flag;
    public final String link;

    public MellaFenLinkClickListener(MellaFenActivity activity, String flag, String link) {
        this.activity = activity;
        this.flag = flag;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // flag must not be null; equals is called on it before any dialog is dismissed.
        if (flag.equals("Y")) {
            if (link != null) {
                // A link without "=" gives an empty type. "page=friend" gives type "page",
                // value "friend". Unlisted values do nothing and leave alertDialog showing.
                String type = link.indexOf("=") < 0 ? "" : link.substring(0, link.indexOf("="));
                // With no "=" at all, lastIndexOf returns -1 and value is the whole link: "page"
                // gives type "" and value "page".
                String value = link.substring(link.lastIndexOf("=") + 1);

                if (type.equals("page")) {
                    // profile, faq, support and pointapp raise their Applications flag before
                    // openHomeTab, whereas mission, event, redeem and fantastic set
                    // openTabOnResume after the tab call.
                    if (value.equals("profile")) {
                        activity.alertDialog.dismiss();
                        Applications.openProfile = true;
                        activity.openHomeTab();
                    } else if (value.equals("mission")) {
                        activity.alertDialog.dismiss();
                        activity.openMissionTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("event")) {
                        activity.alertDialog.dismiss();
                        activity.openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("faq")) {
                        activity.alertDialog.dismiss();
                        Applications.openFaq = true;
                        activity.openHomeTab();
                    } else if (value.equals("support")) {
                        activity.alertDialog.dismiss();
                        Applications.openSupport = true;
                        activity.openHomeTab();
                    } else if (value.equals("pointapp")) {
                        activity.alertDialog.dismiss();
                        Applications.openPointApp = true;
                        activity.openHomeTab();
                    } else if (value.equals("redeem")) {
                        activity.alertDialog.dismiss();
                        activity.openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("friend")) {
                        activity.alertDialog.dismiss();

                        // Moves the pager to page 0, the home page, before opening the invite
                        // screen; any exception is ignored, and the dialog has already gone.
                        try {
                            activity.viewPager.setCurrentItem(0);
                            activity.openInvite();
                        } catch (Exception e) {
                        }
                    } else if (value.equals("setting")) {
                        activity.alertDialog.dismiss();
                        activity.openHomeTab();
                    } else if (value.equals("fantastic")) {
                        activity.alertDialog.dismiss();
                        // Stores an offer-wall name preference and the openFantastic flag ahead of
                        // openMissionTab.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        activity.openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if (type.equals("redeem")) {
                    // The redeem value is whatever follows the last "=", so "redeem=15" stores
                    // "15".
                    activity.alertDialog.dismiss();

                    // redeem_no is stored and flagged before openRedeemTab runs.
                    Applications.prefs.putString("redeem_no", value);
                    Applications.redeemPending = true;
                    activity.openRedeemTab();
                }
            } else {
                // A "Y" flag with no link falls back to the mission tab.
                activity.alertDialog.dismiss();
                activity.openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            activity.alertDialog.dismiss();
        }
    }
}
