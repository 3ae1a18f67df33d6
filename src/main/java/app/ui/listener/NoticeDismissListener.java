/*
 * Click handler that dismisses the NoticeNewActivity's noticeDialog and nothing else; the dialog
 * must exist when the view is clicked.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeDismissListener implements View.OnClickListener {
    public final NoticeNewActivity activity;

    public NoticeDismissListener(NoticeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noticeDialog.dismiss();
    }
}
