package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignNoMellaFenClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignNoMellaFenClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes only the alert dialog; the sign screen stays open.
        activity.alertDialog.dismiss();
    }
}
