package app.base.core.ui;

import android.view.View;

import net.mellafen.id.activity.ScreenActivity;

/**
 * Confirm button of the screen's "error_iemul" dialog: closes the dialog and the screen.
 */
public class IemulClickListener implements View.OnClickListener {
    public final ScreenActivity.ScreenExitTask task;

    public IemulClickListener(ScreenActivity.ScreenExitTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.screen.dialog.dismiss();
        task.screen.finish();
    }
}
