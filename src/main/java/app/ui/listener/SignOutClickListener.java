/*
 * Click handler that dismisses the SignActivity's loading dialog, ignoring failures, then
 * popupDialog, and calls finishAffinity to finish the activity and the affine activities below it.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignOutClickListener implements View.OnClickListener {
    public final SignActivity activity;

    public SignOutClickListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
        }
        activity.popupDialog.dismiss();
        activity.finishAffinity();
    }
}
