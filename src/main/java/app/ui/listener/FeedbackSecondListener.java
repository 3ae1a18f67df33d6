package app.ui.listener;

import android.view.View;

import app.dialog.FeedbackDialog;
import net.mellafen.id.activity.ReviewDialogListener;

/**
 * A feedback choice: closes the feedback dialog and leaves the main screen, as the rating
 * dialog's other buttons do.
 */
public class FeedbackSecondListener implements View.OnClickListener {
    public final ReviewDialogListener listener;
    public final FeedbackDialog feedbackDialog;

    public FeedbackSecondListener(ReviewDialogListener listener, FeedbackDialog feedbackDialog) {
        this.listener = listener;
        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public void onClick(View view) {
        feedbackDialog.dismiss();
        listener.activity.finish();
    }
}
