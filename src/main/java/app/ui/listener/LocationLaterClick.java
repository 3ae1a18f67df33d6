package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignLoginActivity;

/**
 * "Later" button of the location notice: closes the dialog; the login screen stays open.
 */
public class LocationLaterClick implements View.OnClickListener {

    public final SignLoginActivity activity;

    public LocationLaterClick(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
    }
}
