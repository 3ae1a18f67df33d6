/*
 * Finishes the screenActivity of the given ScreenExitTask when run; the activity is read at run
 * time, not at construction.
 */
package app.ui.listener;

import net.mellafen.id.activity.ScreenActivity;

public class ScreenFinishRunnable implements Runnable {

    public final ScreenActivity.ScreenExitTask activity;

    public ScreenFinishRunnable(ScreenActivity.ScreenExitTask screenActivity) {
        this.activity = screenActivity;
    }

    @Override
    public void run() {
        activity.screenActivity.finish();
    }

}
