/*
 * Login screen that takes a user code, sends it under the command "s_g" and acts on the decrypted
 * JSON reply. onClick checks the code and calls sendRequest, which starts an HttpPostTask. The
 * task reports back through onSuccess2 (then handleResponse) or onError. handleResponse either
 * shows a dialog, a toast or a sign-out for the error type in "e", or stores the returned
 * identifiers and opens MellaFenActivity. The four dialogs made in onCreate are shared by every
 * path; the progress dialog is shown before a request and dismissed on each reply path. The Google
 * sign-in client and FirebaseAuth are used by onActivityResult for request code 9001 and by the
 * sign-out error types.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthCredential;

import app.callback.ResponseCallback;
import app.dialog.ActionDialog;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.ui.listener.GoogleSignInCompleteListener2;
import app.ui.listener.GoogleSignInSuccessListener;
import app.ui.listener.LocationLaterClick;
import app.ui.listener.LocationSettingsClick;
import app.ui.listener.SignLoginConfirmClick;
import app.ui.listener.SignLoginDismissClick;
import app.ui.listener.SignLoginDismissListener;
import app.ui.listener.SignLoginEmailClick;
import app.ui.listener.SignLoginLogoutClick;
import app.util.UrlBuilder;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;
import app.util2.PrefsStore;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Login screen that takes a user code and posts it under the command "s_g". A successful reply
 * stores the user's identifiers and opens MellaFenActivity as a fresh task. Results from
 * HttpPostTask come back through the ResponseCallback methods onSuccess2 and onError.
 */
public class SignLoginActivity extends Activity implements View.OnClickListener, ResponseCallback {
    public String logTag = getClass().toString();

    /**
     * Analytics tracker taken from the application object; onCreate sends one screen view under
     * screenName.
     */
    public Tracker tracker;
    public String screenName = "/login";
    public Applications application;

    /**
     * These dialogs are set to null when dismissed in onDestroy or onBackPressed. showProgress and
     * onError create new progress and popup dialogs when they find null; the other two are not
     * created again.
     */
    public LoadingDialog progressDialog;
    public ChoiceDialog popupDialog;
    public MessageDialog alertDialog;
    public ActionDialog optionDialog;

    public GoogleSignInClient googleClient;
    public FirebaseAuth firebaseAuth;

