/*
 * Click handler that dismisses the UserCheckerActivity's alertDialog; the dialog must already be
 * set on the activity before a click.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.UserCheckerActivity;

public class UserCheckerDismissListener implements View.OnClickListener {
    public final UserCheckerActivity activity;

    public UserCheckerDismissListener(UserCheckerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
    }
}
