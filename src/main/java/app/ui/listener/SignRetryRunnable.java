/*
 * Runnable that reaches the SignActivity through the SignActivity.SignInitTask it was given and
 * calls initViews on it.
 */
package app.ui.listener;

import net.mellafen.id.activity.SignActivity;

public class SignRetryRunnable implements Runnable {
    public final SignActivity.SignInitTask owner;

    public SignRetryRunnable(SignActivity.SignInitTask signInitTask) {
        this.owner = signInitTask;
    }

    @Override
    public void run() {
        owner.activity.initViews();
    }
}
