package app.base.core.ui;

import android.view.View;

import net.mellafen.id.activity.ScreenActivity;

/**
 * Cancel button of the screen's "error_loc" dialog: closes the dialog and the screen.
 */
public class LocationCancelListener implements View.OnClickListener {
    public final ScreenActivity.ScreenExitTask task;

    public LocationCancelListener(ScreenActivity.ScreenExitTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.screen.dialog.dismiss();
        task.screen.finish();
    }
}
