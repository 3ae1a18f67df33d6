/*
 * Runnable that calls initViews on the SignActivity reached through the given
 * SignActivity.SignInitTask's activity field.
 */
package app.ui.listener;

import net.mellafen.id.activity.SignActivity;

public class SignRefreshRunnable implements Runnable {
    public final SignActivity.SignInitTask owner;

    public SignRefreshRunnable(SignActivity.SignInitTask signInitTask) {
        this.owner = signInitTask;
    }

    @Override
    public void run() {
        owner.activity.initViews();
    }
}
