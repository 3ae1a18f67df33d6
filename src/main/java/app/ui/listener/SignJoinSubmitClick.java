/*
 * Submit handler on the join screen: creates the activity's LoadingDialog if none exists yet,
 * posts a SignJoinShowRunnable to the UI thread, sends the request with the login id, secret and
 * token captured at construction, then closes the activity's dialog.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.SignJoinActivity;
import app.dialog.LoadingDialog;

public class SignJoinSubmitClick implements View.OnClickListener {

    private final SignJoinActivity activity;

    private final String loginId;

    private final String secret;

    private final String token;

    public SignJoinSubmitClick(SignJoinActivity activity, String loginId, String secret, String token) {
        this.activity = activity;
        this.loginId = loginId;
        this.secret = secret;
        this.token = token;
    }

    @Override
    public void onClick(View v) {

        // Exceptions while preparing or posting the loading dialog are swallowed, so the request
        // below is still sent.
        try {

            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }

            activity.runOnUiThread(new SignJoinShowRunnable(activity));

        } catch (Exception e) {}

        activity.sendRequest(loginId, secret, token);
        activity.dialog.dismiss();
    }
}
