/*
 * Handles the result of signing in to Firebase with a Google account and reuses the owner's
 * alertDialog for either outcome. On success it stores the current Firebase user on the owner and
 * shows a confirmation listing the user id and, when present, the email. Its OK button shows
 * loading and sends a gidadd request built from the stored user id, the Google id and the email.
 * On failure it shows a notice whose OK calls finishLoading. Both dialogs are shown with
 * cancelableFlag set to false.
 */
package app.home;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import java.util.HashMap;

import app.callback.ServiceController;
import app.util2.CryptoUtil;
import net.mellafen.id.R;
import net.mellafen.id.util.Applications;
import app.util.UrlBuilder;

public class SignInCompleteListener implements OnCompleteListener<AuthResult> {

    public final HomeFragment owner;
    public final GoogleSignInAccount account;

    public SignInCompleteListener(HomeFragment owner, GoogleSignInAccount account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // mAuthUser must be set before the dialog text and the OK handler below read its
            // email.
            owner.mAuthUser = owner.firebaseAuth.getCurrentUser();

            owner.alertDialog.title = owner.getContext().getResources().getString(R.string.confirm_gid);
            owner.alertDialog.message = owner.getContext().getResources().getString(R.string.gid_explain);

            // HTML fragment: the user_id label, then the stored cpid wrapped in a blue font tag,
            // such as "label : <font color=...>123</font>"; a missing cpid gives an empty value.
            String tmp = UrlBuilder.begin("")
                    .append(owner.getContext().getResources().getString(R.string.user_id))
                    .append(" : <font color=\"#3167ff\">").append(Applications.prefs.getString("cpid", ""))
                    .append("</font>").toString();

            // The email line is appended only for a non-null, non-empty email, after two <br>
            // breaks, in the same label and font-tag format.
            if (owner.mAuthUser.getEmail() != null && !owner.mAuthUser.getEmail().equals("")) {
                tmp = UrlBuilder.begin(tmp).append("<br><br>")
                        .append(owner.getContext().getResources().getString(R.string.gmail_address))
                        .append(" : <font color=\"#3167ff\">").append(owner.mAuthUser.getEmail())
                        .append("</font>").toString();
            }

            owner.alertDialog.htmlMessage = tmp;

            // The OK handler shows loading on the host activity first, then dismisses the dialog
            // and sends the request.
            owner.alertDialog.setPositiveButtonCountdown(
                    owner.getContext().getResources().getString(R.string.ok), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ServiceController) owner.getActivity()).showLoading(
                                    "MainHomeFragment + firebaseAuthWithGoogle");

                            owner.alertDialog.dismiss();
                            // Request fields: u is the stored user id, gid is the Google account
                            // id prefixed with "G", m is the Firebase email, which may be null,
                            // and a is the action gidadd.
                            HashMap<String, String> requestMap = new HashMap<>();
                            requestMap.put("u", Applications.prefs.getString("userId", ""));
                            requestMap.put("gid", "G"+account.getId());
                            requestMap.put("m", owner.mAuthUser.getEmail());
                            requestMap.put("a", "gidadd");
                            // Integer division gives whole seconds, so 5999 ms becomes 5. The same
                            // string goes to both buildQueryString and executeRequest, so the
                            // query and the request carry one timestamp.
                            Long tsLong = System.currentTimeMillis() / 1000;
                            String query = CryptoUtil.buildQueryString(owner.getContext(), requestMap,
                                    tsLong.toString());
                            owner.executeRequest(query, "gidadd", tsLong.toString());
                        }
                    }
            );

            owner.alertDialog.cancelableFlag = false;
            owner.alertDialog.show();
        } else {
            // In the failure branch the dialog fields are set directly. Its OK handler calls
            // finishLoading on the host activity before dismissing.
            owner.alertDialog.title = owner.getContext().getResources().getString(R.string.gmail_failed);
            owner.alertDialog.message = owner.getContext().getResources().getString(R.string.plz_login);
            owner.alertDialog.positiveLabel = owner.getContext().getResources().getString(R.string.ok);
            owner.alertDialog.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ServiceController) owner.getActivity()).finishLoading();
                    owner.alertDialog.dismiss();
                }
            };
            owner.alertDialog.cancelableFlag = false;
            owner.alertDialog.show();
        }
    }
}
