package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignIemulClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignIemulClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The emulator notice cannot be cancelled; confirming it closes the sign screen.
        activity.alertDialog.dismiss();
        activity.finish();
    }
}
