/*
 * Click handler that shows the SignActivity's loading state, sends a request with the three stored
 * texts, and then dismisses popupDialog.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignActivity;

public class SignClickListener implements View.OnClickListener {
    public final SignActivity activity;
    public final String text1;
    public final String text2;
    public final String text3;

    public SignClickListener(SignActivity activity, String text1, String text2, String text3) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    @Override
    public void onClick(View view) {
        activity.showLoading();

        // The texts are fixed at construction, so each click sends the same three values.
        activity.sendRequest(text1, text2, text3);

        activity.popupDialog.dismiss();
    }
}
