/*
 * Exits from the sign-up screen. It tries to close loadingDialog, ignoring any failure, then
 * closes exitDialog and calls finishAffinity to finish this activity and those below it in the
 * task with the same affinity.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinExitListener implements View.OnClickListener {
    private final SignJoinActivity activity;

    public SignJoinExitListener(SignJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
            // 예외발생시 별도로 처리할것 없음.
        }
        // Runs whether or not the loadingDialog dismissal threw.
        activity.exitDialog.dismiss();
        activity.finishAffinity();
    }
}
