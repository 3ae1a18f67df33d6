package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import net.mellafen.id.R;

public class ActionDialog extends Dialog {

    public View.OnClickListener primaryListener;
    public View.OnClickListener secondaryListener;
    public View.OnClickListener neutralListener;
    public RelativeLayout primaryButton;
    public RelativeLayout secondaryButton;
    public RelativeLayout neutralButton;

    public ActionDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        try {
            setContentView(R.layout.dialog_action_choice);

            primaryButton = (RelativeLayout) findViewById(R.id.primary_btn);
            secondaryButton = (RelativeLayout) findViewById(R.id.secondary_btn);
            neutralButton = (RelativeLayout) findViewById(R.id.neutral_btn);

            primaryButton.setOnClickListener(primaryListener);
            secondaryButton.setOnClickListener(secondaryListener);
            neutralButton.setOnClickListener(neutralListener);

            this.setCancelable(true);
            super.show();
        } catch(Exception e) {

        }
    }
}
