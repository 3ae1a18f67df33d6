/*
 * Runnable that finishes the activity referenced by the given ScreenExitTask's screen field at the
 * moment it runs.
 */
package app.ui.listener;

import net.mellafen.id.activity.ScreenActivity;

public class ScreenFinishTask implements Runnable {

    private final ScreenActivity.ScreenExitTask task;

    public ScreenFinishTask(ScreenActivity.ScreenExitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.screen.finish();
    }
}
