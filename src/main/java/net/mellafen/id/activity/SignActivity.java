/*
 * Runs the launch flow of the app. If the package name's digest matches, a background thread
 * fetches the advertising id. Korean users may first see an access prompt, then missing runtime
 * permissions are requested, and initialize stores a device id, wipes stored data after an upgrade
 * or country change, and starts an emulator check whose callback sets up the intro views.
 * initViews either asks the server for the newest version (at most every 12 hours) or reads cached
 * remote config. A 2-second timer races that answer through splashTimeUp and responseReceived, and
 * whichever finishes second opens the main screen for a known user or reveals the sign-up layout
 * otherwise. Sign-up and login taps send an "s_g" request, and handleResponse routes its decrypted
 * JSON reply by the "a" and "e" fields and by pendingAction.
 */
package net.mellafen.id.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.cache.Cache;
import app.cache.CacheManager;
import app.callback.ResponseCallback;
import app.data.LocalDataStore;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.PromptDialog;
import app.ui.listener.MarketLinkClickListener2;
import app.ui.listener.SignAccessCallback;
import app.ui.listener.SignClickListener;
import app.ui.listener.SignCloseClick;
import app.ui.listener.SignDialogShowTask;
import app.ui.listener.SignDismissClick;
import app.ui.listener.SignDismissFinishClick;
import app.ui.listener.SignDismissListener;
import app.ui.listener.SignIemulClick;
import app.ui.listener.SignJoinNavClick;
import app.ui.listener.SignLocDismissClick;
import app.ui.listener.SignLocErrorClick;
import app.ui.listener.SignMarketLinkClick;
import app.ui.listener.SignNoMellaFenClick;
import app.ui.listener.SignOutClickListener;
import app.ui.listener.SignRefreshRunnable;
import app.ui.listener.SignShowTask;
import app.util2.CryptoUtil;
import app.util2.EmulatorCheck;
import app.util2.EmulatorSignals;
import app.util2.HttpPostTask;
import app.util2.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.mellafen.id.R;
import net.mellafen.id.service.MellaFenServiceMonitor;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * Serves as the click handler for the login link and sign-up button and as the ResponseCallback of
 * HttpPostTask, so every server reply and failure comes back through onSuccess2 or onError on this
 * instance.
 */
public class SignActivity extends Activity implements View.OnClickListener, ResponseCallback {
    public Applications application;
    public Tracker tracker;

    /**
     * Filled on the background thread in onCreate; its id is also copied to prefs as
     * "advertiseId", which initialize prefers as the device id on Android 10 and later.
     */
    public AdvertisingIdClient.Info adInfo;

    /**
     * Shown only when the package-name digest check fails.
     */
    public MessageDialog integrityDialog;
    /**
     * Offers the two choices shown when an "s_g" request fails.
     */
    public ChoiceDialog popupDialog;
    /**
     * Prompt shown to Korean users before permissions until "app_access" is stored true.
     */
    public PromptDialog permissionDialog;
    /**
     * Reused for nearly every message; each new message replaces the reference, so onBackPressed
     * and onDestroy can only dismiss the latest one.
     */
    public MessageDialog alertDialog;

    public LoadingDialog loadingDialog;

    public String className = getClass().toString();
    /**
     * Used as the analytics event category for both button taps.
     */
    public String screenName = "/Intro main";

    public TextView loginLink;
    public Button signUpButton;

    /**
     * Holds "login" or "join", set before each "s_g" request; handleResponse reads it to choose
     * the next screen for "no_user" and "error_usim", and only the "no_user" case clears it.
     */
    public String pendingAction = "";

    public LinearLayout splashLayout;
    public ImageView loadingImage;
    public TextView tipText;
    public AnimationDrawable loadingAnimation;

    /**
     * Set by the 2-second timer and reset by hideSplash, so the sign-up layout is revealed only
     * once.
     */
    public boolean splashTimeUp = false;
    /**
     * Set once the version question is settled: from cache, from a reply, from an "nv" error or
     * from an unreadable reply; both flags must be true before hideSplash or the timer moves on.
     */
    public boolean responseReceived = false;

    /**
     * Set when the stored version number is below 308; goToMain then asks the server for the
     * account again instead of opening the main screen, because the reset wiped "cpid".
     */
    public boolean needsReset = false;

    /**
     * Lets finish apply the fade transition only when the main screen is being opened.
     */
    public boolean launchingMain = false;

