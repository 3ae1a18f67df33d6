/*
 * Submit handler on the history screen: creates the activity's LoadingDialog on first use, posts a
 * HistoryDialogShowRunnable to the UI thread, sends the request with the login id, secret and
 * token captured at construction, then closes handleResponse.
 */
package app.ui.listener;

import android.view.View;

import net.mellafen.id.activity.HistoryActivity;
import app.dialog.LoadingDialog;

public class HistorySubmitClick implements View.OnClickListener {

    private final HistoryActivity activity;

    private final String loginId;

    private final String secret;

    private final String token;

    public HistorySubmitClick(HistoryActivity activity, String loginId, String secret, String token) {
        this.activity = activity;
        this.loginId = loginId;
        this.secret = secret;
        this.token = token;
    }

    @Override
    public void onClick(View v) {

        // Any exception while creating or posting the loading dialog is ignored, so the request
        // below is sent either way.
        try {

            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }

            activity.runOnUiThread(new HistoryDialogShowRunnable(activity));

        } catch (Exception e) {}

        activity.sendRequest(loginId, secret, token);
        activity.handleResponse.dismiss();
    }
}
