/*
 * Click handler that dismisses the NoticeNewActivity's noticeDialog; a null noticeDialog at click
 * time makes the call throw.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeCloseListener implements View.OnClickListener {
    public final NoticeNewActivity activity;

    public NoticeCloseListener(NoticeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.noticeDialog.dismiss();
    }
}
