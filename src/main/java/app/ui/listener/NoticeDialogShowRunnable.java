/*
 * Runnable that shows the NoticeNewActivity's loadingDialog when run, ignoring any exception, such
 * as the one thrown by a null dialog.
 */
package app.ui.listener;

import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeDialogShowRunnable implements Runnable {
    public final NoticeNewActivity activity;

    public NoticeDialogShowRunnable(NoticeNewActivity noticeNewActivity) {
        this.activity = noticeNewActivity;
    }

    @Override
    public void run() {
        try {
            activity.loadingDialog.show();
        } catch (Exception e) {
        }
    }
}
