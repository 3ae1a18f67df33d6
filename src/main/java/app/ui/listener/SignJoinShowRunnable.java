/*
 * Runnable that shows the SignJoinActivity's loadingDialog when run, ignoring any exception, such
 * as one from a dialog that was never created.
 */
package app.ui.listener;

import net.mellafen.id.activity.SignJoinActivity;

public class SignJoinShowRunnable implements Runnable {
    public final SignJoinActivity activity;

    public SignJoinShowRunnable(SignJoinActivity signJoinActivity) {
        this.activity = signJoinActivity;
    }

    @Override
    public void run() {
        try {
            activity.loadingDialog.show();
        } catch (Exception e) {
        }
    }
}
