package app.ui.listener;

import android.view.View;

import app.dialog.LoadingDialog;
import net.mellafen.id.activity.InviteActivity;

/**
 * Network-error "retry" of the invite screen: resends the failed request with its own body,
 * action and key, showing the progress dialog while it runs.
 */
public class RetryListener implements View.OnClickListener {

    private final InviteActivity activity;

    private final String params;

    private final String action;

    private final String now;

    public RetryListener(InviteActivity activity, String params, String action, String now) {
        this.activity = activity;
        this.params = params;
        this.action = action;
        this.now = now;
    }

    @Override
    public void onClick(View v) {

        try {

            // The progress dialog is created once and reused on later clicks.
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
            }

            activity.runOnUiThread(new ProgressListener(activity));

        } catch (Exception e) {}

        activity.fetchInvites(params, action, now);
        // The dialog closes after the request starts, not after it completes.
        activity.inviteDialog.dismiss();
    }
}
