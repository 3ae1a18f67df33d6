/*
 * Two-option dialog whose actions the caller supplies. positiveClick and negativeClick must be
 * assigned before show. show inflates the layout each time, attaches the listeners to the two
 * option areas and displays a dialog that the back key cannot close.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import net.mellafen.id.R;

public class LinearOptionDialog extends Dialog {

    public LinearLayout positiveOption;
    public LinearLayout negativeOption;
    public View.OnClickListener positiveClick;
    public View.OnClickListener negativeClick;

    public LinearOptionDialog(Context paramContext) {
        super(paramContext, R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public void show() {
        try {
            setContentView(R.layout.view_ok_cancel_linear);

            positiveOption = (LinearLayout) findViewById(R.id.firstOption);
            negativeOption = (LinearLayout) findViewById(R.id.signOutOption);

            positiveOption.setOnClickListener(positiveClick);
            negativeOption.setOnClickListener(negativeClick);


            // Not cancelable, so only the click listeners can close it; if either listener is
            // null, that option does nothing.
            setCancelable(false);
            super.show();
        } catch (Exception e) { }
    }
}
