/*
 * Closes the sign activity's alertDialog and then finishes the activity, so the dialog is not left
 * attached to a finishing window.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignDismissFinishClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignDismissFinishClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.alertDialog.dismiss();
        activity.finish();
    }
}
