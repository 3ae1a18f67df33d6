package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.mellafen.id.R;

/**
 * Three feedback choices offered after the rating dialog. The listeners are set before show.
 */
public class FeedbackDialog extends Dialog {

    public View.OnClickListener firstOptionListener;
    public View.OnClickListener secondOptionListener;
    public View.OnClickListener thirdOptionListener;

    public FeedbackDialog(Activity activity) {
        super(activity, R.style.DialogSlideAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_feedback);

        findViewById(R.id.feedback_first).setOnClickListener(firstOptionListener);
        findViewById(R.id.feedback_second).setOnClickListener(secondOptionListener);
        findViewById(R.id.feedback_third).setOnClickListener(thirdOptionListener);
    }
}
