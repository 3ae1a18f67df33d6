package net.mellafen.id.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthCredential;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.callback.ResponseCallback;
import app.callback.ServiceController;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.ui.listener.AccountTransferClickListener;
import app.ui.listener.GoogleSignInCompleteListener;
import app.ui.listener.SettingBannerListener;
import app.ui.listener.SettingCancelListener;
import app.ui.listener.SettingDismissListener;
import app.ui.listener.SettingDismissListener2;
import app.ui.listener.SettingHideListener;
import app.ui.listener.SettingLinkClickListener;
import app.ui.listener.SettingResetListener;
import app.ui.listener.SettingSignOutListener;
import app.ui.listener.SettingTransferListener;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.util.ArrayList;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Settings screen, started by MellaFenActivity.openSetting() with request code 9. It opens the profile,
 * hands the account to another device by a transfer code (action "c"), links the account to a
 * Google account (action "c_g"), resets the popup settings and signs out. A link router that set
 * Applications.openProfile or openPointApp before opening settings gets the named screen.
 */
public class SettingActivity extends Activity implements View.OnClickListener, ResponseCallback {

    public String className = SettingActivity.class.getName();

    // Screen and event tracking
    public String screenName = "/setting";
    public Tracker tracker;
    public Applications app;

    // Message dialog, reconfigured for every message
    public MessageDialog dialog;
    // Confirm dialog of sign out, reset and the two transfers
    public MessageDialog settingDialog;
    public LoadingDialog loadingDialog;

    // Google link: the Firebase session and its user
    public FirebaseAuth signInClient;
    public FirebaseUser account;
    public GoogleSignInClient googleClient;

    // Requests waiting for an answer
    public ArrayList<String> pendingItems = new ArrayList<String>();

    public Button backButton;
    public TextView cpidText;
    public Button profileButton;
    public Button transferButton;
    public Button googleButton;
    public Button resetButton;
    public Button signOutButton;

