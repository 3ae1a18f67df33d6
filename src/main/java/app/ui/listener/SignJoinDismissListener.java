/*
 * Dismisses SignJoinActivity's dialog on click, ignoring the clicked view. A null dialog makes the
 * click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinDismissListener implements View.OnClickListener {
    private final SignJoinActivity activity;

    public SignJoinDismissListener(SignJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
