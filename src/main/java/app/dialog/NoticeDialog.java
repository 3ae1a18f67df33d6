/*
 * A cancelable two-button dialog that can show two numeric values, each in its own row and
 * formatted through CommonUtils.formatNumber. Callers set the two messages and listeners before
 * show(). show() inflates the layout, decides which rows are visible and binds the listeners. A
 * row whose value is "0" is hidden.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.CommonUtils;
import net.mellafen.id.R;

public class NoticeDialog extends Dialog {

    public TextView secondaryText;
    public TextView primaryText;
    public View.OnClickListener primaryListener;
    public View.OnClickListener secondaryListener;
    public CharSequence primaryMessage;
    public CharSequence secondaryMessage;
    public LinearLayout primaryLayout;
    public LinearLayout secondaryLayout;
    public RelativeLayout primaryButton;
    public RelativeLayout secondaryButton;

    public NoticeDialog(Context context) {
        super(context, R.style.DialogSlideAnim);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        try {
            setContentView(R.layout.dialog_choice);

            secondaryLayout = (LinearLayout) findViewById(R.id.secondary_layout);
            secondaryText = (TextView) findViewById(R.id.secondary_text);

            primaryLayout = (LinearLayout) findViewById(R.id.primary_layout);
            primaryText = (TextView) findViewById(R.id.primary_text);

            primaryButton = (RelativeLayout) findViewById(R.id.primary_btn);
            secondaryButton = (RelativeLayout) findViewById(R.id.secondary_btn);

            // Rows are only touched when both messages are non-null and non-empty; if either is
            // missing, both rows keep the visibility the layout declares.
            if(primaryMessage != null && !primaryMessage.equals("") && secondaryMessage != null && !secondaryMessage.equals(""))
            {
                // For example, primaryMessage "0" with secondaryMessage "1500" hides the primary
                // row and shows the secondary row with "1500" passed through formatNumber.
                if (primaryMessage.equals("0") || primaryMessage.equals("")) {
                    primaryLayout.setVisibility(View.GONE);
                } else {
                    // Appending "" turns the CharSequence into the String that formatNumber
                    // receives.
                    primaryText.setText(CommonUtils.formatNumber(primaryMessage + ""));
                    primaryLayout.setVisibility(View.VISIBLE);
                }

                if (secondaryMessage.equals("0") || secondaryMessage.equals("")) {
                    secondaryLayout.setVisibility(View.GONE);
                } else {
                    secondaryText.setText(CommonUtils.formatNumber(secondaryMessage + ""));
                    secondaryLayout.setVisibility(View.VISIBLE);
                }
            }

            primaryButton.setOnClickListener(primaryListener);
            secondaryButton.setOnClickListener(secondaryListener);

            // Unlike ChoiceDialog, a back press or an outside tap can close this dialog without
            // either listener running.
            this.setCancelable(true);
            super.show();
        } catch(Exception e) {

        }
    }
}
