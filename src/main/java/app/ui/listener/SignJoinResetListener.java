/*
 * Click handler that resets the SignJoinActivity's form and then dismisses its resultDialog, which
 * must exist when the view is clicked.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinResetListener implements View.OnClickListener {
    public final SignJoinActivity activity;

    public SignJoinResetListener(SignJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetForm();
        activity.resultDialog.dismiss();
    }
}