    /**
     * Static so the value survives new instances; each system request and each return from
     * settings bumps it, and result handlers ignore any other code.
     */
    public static int permissionRequestCode;
    /**
     * Set by the first requestPermissions call and cleared only in finish, so a later call in the
     * same lifetime goes straight to initialize.
     */
    public static boolean permissionRequesting = false;

    public Cache mellaFenCache = null;

    /**
     * Stops at a blocking dialog when the package-name digest differs; otherwise the rest of
     * start-up is driven from the background thread started here.
     */
    @Override
    public void onCreate(Bundle savedInstancedState) {
        super.onCreate(savedInstancedState);
        setContentView(R.layout.activity_sign_intro);

        MobileAds.initialize(this, getResources().getString(R.string.BANNER_AD_UNIT_ID));

        // Verifies that the package name has not been altered
        if(!CryptoUtil.md5(getPackageName()).equals("52c98e599d7ad814439bd2fae86fd740")) {
            // The dialog cannot be cancelled and its only button finishes the activity, so no
            // later start-up step runs.
            integrityDialog = new MessageDialog(this);
            integrityDialog.message = getResources().getString(R.string.alert_integrity_message);
            integrityDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
            integrityDialog.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            };
            integrityDialog.cancelableFlag = false;
            integrityDialog.show();
        } else {
            // getAdvertisingIdInfo blocks on a service connection and may not be called on the
            // main thread, hence the separate thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SignActivity.this);

                        // When the id is null or the call throws, neither the access prompt nor
                        // requestPermissions runs, so start-up goes no further from here.
                        if (adInfo != null) {
                            Applications.prefs.putString("advertiseId", adInfo.getId());
                            // Dialogs and the permission request must run on the UI thread, so the
                            // decision is posted back to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the Korean country code gets the access prompt first;
                                    // any other country, or a user who already granted access,
                                    // goes straight to requestPermissions.
                                    if (Applications.getCountryCode(SignActivity.this).equals("KR")) {
                                        Applications.prefs.getBoolean("app_access", false);
                                        if (!Applications.prefs.getBoolean("app_access", false)) {
                                            permissionDialog = new PromptDialog(SignActivity.this, new SignAccessCallback(SignActivity.this));
                                            permissionDialog.setCancelable(false);
                                            permissionDialog.show();
                                        } else
                                            requestPermissions();
                                    } else
                                        requestPermissions();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            thread.start();
        }
    }

