/*
 * Opens SignJoinActivity from the sign screen with custom enter and exit animations given by
 * resource id, then dismisses the alertDialog; the sign activity is not finished, so it stays
 * underneath.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import net.mellafen.id.activity.SignActivity;
import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinNavClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignJoinNavClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, SignJoinActivity.class);

        activity.startActivity(intent);
        activity.overridePendingTransition(2130772006, 2130772007);
        activity.alertDialog.dismiss();
    }
}
