/*
 * Closes the SignLoginActivity's alertDialog on click, reading the field at click time, so
 * whichever dialog it holds then is dismissed.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignLoginActivity;

public class SignLoginDismissListener implements View.OnClickListener {

    public final SignLoginActivity activity;

    public SignLoginDismissListener(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
    }

}
