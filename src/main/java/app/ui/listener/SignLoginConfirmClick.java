/*
 * Confirm button of the login screen's popup: shows the activity's progress indicator, sends the
 * request with the login id, secret and token fixed at construction, and only then dismisses
 * popupDialog, so progress is already visible when the request goes out.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignLoginActivity;

public class SignLoginConfirmClick implements View.OnClickListener {

    private final SignLoginActivity activity;

    private final String loginId;

    private final String secret;

    private final String token;

    public SignLoginConfirmClick(SignLoginActivity activity, String loginId, String secret, String token) {
        this.activity = activity;
        this.loginId = loginId;
        this.secret = secret;
        this.token = token;
    }

    @Override
    public void onClick(View v) {

        activity.showProgress();
        activity.sendRequest(loginId, secret, token);
        activity.popupDialog.dismiss();
    }
}
