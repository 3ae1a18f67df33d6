/*
 * Runnable that, when run, finishes the activity held in the screen field of the ScreenExitTask it
 * was given.
 */
package app.ui.listener;

import net.mellafen.id.activity.ScreenActivity;

public class ScreenCloseTask implements Runnable {

    private final ScreenActivity.ScreenExitTask task;

    public ScreenCloseTask(ScreenActivity.ScreenExitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.screen.finish();
    }
}
