/*
 * Closes HistoryActivity's infoDialog on click. The view argument is unused, and a null infoDialog
 * makes the click throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.HistoryActivity;

public class HistoryDismissListener implements View.OnClickListener {
    private final HistoryActivity activity;

    public HistoryDismissListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.infoDialog.dismiss();
    }
}
