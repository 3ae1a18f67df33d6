/*
 * Closes SignJoinActivity's shared dialog when clicked. The view argument is unused, and a null
 * dialog makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinCloseListener implements View.OnClickListener {
    private final SignJoinActivity activity;

    public SignJoinCloseListener(SignJoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
