/*
 * Click handler that closes a NoticeNewActivity's loading dialog and then its alertDialog.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeDialogDismissListener implements View.OnClickListener {
    public final NoticeNewActivity activity;

    public NoticeDialogDismissListener(NoticeNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // loadingDialog may be unset; any failure is swallowed so alertDialog is still dismissed.
        try {
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
        }
        activity.alertDialog.dismiss();
    }
}