    /**
     * Builds the intro views, starts the loading animation and arms the 2-second timer; the
     * version branch and the timer each check the other's flag, so whichever finishes second
     * advances the flow.
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(this);

        application = ((Applications) getApplication());
        tracker = application.getTracker();

        // The login link text is wrapped in an underline tag; the flag-taking fromHtml exists only
        // from Android N, so older releases use the one-argument form.
        loginLink = findViewById(R.id.link_login);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            loginLink.setText(Html.fromHtml("<u>" + getResources().getString(R.string.sign_text_login) + "</u>", Html.FROM_HTML_MODE_LEGACY));
        else
            loginLink.setText(Html.fromHtml("<u>" + getResources().getString(R.string.sign_text_login) + "</u>"));
        loginLink.setOnClickListener(this);

        signUpButton = findViewById(R.id.button_signup);
        signUpButton.setOnClickListener(this);

        splashLayout = findViewById(R.id.layout_intro);

        loadingImage = findViewById(R.id.image_loading);
        tipText = findViewById(R.id.text_intro);
        // Picks one of the two tip strings with equal odds.
        if(new Random().nextInt(2) == 0)
            tipText.setText(getResources().getString(R.string.intro_sub_text_1));
        else
            tipText.setText(getResources().getString(R.string.intro_sub_text_2));

        // A missing key defaults to the current time, so the first run checks at once; an empty
        // value (written by the upgrade reset) or a non-digit value also falls back to now.
        long curTime = System.currentTimeMillis();
        long chkTimeStamp = curTime;
        String strTimeStamp = Applications.prefs.getString("version_chk_timestamp", curTime + "");
        if(strTimeStamp != null && !strTimeStamp.equals("") && strTimeStamp.matches("^[0-9]+$")) {
            try {
                chkTimeStamp = Long.parseLong(strTimeStamp);
            } catch(Exception e) {

            }
        }

        String marketVersion = "";
        int clientVersion = 0;
        // Example: a stored time one second in the past is below the current time, so the server
        // is asked and the next stored time moves forward; a stored future time uses cached remote
        // config instead.
        if(chkTimeStamp <= curTime) {
            // Next version check in 12 hours
            Applications.prefs.putString("version_chk_timestamp", (curTime + 43200000L) + "");

            // Action "nv" asks for version data; the time in seconds goes both into the query
            // builder and to sendRequest as seq.
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", "nv");
            Long requestTime = System.currentTimeMillis() / 1000;

            String query = CryptoUtil.buildQueryString(this, requestParams, requestTime.toString());
            sendRequest(query, "nv", requestTime.toString());
        } else {
            // 308 is the default; an empty or non-numeric "version_c" throws, leaving 308, which
            // is not above 308, so no update prompt appears.
            clientVersion = 308;
            try {
                clientVersion = Integer.parseInt(Applications.remoteConfig.getString("version_c", ""));
            } catch(Exception e) {
            }

            marketVersion = Applications.remoteConfig.getString("version_p", "");

            // A newer client version shows a dialog that cannot be cancelled; responseReceived
            // stays false, so the timer never moves the flow on from here.
            if (clientVersion > 308) {
                alertDialog = new MessageDialog(this);
                alertDialog.title = getResources().getString(R.string.sign_alert_title);
                alertDialog.message = getResources().getString(R.string.sign_alert_needupdate_message);
                alertDialog.setRightButton(getResources().getString(R.string.sign_alert_update), 2, new MarketLinkClickListener2(SignActivity.this, marketVersion));
                alertDialog.setLeftButton(getResources().getString(R.string.sign_alert_close), 3, new SignCloseClick(SignActivity.this));
                alertDialog.cancelableFlag = false;

                runOnUiThread(new SignShowTask(SignActivity.this));
            } else {
                // A user with no stored userId is shown the sign-up layout (hideSplash acts only
                // if the timer already fired); a known user goes to main now only if the timer
                // already fired, otherwise the timer does it.
                responseReceived = true;

                if (Applications.prefs.getString("userId", "").equals("")) {
                    hideSplash();
                } else {
                    if (splashTimeUp) {
                        goToMain();
                    }
                }
            }
        }

        loadingImage.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();

        // Runs on the Timer's own thread: goToMain is called directly from it, while the sign-up
        // path is posted to the UI thread and also needs a stored "adId", which initialize writes.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                splashTimeUp = true;

                if(!Applications.prefs.getString("userId", "").equals("")) {
                    if(responseReceived)
                        goToMain();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(responseReceived)
                                if(!Applications.prefs.getString("adId", "").equals(""))
                                    hideSplash();
                        }
                    });
                }
            }
        };

        Timer timer = new Timer();
        // One-shot run after 2000 ms; each initViews call makes its own Timer.
        timer.schedule(task, 2000L);
    }

    /**
     * Stores a device id or stops with a dialog that finishes the activity. It then requests a
     * push token, resets stored data after an upgrade or country change, shows the loading dialog
     * and starts the emulator check, whose SignInitTask callback leads on to view setup.
     */
    public void initialize() {
        alertDialog = new MessageDialog(this);
        popupDialog = new ChoiceDialog(this);

        // From Android 10 (Q), the advertising id becomes "adId" when one is stored; older
        // releases, or a missing advertising id, use the subscriber id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Applications.prefs.getString("advertiseId", "").equals("")) {
            Applications.prefs.putString("adId", Applications.prefs.getString("advertiseId", ""));
        } else {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // Device id is derived from the subscriber id
                long subScrId = 0;
                // Only an all-digit subscriber id is used, stored as its value minus 402; for
                // example "1000" becomes "598".
                if ((telephonyManager.getSubscriberId() != null) && (Pattern.matches("^[0-9]+$", telephonyManager.getSubscriberId()))) {
                    subScrId = Long.parseLong(telephonyManager.getSubscriberId()) - 402;
                }

                // A null or non-numeric subscriber id leaves subScrId at 0, as does an id of
                // exactly 402, and each of these ends start-up with the finishing dialog.
                if((telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT && subScrId == 0) ||
                        subScrId == 0) {
                    alertDialog.title = getResources().getString(R.string.alert_not_available_title);
                    alertDialog.message = getResources().getString(R.string.alert_not_available_message);
                    alertDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
                    alertDialog.positiveListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    };
                    alertDialog.cancelableFlag = false;
                    alertDialog.show();

                    return;
                } else {
                    Applications.prefs.putString("adId", Long.toString(subScrId));
                }
            } catch (SecurityException se) {
                alertDialog.title = getResources().getString(R.string.alert_not_available_title);
                alertDialog.message = getResources().getString(R.string.alert_not_available_message);
                alertDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
                alertDialog.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                };
                alertDialog.cancelableFlag = false;
                alertDialog.show();

                return;
            }
        }

        mellaFenCache = getMellaFenCache();

        // A token is requested only when none is stored; it arrives later, so an "s_g" request
        // sent before then carries an empty "dt". The listener is bound to this activity, so it is
        // dropped once the activity stops.
        if(Applications.prefs.getString("device_token", "").equals("")) {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            instanceId.getInstanceId().addOnSuccessListener(this, new OnSuccessListener() {
                @Override
                public void onSuccess(Object object) {
                    String instanceToken = ((InstanceIdResult) object).getToken();
                    Applications.prefs.putString("device_token", instanceToken);
                }
            });
        }

        Applications.prefs.getString("device_token", "");
        // The version is an int under an empty key, defaulting to 308, so a fresh install never
        // triggers the reset.
        SharedPreferences versionPrefs = PrefsStore.context.getSharedPreferences("net.mellafen.id.ver", 0);
        int prevVersion = 308;
        try {
            prevVersion = versionPrefs.getInt("", 308);
        } catch(Exception e) {

        }
        // Example: a stored 307 clears the listed profile fields, blanks the version timestamp so
        // the next initViews asks the server at once, stops the running service and empties both
        // caches.
        if(308 > prevVersion) {
            needsReset = true;
            Applications.prefs.putString("cpid", "");
            Applications.prefs.putInt("budget", 0);
            Applications.prefs.putString("gender", "");
            Applications.prefs.putString("birth", "");
            Applications.prefs.putString("location", "");
            Applications.prefs.putString("marriage", "");
            Applications.prefs.putString("friendcode", "");
            Applications.prefs.putBoolean("cash_pop_alarm", false);
            Applications.prefs.putBoolean("ad_pop", true);
            Applications.prefs.putString("version_chk_timestamp", "");

            try {
                if (MellaFenServiceMonitor.isServiceRunning()) {
                    Intent mellaFen = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(getPackageName());
                    stopService(mellaFen);
                }
            } catch(Exception e) {

            }

            Cache cache = getMellaFenCache();
            cache.clear();

            Cache inviteCache = getInviteCache();
            inviteCache.clear();
        }

        // Written after the comparison, so the reset runs once per upgrade.
        SharedPreferences.Editor editor = PrefsStore.context.getSharedPreferences("net.mellafen.id.ver", 0).edit();
        editor.putInt("", 308);
        editor.apply();

        String countryPrefix = Applications.getCountryCode(this);
        // The stored country defaults to the current one, so the first run sees no change.
        String sessioncountryPrefix = Applications.prefs.getString("country_code", Applications.getCountryCode(this));
        if(!countryPrefix.equals(sessioncountryPrefix)) {
            try {
                if (MellaFenServiceMonitor.isServiceRunning()) {
                    Intent mellaFen = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(getPackageName());
                    stopService(mellaFen);
                }
            } catch(Exception e) {

            }

            Cache cache = getMellaFenCache();
            cache.clear();

            Cache inviteCache = getInviteCache();
            inviteCache.clear();

            // Clears the stored categories and packages when the country changes
            LocalDataStore sdkManager = Applications.sdkManager;
            try {
                sdkManager.openDatabase();
                LocalDataStore.database.execSQL("delete from tb_category");
                LocalDataStore.database.execSQL("delete from tb_package");
            } catch (Exception e) {
            }
        }

        // Saved so the next start compares against this country.
        Applications.prefs.putString("country_code", Applications.getCountryCode(this));

        showLoading();

        // The EmulatorSignals instance is shared and created once; its settings and the one
        // package name are applied on every call.
        if (EmulatorSignals.instance == null) {
            EmulatorSignals.instance = new EmulatorSignals(getApplicationContext());
        }
        EmulatorSignals emulatorSignals = EmulatorSignals.instance;
        emulatorSignals.checkPackages = true;
        emulatorSignals.packageNames.add("com.bluestacks");
        emulatorSignals.loggingEnabled = false;
        EmulatorSignals.ResultCallback resultCallback = new SignInitTask(this);
        // The check runs on its own thread, and SignInitTask receives the result.
        new Thread(new EmulatorCheck(emulatorSignals, resultCallback)).start();
    }

    /**
     * Can be called from any thread because the show is posted to the UI thread; errors such as a
     * window that is already gone are swallowed.
     */
    public void showLoading() {
        try {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(SignActivity.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                        ;
                    }
                }
            });
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Returns true only when the permission is granted.
     */
    public boolean hasPermission(String permissionName) {
        if (ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName);
            return false;
        }
    }

    /**
     * Acts only when both flags are set; clearing splashTimeUp makes later calls do nothing. It
     * also switches on app notifications and swaps the loading views for the sign-up layout on the
     * UI thread.
     */
    public void hideSplash() {
        if(splashTimeUp && responseReceived) {
            splashTimeUp = false;
            Applications.notificationsEnabled = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.stop();
                    loadingImage.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                    splashLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Both taps send the same "s_g" request; only pendingAction differs, and it decides which
     * screen a "no_user" reply opens. The tracker comes from initViews, so the views must be set
     * up before a tap.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.link_login:
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/log in click").build());

                requestLogin();
                break;
            case R.id.button_signup:
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/sign up click").build());

                pendingAction = "join";

                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("a", "s_g");
                requestParams.put("d", Applications.prefs.getString("adId", ""));
                requestParams.put("dt", Applications.prefs.getString("device_token", ""));
                Long requestTime = System.currentTimeMillis() / 1000;

                String query = CryptoUtil.buildQueryString(this, requestParams, requestTime.toString());
                sendRequest(query, "s_g", requestTime.toString());

                showLoading();
                break;
        }
    }

    /**
     * Also reached from goToMain while needsReset is set, so the account data wiped by an upgrade
     * is fetched again.
     */
    public void requestLogin() {
        pendingAction = "login";

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("a", "s_g");
        requestParams.put("d", Applications.prefs.getString("adId", ""));
        requestParams.put("dt", Applications.prefs.getString("device_token", ""));
        Long requestTime = System.currentTimeMillis() / 1000;

        String query = CryptoUtil.buildQueryString(this, requestParams, requestTime.toString());
        sendRequest(query, "s_g", requestTime.toString());

        showLoading();
    }

    /**
     * With needsReset, a successful "s_g" reply clears the flag and calls back here to open main.
     * The clear-task flags keep this activity out of the back stack, and the method may run on the
     * Timer thread.
     */
    public void goToMain() {
        if(needsReset) {
            requestLogin();
        } else {
            launchingMain = true;
            Intent intent = new Intent(this, MellaFenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }

    /**
     * Dismisses any of the three dialogs that is showing, then always finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if(popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        } catch(Exception e) {

        }

        finish();
    }

    /**
     * Dismisses open dialogs before the window goes away.
     */
    @Override
    public void onDestroy() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if(alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            if(popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        } catch(Exception e) {

        }
        super.onDestroy();
    }

    /**
     * The transition is applied after super.finish. The static permissionRequesting is cleared so
     * the next instance may ask again.
     */
    @Override
    public void finish() {
        super.finish();

        if(launchingMain ) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        permissionRequesting = false;
    }

    /**
     * The reply body arrives as o; seq is passed on as the key handleResponse decrypts with.
     */
    @Override
    public void onSuccess2(Object o, String result, String seq) {
        handleResponse((String) o, seq);
    }

    /**
     * The error argument carries the request's action name. An "nv" failure counts as being up to
     * date and clears needsReset, while an "s_g" failure offers the two choices unless that dialog
     * is already showing.
     */
    @Override
    public void onError(String errorTitle, String error, String errorMessage, String nextAction) {
        try {
            loadingDialog.dismiss();
        } catch(Exception e) {}

        try {
            if(error.equals("nv")) {
                responseReceived = true;

                if (Applications.prefs.getString("userId", "").equals("")) {
                    hideSplash();
                } else {
                    if (splashTimeUp) {
                        needsReset = false;
                        goToMain();
                    }
                }
            } else if(error.equals("s_g")){
                if (popupDialog == null)
                    popupDialog = new ChoiceDialog(SignActivity.this);

                if (!popupDialog.isShowing()) {
                    popupDialog.primaryListener = new SignOutClickListener(SignActivity.this);
                    popupDialog.secondaryListener = new SignClickListener(SignActivity.this, errorTitle, error, nextAction);
                    popupDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the four permissions in a fixed order and returns only the missing ones; for example,
     * only phone state missing gives a one-element array, and nothing missing gives an empty
     * array.
     */
    public String[] getMissingPermissions() {
        boolean perGet = hasPermission(Manifest.permission.GET_ACCOUNTS);
        boolean perWrite = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean perRead = hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean perPhone = hasPermission(Manifest.permission.READ_PHONE_STATE);

        ArrayList<String> needsPer = new ArrayList<>();
        needsPer.clear();

        if (!perGet)
            needsPer.add(Manifest.permission.GET_ACCOUNTS);
		if (!perWrite)
			needsPer.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!perRead)
			needsPer.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!perPhone)
            needsPer.add(Manifest.permission.READ_PHONE_STATE);

        if (needsPer.size() > 0) {
            String[] result = new String[needsPer.size()];
            needsPer.toArray(result);

            return result;
        } else {
            return new String[0];
        }
    }

    /**
     * The first call asks the system for the missing permissions with a fresh code. With nothing
     * missing, or on any later call, it runs initialize directly.
     */
    public void requestPermissions() {
        if(!permissionRequesting) {
            permissionRequesting = true;

            String[] needsPer = getMissingPermissions();
            int requestIndex = ++permissionRequestCode;

            if (needsPer.length > 0) {
                ActivityCompat.requestPermissions(SignActivity.this, needsPer, requestIndex);
            } else {
                initialize();
            }
        } else {
            initialize();
        }
    }

    /**
     * Only the latest request code is handled. All granted leads to initialize, while any denial
     * opens the settings dialog; an empty result, as on a cancelled request, counts as all
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
            }

            boolean gotAllPermission = true;
            boolean hasdeniedPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)				// 사용자가 퍼미션을 허용
                    continue;
                else {																	// 사용자가 퍼미션을 거부
                    gotAllPermission = false;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        hasdeniedPermission = true;
                    }
                }
            }

            if (gotAllPermission && !hasdeniedPermission) {
                initialize();
            } else {
                showPermissionDialog();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles the return from the settings screen that showPermissionDialog opened. The code is
     * bumped so the next settings visit is matched afresh; anything still missing shows the dialog
     * again, otherwise initialize runs unless a rationale check flags a denial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == permissionRequestCode) {
            String[] needsPer = getMissingPermissions();
            permissionRequestCode = permissionRequestCode + 1;

            if (needsPer.length > 0) {
                showPermissionDialog();
            } else {
                boolean hasdeniedPermission = false;
                if(!hasPermission(Manifest.permission.GET_ACCOUNTS)) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
                        hasdeniedPermission = true;
                    }
                }

                if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        hasdeniedPermission = true;
                    }
                }

                if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        hasdeniedPermission = true;
                    }
                }

                if(!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        hasdeniedPermission = true;
                    }
                }

                if(hasdeniedPermission == true) {
                    showPermissionDialog();
                } else {
                    initialize();
                }
            }
        }
    }

    /**
     * The settings screen is opened with the current request code so onActivityResult can
     * recognise the return. The app's details screen is tried first, then the general application
     * list, and the close button finishes the activity.
     */
    public void showPermissionDialog() {

        alertDialog = new MessageDialog(SignActivity.this);
        alertDialog.title = getResources().getString(R.string.sign_alert_title_permission);
        alertDialog.message = getResources().getString(R.string.sign_alert_message_permission);
        alertDialog.positiveLabel = getResources().getString(R.string.sign_alert_go_permission);
        alertDialog.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                    SignActivity.this.startActivityForResult(intent, permissionRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    SignActivity.this.startActivityForResult(intent, permissionRequestCode);
                }

                alertDialog.dismiss();
            }
        };
        alertDialog.topLabel = getResources().getString(R.string.sign_alert_close);
        alertDialog.topListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        };
        alertDialog.cancelableFlag = false;
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * A null result means the request failed and shows a network dialog. Otherwise the reply is
     * decrypted with the action as key; if decryption throws, the raw text is parsed instead.
     */
    public void handleResponse(String result, String action) {
        if(result == null) {
            alertDialog = new MessageDialog(this);
            alertDialog.title = getResources().getString(R.string.sign_alert_title_network);
            alertDialog.message = getResources().getString(R.string.sign_alert_message_network);
            alertDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
            alertDialog.positiveListener = new SignDismissClick(SignActivity.this);

            alertDialog.show();

            try {
                loadingDialog.dismiss();
            } catch(Exception e) {}
        } else {
            try {
                result = CryptoUtil.decrypt(action, result);
            } catch(Exception e) {
            }

            try {
                JSONObject response = new JSONObject(result);

                String error = response.getString("e");
                String responseAction = response.getString("a");
                // Success is an empty "e" with a non-empty "a". A missing key makes getString
                // throw, which lands in the catch below.
                if(error != null && error.isEmpty() && responseAction != null && !responseAction.isEmpty()) {
                    if(responseAction.equals("s_g")) {
                        // Example: a "u" of "1295" is stored as userId and gives the base-36
                        // redeem code "zz". A non-numeric "u" throws and goes to the catch path
                        // instead of opening main.
                        String cpid = response.getString("u");
                        String apiKey = response.getString("m");
                        String inviteCode = response.getString("iv");
                        float goldPer = Float.parseFloat(response.getString("gp"));

                        Applications.prefs.putString("userId", cpid);
                        Applications.prefs.putString("invite", inviteCode);
                        Applications.prefs.putString("redeemcode", Long.toString(Long.parseLong(Applications.prefs.getString("userId", "")), Character.MAX_RADIX));
                        Applications.prefs.putString("cpid", apiKey);

                        // The "gp" rate is kept in a separate preferences file as a float.
                        SharedPreferences sharedPreferences = PrefsStore.context.getSharedPreferences("net.mellafen.id.pref", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putFloat("gold_per", goldPer);
                        editor.apply();

                        needsReset = false;
                        goToMain();
                    } else if(responseAction.equals("nv")) {
                        // Saving these lets initViews use the cached branch until the next check.
                        String v_n = response.getString("v_n");
                        String v_p = response.getString("v_p");
                        int v_c = Integer.parseInt(response.getString("v_c"));

                        Applications.remoteConfig.putString("version_n", v_n + "");
                        Applications.remoteConfig.putString("version_p", v_p + "");
                        Applications.remoteConfig.putString("version_c", v_c + "");

                        if (v_c > 308 ) {
                            alertDialog = new MessageDialog(this);
                            alertDialog.title = getResources().getString(R.string.sign_alert_title);
                            alertDialog.message = getResources().getString(R.string.sign_alert_needupdate_message);
                            alertDialog.setRightButton(getResources().getString(R.string.sign_alert_update), 2, new SignMarketLinkClick(this, v_p));
                            alertDialog.setLeftButton(getResources().getString(R.string.sign_alert_close), 3, new SignDismissFinishClick(this));
                            alertDialog.cancelableFlag = false;

                            runOnUiThread(new SignDialogShowTask(this));
                        } else {
                            responseReceived = true;

                            if(Applications.prefs.getString("userId", "").equals("")) {
                                hideSplash();
                            } else {
                                if(splashTimeUp) {
                                    goToMain();
                                }
                            }
                        }
                    }
                } else if(error != null && error.equals("no_user")) {
                    if(pendingAction.equals("login")) {
                        startActivity(new Intent(this, SignLoginActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if(pendingAction.equals("join")) {
                        startActivity(new Intent(this, SignJoinActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                    pendingAction = "";
                } else if(error != null && error.equals("error_usim")) {
                    if(pendingAction.equals("login")) {
                        alertDialog = new MessageDialog(this);
                        alertDialog.title = getResources().getString(R.string.alert_title);
                        alertDialog.message = getResources().getString(R.string.alert_no_usim_message);
                        alertDialog.positiveLabel = getResources().getString(R.string.alert_join);
                        alertDialog.positiveListener = new SignJoinNavClick(SignActivity.this);
                        alertDialog.topLabel = getResources().getString(R.string.button_cancel);
                        alertDialog.topListener = new SignDismissListener(SignActivity.this);

                        alertDialog.show();
                    } else if(pendingAction.equals("join")) {
                        startActivity(new Intent(this, SignJoinActivity.class));
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                } else if(error != null && error.equals("no_mellafen")) {
                    alertDialog = new MessageDialog(this);
                    alertDialog.title = getResources().getString(R.string.alert_title);
                    alertDialog.message = getResources().getString(R.string.alert_no_mellafen_change_message);
                    alertDialog.topLabel = getResources().getString(R.string.alert_close);
                    alertDialog.topListener = new SignNoMellaFenClick(SignActivity.this);

                    alertDialog.show();
                } else if(error != null && error.equals("error_gid")) {
                    startActivity(new Intent(this, SignLoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if(error != null && error.equals("error_iemul")) {
                    // Title and message come from the server, and the dialog cannot be cancelled.
                    String alert_title = response.getString("text");
                    String alert_msg = response.getString("msg");

                    alertDialog = new MessageDialog(this);
                    alertDialog.title = alert_title;
                    alertDialog.message = alert_msg;
                    alertDialog.cancelableFlag = false;
                    alertDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
                    alertDialog.positiveListener = new SignIemulClick(SignActivity.this);

                    alertDialog.show();
                } else if(error != null && error.equals("error_loc")) {
                    String location_popup = response.getString("p");
                    String location_title = response.getString("title");
                    String location_msg = response.getString("msg");
                    String location_lat = response.getString("l");
                    String location_lng = response.getString("lp");
                    response.getString("lp");

                    // The dialog appears only when "p" is "Y"; "l" and "lp" are handed to the
                    // confirm listener. Any other error code only closes the loading dialog.
                    if(location_popup.equals("Y")) {
                        alertDialog = new MessageDialog(this);
                        alertDialog.title = location_title;
                        alertDialog.message = location_msg;
                        alertDialog.cancelableFlag = false;
                        alertDialog.positiveLabel = getResources().getString(R.string.alert_confirm);
                        alertDialog.positiveListener = new SignLocErrorClick(SignActivity.this, location_lat, location_lng);
                        alertDialog.topLabel = getResources().getString(R.string.button_cancel);
                        alertDialog.topListener = new SignLocDismissClick(SignActivity.this);

                        alertDialog.show();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();

                responseReceived = true;

                if(Applications.prefs.getString("userId", "").equals("")) {
                    hideSplash();
                } else {
                    if(splashTimeUp) {
                        needsReset = false;
                        goToMain();
                    }
                }
            } finally {
                // Runs on every parsed reply, so the loading dialog never stays up after an
                // answer.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * For Korea when not roaming, the request runs on the thread-pool executor alongside other
     * tasks; otherwise it uses the default execute, which runs tasks one at a time. Either way the
     * answer returns through onSuccess2 or onError.
     */
    public void sendRequest(String data, String action, String seq) {
        if(Applications.getCountryCode(this).equals("KR") && !((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming())
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.example/c.html", data, action, seq);
        else
            new HttpPostTask(this).execute("https://api.example/c.html", data, action, seq);
    }

    /**
     * Created lazily; the "MellaFen" cache is made with size 1024 only if CacheManager does not
     * already hold it.
     */
    public Cache getMellaFenCache() {
        if(mellaFenCache == null) {
            CacheManager.init(this);
            if(CacheManager.getInstance().caches.containsKey("MellaFen") == false)
                CacheManager.getInstance().createCache("MellaFen", 1024);
            // The field keeps the first cache found, so later calls skip the manager lookup.
            mellaFenCache = CacheManager.getInstance().getCache("MellaFen");
        }

        return mellaFenCache;
    }

    /**
     * Unlike the other cache, nothing is kept in a field; each call looks the cache up, creating
     * "InviteMellaFen" with size 1024 on first use.
     */
    public Cache getInviteCache() {
        CacheManager.init(this);
        if(CacheManager.getInstance().caches.containsKey("InviteMellaFen") == false)
            CacheManager.getInstance().createCache("InviteMellaFen", 1024);

        return CacheManager.getInstance().getCache("InviteMellaFen");
    }

    /**
     * Told when the emulator check has run; the splash views are then set up on the UI thread.
     */
    public static class SignInitTask implements EmulatorSignals.ResultCallback {
        /**
         * Holds the activity so results from the check thread can be posted to its UI thread.
         */
        public final SignActivity activity;

        public SignInitTask(SignActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDetect() {
            // The loading dialog shown for the check ends with it; initViews makes a new one.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingDialog.dismiss();
                }
            });
            // Posted after the dismissal, so it runs once the loading dialog from initialize is
            // closed; the callback does not look at any result of the check.
            activity.runOnUiThread(new SignRefreshRunnable(this));
        }
    }
}
