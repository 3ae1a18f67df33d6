/*
 * Click handler that dismisses the login screen's alertDialog and leaves the activity open.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignLoginActivity;

public class SignLoginDismissClick implements View.OnClickListener {

    private final SignLoginActivity activity;

    public SignLoginDismissClick(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
    }
}
