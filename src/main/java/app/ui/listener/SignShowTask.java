/*
 * Runnable that shows the sign activity's alertDialog when it runs.
 */
package app.ui.listener;

import net.mellafen.id.activity.SignActivity;

public class SignShowTask implements Runnable {

    private final SignActivity activity;

    public SignShowTask(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.alertDialog.show();
    }
}
