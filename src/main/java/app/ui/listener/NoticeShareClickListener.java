/*
 * Share button handler: creates the activity's LoadingDialog if absent, posts its show to the UI
 * thread, asks the activity to share the three texts, then dismisses alertDialog.
 */
package app.ui.listener;

import android.view.View;

import app.dialog.LoadingDialog;
import net.mellafen.id.activity.NoticeNewActivity;

public class NoticeShareClickListener implements View.OnClickListener {
    public final NoticeNewActivity activity;
    public final String text1;
    public final String text2;
    public final String text3;

    public NoticeShareClickListener(NoticeNewActivity activity, String text1, String text2, String text3) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    @Override
    public void onClick(View view) {
        // A failure creating or posting the loading dialog is ignored so sharing still runs.
        try {
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }
            activity.runOnUiThread(new NoticeDialogShowRunnable(activity));
        } catch (Exception e) {
        }

        activity.shareNotice(text1, text2, text3);
        activity.alertDialog.dismiss();
    }
}
