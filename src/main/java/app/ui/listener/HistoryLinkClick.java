/*
 * Turns the action button of a history message into navigation. A flag other than "Y" only closes
 * the dialog. With "Y", the link selects a target: the handler closes the dialog, may set static
 * flags on Applications or write preferences, and then calls the main screen as a
 * ServiceController to open a tab, the settings or the invite screen. Several pages make the same
 * openSetting call and differ only in the flag they raise.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.HistoryActivity;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;
import app.callback.ServiceController;

/**
 * Handles the action button of the history message dialog. Navigation goes through the main screen,
 * MellaFenActivity.instance, which must be alive, or the calls below throw.
 */
public class HistoryLinkClick implements View.OnClickListener {

    private final HistoryActivity activity;

    /**
     * Must be non-null, since onClick calls flag.equals on it; only the exact value "Y" enables
     * the link, so "y" or "N" just dismisses.
     */
    private final String flag;

    /**
     * May be null, which sends the user to the mission tab.
     */
    private final String link;

    public HistoryLinkClick(HistoryActivity activity, String flag, String link) {
        this.activity = activity;
        this.flag = flag;
        this.link = link;
    }

    @Override
    public void onClick(final View v) {

        if (!flag.equals("Y")) {

            activity.messageDialog.dismiss();

        } else {

            if (link != null) {
                // link has the form "type=value"
                String linkType = link.indexOf("=") < 0 ? "" : link.substring(0, link.indexOf("="));
                // The type is the text before the first "=" and the value is the text after the
                // last: "page=faq" gives "page" and "faq"; "a=b=c" gives "a" and "c". A link
                // without "=" gives an empty type.
                String linkValue = link.substring(link.lastIndexOf("=") + 1);

                // Only the "page" and "redeem" types are handled; any other type, including the
                // empty type of a link without "=", skips every branch and leaves the dialog open.
                if (linkType.equals("page")) {

                    // A page name that matches none of the cases below also does nothing, not even
                    // dismissing the dialog.
                    if (linkValue.equals("profile")) {

                        activity.messageDialog.dismiss();
                        // Set before openSetting is called; the profile, faq, support and pointapp
                        // pages each raise their own flag and then make the same openSetting call,
                        // so the flag is the only difference between them.
                        Applications.openProfile = true;

                        ((ServiceController)MellaFenActivity.instance).openSetting();


                    } else if (linkValue.equals("mission")) {

                        activity.messageDialog.dismiss();
                        ((ServiceController)MellaFenActivity.instance).openMissionTab();
                        // In the tab cases the flag is raised after the controller call returns,
                        // the reverse of the settings cases.
                        Applications.openTabOnResume = true;


                    } else if (linkValue.equals("event")) {

                        // The event page also raises openTabOnResume, the same flag the mission page
                        // uses.
                        activity.messageDialog.dismiss();
                        ((ServiceController)MellaFenActivity.instance).openEventTab();
                        Applications.openTabOnResume = true;

                    } else if (linkValue.equals("faq")) {

                        activity.messageDialog.dismiss();
                        Applications.openFaq = true;
                        ((ServiceController)MellaFenActivity.instance).openSetting();


                    } else if (linkValue.equals("support")) {

                        activity.messageDialog.dismiss();
                        Applications.openSupport = true;
                        ((ServiceController)MellaFenActivity.instance).openSetting();


                    } else if (linkValue.equals("pointapp")) {

                        activity.messageDialog.dismiss();
                        Applications.openPointApp = true;
                        ((ServiceController)MellaFenActivity.instance).openSetting();


                    } else if (linkValue.equals("redeem")) {

                        activity.messageDialog.dismiss();
                        ((ServiceController)MellaFenActivity.instance).openRedeemTab();
                        Applications.openTabOnResume = true;


                    } else if (linkValue.equals("friend")) {

                        // The friend page calls openInvite and sets no flag.
                        activity.messageDialog.dismiss();
                        ((ServiceController)MellaFenActivity.instance).openInvite();


                    } else if (linkValue.equals("setting")) {

                        // The plain setting page calls openSetting with none of the four settings
                        // flags set by this handler.
                        activity.messageDialog.dismiss();
                        ((ServiceController)MellaFenActivity.instance).openSetting();

                    } else if (linkValue.equals("fantastic")) {

                        activity.messageDialog.dismiss();
                        // Stores the offerwall name in preferences, then raises the offerwall flag
                        // and openTabOnResume.
                        Applications.prefs.putString("offerwall_name", "fyber");
                        Applications.openFantastic = true;

                        ((ServiceController)MellaFenActivity.instance).openMissionTab();
                        Applications.openTabOnResume = true;
                    }

                } else if (linkType.equals("redeem")) {

                    activity.messageDialog.dismiss();
                    // The value is stored as is, e.g. "redeem=42" stores "42" and "redeem=" stores
                    // an empty string, before redeemPending is raised and the redeem tab opens.
                    Applications.prefs.putString("redeem_no", linkValue);
                    Applications.redeemPending = true;
                    ((ServiceController)MellaFenActivity.instance).openRedeemTab();
                }


            } else {
                // A null link with flag "Y" takes the same path as "page=mission".
                activity.messageDialog.dismiss();
                ((ServiceController)MellaFenActivity.instance).openMissionTab();
                Applications.openTabOnResume = true;
            }
        }
    }
}
