/*
 * Screen with no layout that adds a dated "checked" row to a local table on create and posts a
 * user check request. The request carries the stored user, device and token values with "a" set to
 * "ni_chk". HttpPostTask is given "ni" as its command, and that value comes back to onSuccess2 and
 * is passed to decrypt in handleResponse. The reply either opens MellaFenActivity, shows a dialog
 * that cannot be cancelled, or just finishes this screen.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.callback.ResponseCallback;
import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import app.ui.listener.IemulConfirmClick;
import app.ui.listener.UserCheckerDismissListener;
import app.ui.listener.UserLocationSettingsClick;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Screen with no layout. On create it records today's check locally and posts "ni_chk" with the
 * stored identifiers. The reply decides whether MellaFenActivity opens or a dialog is shown.
 */
public class UserCheckerActivity extends Activity implements ResponseCallback {
    static final public String className = UserCheckerActivity.class.getName();
    /**
     * Replaced by a new dialog each time the error_iemul or error_loc branch shows one; onDestroy
     * dismisses it if it is showing.
     */
    public MessageDialog alertDialog;

    /**
     * A reply that is missing "e" or "a" makes getString throw; the stack trace is printed and
     * nothing else happens, so the screen stays open.
     */
    public void handleResponse(String jsonString, String cmd){
        try{
            jsonString = CryptoUtil.decrypt(cmd, jsonString);
        }catch (Exception e){}

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String errorType = jsonObj.getString("e");
            String command = jsonObj.getString("a");

            // In the error branch, any error type other than error_iemul and error_loc sets
            // userChecked and opens MellaFenActivity. This includes an empty "e" with an empty "a".
            // A reply with an empty "e" and an "a" of "ni_chk" only finishes.
            if(errorType==null || errorType.isEmpty()==false || command==null || command.isEmpty()==true){
                if(errorType != null && errorType.equals("error_iemul")){
                    String text = jsonObj.getString("text");
                    String msg = jsonObj.getString("msg");

                    alertDialog = new MessageDialog(this);
                    alertDialog.title = text;
                    alertDialog.message = msg;
                    alertDialog.cancelableFlag = false;
                    alertDialog.positiveLabel = getResources().getString(R.string.lang_confirm);
                    alertDialog.positiveListener = new IemulConfirmClick(this);
                    alertDialog.show();
                }else if(errorType != null && errorType.equals("error_loc")){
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
                        alertDialog.positiveListener = new UserLocationSettingsClick(this, link, linkParam);
                        alertDialog.topLabel = getResources().getString(R.string.lang_later);
                        alertDialog.topListener = new UserCheckerDismissListener(this);
                        alertDialog.show();
                    }
                }else{
                    // Sets the static flag before MellaFenActivity starts. No intent flags are
                    // used, and this activity finishes itself.
                    Applications.userChecked = true;
                    Intent mainIntent=new Intent(UserCheckerActivity.this, MellaFenActivity.class);
                    startActivity(mainIntent);
                    this.finish();
                }
            }else{
                if(command.equals("ni_chk")){
                    this.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess2(Object result, String url, String cmd){
        handleResponse((String)result, cmd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("u", Applications.prefs.getString("userId", ""));
        params.put("d", Applications.prefs.getString("adId", ""));
        params.put("dt", Applications.prefs.getString("device_token", ""));
        params.put("pnm", Applications.prefs.getString("phoneNm", ""));
        params.put("adid", Applications.prefs.getString("advertiseId", ""));
        params.put("v", "308");
        params.put("a", "ni_chk");
        params.put("mei", Applications.getDeviceHash(this));

        // Milliseconds divided by 1000, so 1,700,000,000,123 ms gives 1,700,000,000. The same
        // value goes into the query and the task arguments.
        Long epochSeconds = System.currentTimeMillis()/1000;
        String query = CryptoUtil.buildQueryString(this, params, epochSeconds.toString());

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // yyyyMMdd gives an 8-digit day key in the default time zone, so all checks made on one
        // day share a date value.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");
        String timeTxt = sdfNow.format(date);

        // record today's user check in the local database
        LocalDataStore dataStore = Applications.sdkManager;
        ContentValues values = new ContentValues();
        // The database is opened before the insert. The insert runs after the try even if a put
        // fails, and a new row is added on every create.
        dataStore.openDatabase();
        try{
            values.put("user_date", timeTxt);
            values.put("user_chk", "true");
        }catch(Exception e){
            e.printStackTrace();
        }
        LocalDataStore.database.insert("tb_user_chk", null, values);

        // Uses the same executor choice as the login screen: the thread pool for "KR" when not
        // roaming, and the serial execute() otherwise.
        if(Applications.getCountryCode(this).equals("KR") && !((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).isNetworkRoaming()){
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://a.backend.example/c.html", query, "ni", epochSeconds.toString());
        }else{
            new HttpPostTask(this).execute("https://a.backend.example/c.html", query, "ni", epochSeconds.toString());
        }
    }

    @Override
    public void onDestroy() {
        if(alertDialog != null){
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Transport errors get no handling here: no dialog is shown and the activity is not finished.
     */
    @Override
    public void onError(String url, String cmd, String errorType, String errorMessage){
    }
}
