/*
 * Handles the end of a Firebase sign-in with a Google account on the login screen. On success it
 * shows progress and sends a request built from the code input text, the Google account id, the
 * stored "adId" preference and the action "s_g". On failure it fills the activity's shared alert
 * dialog with resource strings and shows it. Every field read or written here belongs to the
 * SignLoginActivity passed in.
 */
package app.ui.listener;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Map;

import net.mellafen.id.activity.SignLoginActivity;
import net.mellafen.id.util.Applications;
import app.util2.CryptoUtil;

public class GoogleSignInCompleteListener2 implements OnCompleteListener<AuthResult> {

    private final SignLoginActivity activity;

    private final GoogleSignInAccount account;

    public GoogleSignInCompleteListener2(SignLoginActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {

        if (task.isSuccessful()) {

            FirebaseUser user = activity.firebaseAuth.getCurrentUser();

            activity.showProgress();

            Map<String, String> queryMap = new HashMap<String, String>();
            activity.inputText = activity.codeInput.getText().toString();
            queryMap.put("m", activity.inputText);
            // The account id is sent with a "G" prefix, e.g. id 123 becomes "G123".
            queryMap.put("gid", "G" + account.getId());

            // request time in seconds
            Long code = System.currentTimeMillis() / 1000L;
            // An empty string is sent when no "adId" has been stored.
            String deviceId = Applications.prefs.getString("adId", "");
            queryMap.put("d", deviceId);
            queryMap.put("a", "s_g");

            // One seconds value goes to both buildQueryString and sendRequest, so both carry the
            // same timestamp; reading the clock twice could give two different seconds.
            String queryString = CryptoUtil.buildQueryString(activity, queryMap, code.toString());

            activity.sendRequest(queryString, "s_g", code.toString());

        } else {

            activity.alertDialog.title = activity.getResources().getString(2131755308);
            activity.alertDialog.message = activity.getResources().getString(2131755309);
            activity.alertDialog.positiveLabel = activity.getResources().getString(2131755133);
            activity.alertDialog.positiveListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // Any exception from closing the progress dialog is ignored, so the alert
                        // below is still dismissed.
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                    activity.alertDialog.dismiss();
                }
            };
            activity.alertDialog.cancelableFlag = false;
            activity.alertDialog.show();
        }
    }
}
