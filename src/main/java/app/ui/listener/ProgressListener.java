package app.ui.listener;

import net.mellafen.id.activity.InviteActivity;

/**
 * Posted to show the invite screen's progress dialog.
 */
public class ProgressListener implements Runnable {
    private final InviteActivity activity;

    public ProgressListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An exception from show() is swallowed, so the dialog just stays hidden.
        try {
            activity.progressDialog.show();
        } catch (Exception e) {
        }
    }
}
