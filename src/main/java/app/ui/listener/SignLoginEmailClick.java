/*
 * Signs in with the entered code text and a password typed into the alert dialog. An empty
 * password marks the dialog's input field with an error and stops. Otherwise it shows progress,
 * builds the parameter map, turns it into a query string through CryptoUtil with the current time
 * in seconds, and passes it to sendRequest.
 */
package app.ui.listener;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.mellafen.id.activity.SignLoginActivity;
import net.mellafen.id.util.Applications;
import app.util2.CryptoUtil;

public class SignLoginEmailClick implements View.OnClickListener {

    private final SignLoginActivity activity;

    public SignLoginEmailClick(SignLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String password = activity.alertDialog.getInputText();

        // Only the exact empty string is rejected; a password made of spaces passes through
        // unchanged.
        if (password.equals("")) {

            String passwordEmpty = activity.getResources().getString(2131755342);
            activity.alertDialog.inputField.setError(passwordEmpty);
            return;
        }

        activity.showProgress();

        Map<String, String> queryMap = new HashMap<String, String>();
        activity.inputText = activity.codeInput.getText().toString();
        queryMap.put("m", activity.inputText);
        queryMap.put("p", password);

        // request time in seconds
        Long code = System.currentTimeMillis() / 1000L;
        // Falls back to an empty device id when no "adId" preference exists.
        String deviceId = Applications.prefs.getString("adId", "");
        queryMap.put("d", deviceId);
        // Same action "s_g" as the Google sign-in listener; this request carries "p" where that
        // one carries "gid".
        queryMap.put("a", "s_g");

        String queryString = CryptoUtil.buildQueryString(activity, queryMap, code.toString());

        activity.sendRequest(queryString, "s_g", code.toString());
    }
}
