/*
 * Closes the history screen's infoDialog, then starts NoticeNewActivity for a result under request
 * code 3 with extra "b" set to "2", so its result returns to the history activity's
 * onActivityResult.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import net.mellafen.id.activity.HistoryActivity;
import net.mellafen.id.activity.NoticeNewActivity;

public class HistoryNoticeClick implements View.OnClickListener {

    private final HistoryActivity activity;

    public HistoryNoticeClick(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.infoDialog.dismiss();

        Intent intent = new Intent(activity, NoticeNewActivity.class);
        activity.startActivityForResult(intent.putExtra("b", "2"), 3);
        // Called straight after the start call so the given enter and exit animation resources
        // apply to this transition.
        activity.overridePendingTransition(2130772006, 2130772007);
    }
}
