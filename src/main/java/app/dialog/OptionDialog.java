/*
 * Two-option dialog built on view_ok_cancel with RelativeLayout options. Callers set positiveClick
 * and negativeClick, then show inflates the layout, attaches the listeners and displays the dialog
 * as non-cancelable.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import net.mellafen.id.R;

public class OptionDialog extends Dialog {

    public RelativeLayout positiveOption;
    public RelativeLayout negativeOption;
    public View.OnClickListener positiveClick;
    public View.OnClickListener negativeClick;

    public OptionDialog(Context paramContext) {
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
            // Any failure here, such as a missing view, is swallowed and the dialog is not shown.
            setContentView(R.layout.view_ok_cancel);

            positiveOption = (RelativeLayout) findViewById(R.id.firstOption);
            negativeOption = (RelativeLayout) findViewById(R.id.signOutOption);

            positiveOption.setOnClickListener(positiveClick);
            negativeOption.setOnClickListener(negativeClick);


            // Without cancel, the back key leaves the dialog open until a listener dismisses it.
            setCancelable(false);
            super.show();
        } catch (Exception e) { }
    }
}
