package app.base.core.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.mellafen.id.activity.ScreenActivity;

/**
 * Confirm button of the screen's "error_loc" dialog: opens the link the server sent ("l"), when
 * there is one, and closes the dialog and the screen. The "lp" value is kept as it came.
 */
public class LocationClickListener implements View.OnClickListener {
    public final ScreenActivity.ScreenExitTask task;
    public final String url;
    public final String back;

    public LocationClickListener(ScreenActivity.ScreenExitTask task, String url, String back) {
        this.task = task;
        this.url = url;
        this.back = back;
    }

    @Override
    public void onClick(View view) {
        task.screen.dialog.dismiss();

        if (url != null && !url.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            task.screen.startActivity(intent);
        }

        task.screen.finish();
    }
}
