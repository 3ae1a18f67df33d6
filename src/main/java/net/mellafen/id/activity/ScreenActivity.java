/*
 * Shows a reward popup when the screen comes back on after being off for more than 100 seconds,
 * pays coins based on the off time, and shows a MoPub native ad beside it. onCreate wires the
 * views and registers a screen-on receiver. onResume reads the stored screen-off and screen-on
 * timestamps, decides whether a reward applies, and builds the popup. It then starts the icon
 * blink, the delayed button enable and a 2.5 second auto-request. The buttons, the link, the ad
 * click and that timeout all end in requestReward. Its server answer is routed to a toast, a
 * dialog, another activity or finish. The static active, dismissed, instance and popupLayout
 * fields are shared through the class, and onDestroy stamps s_on_time for the next comparison.
 */
package net.mellafen.id.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.ResponseCallback;
import app.dialog.MessageDialog;
import app.ui.listener.ScreenNativeAdListener;
import app.ui.listener.ScreenFinishTask;
import app.ui.listener.ScreenCloseTask;
import app.ui.listener.ScreenFinishRunnable;
import app.ui.listener.FinishRunnable;
import app.base.core.ui.IemulClickListener;
import app.base.core.ui.LocationClickListener;
import app.base.core.ui.LocationCancelListener;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.util.Calendar;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.service.MellaFenRunningNewService;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;

/**
 * The static fields outlive any one instance and are read through the class; onCreate sets them,
 * and finish and onDestroy clear active and instance again.
 */
public class ScreenActivity extends AppCompatActivity implements View.OnClickListener {

    // basic
    public static AppCompatActivity instance;
    /**
     * Static so that both onResume and screenReceiver can require an idle call state before doing
     * anything.
     */
    public static TelephonyManager telephonyManager;
    public String tag = ScreenActivity.class.getName();
    public LayoutInflater layoutInflater;
    /**
     * Emptied and refilled with a freshly inflated mopub_ad layout each time loadAd decides to
     * refresh.
     */
    public RelativeLayout adContainer;

    // ad
    public NativeAd nativeAd;
    /**
     * Reset to null in onCreate, so the SDK init callback in loadAd builds and registers a new
     * renderer once per instance and reuses it afterwards.
     */
    public MoPubNative moPubNative;
    public View adView;

    // state
    public static boolean active;
    /**
     * Set whenever the popup is closed or a reward request starts; onDestroy uses it to decide
     * whether to stamp s_on_time, then clears it.
     */
    public static boolean dismissed;
    /**
     * Chosen in onResume; it decides whether the ad click, the link and the action button send a
     * reward request or only close the popup.
     */
    public boolean rewardAvailable = false;

    // ui
    public static RelativeLayout popupLayout;
    public RelativeLayout loadingLayout;
    public Button closeButton;
    public LinearLayout cardLayout;
    public LinearLayout footerLayout;
    public TextView titleText;
    public TextView rewardText;
    public TextView subtitleText;
    public ImageView iconImage;
    public LinearLayout iconLayout;
    public TextView timeText;
    public TextView goldText;
    public TextView linkText;
    public LinearLayout actionLayout;
    public ImageView goldImage;
    public TextView goldLabel;
    public TextView amountText;
    public TextView hintText;
    /**
     * Created lazily in onResume and reused on later resumes; it drives a single show-then-swap
     * blink of iconImage.
     */
    public IconBlinkHandler iconHandler;
    /**
     * Kept in a field so that onDestroy can dismiss a still-showing dialog.
     */
    public MessageDialog dialog;

    // tracking
    public Applications applications;
    public Tracker tracker;

    /**
     * Only the close button is handled here; actionLayout and loadingLayout are also registered
     * with this listener, but their ids fall through, and actionLayout reacts through its touch
     * listener instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            // Cancels the pending 2.5 second auto-request, so that closing the popup does not
            // still send a reward request afterwards.
            mainHandler.removeCallbacks(timeoutRunnable);
            popupLayout.setVisibility(View.GONE);
            dismissed = true;
            finish();
        }
    }

    // reward model
    public String category = "/screen off popup";
    /**
     * offSeconds and rewardAmount are filled in onResume only when a reward applies; popupKey
     * identifies this popup's off period in the reward request.
     */
    public int offSeconds = 0;
    public int rewardAmount = 0;
    public String popupKey = "";

