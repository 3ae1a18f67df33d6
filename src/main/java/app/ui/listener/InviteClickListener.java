/*
 * Turns a click on the invite screen's dialog into navigation on the main screen, driven by the
 * flag and url given at construction. With flag "Y", the url is split at "=" into a key and a
 * value. Key "page" picks a destination from a fixed set of values, key "redeem" passes the value
 * on as a redeem number, and a null url goes to the mission tab. Most moves also set static flags
 * or preferences on Applications, and any flag other than "Y" only closes the dialog.
 */
package app.ui.listener;

import android.view.View;

import app.callback.ServiceController;
import net.mellafen.id.activity.InviteActivity;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

/**
 * Handles a click on the invite activity's error dialog. Every branch dismisses errorDialog, and
 * every navigation goes through the main screen, MellaFenActivity.instance,
 * which must be alive or the calls throw.
 */
public class InviteClickListener implements View.OnClickListener {

    public final InviteActivity activity;
    public final String flag, url;

    public InviteClickListener(InviteActivity activity, String flag, String url) {
        this.activity = activity;
        this.flag = flag;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (flag.equals("Y")) {
            if (this.url != null) {
                // the link has the form key=value
                String param = this.url.indexOf("=") < 0 ? "" : this.url.substring(0, this.url.indexOf("="));
                // param is the text before the first "=" and value the text after the last one, so
                // "page=mission" gives "page" and "mission", and "a=b=c" gives "a" and "c". With
                // no "=" at all, param is "" and nothing below matches, so the dialog stays open.
                String value = this.url.substring(this.url.lastIndexOf("=") + 1);

                // A page value outside the listed ones matches no branch and does nothing.
                if (param.equals("page")) {
                    if (value.equals("profile")) {
                        activity.errorDialog.dismiss();
                        // The flag is set before dismiss() runs, so it is already set during
                        // the move.
                        Applications.openProfile = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("mission")) {
                        activity.errorDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        // Set only after openMissionTab returns, so that call runs before this
                        // click raises the flag.
                        Applications.openTabOnResume = true;
                    } else if (value.equals("event")) {
                        activity.errorDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openEventTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("faq")) {
                        activity.errorDialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("support")) {
                        activity.errorDialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("pointapp")) {
                        activity.errorDialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("redeem")) {
                        activity.errorDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                        Applications.openTabOnResume = true;
                    } else if (value.equals("friend")) {
                        activity.errorDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openInvite();
                    } else if (value.equals("setting")) {
                        activity.errorDialog.dismiss();
                        ((ServiceController) MellaFenActivity.instance).openSetting();
                    } else if (value.equals("fantastic")) {
                        activity.errorDialog.dismiss();
                        // "fantastic" stores "fyber" under offerwall_name and raises openFantastic
                        // before the mission tab is opened.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;
                        ((ServiceController) MellaFenActivity.instance).openMissionTab();
                        Applications.openTabOnResume = true;
                    }
                } else if (param.equals("redeem")) {
                    activity.errorDialog.dismiss();
                    // For "redeem=42" this stores "42" as redeem_no; it and redeemPending are in
                    // place before openRedeemTab runs.
                    Applications.prefs.putString("redeem_no", value);
                    Applications.redeemPending = true;
                    ((ServiceController) MellaFenActivity.instance).openRedeemTab();
                }
            } else {
                // A null url with flag "Y" falls back to the mission tab.
                activity.errorDialog.dismiss();
                ((ServiceController) MellaFenActivity.instance).openMissionTab();
                Applications.openTabOnResume = true;
            }
        } else {
            // Any flag other than "Y" only closes the dialog.
            activity.errorDialog.dismiss();
        }
    }

}
