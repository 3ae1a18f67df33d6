package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.UserCheckerActivity;

/**
 * Confirm button of the emulator notice: closes the dialog and the checker screen, which has
 * nothing else to show.
 */
public class IemulConfirmClick implements View.OnClickListener {
    public final UserCheckerActivity activity;

    public IemulConfirmClick(UserCheckerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alertDialog.dismiss();
        activity.finish();
    }
}
