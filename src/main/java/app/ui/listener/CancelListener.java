package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.InviteActivity;

public class CancelListener implements View.OnClickListener {
    public final InviteActivity activity;

    public CancelListener(InviteActivity activity) {
        this.activity = activity;
    }

    /**
     * Network-error "cancel" of the invite screen. A missing or closed progress dialog is ignored;
     * finish then closes only the invite screen.
     */
    @Override
    public void onClick(View view) {
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        activity.inviteDialog.dismiss();
        activity.finish();
    }
}