    /**
     * Both come from time_max_gold and time_per_gold, falling back to 1000 and 10 when the value
     * is blank, zero or unparsable.
     */
    public int maxGold = 0;
    public int goldPerUnit = 0;

    // enable
    public int enableDelay = 0;

    // ad load
    public synchronized void loadAd() {
        if (loading) return;

        loading = true;

        try {

            long nowTime = System.currentTimeMillis();
            String lastTime = Applications.remoteConfig.getString("lastoffpop_timestamp", "");
            // A missing timestamp is treated as 3,000,000 ms (50 minutes) ago, which is exactly
            // the threshold below; because the comparison is strict, that alone does not force a
            // refresh.
            long lastOffPop = !lastTime.equals("") ? Long.parseLong(lastTime) : nowTime - 3000000L;

            boolean needsRefresh = false;
            // 1000 * 50 * 60 = 3,000,000 ms. Note that onCreate writes the current time to
            // lastoffpop_timestamp, so on the first resume this difference is near zero and only a
            // null nativeAd triggers a request.
            if (nowTime - lastOffPop > (1000 * 50 * 60) && Applications.getCountryCode(getApplicationContext()).equals("KR")) {
                needsRefresh = true;
            } else {
                if (nativeAd == null) {
                    needsRefresh = true;
                }
            }

            if (needsRefresh) {

                // mopub
                try {

                    // The old ad view is hidden and the container emptied before a new mopub_ad
                    // layout is added, so ad views never stack; failures here are logged and the
                    // request still goes ahead.
                    if (adView != null) {
                        adView.setVisibility(View.INVISIBLE);
                    }

                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }

                    layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View container = layoutInflater.inflate(R.layout.mopub_ad, null);
                    adContainer.addView(container);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The previous ad is released before it is replaced by the listener's next result.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                // native
                String keywords = "";
                if (!Applications.prefs.getString("birth", "").equals("")) {
                    try {
                        // An unparsable birth value is logged, and the keywords simply continue
                        // without an age.
                        int userBirth = Integer.parseInt(Applications.prefs.getString("birth", ""));
                        int userAge = Calendar.getInstance().get(Calendar.YEAR) - userBirth;
                        keywords = "m_age:" + userAge;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!Applications.prefs.getString("gender", "").equals("")) {
                    // Only "1" and "2" map to a gender keyword; any other value adds nothing.
                    if (Applications.prefs.getString("gender", "").equals("1")) {
                        if (!keywords.equals("")) {
                            keywords += ",";
                        }
                        keywords += "m_gender:m";
                    } else if (Applications.prefs.getString("gender", "").equals("2")) {
                        if (!keywords.equals("")) {
                            keywords += ",";
                        }
                        keywords += "m_gender:f";
                    }
                }

                if (!Applications.getCountryCode(getApplicationContext()).equals("")) {
                    if (!keywords.equals("")) {
                        keywords += ",";
                    }
                    keywords += "m_country:" + Applications.getCountryCode(getApplicationContext());
                }

                if (!keywords.equals("")) keywords += ",";
                keywords += "m_version:308";

                final RequestParameters requestParameters = new RequestParameters.Builder()
                        .keywords(keywords)
                        .build();
                // The ad request is made inside the initialization callback, so it always waits
                // until the SDK reports that it is ready.
                MoPub.initializeSdk(ScreenActivity.this, new SdkConfiguration.Builder("").build(), new SdkInitializationListener() {

                    @Override
                    public void onInitializationFinished() {

                        if (moPubNative == null) {
                            moPubNative = new MoPubNative(ScreenActivity.this, Applications.getMopubKeyS(ScreenActivity.this), new ScreenNativeAdListener(ScreenActivity.this));

                            // Maps the ids in mopub_ad_native to the ad's title, text, images,
                            // call-to-action and privacy icon, so the static renderer can fill
                            // that layout.
                            ViewBinder viewBinder = new ViewBinder.Builder(R.layout.mopub_ad_native)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .mainImageId(R.id.native_main_image)
                                    .iconImageId(R.id.native_icon_image)
                                    .callToActionId(R.id.native_cta)
                                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                    .build();
                            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
                                    viewBinder);
                            moPubNative.registerAdRenderer(adRenderer);
                        }

                        // Results of the request are delivered to ScreenNativeAdListener, which
                        // was given this activity.
                        moPubNative.makeRequest(requestParameters);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean loading = false;

    /**
     * Created while the activity is constructed, so the timeout runnable it posts runs on the main
     * thread.
     */
    public Handler mainHandler = new Handler();

    /**
     * Posted 2.5 s after the popup appears; if nothing cancels it first, it sends the reward
     * request as a button click.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            long end = 0;
            String end_time = Applications.remoteConfig.getString("s_off_time", "");
            if (!end_time.equals("")) {
                end = Long.parseLong(end_time);
            } else {
                end = System.currentTimeMillis();
            }

            // Uses the same TP_userId_offTime format as popupKey, so a stored s_off_time gives the
            // same key as the one the buttons would send; without it, the current time is used
            // instead.
            String key = "TP_" + Applications.prefs.getString("userId", "") + "_" + end;
            requestReward(offSeconds, rewardAmount, true, key);
        }
    };

    // ad events handling
    public NativeAd.MoPubNativeEventListener clickListener = new NativeAd.MoPubNativeEventListener() {

        @Override
        public void onImpression(View view) {
        }

        @Override
        public void onClick(View view) {
            if (rewardAvailable) {
                requestReward(offSeconds, rewardAmount, false, popupKey);
            } else {
                popupLayout.setVisibility(View.GONE);
                dismissed = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        }
    };

    /**
     * Brings MellaFenActivity up with the MELLAFEN_REWARD action in a fresh task through a pending
     * intent, clears rewardShown, and closes this screen. Any exception is swallowed, and finish
     * is then skipped.
     */
    public void openApp() {
        try {
            Applications.rewardShown = false;

            Intent redirectIntent = new Intent(this, MellaFenActivity.class);
            redirectIntent.setAction("MELLAFEN_REWARD");
            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 403 with FLAG_UPDATE_CURRENT reuses any existing pending intent with
            // that code and replaces its extras.
            PendingIntent pendingRedirect = PendingIntent.getActivity(getApplicationContext(), 403, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingRedirect.send();

            finish();
        } catch (Exception e) {

        }
    }

    // reward request
    public void requestReward(final long offTime, final long diff, final boolean isBtnClick, String key) {

        // Guards against a null mainHandler so that removeCallbacks below cannot fail.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }

        try {
            mainHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception ignored) {}

        dismissed = true;
        Applications.remoteConfig.putString("final_time_pop_key", key);

        popupLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u", Applications.prefs.getString("userId", ""));
        params.put("a", "tf"); // action
        params.put("rk", key);
        params.put("rt", offTime + "");
        params.put("v", "308"); // version
        params.put("c", diff + ""); // coins
        // The timestamp is in seconds, and the same value is given to the query builder and to
        // execute, so the two agree.
        Long timestamp = System.currentTimeMillis() / 1000;
        String queryStr = CryptoUtil.buildQueryString(this, params, timestamp.toString());

        // send http
        HttpPostTask httpTask = new HttpPostTask(new ScreenExitTask() {

            @Override
            public void onSuccess2(Object answer, String action, String encSeq) {

                // decryption
                String answerText = (String) answer;

                try {
                    answerText = CryptoUtil.decrypt(encSeq, answerText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // getString and getInt throw when a key is missing, so any absent field sends
                    // control to the outer catch and the screen closes.
                    JSONObject responseJson = new JSONObject(answerText);
                    String e = responseJson.getString("e");
                    String resultAction = responseJson.getString("a");

                    // no error code, continue
                    if (e != null && e.isEmpty() && resultAction != null && !resultAction.isEmpty()) {

                        if (resultAction.equals("tf")) {
                            String msg = responseJson.getString("sq");
                            String maxGoldStr = responseJson.getString("mxg");
                            String perGoldStr = responseJson.getString("prg");
                            String goAppStr = responseJson.getString("tpga");
                            String earlyStr = responseJson.getString("sptl");
                            // Stores server settings that later runs read: max and per-unit gold
                            // feed the reward math in onResume, gotoapp decides whether openApp
                            // runs, and tlink controls the link text.
                            Applications.remoteConfig.putString("time_max_gold", maxGoldStr);
                            Applications.remoteConfig.putString("time_per_gold", perGoldStr);
                            Applications.remoteConfig.putString("time_pop_gotoapp", goAppStr);
                            Applications.remoteConfig.putString("time_pop_tlink", earlyStr);
                            String ntpOff = responseJson.getString("ntpof");
                            Applications.remoteConfig.putString("ntpof", ntpOff);

                            // off on enable
                            String offOnEnable = responseJson.getString("ofet");
                            // Read back as enableDelay in onCreate and onResume, so a new value
                            // takes effect on the next popup.
                            Applications.remoteConfig.putString("on_off_enable_time", offOnEnable);

                            // Budget and user coin counts from the answer are saved in prefs.
                            int budget = responseJson.getInt("b");
                            int coins = responseJson.getInt("uc");
                            Applications.prefs.putInt("refresh_budget", budget);
                            Applications.prefs.putInt("refresh_coin", coins);

                            String checker = responseJson.getString("checker");

                            // Button or timeout path: when time_pop_gotoapp is "Y" the app is
                            // opened, and openApp finishes this screen itself. Otherwise a toast
                            // shows msg, the screen closes after 100 ms, and rewardShown is set.
                            if (isBtnClick) {
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(category)
                                        .setAction("/time_pop_up/button click/success")
                                        .build());

                                // This reads the value stored just above, so the server's current
                                // answer decides the branch.
                                if (Applications.remoteConfig.getString("time_pop_gotoapp", "").equals("Y")) {
                                    openApp();
                                } else {
                                    Toast.makeText(ScreenActivity.this, getResources().getString(R.string.reward_got, msg), Toast.LENGTH_SHORT).show();

                                    new Handler().postDelayed(new FinishRunnable(this), 100);

                                    Applications.rewardShown = true;

                                    // A checker of "Y" also launches the user checker, which
                                    // itself does nothing unless the daily check is available.
                                    if (checker.equals("Y")) {
                                        openUserChecker();
                                    }
                                }
                            } else {
                                // Ad click path: it always toasts and closes through
                                // ScreenCloseTask and never opens the app, whatever
                                // time_pop_gotoapp says.
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(category)
                                        .setAction("/time_pop_up/ad click/success")
                                        .build());

                                Toast.makeText(ScreenActivity.this, getResources().getString(R.string.reward_got, msg), Toast.LENGTH_SHORT).show();

                                new Handler().postDelayed(new ScreenCloseTask(this), 100);

                                Applications.rewardShown = true;

                                if (checker.equals("Y")) {
                                    openUserChecker();
                                }
                            }
                        }

                        return;
                    }

                    // error code cases
                    if (e != null && e.equals("error_reward")) {
                        Toast.makeText(ScreenActivity.this, getResources().getString(R.string.status_ok_error_reward), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new ScreenFinishRunnable(this), 100);
                    } else if (e != null && e.equals("variable")) {
                        Toast.makeText(ScreenActivity.this, getResources().getString(R.string.status_ok_error_reward), Toast.LENGTH_SHORT).show();

                        if (!Applications.remoteConfig.getString("time_pop_gotoapp", "").equals("Y")) {
                            new Handler().postDelayed(new FinishRunnable(this), 100);

                            Applications.rewardShown = true;

                        } else {
                            openApp();
                        }
                    } else if (e != null && e.equals("error_iemul")) {

                        String title = responseJson.getString("text");
                        String message = responseJson.getString("msg");

                        dialog = new MessageDialog(ScreenActivity.this);
                        dialog.title = title;
                        dialog.message = message;
                        dialog.cancelableFlag = false;
                        // listener setting
                        dialog.positiveLabel = getResources().getString(R.string.confirm);
                        dialog.positiveListener = new IemulClickListener(this);
                        dialog.show();

                    } else if (e != null && e.equals("error_loc")) {

                        // When p is "Y", a non-cancelable dialog passes l and lp to
                        // LocationClickListener, and cancel goes to LocationCancelListener. Any
                        // other p just closes the screen.
                        String isLayer = responseJson.getString("p");
                        String title = responseJson.getString("title");
                        String msg = responseJson.getString("msg");
                        String url = responseJson.getString("l");
                        String back = responseJson.getString("lp");

                        String pageurl = responseJson.getString("lp");

                        if (isLayer.equals("Y")) {
                            dialog = new MessageDialog(ScreenActivity.this);

                            dialog.title = title;
                            dialog.message = msg;
                            dialog.cancelableFlag = false;

                            dialog.positiveLabel = getResources().getString(R.string.confirm);
                            dialog.positiveListener = new LocationClickListener(this, url, back);
                            dialog.leftLabel = getResources().getString(R.string.cancel);
                            dialog.leftListener = new LocationCancelListener(this);

                            dialog.show();
                        } else {
                            new Handler().postDelayed(new ScreenFinishRunnable(this), 100);
                        }
                    } else {
                        new Handler().postDelayed(new ScreenFinishRunnable(this), 100);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        new Handler().postDelayed(new ScreenFinishTask(this), 100);
                    } catch (Exception ignore) {}
                }
            }

            @Override
            public void onError(String action, String reason, String resultStr, String encSeq) {

                if (resultStr == null) {
                    Toast.makeText(ScreenActivity.this, getResources().getString(R.string.server_msg), Toast.LENGTH_SHORT).show();
                }

                if (isBtnClick) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction("/time_pop_up/button click/fail")
                            .build());

                    if (Applications.remoteConfig.getString("time_pop_gotoapp", "").equals("Y")) {
                        openApp();
                    }

                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction("/time_pop_up/ad click/fail")
                            .build());
                }

                finish();
            }
        });
        // A Math.random value is appended so that every request URL differs; the timestamp sent
        // matches the one used to build the query.
        httpTask.execute("http://a.rewards.example/c.html?_z=" + Math.random(), queryStr, "f", timestamp.toString());
    }

    /**
     * Clears the static active and instance before closing and passes 0, 0 so there is no exit
     * animation.
     */
    @Override
    public void finish() {
        active = false;
        instance = null;
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation so that the dismissal state of an earlier instance cannot affect
        // this one.
        dismissed = false;

        // Screen-on broadcasts reach only receivers registered at runtime, hence registration here
        // and unregistration in onDestroy.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        instance = this;
        setContentView(R.layout.activity_screen);

        // ui setup
        popupLayout = (RelativeLayout) findViewById(R.id.popup_layout);
        // Stays hidden until onResume confirms that the off and on timings qualify.
        popupLayout.setVisibility(View.GONE);

        closeButton = (Button) findViewById(R.id.close_button);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        footerLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        titleText = (TextView) findViewById(R.id.header_title);
        rewardText = (TextView) findViewById(R.id.reward_time);
        subtitleText = (TextView) findViewById(R.id.expl_text);
        iconImage = (ImageView) findViewById(R.id.clock_icon);
        iconLayout = (LinearLayout) findViewById(R.id.icon_bg);
        TextView offLabel = (TextView) findViewById(R.id.off_label);
        timeText = (TextView) findViewById(R.id.offtext);
        goldText = (TextView) findViewById(R.id.match_gold);
        linkText = (TextView) findViewById(R.id.sp_link_text);

        // link case only for kr
        if (Applications.getCountryCode(ScreenActivity.this).equals("KR") && Applications.remoteConfig.getString("time_pop_tlink", "N").equals("Y")) {
            linkText.setVisibility(View.VISIBLE);
        } else {
            linkText.setVisibility(View.GONE);
        }

        actionLayout = (LinearLayout) findViewById(R.id.gold_layout);
        goldLabel = (TextView) findViewById(R.id.after_reward);
        goldImage = (ImageView) findViewById(R.id.gold_icon);
        amountText = (TextView) findViewById(R.id.gold_amount);
        hintText = (TextView) findViewById(R.id.hint_text);

        // ui event handler settings
        closeButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        // Kept disabled until the enableDelay handler started in onResume turns it on, and both
        // touch handlers ignore taps while it is disabled.
        actionLayout.setEnabled(false);

        // layer for button touch
        loadingLayout = (RelativeLayout) findViewById(R.id.popup_loading_layout);
        // The click listener makes the full-screen loading layer consume taps, so that buttons
        // underneath cannot be pressed while a request is running.
        loadingLayout.setOnClickListener(this);
        loadingLayout.setVisibility(View.GONE);

        // var
        try {
            enableDelay = Integer.parseInt(Applications.remoteConfig.getString("on_off_enable_time", "0"));
        } catch (Exception e) {
            enableDelay = 0;
        }

        // ad
        adContainer = findViewById(R.id.ad_container);

        // loadAd compares against this stamp, so within this instance only a missing nativeAd
        // triggers the first request.
        Applications.remoteConfig.putString("lastoffpop_timestamp", System.currentTimeMillis() + "");

        moPubNative = null;
        active = true;
    }

    /**
     * Launches UserCheckerActivity in a new task only when sdkManager reports that the daily check
     * is available; failures are logged.
     */
    public void openUserChecker() {
        if (!Applications.sdkManager.isDailyCheckAvailable()) return;
        try {
            Intent redirectIntent = new Intent(ScreenActivity.this, UserCheckerActivity.class);
            redirectIntent.setAction("MELLAFEN_USERCHECKER");
            redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 1403 keeps this pending intent separate from the 403 one used by
            // openApp.
            PendingIntent pendingRedirect = PendingIntent.getActivity(getApplicationContext(), 1403, redirectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingRedirect.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs only when the screen is on and no call is ringing or active; otherwise nothing
            // is shown and the activity stays open.
            if (CommonUtils.isScreenOn((this)) && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

                // unlock flag
                MellaFenRunningNewService.screenUnlocked = true;

                long end = 0;
                long start = 0;

                long nowTime = System.currentTimeMillis();

                // s_off_time is when the screen last went off and s_on_time when it last came on;
                // a missing or unparsable value becomes now, which makes its difference 0.
                String end_time = Applications.remoteConfig.getString("s_off_time", "");
                String start_time = Applications.remoteConfig.getString("s_on_time", "");

                if (!end_time.equals("")) {
                    try {
                        end = Long.parseLong(end_time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        end = nowTime;
                    }
                } else end = nowTime;

                if (!start_time.equals("")) {
                    try {
                        start = Long.parseLong(start_time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        start = nowTime;
                    }
                } else start = nowTime;

                // On at T, off at T+30 s and resumed at T+330 s give offDiff 300000 and onDiff
                // 30000; negative results from clock changes are clamped to 0.
                long offDiff = nowTime - end;
                long onDiff = end - start;

                if (offDiff < 0) offDiff = 0;
                if (onDiff < 0) onDiff = 0;

                // check condition over 100
                if (offDiff > (1000 * 100) && !Applications.remoteConfig.getString("time_pop", "").equals("N")) {
                    if (onDiff >= 0 && Applications.remoteConfig.getString("time_pop_option", "").equals("Y")) {

                        active = true;

                        popupKey = "TP_" + Applications.prefs.getString("userId", "") + "_" + end;
                        // ui setup
                        popupLayout.setVisibility(View.VISIBLE);

                        // get off time
                        int secOffTime = (int) (offDiff / 1000);
                        int secOnTime = (int) (onDiff / 1000);
                        if (secOnTime == 0) secOnTime = 1;

                        // setup tracker
                        applications = (Applications) getApplication();
                        tracker = applications.getTracker();

                        // fill up ad view
                        loadAd();

                        String maxGoldStr = Applications.remoteConfig.getString("time_max_gold", "");
                        String perGoldStr = Applications.remoteConfig.getString("time_per_gold", "");

                        // set local data
                        if (maxGoldStr.equals("")) {
                            maxGold = 1000;
                        } else {
                            try {
                                maxGold = Integer.parseInt(maxGoldStr);
                                if (maxGold == 0) maxGold = 1000;
                            } catch (Exception ignore) {
                                maxGold = 1000;
                                ignore.printStackTrace();
                            }
                        }

                        if (perGoldStr.equals("")) {
                            goldPerUnit = 10;
                        } else {
                            try {
                                goldPerUnit = Integer.parseInt(perGoldStr);
                                if (goldPerUnit == 0) goldPerUnit = 10;
                            } catch (Exception ignore) {
                                goldPerUnit = 10;
                                ignore.printStackTrace();
                            }
                        }

                        // set max gold text
                        goldText.setText(getResources().getString(R.string.earl_text, CommonUtils.formatNumber("" + maxGold)));

                        // A reward applies when off time exceeds the preceding on time and is at
                        // least 100 s. For off 300 s and on 30 s with defaults 10 and 1000, the
                        // reward is min(300/10, 1000) = 30; for off 20000 s it is capped at 1000.
                        if (secOnTime < secOffTime && secOffTime >= 100) {
                            offSeconds = secOffTime;
                            rewardAmount = Math.min(secOffTime / goldPerUnit, maxGold);
                            rewardAvailable = true;

                            // ui setup for showing reward
                            cardLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.message_bg));
                            footerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.okbtn_bg));
                            rewardText.setVisibility(View.GONE);
                            rewardText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                            titleText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                            subtitleText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                            subtitleText.setText(getResources().getString(R.string.reward_expl, secOnTime+""));
                            iconImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.clock_filled));
                            iconImage.setVisibility(View.INVISIBLE);
                            iconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.reward_bg));
                            timeText.setText(getResources().getString(R.string.reward_expl, secOffTime+""));
                            goldLabel.setVisibility(View.VISIBLE);
                            goldImage.setVisibility(View.VISIBLE);
                            amountText.setText(CommonUtils.formatNumber("" + rewardAmount));

                        } else {
                            rewardAvailable = false;

                            // ui setup for  not showing reward
                            cardLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.message_bg_filled));
                            footerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.okbtn_bg_filled));
                            rewardText.setVisibility(View.VISIBLE);
                            rewardText.setText(getResources().getString(R.string.reward_expl, secOnTime + ""));
                            rewardText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                            subtitleText.setText(getResources().getString(R.string.too_quick));
                            titleText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                            subtitleText.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                            iconImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nogold));
                            iconImage.setVisibility(View.INVISIBLE);
                            iconLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
                            timeText.setText(getResources().getString(R.string.reward_expl, secOffTime+""));
                            goldLabel.setVisibility(View.GONE);
                            goldImage.setVisibility(View.GONE);
                            amountText.setText(getResources().getString(R.string.too_quick));
                        }

                        // check link available
                        if (Applications.getCountryCode(ScreenActivity.this).equals("KR") && Applications.remoteConfig.getString("time_pop_tlink", "N").equals("Y")) {
                            linkText.setVisibility(View.VISIBLE);

                            if (rewardAvailable) {
                                linkText.setText(getResources().getString(R.string.earl_home_link, CommonUtils.formatNumber("" + rewardAmount)));
                                hintText.setVisibility(View.VISIBLE);
                            } else {
                                linkText.setText(getResources().getString(R.string.too_quick_home_link));
                                hintText.setVisibility(View.GONE);
                            }

                            linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // On ACTION_DOWN while enabled, disables both the link and the button
                            // so that a second tap cannot send another request. It then requests
                            // as an ad click, or opens the app when no reward applies. Returning
                            // false lets the touch continue to normal handling.
                            linkText.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && actionLayout.isEnabled()) {
                                        // btn touch handler
                                        try {
                                            loadingLayout.setVisibility(View.VISIBLE);
                                            linkText.setEnabled(false);
                                            actionLayout.setEnabled(false);

                                            if (rewardAvailable) {
                                                requestReward(offSeconds, rewardAmount, false, popupKey);
                                            } else {
                                                popupLayout.setVisibility(View.GONE);
                                                dismissed = true;

                                                openApp();
                                            }
                                        } catch (Exception e) {
                                            Log.getStackTraceString(e);
                                        }
                                    }

                                    return false;
                                }
                            });

                        } else {
                            linkText.setVisibility(View.GONE);
                            hintText.setVisibility(View.GONE);
                        }

                        // base action btn event handler
                        actionLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {

                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && actionLayout.isEnabled()) {

                                    // btn touch handler
                                    try {
                                        loadingLayout.setVisibility(View.VISIBLE);
                                        linkText.setEnabled(false);
                                        actionLayout.setEnabled(false);

                                        if (rewardAvailable) {
                                            requestReward(offSeconds, rewardAmount, true, popupKey);
                                        } else {
                                            popupLayout.setVisibility(View.GONE);
                                            dismissed = true;

                                            finish();
                                        }
                                    } catch (Exception e) {
                                        Log.getStackTraceString(e);
                                    }
                                }

                                return false;
                            }
                        });

                        if (iconHandler == null) {
                            iconHandler = new IconBlinkHandler();
                        }

                        // Message 0 shows the icon after 240 ms and schedules message 1 to swap
                        // the image 80 ms later; nothing reschedules after that, so the icon
                        // blinks once per resume.
                        iconHandler.sendEmptyMessageDelayed(0, 240);

                        // Read again because a reward answer may have stored a new
                        // on_off_enable_time since onCreate.
                        try {
                            enableDelay = Integer.parseInt(Applications.remoteConfig.getString("on_off_enable_time", "0"));
                        } catch (Exception e) {
                            enableDelay = 0;
                        }

                        // enable delay
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {

                                ScreenActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionLayout.setEnabled(true);
                                    }
                                });

                                return false;
                            }
                        }).sendEmptyMessageDelayed(0, enableDelay);

                        if (mainHandler == null) {
                            mainHandler = new Handler();
                        }

                        try {
                            // An earlier post is removed first so that repeated resumes never
                            // stack several auto-requests.
                            mainHandler.removeCallbacks(timeoutRunnable);
                        } catch (Exception ignored) {}

                        // 1000 * 2 + 500 = 2500 ms before timeoutRunnable sends the request on its
                        // own.
                        mainHandler.postDelayed(timeoutRunnable, 1000 * 2 + 500);

                    } else {
                        // not applicable , close
                        finish();
                    }

                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            popupLayout.setVisibility(View.GONE);
            dismissed = true;
            finish();
        }
    }

    // reward request callback; the finish runnables and dialog listeners reach the screen through it
    public abstract class ScreenExitTask implements ResponseCallback {
        public ScreenActivity activity = ScreenActivity.this;
        public ScreenActivity screen = ScreenActivity.this;
        public ScreenActivity screenActivity = ScreenActivity.this;
    }

    // handler to blink the clock icon
    public class IconBlinkHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // icon appear
                    ScreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iconImage.setVisibility(View.VISIBLE);
                            if (rewardAvailable) {
                                iconImage.setImageDrawable(ContextCompat.getDrawable(ScreenActivity.this, R.drawable.clock_filled));
                            } else {
                                iconImage.setImageDrawable(ContextCompat.getDrawable(ScreenActivity.this, R.drawable.nogold));
                            }
                            // Uses the iconHandler field, which onResume sets before sending the
                            // first message.
                            iconHandler.sendEmptyMessageDelayed(1, 80);
                        }
                    });
                    break;

                case 1:
                    // icon swap
                    ScreenActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardAvailable) {
                                iconImage.setImageDrawable(ContextCompat.getDrawable(ScreenActivity.this, R.drawable.clock_notfilled));
                            } else {
                                iconImage.setImageDrawable(ContextCompat.getDrawable(ScreenActivity.this, R.drawable.clock0));
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // s_on_time is stamped only when the popup was actually closed, and it becomes the start
        // value for the next onDiff calculation.
        if (ScreenActivity.dismissed) {
            long time = System.currentTimeMillis();
            Applications.remoteConfig.putString("s_on_time", time + "");
        }
        ScreenActivity.dismissed = false;
        active = false;
        instance = null;
        // Each cleanup step is wrapped separately so that one failure, such as a receiver that is
        // not registered, does not skip the others.
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception ignore) {}
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ignore) {}

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception ignored) {}
    }

    // broadcaster for screen unlock
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // 화면 켜짐
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

                    long end = 0;
                    long start = 0;

                    long nowTime = System.currentTimeMillis();

                    String end_time = Applications.remoteConfig.getString("s_off_time", "");
                    String start_time = Applications.remoteConfig.getString("s_on_time", "");

                    if (!end_time.equals("")) {
                        try {
                            end = Long.parseLong(end_time);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                            end = nowTime;
                        }
                    } else end = nowTime;

                    if (!start_time.equals("")) {
                        try {
                            start = Long.parseLong(start_time);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                            start = nowTime;
                        }
                    } else start = nowTime;

                    long offDiff = nowTime - end;
                    long onDiff = end - start;

                    if (offDiff < 0) offDiff = 0;
                    if (onDiff < 0) onDiff = 0;

                    // check condition over 100
                    if (offDiff > (1000 * 100) && !Applications.remoteConfig.getString("time_pop", "").equals("N")) {
                        if (onDiff >= 0 && Applications.remoteConfig.getString("time_pop_option", "").equals("Y")) {
                            loadAd();
                        }
                    }
                }
            }
        }
    };

}
