/*
 * Runnable that finishes the activity held by the given ScreenActivity.ScreenExitTask, reaching it
 * through that task's activity field.
 */
package app.ui.listener;

import net.mellafen.id.activity.ScreenActivity;

public class FinishRunnable implements Runnable {
    public final ScreenActivity.ScreenExitTask owner;

    public FinishRunnable(ScreenActivity.ScreenExitTask screenExitTask) {
        this.owner = screenExitTask;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
