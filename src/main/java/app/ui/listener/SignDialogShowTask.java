/*
 * Runnable that shows the sign activity's alertDialog when run, letting the call be handed to
 * runOnUiThread or a handler.
 */
package app.ui.listener;

import net.mellafen.id.activity.SignActivity;

public class SignDialogShowTask implements Runnable {

    private final SignActivity activity;

    public SignDialogShowTask(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.alertDialog.show();
    }
}
