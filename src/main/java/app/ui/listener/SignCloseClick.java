/*
 * Click handler that finishes the sign activity directly, without dismissing its alertDialog
 * first.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignCloseClick implements View.OnClickListener {

    private final SignActivity activity;

    public SignCloseClick(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
