package net.mellafen.id.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.callback.ResponseCallback;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.ui.listener.SignJoinCancelListener;
import app.ui.listener.SignJoinCloseListener;
import app.ui.listener.SignJoinDismissListener;
import app.ui.listener.SignJoinExitListener;
import app.ui.listener.SignJoinLinkClickListener;
import app.ui.listener.SignJoinOkListener;
import app.ui.listener.SignJoinResetListener;
import app.ui.listener.SignJoinShowRunnable;
import app.ui.listener.SignJoinSubmitClick;
import app.ui.listener.SignJoinToMellaFenListener;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;
import app.util2.PrefsStore;

import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Sign-up screen, opened by SignActivity when the server does not know this device. Joining
 * posts "s_g" with "j" = "Y" and an optional friend code "f"; a successful reply stores the user's
 * identifiers like SignActivity does and leaves for MellaFenActivity.
 */
public class SignJoinActivity extends Activity implements View.OnClickListener, ResponseCallback {
    public String className = getClass().toString();

    /**
     * The dialog on screen: a message, or the network-error retry/exit pair (then also exitDialog).
     */
    public Dialog dialog;
    public ChoiceDialog exitDialog;
    public MessageDialog resultDialog;
    public LoadingDialog loadingDialog;

    public Button backButton;
    public Button joinButton;
    public EditText friendCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_join);

        loadingDialog = new LoadingDialog(this);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        joinButton = findViewById(R.id.join_button);
        joinButton.setOnClickListener(this);
        friendCodeInput = findViewById(R.id.friendCodeInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.join_button:
                HashMap<String, String> params = new HashMap<>();
                params.put("a", "s_g");
                params.put("j", "Y");
                params.put("d", Applications.prefs.getString("adId", ""));
                params.put("dt", Applications.prefs.getString("device_token", ""));
                if (!friendCodeInput.getText().toString().equals(""))
                    params.put("f", friendCodeInput.getText().toString());
                Long requestTime = System.currentTimeMillis() / 1000;

                String query = CryptoUtil.buildQueryString(this, params, requestTime.toString());
                runOnUiThread(new SignJoinShowRunnable(this));
                sendRequest(query, "s_g", requestTime.toString());
                break;
        }
    }

    /**
     * Clears the friend code after the server refused it.
     */
    public void resetForm() {
        friendCodeInput.setText("");
    }

    public void sendRequest(String query, String action, String seq) {
        new HttpPostTask(this).execute("https://api.example/c.html", query, action, seq);
    }

    @Override
    public void onSuccess2(Object response, String action, String seq) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {}

        String result = (String) response;
        try {
            // Decryption is keyed by seq; if it throws, the raw text is parsed.
            result = CryptoUtil.decrypt(seq, result);
        } catch (Exception e) {
        }

        try {
            JSONObject reply = new JSONObject(result);
            String error = reply.getString("e");

            if (error.isEmpty() && reply.getString("a").equals("s_g")) {
                Applications.prefs.putString("userId", reply.getString("u"));
                Applications.prefs.putString("invite", reply.getString("iv"));
                Applications.prefs.putString("redeemcode", Long.toString(Long.parseLong(reply.getString("u")), Character.MAX_RADIX));
                Applications.prefs.putString("cpid", reply.getString("m"));

                SharedPreferences.Editor editor = PrefsStore.context.getSharedPreferences("net.mellafen.id.pref", 0).edit();
                editor.putFloat("gold_per", Float.parseFloat(reply.getString("gp")));
                editor.apply();

                showMessage(getString(R.string.alert_title), getString(R.string.join_complete_message), getString(R.string.alert_confirm), new SignJoinToMellaFenListener(this), null, null);
            } else if (error.equals("no_friend") || error.equals("no_mine") || error.equals("exist_friend_code")) {
                resultDialog = new MessageDialog(this);
                resultDialog.title = getString(R.string.alert_title);
                resultDialog.message = getString(R.string.join_friend_code_error);
                resultDialog.positiveLabel = getString(R.string.alert_confirm);
                resultDialog.positiveListener = new SignJoinResetListener(this);
                dialog = resultDialog;
                resultDialog.show();
            } else if (error.equals("error_iemul")) {
                showMessage(reply.getString("text"), reply.getString("msg"), getString(R.string.alert_confirm), new SignJoinOkListener(this), null, null);
            } else if (error.equals("error_loc")) {
                // The dialog is shown only when "p" is exactly "Y".
                if (reply.getString("p").equals("Y"))
                    showMessage(reply.getString("title"), reply.getString("msg"), getString(R.string.alert_confirm), new SignJoinLinkClickListener(this, reply.getString("l"), reply.getString("lp")), getString(R.string.button_cancel), new SignJoinCancelListener(this));
            } else if (error.equals("no_mellafen")) {
                showMessage(getString(R.string.alert_title), getString(R.string.alert_no_mellafen_change_message), null, null, getString(R.string.alert_close), new SignJoinCloseListener(this));
            } else {
                showMessage(getString(R.string.alert_title), getString(R.string.join_failed_message), getString(R.string.alert_confirm), new SignJoinDismissListener(this), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing reply gives the retry/exit pair: retry resends the same request.
     */
    @Override
    public void onError(String query, String action, String response, String seq) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {}

        exitDialog = new ChoiceDialog(this);
        exitDialog.primaryListener = new SignJoinExitListener(this);
        exitDialog.secondaryListener = new SignJoinSubmitClick(this, query, action, seq);
        dialog = exitDialog;
        exitDialog.show();
    }

    public void showMessage(String title, String message, String positiveLabel, View.OnClickListener positiveListener, String topLabel, View.OnClickListener topListener) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.title = title;
        messageDialog.message = message;
        messageDialog.positiveLabel = positiveLabel;
        messageDialog.positiveListener = positiveListener;
        messageDialog.topLabel = topLabel;
        messageDialog.topListener = topListener;
        messageDialog.cancelableFlag = false;
        dialog = messageDialog;
        messageDialog.show();
    }

    @Override
    public void onDestroy() {
        try {
            loadingDialog.dismiss();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {}
        super.onDestroy();
    }
}
