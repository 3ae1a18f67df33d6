package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignLocDismissClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignLocDismissClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes only the location dialog; the sign screen stays open.
        activity.alertDialog.dismiss();
    }
}
