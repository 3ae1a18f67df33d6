/*
 * Closes the SignActivity's alertDialog on click, reading the field at click time, so whichever
 * dialog it holds then is dismissed.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignDismissListener implements View.OnClickListener {

    public final SignActivity activity;

    public SignDismissListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
    }

}