    // Ad banner variables
    public MoPubView bannerView;
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);

        app = (Applications) getApplication();
        tracker = app.getTracker();
        sendScreenView(screenName);

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        cpidText = (TextView) findViewById(R.id.cpidText);
        cpidText.setText(Applications.prefs.getString("cpid", ""));
        profileButton = (Button) findViewById(R.id.profileButton);
        profileButton.setOnClickListener(this);
        transferButton = (Button) findViewById(R.id.transferButton);
        transferButton.setOnClickListener(this);
        googleButton = (Button) findViewById(R.id.googleButton);
        googleButton.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);
        signOutButton = (Button) findViewById(R.id.signOutButton);
        signOutButton.setOnClickListener(this);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);

        dialog = new MessageDialog(this);
        settingDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleClient = GoogleSignIn.getClient(this, gso);
        signInClient = FirebaseAuth.getInstance();

        // Pages asked for by a link router ("page=profile", "page=pointapp") before settings opened
        if (Applications.openProfile) {
            Applications.openProfile = false;
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (Applications.openPointApp) {
            Applications.openPointApp = false;
            startActivity(new Intent(this, PackageActivity.class));
        }

        MoPub.initializeSdk(this, new SdkConfiguration.Builder("").build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                bannerView = new MoPubView(SettingActivity.this);
                bannerView.setAdUnitId(Applications.getMopubKeyB3(SettingActivity.this));
                bannerView.setBannerAdListener(new SettingBannerListener(SettingActivity.this));
                try {
                    adContainer.addView(bannerView);
                    bannerView.loadAd();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.profileButton:
                startActivity(new Intent(this, ProfileActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.transferButton:
                // The member key is this account's code; the answer carries the transfer code
                // that the other device enters with it.
                dialog = new MessageDialog(this);
                dialog.title = getResources().getString(R.string.setting_transfer_title);
                dialog.message = getResources().getString(R.string.setting_transfer_message);
                dialog.positiveLabel = getResources().getString(R.string.ok);
                dialog.positiveListener = new AccountTransferClickListener(this, Applications.prefs.getString("cpid", ""));
                dialog.setLeftButton(getResources().getString(R.string.setting_cancel), 1, new SettingCancelListener(this));
                dialog.show();
                break;
            case R.id.googleButton:
                startActivityForResult(googleClient.getSignInIntent(), 9001);
                break;
            case R.id.resetButton:
                settingDialog = new MessageDialog(this);
                settingDialog.title = getResources().getString(R.string.setting_reset_title);
                settingDialog.message = getResources().getString(R.string.setting_reset_message);
                settingDialog.positiveLabel = getResources().getString(R.string.ok);
                settingDialog.positiveListener = new SettingResetListener(this);
                settingDialog.setLeftButton(getResources().getString(R.string.setting_cancel), 1, new SettingHideListener(this));
                settingDialog.show();
                break;
            case R.id.signOutButton:
                settingDialog = new MessageDialog(this);
                settingDialog.title = getResources().getString(R.string.setting_sign_out_title);
                settingDialog.message = getResources().getString(R.string.setting_sign_out_message);
                settingDialog.positiveLabel = getResources().getString(R.string.ok);
                settingDialog.positiveListener = new SettingSignOutListener(this);
                settingDialog.setLeftButton(getResources().getString(R.string.setting_cancel), 1, new SettingHideListener(this));
                settingDialog.show();
                break;
        }
    }

    /**
     * Google sign-in result: the ID token signs in to Firebase, and GoogleSignInCompleteListener
     * asks to link the account ("c_g").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            try {
                GoogleSignInAccount googleAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                dialog = new MessageDialog(this);
                signInClient.signInWithCredential(new GoogleAuthCredential(googleAccount.getIdToken(), null))
                        .addOnCompleteListener(this, new GoogleSignInCompleteListener(this, googleAccount));
            } catch (ApiException e) {
                dialog = new MessageDialog(this);
                dialog.title = getResources().getString(R.string.CP000001);
                dialog.message = getResources().getString(R.string.CP000002);
                dialog.positiveLabel = getResources().getString(R.string.ok);
                dialog.positiveListener = new SettingDismissListener2(this);
                dialog.show();
            }
        }
    }

    /**
     * Records a screen view.
     */
    public void sendScreenView(String name) {
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Shows the loading dialog while a request runs; the argument names the caller and is not used.
     */
    public void logEvent(String from) {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    public void sendRequest(String queryString, String action, String key) {
        pendingItems.add(action);
        new HttpPostTask(this).execute(new String[]{"https://a.rewards-host.example/c.html", queryString, action, key});
    }

    /**
     * Signs out of the linked Google account (Firebase and the Google client), not of the app.
     */
    public void signOut() {
        try {
            signInClient.signOut();
            googleClient.signOut();
        } catch (Exception e) {
        }
        account = null;
    }

    /**
     * Puts the popup settings back to the values a new sign-in starts with.
     */
    public void resetSettings() {
        Applications.prefs.putBoolean("cash_pop_alarm", false);
        Applications.prefs.putBoolean("ad_pop", true);
        Applications.remoteConfig.putString("time_pop", "Y");
    }

    /**
     * Ends the session on this device and leaves settings: the main screen signs the user out
     * (ServiceController.stopService) and returns to the sign-in screen.
     */
    public void closeSettings() {
        signOut();
        setResult(9);
        finish();
        ((ServiceController) MellaFenActivity.instance).signOut();
    }

    @Override
    public void onSuccess2(Object obj, String action, String key) {
        String response = (String) obj;
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        try {
            response = CryptoUtil.decrypt(key, response);
        } catch (Exception e) {
        }
        try {
            JSONObject json = new JSONObject(response);
            String errorCode = json.getString("e");
            String result = json.getString("a");
            if (errorCode.isEmpty() && !result.isEmpty()) {
                settingDialog = new MessageDialog(this);
                if (result.equals("c")) {
                    // The other device signs in with this account's code and the transfer code.
                    settingDialog.title = getResources().getString(R.string.setting_transfer_title);
                    settingDialog.message = getResources().getString(R.string.setting_transfer_code,
                            Applications.prefs.getString("cpid", ""), json.getString("p"));
                    settingDialog.positiveLabel = getResources().getString(R.string.ok);
                    settingDialog.positiveListener = new SettingDismissListener(this);
                } else if (result.equals("c_g")) {
                    settingDialog.title = getResources().getString(R.string.setting_google_done_title);
                    settingDialog.message = getResources().getString(R.string.setting_google_done_message);
                    settingDialog.positiveLabel = getResources().getString(R.string.ok);
                    settingDialog.positiveListener = new SettingTransferListener(this);
                    settingDialog.setLeftButton(getResources().getString(R.string.setting_cancel), 1, new SettingHideListener(this));
                }
                settingDialog.cancelableFlag = false;
                settingDialog.show();
            } else if (errorCode.equals("error_loc")) {
                if (json.getString("p").equals("Y")) {
                    dialog = new MessageDialog(this);
                    dialog.title = json.getString("title");
                    dialog.message = json.getString("msg");
                    dialog.cancelableFlag = false;
                    dialog.positiveLabel = getResources().getString(R.string.close_button);
                    dialog.positiveListener = new SettingLinkClickListener(this, json.getString("l"), json.getString("lp"));
                    dialog.topLabel = getResources().getString(R.string.back_button);
                    dialog.topListener = new SettingCancelListener(this);
                    dialog.show();
                }
            } else {
                dialog = new MessageDialog(this);
                dialog.title = json.optString("text", getResources().getString(R.string.setting_request_failed_title));
                dialog.message = json.optString("msg", getResources().getString(R.string.setting_request_failed_message));
                dialog.positiveLabel = getResources().getString(R.string.ok);
                dialog.positiveListener = new SettingDismissListener2(this);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String query, String action, String response, String key) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
        dialog = new MessageDialog(this);
        dialog.title = getResources().getString(R.string.setting_request_failed_title);
        dialog.message = getResources().getString(R.string.setting_request_failed_message);
        dialog.positiveLabel = getResources().getString(R.string.ok);
        dialog.positiveListener = new SettingCancelListener(this);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        try {
            // Open dialogs are dismissed before the activity goes away so their windows are not
            // left attached.
            loadingDialog.dismiss();
            dialog.dismiss();
            settingDialog.dismiss();
            bannerView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
