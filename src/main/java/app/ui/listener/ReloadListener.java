package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.InviteActivity;

public class ReloadListener implements View.OnClickListener {

    private final InviteActivity activity;

    public ReloadListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes only the error dialog; the invite screen stays open.
        activity.errorDialog.dismiss();
    }
}
