/*
 * Click handler that dismisses the history screen's messageDialog; the activity stays open and no
 * flags or preferences change.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.HistoryActivity;

public class HistoryDismissClick implements View.OnClickListener {

    private final HistoryActivity activity;

    public HistoryDismissClick(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.messageDialog.dismiss();
    }
}
