/*
 * Routes a link click in SignJoinActivity's dialog to the main MellaFenActivity. When mode is "Y",
 * param is split into a name and a value. "page" selects a tab or settings section, and "redeem"
 * saves the value as a pending redeem number. A null param falls back to the mission tab. Every
 * handled case dismisses the dialog, may set a flag on Applications, and calls a ServiceController
 * method on the static MellaFenActivity.instance. Any other mode only dismisses.
 */
package app.ui.listener;

import android.view.View;

import app.callback.ServiceController;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.activity.SignJoinActivity;
import net.mellafen.id.util.Applications;

public class SignJoinLinkClickListener implements View.OnClickListener {
    private final SignJoinActivity activity;
    private final String mode;
    private final String param;

    public SignJoinLinkClickListener(SignJoinActivity activity, String mode, String param) {
        this.activity = activity;
        this.mode = mode;
        this.param = param;
    }

    @Override
    public void onClick(View arg0) {
        // mode must be non-null. A null mode throws on equals, and only exactly "Y" leads
        // anywhere.
        if (mode.equals("Y")) {
            if(param != null) {
                // A param without "=" gives an empty name. Name is cut at the first "=", value
                // after the last, so "page=a=faq" gives name "page" and value "faq".
                String targetName = param.indexOf("=") < 0 ? "" : param.substring(0, param.indexOf("="));
                String targetValue = param.substring(param.lastIndexOf("=")+1);

                // An unmatched name, or an unmatched value under "page", reaches no branch and
                // leaves the dialog showing.
                if(targetName.equals("page")) {
                    if (targetValue.equals("profile")) {
                        // The dialog closes first. The cast and call then need
                        // MellaFenActivity.instance to be a live ServiceController, or they throw.
                        activity.dialog.dismiss();
                        // profile, faq, support and pointapp differ only in which flag is set
                        // before openSetting, so that flag must precede the call.
                        Applications.openProfile = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (targetValue.equals("mission")) {
                        // Tab branches set openTabOnResume after calling the controller.
                        activity.dialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        Applications.openTabOnResume = true;
                    } else if (targetValue.equals("event")) {
                        activity.dialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (targetValue.equals("faq")) {
                        activity.dialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (targetValue.equals("support")) {
                        activity.dialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (targetValue.equals("pointapp")) {
                        activity.dialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (targetValue.equals("redeem")) {
                        activity.dialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (targetValue.equals("friend")) {
                        // friend and setting raise no Applications flag.
                        activity.dialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openInvite();
                    } else if (targetValue.equals("setting")) {
                        activity.dialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (targetValue.equals("fantastic")) {
                        activity.dialog.dismiss();
                        // The offerwall name is stored before the flags are raised and openMissionTab
                        // runs.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if(targetName.equals("redeem")) {
                    activity.dialog.dismiss();
                    // For "redeem=42", "42" becomes redeem_no and redeemPending is raised, both
                    // before openRedeemTab. openTabOnResume is left unset.
                    Applications.prefs.putString("redeem_no", targetValue);
                    Applications.redeemPending = true;
                    ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                }
            } else {
                // A null param with mode "Y" acts like "page=mission".
                activity.dialog.dismiss();
                ((ServiceController) MellaFenActivity.instance).openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            // A mode other than "Y" just closes the dialog.
            activity.dialog.dismiss();
        }
    }
}