    public Button backButton;
    public Button helpButton;
    public EditText codeInput;
    public Button submitButton;
    /**
     * Starts as "" and is set to the submitted code in the same statement that puts it into the
     * request parameters.
     */
    public String inputText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sign_login);

        application = (Applications)getApplication();
        tracker = application.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        inputText = "";

        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        helpButton = (Button)findViewById(R.id.help_button);
        helpButton.setOnClickListener(this);

        codeInput = (EditText)findViewById(R.id.codeInput);
        codeInput.setFilters(new InputFilter[]{CommonUtils.spaceFilter});

        TextView loginGuideLabel=(TextView)findViewById(R.id.loginGuideLabel);

        codeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText.equals(s.toString());
            }
        });

        submitButton = (Button)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        alertDialog = new MessageDialog(this);
        progressDialog = new LoadingDialog(this);
        optionDialog = new ActionDialog(this);
        popupDialog = new ChoiceDialog(this);

        // The ID token is requested for the default web client id so that onActivityResult can
        // turn it into a Firebase credential; email is requested as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleClient = GoogleSignIn.getClient(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * A dialog is dismissed and set to null only if it is showing, so a hidden dialog keeps its
     * reference. Exceptions are swallowed so that super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try{
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            if(alertDialog != null){
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
            if(optionDialog != null){
                if(optionDialog.isShowing()){
                    optionDialog.dismiss();
                    optionDialog = null;
                }
            }
            if(popupDialog != null){
                if(popupDialog.isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        }catch(Exception e){}

        super.onDestroy();
    }

    /**
     * Does the same dialog teardown as onDestroy before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try{
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            if(alertDialog != null){
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
            if(optionDialog != null){
                if(optionDialog.isShowing()){
                    optionDialog.dismiss();
                    optionDialog = null;
                }
            }
            if(popupDialog != null){
                if(popupDialog.isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        }catch(Exception e){}
        super.onBackPressed();
        // Called after super.onBackPressed so the closing screen slides down while the one below
        // stays in place.
        overridePendingTransition(R.anim.stay_in, R.anim.slide_down);
    }

    /**
     * Back goes through onBackPressed so it gets the same teardown and animation. Submit checks
     * the code before any request is sent. Help shows an info dialog that can lead on to a choice
     * of three mail options.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.submit_button:
                // An empty code gets the "required" error. A code shorter than 4 characters, or
                // one with any character outside a-z, A-Z and 0-9, gets the "wrong" error.
                // Examples: "ab1" fails on length, "ab-12" fails the pattern, "ab12" is sent.
                if(codeInput.getText().toString().equals("")){
                    codeInput.setError(getResources().getString(R.string.lang_login_require_code));
                }else if(codeInput.getText().toString().length()<4 || !Pattern.matches("^[a-zA-Z0-9]*$", codeInput.getText().toString())){
                    codeInput.setError(getResources().getString(R.string.lang_login_wrong_code));
                }else{
                    showProgress();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("m", inputText = codeInput.getText().toString());

                    // The returned timestamp goes both into buildQueryString and as the last
                    // argument of sendRequest, so the query and the task share the same value.
                    Long epochSeconds = UrlBuilder.putParamsWithTimestamp(params, "d", Applications.prefs.getString("adId", ""), "a", "s_g", 1000L);
                    String query = CryptoUtil.buildQueryString(this, params, epochSeconds.toString());

                    // The command "s_g" is passed to HttpPostTask and comes back as cmd in
                    // onSuccess2 or onError. That is how onError tells this request apart, and it
                    // is also the first argument handleResponse passes to decrypt.
                    sendRequest(query, "s_g", epochSeconds.toString());
                }

                break;
            case R.id.help_button:
                // The help dialog has a confirm button that closes it and a top button that closes
                // it and opens the mail choice dialog.
                alertDialog.title = getResources().getString(R.string.lang_login_help_title);
                alertDialog.message = getResources().getString(R.string.lang_login_help_message);
                alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
                alertDialog.positiveListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                };

                alertDialog.topLabel = getResources().getString(R.string.lang_login_help_send_mail);
                alertDialog.topListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The three listeners differ only in their recipient and subject string
                        // resources. Each fills the recipient with the stored cpid, or
                        // lang_no_cpid if none is stored. Each fills the subject with the cpid, or
                        // lang_request_cpid, plus an app version literal and Build.MODEL.
                        ActionDialog dialog = optionDialog;
                        dialog.primaryListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                try{
                                    Activity act = SignLoginActivity.this;
                                    String to = act.getResources().getString(R.string.lang_mail_to_admin, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_no_cpid)));
                                    String subj = getResources().getString(R.string.lang_mail_subj_login, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_request_cpid)), "1.62.45", Build.MODEL);
                                    String msg = getResources().getString(R.string.lang_mail_select_option);
                                    // If no app can handle the mail intent, startActivity throws
                                    // and the catch shows a "mail not installed" toast. The option
                                    // dialog is dismissed in either case.
                                    act.startActivity(CommonUtils.createEmailIntent(act, to, subj, msg));
                                }catch(Exception e){
                                    Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_mail_not_installed), Toast.LENGTH_SHORT).show();
                                }
                                optionDialog.dismiss();
                            }
                        };
                        dialog.secondaryListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                try{
                                    Activity act = SignLoginActivity.this;
                                    String to = act.getResources().getString(R.string.lang_mail_to_admin_alt, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_no_cpid)));
                                    String subj = getResources().getString(R.string.lang_mail_subj_login_alt, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_request_cpid)), "1.62.45", Build.MODEL);
                                    String msg = getResources().getString(R.string.lang_mail_select_option);
                                    act.startActivity(CommonUtils.createEmailIntent(act, to, subj, msg));
                                }catch(Exception e){
                                    Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_mail_not_installed), Toast.LENGTH_SHORT).show();
                                }
                                optionDialog.dismiss();
                            }
                        };
                        dialog.neutralListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                try{
                                    Activity act = SignLoginActivity.this;
                                    String to = act.getResources().getString(R.string.lang_mail_to_admin_alt2, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_no_cpid)));
                                    String subj = getResources().getString(R.string.lang_mail_subj_login_alt2, Applications.prefs.getString("cpid", getResources().getString(R.string.lang_request_cpid)), "1.62.45", Build.MODEL);
                                    String msg = getResources().getString(R.string.lang_mail_select_option);
                                    act.startActivity(CommonUtils.createEmailIntent(act, to, subj, msg));
                                }catch(Exception e){
                                    Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_mail_not_installed), Toast.LENGTH_SHORT).show();
                                }
                                optionDialog.dismiss();
                            }
                        };
                        dialog.show();
                    }
                };
                alertDialog.show();

                // The progress dialog may already be null after teardown, so any exception from
                // dismiss is ignored.
                try{
                    progressDialog.dismiss();
                }catch(Exception e){}
                break;
        }
    }

    /**
     * Creates the progress dialog again if teardown set it to null. Posting through runOnUiThread
     * lets HTTP callbacks call this from any thread. Errors from show are swallowed.
     */
    public void showProgress(){
        try{
            if(progressDialog == null){
                progressDialog = new LoadingDialog(this);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    try{
                        progressDialog.show();
                    }catch(Exception e){}
                }
            });
        }catch(Exception e1){}
    }

    /**
     * Dismisses the progress dialog first. For "s_g", shows the popup with SignLoginLogoutClick as
     * the primary button and SignLoginConfirmClick as the secondary one; the second gets the url,
     * cmd and error message. The isShowing check keeps repeated errors from opening a second copy.
     */
    @Override
    public void onError(String url, String cmd, String errorType, String errorMessage){
        try{
            progressDialog.dismiss();
        }catch(Exception e){}

        try{
            if(cmd.equals("s_g")){
                if(popupDialog == null){
                    popupDialog = new ChoiceDialog(this);
                }
                if(!popupDialog.isShowing()){
                    ChoiceDialog dialog = popupDialog;
                    dialog.primaryListener = new SignLoginLogoutClick(SignLoginActivity.this);
                    dialog.secondaryListener = new SignLoginConfirmClick(SignLoginActivity.this, url, cmd, errorMessage);
                    dialog.show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null result is treated as a network failure and shown in a dialog whose button uses
     * SignLoginDismissClick. Otherwise the reply is decrypted with cmd. If decrypt throws, the raw
     * text is parsed as JSON instead.
     */
    public void handleResponse(String result, String cmd){
        if(result == null) {
            alertDialog.title = getResources().getString(R.string.lang_login_network_error_title);
            alertDialog.message = getResources().getString(R.string.lang_login_network_error);
            alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
            alertDialog.positiveListener = new SignLoginDismissClick(this);
            alertDialog.show();
            try{
                progressDialog.dismiss();
            }catch(Exception e){}
        }else{
            try{
                result = CryptoUtil.decrypt(cmd, result);
            }catch (Exception e){}
            try {
                JSONObject jsonObj = new JSONObject(result);
                // org.json getString throws when a key is missing, so a reply without "e" or "a"
                // ends in the catch below. The finally block still dismisses the progress dialog.
                String errorType = jsonObj.getString("e");
                String command = jsonObj.getString("a");
                // The success branch runs only when "e" is empty and "a" is not. For example,
                // {"e":"","a":"s_g",...} logs in, while {"e":"no_user","a":"s_g"} takes this error
                // branch and shows a toast.
                if(errorType==null || errorType.isEmpty()==false || command==null || command.isEmpty()==true){
                    // Asks for a transfer code in an input field. The dialog cannot be cancelled,
                    // so the user must go through SignLoginEmailClick.
                    if(errorType != null && errorType.equals("input_transfer_code")){
                        alertDialog.title = getResources().getString(R.string.lang_transfer_code);
                        alertDialog.message = getResources().getString(R.string.lang_login_transfer_code);
                        alertDialog.inputHint = getResources().getString(R.string.lang_transfer_code);
                        alertDialog.rightWeight = 1;
                        alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
                        alertDialog.positiveListener = new SignLoginEmailClick(this);
                        alertDialog.cancelableFlag = false;

                        alertDialog.show();
                    }else if(errorType != null && errorType.equals("correct_transfer_code")){
                        Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_login_complete), Toast.LENGTH_SHORT).show();
                    }else if(errorType != null && errorType.equals("no_user")){
                        Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_login_complete), Toast.LENGTH_SHORT).show();
                    }else if(errorType != null && errorType.equals("error_gid")){
                        // Each sign-out sits in its own try so a failure in Firebase does not skip
                        // the Google sign-out. GoogleSignInSuccessListener runs once Google
                        // sign-out succeeds.
                        showProgress();

                        try{firebaseAuth.signOut();}catch(Exception e){}
                        // 구글계정 로그아웃
                        try{googleClient.signOut().addOnSuccessListener(this, new GoogleSignInSuccessListener(this));}catch(Exception e){}
                    }else if(errorType != null && errorType.equals("correct_transfer_code_g")){
                        try{firebaseAuth.signOut();}catch(Exception e){}
                        // 구글계정 로그아웃
                        try{googleClient.signOut();}catch(Exception e){}

                        Toast.makeText(SignLoginActivity.this, getResources().getString(R.string.lang_login_complete), Toast.LENGTH_SHORT).show();
                    }else if(errorType != null && errorType.equals("error_iemul")){
                        // The title and message come from the reply's "text" and "msg". The dialog
                        // cannot be cancelled and its button uses SignLoginDismissListener.
                        String text = jsonObj.getString("text");
                        String msg = jsonObj.getString("msg");

                        alertDialog = new MessageDialog(this);
                        alertDialog.title = text;
                        alertDialog.message = msg;
                        alertDialog.cancelableFlag = false;
                        alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
                        alertDialog.positiveListener = new SignLoginDismissListener(this);
                        alertDialog.show();
                    }else if(errorType != null && errorType.equals("error_loc")){
                        // The dialog is shown only when "p" is exactly "Y"; any other value shows
                        // nothing. "l" and "lp" are passed to LocationSettingsClick, and the later
                        // button uses LocationLaterClick.
                        String p = jsonObj.getString("p");
                        String title = jsonObj.getString("title");
                        String msg = jsonObj.getString("msg");
                        String link = jsonObj.getString("l");
                        String linkParam = jsonObj.getString("lp");
                        linkParam = jsonObj.getString("lp");
                        if(p.equals("Y")){
                            alertDialog = new MessageDialog(this);
                            alertDialog.title = title;
                            alertDialog.message = msg;
                            alertDialog.cancelableFlag = false;
                            alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
                            alertDialog.positiveListener = new LocationSettingsClick(this, link, linkParam);
                            alertDialog.topLabel = getResources().getString(R.string.lang_later);
                            alertDialog.topListener = new LocationLaterClick(this);
                            alertDialog.show();
                        }
                    }
                }else{
                    // Only the command "s_g" is handled; a success reply with any other "a" does
                    // nothing beyond the progress dismiss in finally.
                    if(command.equals("s_g")){
                        String interest = jsonObj.getString("u");
                        String inputCode = jsonObj.getString("m");
                        String inviteCode = jsonObj.getString("iv");
                        // "gp" is parsed before anything is stored, so a value that is not numeric
                        // throws, nothing is saved and the screen stays. Example: "12.5" becomes
                        // 12.5f.
                        float goldPercent = Float.parseFloat(jsonObj.getString("gp"));

                        // "u" is stored as userId, "m" as cpid and "iv" as invite in the app-wide
                        // prefs. gold_per goes to a separate SharedPreferences file.
                        Applications.prefs.putString("userId", interest);
                        Applications.prefs.putString("cpid", inputCode);
                        Applications.prefs.putString("invite", inviteCode);
                        // gold_per is written as a float to the "net.mellafen.id.pref" file with
                        // mode 0, which is private.
                        SharedPreferences.Editor editor = PrefsStore.context.getSharedPreferences("net.mellafen.id.pref", 0).edit();
                        editor.putFloat("gold_per", goldPercent);
                        editor.apply();
                        Intent mainIntent=new Intent(this, MellaFenActivity.class);
                        // The clear-task flags leave MellaFenActivity as the only activity, so back
                        // does not return to login.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        // Plays slide_up for MellaFenActivity coming in, then finishes this
                        // activity.
                        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
                        this.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try{
                    progressDialog.dismiss();
                }catch(Exception e){}
            }
        }
    }

    /**
     * When the country code is "KR" and the phone is not roaming, the task runs on AsyncTask's
     * thread pool and can overlap other tasks. Otherwise execute() puts it on the default serial
     * executor. Both paths pass the same four arguments.
     */
    public void sendRequest(String query, String cmd, String epochSeconds){
        if(Applications.getCountryCode(this).equals("KR") && !((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).isNetworkRoaming()){
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://a.backend.example/c.html", query, cmd, epochSeconds);
        }else{
            new HttpPostTask(this).execute("https://a.backend.example/c.html", query, cmd, epochSeconds);
        }
    }

    /**
     * Every successful HTTP reply goes to handleResponse along with the command it was sent under.
     */
    @Override
    public void onSuccess2(Object result, String url, String cmd){
        handleResponse((String)result, cmd);
    }

    /**
     * Handles the Google sign-in result for request code 9001 and ignores other request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google sign-in result
        if (requestCode == 9001) {
            // getResult throws ApiException if sign-in failed. On success, the account's ID token
            // becomes a Firebase credential with no access token. GoogleSignInCompleteListener2
            // gets the account once Firebase sign-in completes.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                GoogleAuthCredential credential = new GoogleAuthCredential(idToken, null);
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new GoogleSignInCompleteListener2(this, account));
            }catch(ApiException e){
                // The error dialog's OK button dismisses the progress dialog and itself.
                // setCancelable(false) means only that button can close it.
                alertDialog.title = getResources().getString(R.string.lang_login_google_error_title);
                alertDialog.message = getResources().getString(R.string.lang_login_google_error_message);
                alertDialog.positiveLabel = getResources().getString(R.string.lang_ok);
                alertDialog.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                        alertDialog.dismiss();
                    }
                };
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }
}
