/*
 * Click handler for a notice's link button in a NoticeNewActivity: it dismisses noticeDialog and
 * sends the user to a screen of the main activity through ServiceController calls. A flag other
 * than "Y" only dismisses; with "Y" a null link opens the mission tab, and a non-null link is
 * split into a type and a value. Type "page" picks the target screen, several of them through
 * openSetting with an Applications flag set first; type "redeem" stores the value as redeem_no.
 */
package app.ui.listener;

import android.view.View;

import app.callback.ServiceController;
import net.mellafen.id.activity.NoticeNewActivity;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

public class NoticeLinkClickListener implements View.OnClickListener {
    public final NoticeNewActivity activity;
    public final String flag;
    public final String link;

    public NoticeLinkClickListener(NoticeNewActivity activity, String flag, String link) {
        this.activity = activity;
        this.flag = flag;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // flag must not be null; equals is called on it before anything is dismissed.
        if (flag.equals("Y")) {
            if (link != null) {
                // A link without "=" gives an empty type.
                // type ends at the first "=" and value starts after the last: "redeem=7=42" gives
                // type "redeem", value "42". An unlisted type or page leaves the dialog open.
                String type = link.indexOf("=") < 0 ? "" : link.substring(0, link.indexOf("="));
                // With no "=" at all, lastIndexOf returns -1 and value is the whole link: "page"
                // gives type "" and value "page".
                String value = link.substring(link.lastIndexOf("=") + 1);

                if (type.equals("page")) {
                    if (value.equals("profile")) {
                        // Pages open through the main screen, MellaFenActivity.instance,
                        // which must be alive or the call throws.
                        activity.noticeDialog.dismiss();
                        // profile, faq, support and pointapp each set their flag before
                        // openSetting, so the flag is already true during that call.
                        Applications.openProfile = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("mission")) {
                        activity.noticeDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        // openTabOnResume is set after the tab call; PageChangeListener checks it
                        // when page 1 is selected and then calls handlePendingPage.
                        Applications.openTabOnResume = true;
                    } else if (value.equals("event")) {
                        activity.noticeDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("faq")) {
                        activity.noticeDialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("support")) {
                        activity.noticeDialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("pointapp")) {
                        activity.noticeDialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("redeem")) {
                        activity.noticeDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("friend")) {
                        // Dismisses, then opens the invite screen; like the setting case, this
                        // case sets no Applications flag.
                        activity.noticeDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openInvite();
                    } else if (value.equals("setting")) {
                        activity.noticeDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("fantastic")) {
                        activity.noticeDialog.dismiss();
                        // The fantastic page stores an offer-wall name preference and
                        // openFantastic before the mission tab opens.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if (type.equals("redeem")) {
                    activity.noticeDialog.dismiss();

                    // redeem_no and redeemPending are written before openRedeemTab, so both are
                    // set when it runs; "redeem=15" stores "15".
                    Applications.prefs.putString("redeem_no", value);
                    Applications.redeemPending = true;
                    ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                }
            } else {
                // A "Y" flag with no link defaults to the mission tab.
                activity.noticeDialog.dismiss();
                ((ServiceController) MellaFenActivity.instance).openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            activity.noticeDialog.dismiss();
        }
    }
}
