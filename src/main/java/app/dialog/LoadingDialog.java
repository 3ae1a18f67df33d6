/*
 * Transparent, non-cancelable dialog that shows a frame-animated spinner. onCreate sets up the
 * window and finds the AnimationDrawable. show starts it after super.show has run onCreate, and
 * dismiss stops it before closing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import net.mellafen.id.R;

public class LoadingDialog extends Dialog {

    public ImageView spinnerImage;
    public AnimationDrawable spinnerAnimation;

    public LoadingDialog(Context paramContext) {
        super(paramContext, R.style.LoadingDialog);
    }

    @Override
    public void dismiss() {
        try {
            // The catch covers a dismiss before the first show, when onCreate has not run and
            // spinnerAnimation is still null.
            spinnerAnimation.stop();
        } catch (Exception e) { }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Color 0 makes the window background fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.view_loading_dialog);
        spinnerImage = (ImageView)findViewById(R.id.imgSpinner);
        spinnerAnimation = (AnimationDrawable)spinnerImage.getBackground();
    }

    @Override
    public void show() {
        super.show();
        spinnerAnimation.start();
    }
}
