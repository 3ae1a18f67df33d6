/*
 * Finishes a Google sign-in for SettingActivity once the Firebase auth task completes. On success
 * it stores the current user on the activity and fills the activity's shared dialog with a title,
 * a message and an HTML body showing the stored cpid and, if present, the email. It then shows the
 * dialog with a countdown confirm button that sends a "c_g" request. On failure it reuses the same
 * dialog to report the error and signs out when confirmed. Both branches set cancelableFlag to
 * false before show().
 */
package app.ui.listener;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import java.util.HashMap;

import app.util.UrlBuilder;
import app.util2.CryptoUtil;
import net.mellafen.id.R;
import net.mellafen.id.activity.SettingActivity;
import net.mellafen.id.util.Applications;

public class GoogleSignInCompleteListener implements OnCompleteListener<AuthResult> {
    private final SettingActivity activity;
    private final GoogleSignInAccount account;

    public GoogleSignInCompleteListener(SettingActivity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Must be set first, because the HTML body below and the confirm handler both read its
            // email.
            activity.account = activity.signInClient.getCurrentUser();
            activity.dialog.title = activity.getResources().getString(R.string.CP000007);
            activity.dialog.message = activity.getResources().getString(R.string.CP000008);

            // The body is a label, " : ", then the cpid in blue font. An unset cpid leaves the
            // font tag empty, since the default is "".
            String htmlMessage = UrlBuilder.begin("").append(activity.getResources().getString(2131755097))
                    .append(" : <font color=\"#3167ff\">")
                    .append(Applications.prefs.getString("cpid", ""))
                    .append("</font>")
                    .toString();

            // The email line goes after two <br> tags and is added only when getEmail() is neither
            // null nor "".
            if (activity.account.getEmail() != null && !activity.account.getEmail().equals("")) {
                htmlMessage = UrlBuilder.begin(htmlMessage).append("<br><br>").append(activity.getResources().getString(2131755300))
                        .append(" : <font color=\"#3167ff\">")
                        .append(activity.account.getEmail())
                        .append("</font>")
                        .toString();
            }

            activity.dialog.htmlMessage = htmlMessage;
            // This handler runs later, on click, and reads activity.account at that time rather
            // than now.
            activity.dialog.setPositiveButtonCountdown(activity.getResources().getString(R.string.ok), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.logEvent("SettingActivity + firebaseAuthWithGoogle");
                    activity.dialog.dismiss();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("u", Applications.prefs.getString("userId", ""));
                    // The Google account id gets a "G" prefix, so id 123 is sent as "G123".
                    params.put("gid", "G" + account.getId());
                    params.put("m", activity.account.getEmail());
                    params.put("a", "c_g");

                    // Same seconds timestamp for the query and sendRequest. The action "c_g"
                    // passed to sendRequest matches the "a" entry.
                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = tsLong.toString();

                    String query_string = CryptoUtil.buildQueryString(activity, params, ts);
                    activity.sendRequest(query_string, "c_g", ts);
                }
            });

            activity.dialog.cancelableFlag = false;
            activity.dialog.show();
        } else {
            activity.dialog.title = activity.getResources().getString(R.string.CP000001);
            activity.dialog.message = activity.getResources().getString(R.string.CP000002);
            activity.dialog.positiveLabel = activity.getResources().getString(R.string.ok);
            // The failure path sets positiveLabel and positiveListener directly. A click signs out
            // first and then dismisses.
            activity.dialog.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.signOut();
                    activity.dialog.dismiss();
                }
            };

            activity.dialog.cancelableFlag = false;
            activity.dialog.show();
        }
    }
}
