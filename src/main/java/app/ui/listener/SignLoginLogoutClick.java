/*
 * Closes the progress dialog, ignoring any exception from that call, then the popup, and finishes
 * the login activity together with the activities below it that share its affinity, through
 * finishAffinity.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.View;

import net.mellafen.id.activity.SignLoginActivity;

public class SignLoginLogoutClick implements View.OnClickListener {

    private final SignLoginActivity activity;

    public SignLoginLogoutClick(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        final Activity that = activity;

        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }

        activity.popupDialog.dismiss();

        that.finishAffinity();
    }
}
