/*
 * Hosts the signed-in user's main screen: a four-page ViewPager with custom tab icons, budget and
 * coin balance labels, ad banners and a chain of first-run dialogs. Server calls go out through
 * requestServer as HttpPostTask jobs, come back through onSuccess2 into handleResponse, and failed
 * calls are queued by onNetworkError for a retry dialog. The first finishLoading of a session
 * starts the dialog chain checkPermissionsAndService, checkUsagePermission, showAppGuide,
 * showLinkedAppsPopup, showInviteOrNotice, showNextNotice, where each stage moves on once its
 * dialog is answered or not needed. Balances live both in fields and in Applications.prefs, and
 * updateItem compares the two to decide between a reward popup and a plain count-up animation.
 * onResume routes notification actions and mellafen: links to tabs, and the open*Tab methods move
 * the pager and clear the matching pending flag.
 */
package net.mellafen.id.activity;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.onesignal.OneSignal;

import app.cache.Cache;
import app.cache.Key;
import app.cache.CacheManager;
import app.callback.RefreshListener;
import app.callback.ServiceController;
import app.callback.ResponseCallback;
import app.callback.ActionHandler;
import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import app.dialog.TutorialDialogFragment;
import app.core.main.dialog.LinkedAppsDialog;
import app.dialog.LoadingDialog;
import app.core.main.dialog.NetworkErrorDialog;
import app.dialog.WebDialog;
import app.dialog.RatingDialog;
import app.core.main.dialog.RewardDialog;
import app.ui.listener.MellaFenBannerListener;
import app.ui.listener.MellaFenFinishListener;
import app.ui.listener.MellaFenCloseListener;
import app.ui.listener.MellaFenLinkClickListener;
import app.ui.listener.MellaFenMissionBannerListener;
import app.ui.listener.MellaFenRefreshListener;
import app.ui.listener.PageChangeListener;
import app.home.EventFragment;
import app.home.HomeFragment;
import app.home.OfferWallFragment;
import app.home.StoreFragment;
import app.ui.listener.MellaFenDialogDismissListener;
import app.ui.listener.MellaFenDialogShowRunnable;
import app.ui.listener.MarketLinkClickListener;
import app.ui.listener.MellaFenDismissListener;
import app.core.main.model.PendingRequest;
import app.util2.CryptoUtil;
import app.util2.CommonUtils;
import app.util2.PrefsStore;
import app.util2.HttpPostTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.mellafen.id.R;
import net.mellafen.id.service.MellaFenRunningNewService;
import net.mellafen.id.service.MellaFenServiceMonitor;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

public class MellaFenActivity extends AppCompatActivity implements ServiceController, ResponseCallback, RefreshListener, OnClickListener {

    /**
     * Static handle to the live activity: onCreate sets it to this and onDestroy sets it back to
     * null, so it is non-null only while an instance exists.
     */
    public static AppCompatActivity instance;

    public TabLayout tabLayout;

    public ViewPager viewPager;


    /**
     * Callback handle for the home tab; queued "home" requests are replayed through it, and
     * balance changes and refreshes are pushed to it when it is non-null.
     */
    public ActionHandler homeFragment;

    /**
     * Callback handle for the mission tab; it replays "mellafen" requests, is told to cancel when
     * the network error dialog is dismissed, and is retried when the history screen returns.
     */
    public ActionHandler mellafenFragment;

    /**
     * Callback handle for the event tab; it replays queued "event" requests and receives
     * reward-range updates from updateItem.
     */
    public ActionHandler eventFragment;

    /**
     * Callback handle for the store tab; it replays queued "store" requests and receives
     * reward-range updates from updateItem.
     */
    public ActionHandler storeFragment;


    /**
     * Requests that failed with a network error, keyed by param, action and type joined as one
     * string, so the same failing call is queued once; the retry button replays and then empties
     * it, the cancel button just empties it.
     */
    public HashMap<String, PendingRequest> pendingActions;

    /**
     * Cache registered as "noticePopCache" in onCreate with size 4096; it holds the last notice
     * response together with the time it was stored, read back by showInviteOrNotice.
     */
    public Cache noticeCache;

    /**
     * Queue of notice objects; showNextNotice always looks at index 0 and removes it once it is
     * shown or skipped, so the list shrinks by one per step.
     */
    public ArrayList<JSONObject> noticeList;
    /**
     * Objects from the "l" array of a notice response, keyed by their "id" string; it is cleared
     * and refilled on each load, so stale ids never survive a reload.
     */
    public HashMap itemsById;
    public String logTag = getClass().toString();
    public String screenName = "/Initialization";
    public Applications app;
    public Tracker tracker;
    /**
     * Index of the tab whose icon and selected indicator start visible when onCreate builds the
     * custom tab views; nothing in this class changes it from 0.
     */
    public int selectedTab = 0;
    /**
     * In-memory budget; updateItem subtracts it from the new server value to get the reward gap,
     * and onKeyDown compares it with 50000 before offering the rating dialog.
     */
    public int budget = 0;
    public TextView budgetView;
    /**
     * In-memory coin balance; updateItem subtracts it from the new value to get the coin gap shown
     * in the reward dialog.
     */
    public int coin = 0;
    public TextView coinView;
    /**
     * The gold and purchase fields are only fallbacks for their getters, used when the matching
     * preference key has never been written.
     */
    public int linkedGold = 0;
    public int normalGold = 0;
    public int purchase = 0;
    /**
     * Single shared MessageDialog slot; each chain step and error case builds a new one into it,
     * so only the latest dialog can be dismissed from onActivityResult, onBackPressed or
     * onDestroy.
     */
    public MessageDialog alertDialog;

    public LinkedAppsDialog linkedAppsDialog;
    public TutorialDialogFragment guideDialog;
    public LoadingDialog loadingDialog;
    public NetworkErrorDialog networkErrorDialog;
    public RewardDialog pointDialog;
    public RatingDialog reviewDialog;
    public WebDialog noticeDialog;

    /**
     * True from the first back press until backPressHandler receives message 0 two seconds later;
     * while true, a second back press exits or offers the rating dialog.
     */
    public boolean backPressedOnce = false;

    public MellaFenServiceMonitor serviceMonitor;

    public Handler hideHandler;

    public TextView messageView;

    public TabPagerAdapter pagerAdapter;

    public LinearLayout bottomBar;
    /**
     * Returning false from the callback lets the Handler's own handleMessage run as well, per the
     * Handler.Callback contract; only message 0 has an effect here.
     */
    public Handler backPressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    backPressedOnce = false;
                    break;
                }
                default:
            }
            return false;
        }
    });
    /**
     * Pending tab flags: onResume sets them for reward and intent actions, openMissionTab,
     * openEventTab and openRedeemTab each clear their own, and onCreate checks them at its end.
     */
    public boolean pendingOpenMissionTab = false;
    public boolean pendingOpenEventTab = false;
    public boolean pendingOpenRedeemTab = false;
    /**
     * Set when a MELLAFEN_REWARD intent is handled in onResume; updateItem reads it after showing
     * the reward dialog.
     */
    public boolean rewardPending = false;

    /**
     * Takes the monitor singleton before onCreate so checkPermissionsAndService can fill in its
     * alarm fields; signOut fetches the singleton again before cancelling it.
     */
    public MellaFenActivity() {
        serviceMonitor = MellaFenServiceMonitor.getInstance();
    }

    /**
     * Closes the loading dialog first, so a failed request never leaves the spinner up whatever
     * its api value; all further work is wrapped so nothing thrown here escapes to the caller.
     */
    @Override
    public void onError(String type, String api, String p1, String r) {

        finishLoading();

        try {
            if (api.equals("f")) {
                if (p1 == null) {
                    throw null;
                }
            } else {
                api.equals("mr");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Creates the dialog lazily, because onBackPressed and onDestroy null it, then shows it
     * through runOnUiThread so callers on worker threads can use it; show errors are only printed.
     */
    @Override
    public void showLoading(String from) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the history screen with request code 1; onActivityResult for code 1 closes the
     * spinner shown here, refreshes the home tab and asks the mission tab to retry.
     */
    @Override
    public void openHistory() {
        showLoading("History");
        startActivityForResult(new Intent(this, HistoryActivity.class), 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Page 1 is the offer-wall page, which carries the mission icon in the tab strip.
     */
    @Override
    public void showMissionTab() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Request code 10 only closes the spinner when the gift box screen returns.
     */
    @Override
    public void openGiftBox() {
        showLoading("GiftBox");
        startActivityForResult(new Intent(this, GiftBoxActivity.class), 10);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Unblocks the back key and moves to page 3, the store page; if viewPager is still null, as
     * when onCreate returned early, the exception is swallowed and pendingOpenRedeemTab stays
     * true.
     */
    @Override
    public void openRedeemTab() {
        try {
            Applications.backKeyBlocked = false;
            viewPager.setCurrentItem(3);

            pendingOpenRedeemTab = false;
        } catch (Exception e) {
        }
    }

    /**
     * Skipped while skipHomeRefresh is set, which onResume does whenever a reward, link or mission
     * intent has already chosen a non-home tab.
     */
    @Override
    public void refreshHome() {
        if (homeFragment != null && !Applications.skipHomeRefresh) {
            homeFragment.onStart2();
        }
    }

    /**
     * Queues the failed call and shows one retry dialog for all queued calls; the spinner is
     * closed first so the dialog is not hidden behind it.
     */
    @Override
    public void onNetworkError(String param, String action, String type, String data) {
        System.out.println("action : " + action + ", type : " + type + ", param : " + param);
        finishLoading();

        if (pendingActions == null) {
            pendingActions = new HashMap<>();
        }

        // keep one pending request per param, action and type
        if (pendingActions.get(param + action + type) == null) {
            PendingRequest request = new PendingRequest();
            request.action = action;
            request.param = param;
            request.type = type;
            request.data = data;
            pendingActions.put(param + action + type, request);
        }

        // The dialog is built once and reused; its listeners are replaced only when it is not
        // already visible, so a second failure during display just adds to the queue.
        if (networkErrorDialog == null) {
            networkErrorDialog = new NetworkErrorDialog(this);
        }

        if (!networkErrorDialog.isShowing()) {
            // Cancel drops every queued request, including ones from other tabs, and tells the
            // mission tab to abandon its pending work.
            networkErrorDialog.cancelListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishLoading();
                    pendingActions.clear();
                    networkErrorDialog.dismiss();
                    mellafenFragment.onCancel();
                }
            };

            // Retry shows the spinner, replays every queued request through the tab that issued it
            // and then closes both the spinner and the dialog.
            networkErrorDialog.retryListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading("CashpoActivity + networkError");
                    System.out.println(pendingActions.size());

                    // Each request is replayed through the tab that issued it. Setting types are
                    // skipped; other types no tab claims go through requestServer here. The queue
                    // is emptied in finally, so each
                    // request is replayed at most once per retry.
                    synchronized (pendingActions) {
                        try {
                            for (String key : pendingActions.keySet()) {
                                PendingRequest request = pendingActions.get(key);
                                System.out.println(String.format("action : %s,  \ud0a4 : %s, \uac12 : %s",
                                        request.action, key, pendingActions.get(key)));

                                // Types are matched in order home, mellafen, event, store, then
                                // the three setting types; the first match decides and the loop
                                // moves to the next key.
                                if (request.type.equals("home")) {
                                    homeFragment.onAction(request.param, request.action, request.data);
                                    continue;
                                }
                                if (request.type.equals("mellafen")) {
                                    mellafenFragment.onAction(request.param, request.action, request.data);
                                    continue;
                                }
                                if (request.type.equals("event")) {
                                    eventFragment.onAction(request.param, request.action, request.data);
                                    continue;
                                }
                                if (request.type.equals("store")) {
                                    storeFragment.onAction(request.param, request.action, request.data);
                                    continue;
                                }
                                if (request.type.equals("setting")) {
                                    continue;
                                }
                                if (request.type.equals("setting_a")) {
                                    continue;
                                }
                                if (request.type.equals("setting_b")) {
                                    continue;
                                }
                                // Only types not matched above reach here; the stored param is
                                // sent again as the query with its original transaction id, which
                                // handleResponse needs to decrypt the reply.
                                requestServer(request.param, request.action, request.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            pendingActions.clear();
                        }
                    }

                    finishLoading();
                    networkErrorDialog.dismiss();
                }
            };

            networkErrorDialog.show();
        }
    }

    /**
     * Request code 6 marks the package list for refresh when the screen returns.
     */
    @Override
    public void openPackages() {
        showLoading("Package");
        startActivityForResult(new Intent(this, PackageActivity.class), 6);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Request code 5 only closes the spinner on return; the invite popup in showInviteOrNotice
     * also opens this.
     */
    @Override
    public void openInvite() {
        showLoading("InviteFriend");
        startActivityForResult(new Intent(this, InviteActivity.class), 5);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Request code 9 only closes the spinner on return; openHomeTab and the "setting" link both
     * end up here.
     */
    @Override
    public void openSetting() {
        showLoading("Setting");
        startActivityForResult(new Intent(this, SettingActivity.class), 9);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * The stored value wins; the field is returned only when "normal_gold" has never been written,
     * and onCreate loads the field from that same key.
     */
    @Override
    public int getNormalGold() {
        return Applications.prefs.getInt("normal_gold", normalGold);
    }

    /**
     * Writes only the preference, leaving the field as it was; getNormalGold still returns the new
     * value because it reads the preference first.
     */
    @Override
    public void setNormalGold(int gold) {
        Applications.prefs.putInt("normal_gold", gold);
    }

    /**
     * Reads the stored budget, which updateItem rewrites after every update, so this can differ
     * from the in-memory budget field only while an update is running.
     */
    @Override
    public int getBudget() {
        return Applications.prefs.getInt("budget", budget);
    }

    @Override
    public int getLinkedGold() {
        return Applications.prefs.getInt("linked_gold", linkedGold);
    }

    @Override
    public void setLinkedGold(int gold) {
        Applications.prefs.putInt("linked_gold", gold);
    }

    /**
     * Reads the stored coin balance with the field as fallback; updateItem keeps the two in step.
     */
    @Override
    public int getCoin() {
        return Applications.prefs.getInt("coin", coin);
    }

    /**
     * Stored count wins over the field, as with the other balance getters.
     */
    @Override
    public int getPurchase() {
        return Applications.prefs.getInt("purchase", purchase);
    }

    /**
     * The field and the stored value are both updated, so getPurchase matches.
     */
    @Override
    public void setPurchase(int count) {
        purchase = count;
        Applications.prefs.putInt("purchase", count);
    }

    /**
     * Returns the live map, not a copy; it is emptied and refilled whenever notices are loaded
     * from the server or the cache.
     */
    public HashMap getItemsById() {
        return itemsById;
    }

    /**
     * Page 2 is the event page and page 3 the store page; unlike the open*Tab methods these
     * neither unblock the back key nor clear a pending flag.
     */
    @Override
    public void showEventTab() {
        viewPager.setCurrentItem(2);
    }

    @Override
    public void showRedeemTab() {
        viewPager.setCurrentItem(3);
    }

    /**
     * Resets the session in this order: user fields and flags in Applications.prefs, the whole
     * "net.mellafen.id.pref" preference file, notice data, global refresh flags, named caches, the
     * running service and its monitor, then returns to SignActivity.
     */
    @Override
    public void signOut() {
        // reset userId
        Applications.prefs.putString("userId", "");
        Applications.prefs.putString("cpid", "");

        Applications.prefs.putInt("budget", 0);
        Applications.prefs.putInt("coin", 0);

        Applications.prefs.putString("gender", "");
        Applications.prefs.putString("birth", "");
        Applications.prefs.putString("location", "");
        Applications.prefs.putString("marriage", "");
        Applications.prefs.putString("friendcode", "");
        Applications.prefs.putBoolean("cash_pop_alarm", false);

        Applications.prefs.putBoolean("ad_pop", true);

        Applications.prefs.putString("linked_apps", "");
        Applications.prefs.putString("invite_friend", "");
        Applications.prefs.putString("notice_pop_date", "");
        Applications.prefs.putString("purchase", "");
        Applications.prefs.putString("purchase", "");
        Applications.prefs.putString("version_chk_timestamp", "");

        SharedPreferences.Editor editor = PrefsStore.context.getSharedPreferences("net.mellafen.id.pref", 0).edit();
        editor.clear();
        editor.apply();

        // Asks the shared data store to reset its notice data, so notice state held there does not
        // carry over to the next account.
        Applications.sdkManager.resetNoticeData();

        // appStarted and permissionsChecked go false so the next session repeats first-start
        // handling and the permission chain; the refresh flags go true so every tab reloads its
        // data.
        Applications.appStarted = false;
        Applications.permissionsChecked = false;
        Applications.homeRefreshNeeded = true;
        Applications.packageRefreshNeeded = true;
        Applications.inviteRefreshPending = true;
        Applications.noticeRefreshPending = true;
        Applications.missionRefreshPending = true;
        Applications.refreshRequested = true;
        Applications.storeReload = true;

        // Makes sure the manager exists before lookups; each named cache is cleared only when
        // containsKey shows it was registered, so unused names are passed over.
        CacheManager.init(this);
        if (CacheManager.getInstance().caches.containsKey("InviteMellaFen")) {
            CacheManager.getInstance().getCache("InviteMellaFen").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("MellaFen")) {
            CacheManager.getInstance().getCache("MellaFen").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("NoticeMellaFen")) {
            CacheManager.getInstance().getCache("NoticeMellaFen").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("HistoryMellaFen")) {
            CacheManager.getInstance().getCache("HistoryMellaFen").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("noticeCache")) {
            CacheManager.getInstance().getCache("noticeCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("inviteCache")) {
            CacheManager.getInstance().getCache("inviteCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("packageCache")) {
            CacheManager.getInstance().getCache("packageCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("adCache")) {
            CacheManager.getInstance().getCache("adCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("eventCache")) {
            CacheManager.getInstance().getCache("eventCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("storeCache")) {
            CacheManager.getInstance().getCache("storeCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("storeNewCache")) {
            CacheManager.getInstance().getCache("storeNewCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("noticePopCache")) {
            CacheManager.getInstance().getCache("noticePopCache").clear();
        }
        if (CacheManager.getInstance().caches.containsKey("giftboxCache")) {
            CacheManager.getInstance().getCache("giftboxCache").clear();
        }

        // Stops the service through an explicit component; any exception is ignored so sign-out
        // continues even if stopping fails.
        try {
            ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(), MellaFenRunningNewService.class.getName());
            getApplicationContext().stopService(new Intent().setComponent(componentName));
        } catch (Exception e) { }

        // stop the service monitor
        serviceMonitor = MellaFenServiceMonitor.getInstance();
        serviceMonitor.cancelMonitor(this);

        // back to signActivity
        Intent intent = new Intent(this, SignActivity.class);
        // finish() below removes this activity as well, which is what lets onCreate return right
        // after calling signOut.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

    /**
     * Runs when the tutorial is skipped: it records the event, stores app_guide as true so
     * showAppGuide passes over the tutorial next time, and continues the chain at the linked apps
     * popup.
     */
    @Override
    public void onRefresh() {
        guideDialog.dismiss();
        tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/Alloc app guide_pop up/skip click").build());
        Applications.prefs.putBoolean("app_guide", true);
        showLinkedAppsPopup();
    }

    @Override
    public void finish() {
        super.finish();
    }

    // overlay permission prompt, otherwise start the service and its monitor
    public void checkPermissionsAndService() {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M && !app.hasOverlayPermission()) {
            ImageView headerView = new ImageView(this);

            headerView.setAdjustViewBounds(true);
            headerView.setScaleType(ImageView.ScaleType.FIT_XY);
            headerView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_headerguide_4));

            alertDialog = new MessageDialog(this);
            alertDialog.title = getResources().getString(R.string.MELLAFEN_ALERT_ALLOC_PERMISSTION_MANUAL_TITLE);
            alertDialog.message = getResources().getString(R.string.MELLAFEN_ALERT_ALLOC_PERMISSTION_MANUAL_TEXT);
            alertDialog.customView = headerView;

            String confirmTitle = getResources().getString(R.string.BUTTON_SKIP_TEXT);

            // The button opens the system overlay settings for this package with request code 8;
            // the dialog is non-cancelable, so this button is the only way forward.
            alertDialog.setRightButton(confirmTitle, 1, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/Alloc app access_overlay/setting click").build());

                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 8);
                    } catch (Exception e) {
                        Toast.makeText(MellaFenActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alertDialog.cancelableFlag = false;
            alertDialog.show();
        } else {
            try {
                // Start the service only when it is not running, emulate_chk is true, a user id is
                // stored and version_server is at most 308; the default 308 counts as allowed.
                if (!MellaFenServiceMonitor.isServiceRunning() && Applications.prefs.getBoolean("emulate_chk", false)
                        && !Applications.prefs.getString("userId", "").equals("") && Applications.prefs.getInt("version_server", 308) <= 308) {
                    try {
                        Intent intent2 = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(getPackageName());

                        // From Android O a service started while the app may be in the background
                        // has to go through startForegroundService, and the service must then call
                        // startForeground itself.
                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent2);
                        } else {
                            startService(intent2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Applications.prefs.getString("userId", "").equals("") || Applications.prefs.getInt("version_server", 308) > 308) {
                    ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(), MellaFenRunningNewService.class.getName());
                    getApplicationContext().stopService(new Intent().setComponent(componentName));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // schedule the repeating monitor broadcast
            MellaFenServiceMonitor monitor = serviceMonitor;
            Context applicationContext = getApplicationContext();
            try {
                monitor.alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                monitor.intent = new Intent(applicationContext, MellaFenServiceMonitor.MellaFenBR.class);
                monitor.intent.setAction("net.mellafen.id.Monitor");
                // Broadcast PendingIntent for the monitor receiver with request code 0; the
                // monitor keeps the alarm manager, intent and pending intent so it can cancel them
                // later.
                monitor.pendingIntent = PendingIntent.getBroadcast(applicationContext, 0, monitor.intent, 0);
                // Repeats every 1000 ms on the elapsed-realtime clock starting now;
                // ELAPSED_REALTIME does not wake the device, and any failure here is ignored so
                // the chain still reaches checkUsagePermission.
                monitor.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000L, monitor.pendingIntent);
            } catch (Exception e) {
            }

            checkUsagePermission();
        }
    }

    // 사용량 액세스에 대한 안내
    public void checkUsagePermission() {

        // Shows the usage-access dialog on Lollipop and later when permission is missing; its
        // button opens usage settings with request code 7, and onActivityResult continues the
        // chain from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !app.hasUsageStatsPermission()) {
            ImageView headerView = new ImageView(this);

            headerView.setAdjustViewBounds(true);
            headerView.setScaleType(ImageView.ScaleType.FIT_XY);
            headerView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_headerguide_3));

            alertDialog = new MessageDialog(this);
            alertDialog.title = getResources().getString(R.string.MELLAFEN_ALERT_ALLOC_USAGE_ACCESS_MANUAL_TITLE);
            alertDialog.message = getResources().getString(R.string.MELLAFEN_ALERT_ALLOC_USAGE_ACCESS_MANUAL_TEXT);
            alertDialog.customView = headerView;

            String confirmTitle = getResources().getString(R.string.BUTTON_SKIP_TEXT);

            alertDialog.setRightButton(confirmTitle, 1, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/Alloc app access_pop up/setting click").build());

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivityForResult(intent, 7);
                        }
                    } catch (Exception e) {}
                }
            });

            alertDialog.cancelableFlag = false;
            alertDialog.show();
        } else {
            // With usage access already granted, or on older versions, the chain goes straight to
            // the tutorial step.
            showAppGuide();
        }
    }

    /**
     * Shows the tutorial only while app_guide is false; onRefresh sets it true when the user
     * skips, and the dialog object is reused between calls.
     */
    public void showAppGuide() {
        Applications.prefs.getBoolean("app_guide", false);
        if (!Applications.prefs.getBoolean("app_guide", false)) {
            if (guideDialog == null) {
                guideDialog = new TutorialDialogFragment();
            }
            guideDialog.setCancelable(false);
            guideDialog.show(getSupportFragmentManager(), "guide");
        } else {
            showLinkedAppsPopup();
        }
    }

    /**
     * Shows the linked-apps popup until "linked_apps" is true; both buttons set the flag, but only
     * OK continues to showInviteOrNotice, while "add more" opens the package screen instead.
     */
    public void showLinkedAppsPopup() {
        if (!Applications.prefs.getBoolean("linked_apps", false)) {
            linkedAppsDialog = new LinkedAppsDialog(this);

            linkedAppsDialog.okListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/linked apps_pop up/ok click").build());

                    Applications.prefs.putBoolean("linked_apps", true);
                    linkedAppsDialog.dismiss();

                    showInviteOrNotice();
                }
            };

            linkedAppsDialog.addListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/linked apps_pop up/add more linked app").build());

                    Applications.prefs.putBoolean("linked_apps", true);
                    openPackages();
                    linkedAppsDialog.dismiss();
                }
            };

            linkedAppsDialog.show();
        } else {
            showInviteOrNotice();
        }
    }

    /**
     * Shows the invite popup once while "invite" is "1" (the default); either button marks it
     * shown, and neither continues to notices, so notices first appear on a later pass through the
     * chain.
     */
    public void showInviteOrNotice() {
        boolean noticeChk = false;

        if (!Applications.prefs.getBoolean("invite_friend", false) && Applications.prefs.getString("invite", "1").equals("1")) {
            alertDialog = new MessageDialog(this);
            alertDialog.title = getResources().getString(R.string.DIALOG_BASIC_HEADER_TITLE);
            // FROM_HTML_MODE_LEGACY exists only from Android N; older versions fall back to the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alertDialog.message = Html.fromHtml(getResources().getString(R.string.INVITE_POPUP_TEXT), Html.FROM_HTML_MODE_LEGACY);
            } else {
                alertDialog.message = Html.fromHtml(getResources().getString(R.string.INVITE_POPUP_TEXT));
            }


            alertDialog.setRightButton(getResources().getString(R.string.INVITE_NOW_POPUP), 2, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/conguratulation_pop up/invite friends click").build());

                    openInvite();
                    Applications.prefs.putBoolean("invite_friend", true);
                    alertDialog.dismiss();
                }
            });

            alertDialog.setLeftButton(getResources().getString(R.string.INVITE_LATER_POPUP), 3, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker tracker = MellaFenActivity.this.tracker;
                    String screenName = MellaFenActivity.this.screenName;
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/conguratulation_pop up/later click").build());

                    Applications.prefs.putBoolean("invite_friend", true);
                    alertDialog.dismiss();
                }
            });

            alertDialog.cancelableFlag = false;
            alertDialog.show();
        } else {
            // Notices come from the cache when the cached copy is under a day old, otherwise from
            // the server with api "np"; contentString holds the whole cached object with "t" and
            // "rst".
            String contentString = "";
            // find if have cached notices and show as much as missing
            if (noticeCache.get("noticePopCache") != null) {
                try {

                    InputStream is = noticeCache.get("noticePopCache").openStream();
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();
                    contentString = new String(buffer);

                    JSONObject jsObj = new JSONObject(contentString);

                    long startTime = Long.parseLong(jsObj.getString("t"));
                    long now = System.currentTimeMillis();
                    // cached notices are valid for one day
                    if (now - startTime < 86400000L) {
                        noticeChk = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!noticeChk) {
                // Parameters u for the user id and a for the api; the transaction id is the
                // current time in seconds and is passed both to the query builder and to
                // requestServer so the reply can be decrypted.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("u", Applications.prefs.getString("userId", ""));
                params.put("a", "np");
                Long transId = System.currentTimeMillis() / 1000L;

                requestServer(CryptoUtil.buildQueryString(this, params, transId.toString()), "np", transId.toString());
            } else {
                try {
                    // The cached "rst" field holds the decrypted response text, so it is parsed
                    // again for its "n" notices and "l" items; any parse error leaves the lists
                    // however far they were filled.
                    JSONObject responseJObj = new JSONObject(contentString);
                    JSONObject rstJObj = new JSONObject(responseJObj.getString("rst"));

                    JSONArray jMsg = new JSONArray(rstJObj.getString("n"));

                    noticeList.clear();
                    for (int i = 0; i < jMsg.length(); i++) {
                        noticeList.add(jMsg.getJSONObject(i));
                    }

                    // The first notice is shown before itemsById is refilled below; later notices
                    // are shown only after the current dialog is dismissed.
                    showNextNotice();

                    jMsg = new JSONArray(rstJObj.getString("l"));

                    itemsById.clear();
                    for (int i = 0; i < jMsg.length(); i++) {
                        JSONObject jsonObject = jMsg.getJSONObject(i);

                        itemsById.put(jsonObject.getString("id"), jsonObject);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Works through noticeList one head at a time: skipped notices are removed and the method
     * calls itself at once, while a shown notice is removed only when its dialog is dismissed, so
     * at most one notice dialog is open.
     */
    public void showNextNotice() throws Exception {
        if (!noticeList.isEmpty()) {
            try {
                JSONObject notice = noticeList.get(0);

                String noticeId = notice.getString("id");
                long now = System.currentTimeMillis();
                long expiredTime;
                // An empty stored expiry counts as one day ago, so a notice that was never
                // accepted always passes the date check below.
                String popExpire = Applications.sdkManager.getPopupExpire(noticeId);
                if (popExpire.equals("")) {
                    expiredTime = now - 86400000L;
                } else {
                    expiredTime = Long.parseLong(popExpire);
                }

                // Compares whole date numbers rather than times: a notice whose stored expiry
                // falls on today is hidden until the date changes.
                if (CommonUtils.toDateNumber(now) > CommonUtils.toDateNumber(expiredTime)) { // different days
                    notice.getString("subject");
                    String message = notice.getString("content");

                    // An empty companys list shows the notice on every device; otherwise the
                    // lowered manufacturer must contain one listed entry, e.g. "samsung, lg"
                    // matches a manufacturer of "LGE" because "lge" contains "lg".
                    String chkCompany = notice.getString("companys");
                    String isToday = notice.getString("isToday");

                    boolean showNotice = true;

                    String model = "";
                    // show only on the listed manufacturers, if any are listed
                    if (!chkCompany.equals("")) {
                        String[] models = chkCompany.split(",");

                        showNotice = false;
                        for (int i = 0; i < models.length; i++) {
                            model = models[i];
                            model = model.toLowerCase().trim();

                            if (Build.MANUFACTURER.toLowerCase().trim().contains(model)) {
                                showNotice = true;

                                break;
                            }
                        }
                    }

                    if (showNotice) {
                        noticeDialog = new WebDialog(this);
                        noticeDialog.noticeHtml = message;
                        noticeDialog.setCancelable(true);
                        noticeDialog.consentFlag = isToday;

                        // The dialog is sized to the full display width and height in pixels.
                        final int width = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                        final int maxHeight = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

                        noticeDialog.setSize(width, maxHeight);
                        noticeDialog.show();

                        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                noticeDialog.agreeButton.isSelected();

                                // The expiry is saved only when the agree button is selected; when
                                // isToday is "Y" the saved time is pushed ahead by a fixed offset,
                                // otherwise it is the current time, and an unselected button
                                // leaves the notice eligible next time.
                                if (noticeDialog.agreeButton.isSelected()) {
                                    if (isToday.equals("Y")) {
                                        Applications.sdkManager.savePopupExpire(noticeId, "" + (System.currentTimeMillis() + 1471228928L));
                                    } else {
                                        Applications.sdkManager.savePopupExpire(noticeId, "" + System.currentTimeMillis());
                                    }
                                }
                                try {
                                    noticeList.remove(0);
                                } catch (Exception e) {
                                }

                                try {
                                    showNextNotice();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        try {
                            noticeList.remove(0);
                        } catch (Exception e) {
                        }

                        showNextNotice();
                    }
                } else {
                    try {
                        noticeList.remove(0);
                    } catch (Exception e) {
                    }
                    showNextNotice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades the message in, then posts a fade-out after 3000 ms; each call posts its own hide, so
     * a message shown less than three seconds after another is hidden when the earlier timer
     * fires.
     */
    public void showMessage2(String message) {
        messageView.setText(message);

        try {
            Animation messageAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            messageView.setVisibility(View.VISIBLE);
            messageView.startAnimation(messageAnim);
        } catch (Exception e) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (hideHandler == null) {
            hideHandler = new Handler();
        }

        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation messageAnim = AnimationUtils.loadAnimation(MellaFenActivity.this, android.R.anim.fade_out);
                    messageAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility goes to GONE only when the fade-out ends, and straight
                            // away if the animation cannot be loaded.
                            messageView.setVisibility(View.GONE);
                        }
                    });
                    messageView.startAnimation(messageAnim);
                } catch (Exception e) {
                    messageView.setVisibility(View.GONE);
                }
            }
        }, 3000L);
    }

    /**
     * Counts the coin label from one value to another over 1000 ms with a decelerating curve, e.g.
     * 100 to 1,100 shows fast early steps and slow final ones; each frame is formatted with
     * CommonUtils.formatNumber.
     */
    public void animateCoinCount(int from, int to) throws Exception {
        ValueAnimator countAnimation = ValueAnimator.ofInt(from, to);
        countAnimation.setDuration(1000L);
        countAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Integer value = (Integer) animation.getAnimatedValue();
                    coinView.setText(CommonUtils.formatNumber("" + value));
                } catch (Exception e) {
                }
            }
        });

        countAnimation.start();
    }

    /**
     * Called by PageChangeListener when the mission tab is shown after a link router moved there.
     * The router's request is taken, so openTabOnResume is cleared.
     */
    public void handlePendingPage() {
        Applications.openTabOnResume = false;
    }

    /**
     * Switches to home, then calls openSetting(), which starts SettingActivity with request code 9.
     */
    public void openHomeTab() {
        try {
            viewPager.setCurrentItem(0);
            openSetting();
        } catch (Exception e) {
        }
    }

    /**
     * Animates the budget label like animateCoinCount, then either sends an "nv" version request,
     * when the stored check time has passed, or compares the remote-config version with 308 and
     * offers an update.
     */
    public void animateBudgetAndCheckVersion(int from, int to) throws Exception {
        ValueAnimator countAnimation = ValueAnimator.ofInt(from, to);
        countAnimation.setDuration(1000L);
        countAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Integer value = (Integer) animation.getAnimatedValue();
                    budgetView.setText(CommonUtils.formatNumber("" + value));
                } catch (Exception e) {
                }
            }
        });

        countAnimation.start();

        long now = System.currentTimeMillis();
        // A missing timestamp defaults to now, so the first call always checks; an empty or
        // non-numeric value, as signOut leaves, also falls back to now.
        String timeStr = Applications.prefs.getString("version_chk_timestamp", "" + now);

        long checkTime;
        if (timeStr != null && !timeStr.equals("") && timeStr.matches("^[0-9]+$")) {
            try {
                checkTime = Long.parseLong(timeStr);
            } catch (Exception ee) {
                checkTime = now;
            }
        } else {
            checkTime = now;
        }

        if (checkTime <= now) {
            // next version check in 12 hours
            String newVerChkTime = "" + (now + 43200000L);
            Applications.prefs.putString("version_chk_timestamp", newVerChkTime);

            HashMap<String, String> params = new HashMap<String, String>();

            String apiName = "nv";
            params.put("a", apiName);

            // get Current time[s]
            String transactionId = (System.currentTimeMillis() / 1000L) + "";

            requestServer(CryptoUtil.buildQueryString(this, params, transactionId), apiName, transactionId);
        } else {
            // Starting at 308 means a missing or unparsable version_c never shows the update
            // dialog; only a value such as 309 does.
            int newVerNo = 308;
            String packageName = "";

            try {
                newVerNo = Integer.parseInt(Applications.remoteConfig.getString("version_c", ""));
            } catch (Exception e) {
            }

            packageName = Applications.remoteConfig.getString("version_p", "");

            if (308 < newVerNo) {
                alertDialog = new MessageDialog(this);
                alertDialog.title = getResources().getString(R.string.AD_UPDATE_NOTICE_TITLE);
                alertDialog.message = getResources().getString(R.string.AD_UPDATE_NOTICE_TEXT);

                String confirmTitle = getResources().getString(R.string.UPDATE_MELLAFEN_BTN);

                alertDialog.setRightButton(confirmTitle, 2, new MarketLinkClickListener(this, packageName));

                String cancelTitle = getResources().getString(R.string.LATER_BTN);

                alertDialog.setLeftButton(cancelTitle, 3, new MellaFenDismissListener(this));

                alertDialog.cancelableFlag = false;

                // The dialog is shown through a runnable on the UI thread rather than directly.
                runOnUiThread(new MellaFenDialogShowRunnable(this));
            }
        }
    }

    /**
     * Decrypts with the transaction id, keeping the raw text if that fails, then reads "e" for the
     * error and "a" for the api; an empty error with a non-empty api is success, and finishLoading
     * runs in every case.
     */
    public void handleResponse(String response, String transactionId) {
        try {
            response = CryptoUtil.decrypt(transactionId, response);
        } catch (Exception e) {
        }

        try {
            JSONObject responseJObj = new JSONObject(response);
            String error = responseJObj.getString("e");
            String api = responseJObj.getString("a");

            // getString throws when a key is absent, so a response without "e" or "a" goes
            // straight to the empty catch and then finally.
            if (error != null && error.isEmpty() && api != null && !api.isEmpty()) {
                if (api.equals("f")) {
                    // The "f" reply carries budget b, purchase count p, gold per event gp and coin
                    // uc; gp is stored both in the service's static field and in remote config.
                    String budgetStr = responseJObj.getString("b");
                    String purchaseStr = responseJObj.getString("p");
                    float goldRate = Float.parseFloat(responseJObj.getString("gp"));
                    String coinStr = responseJObj.getString("uc");

                    MellaFenRunningNewService.goldPerEvent = goldRate;
                    Applications.remoteConfig.putString("gold_per_e", "" + goldRate);

                    try {
                        String bonus = responseJObj.getString("bonus");
                        // A non-empty bonus is stored as given; an empty or missing bonus stores
                        // "N" instead.
                        if (bonus != null && !bonus.equals("")) {
                            Applications.prefs.putString("bonus_gold", bonus);
                        } else {
                            Applications.prefs.putString("bonus_gold", "N");
                        }
                    } catch (Exception e) {
                        Applications.prefs.putString("bonus_gold", "N");
                    }

                    // Source "reward" makes updateItem show the reward dialog when either balance
                    // went up.
                    updateItem(Integer.parseInt(budgetStr), Integer.parseInt(coinStr), "reward");
                    setPurchase(Integer.parseInt(purchaseStr));
                    throw null;
                }

                if (api.equals("np")) {
                    JSONArray jMsg = new JSONArray(responseJObj.getString("n"));

                    noticeList.clear();
                    for (int i = 0; i < jMsg.length(); i++) {
                        noticeList.add(jMsg.getJSONObject(i));
                    }

                    try {
                        showNextNotice();
                    } catch (Exception e) {
                    }

                    jMsg = new JSONArray(responseJObj.getString("l"));

                    itemsById.clear();
                    for (int i = 0; i < jMsg.length(); i++) {
                        JSONObject jsonObject = jMsg.getJSONObject(i);

                        itemsById.put(jsonObject.getString("id"), jsonObject);
                    }

                    // cache the response with its time
                    JSONObject cacheObj = new JSONObject();
                    // Stores the current time in ms and the decrypted response text, the same
                    // shape showInviteOrNotice reads back through "t" and "rst".
                    cacheObj.put("t", System.currentTimeMillis());
                    cacheObj.put("rst", response);
                    noticeCache.put("noticePopCache", new Key(cacheObj.toString()));
                }
            } else if (error != null && error.equals("error_reward")) {
                // Shows a fixed string resource in the fading message bar.
                showMessage2(getResources().getString(2131755191));
            } else if (error != null && error.equals("no_user")) {
                alertDialog = new MessageDialog(this);
                alertDialog.title = getResources().getString(2131755387);
                alertDialog.message = getResources().getString(2131755074);
                alertDialog.cancelableFlag = false;
                alertDialog.positiveLabel = getResources().getString(R.string.CONFIRM_BUTTON);
                // Both the no_user and error_iemul dialogs are non-cancelable, so their single
                // button's listener is the only way out.
                alertDialog.positiveListener = new MellaFenRefreshListener(this);
                alertDialog.show();
            } else if (error != null && error.equals("error_iemul")) {
                String text = responseJObj.getString("text");
                String msg = responseJObj.getString("msg");

                alertDialog = new MessageDialog(this);
                alertDialog.title = text;
                alertDialog.message = msg;
                alertDialog.cancelableFlag = false;
                alertDialog.positiveLabel = getResources().getString(R.string.CONFIRM_BUTTON);
                alertDialog.positiveListener = new MellaFenFinishListener(this);
                alertDialog.show();
            } else if (error != null && error.equals("error_loc")) {
                String popup = responseJObj.getString("p");
                String title = responseJObj.getString("title");
                String msg = responseJObj.getString("msg");
                String link = responseJObj.getString("l");
                String linkPackage = responseJObj.getString("lp");
                responseJObj.getString("lp");

                // The popup is shown only when the server sets p to "Y"; its confirm button
                // follows the link or package given, the left button closes the dialog.
                if (popup.equals("Y")) {
                    alertDialog = new MessageDialog(this);
                    alertDialog.title = title;
                    alertDialog.message = msg;
                    alertDialog.cancelableFlag = false;
                    alertDialog.positiveLabel = getResources().getString(R.string.CONFIRM_BUTTON);
                    alertDialog.positiveListener = new MellaFenLinkClickListener(this, link, linkPackage);
                    alertDialog.leftLabel = getResources().getString(2131755089);
                    alertDialog.leftListener = new MellaFenCloseListener(this);
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
        } finally {
            finishLoading();
        }
    }

    /**
     * Sends one request as an HttpPostTask with arguments url, query, api and transaction id;
     * replies come back through onSuccess2 and failures through onError or onNetworkError.
     */
    public void requestServer(String request, String api, String transactionId) {
        if (api.equals("f")) {
            // Before an "f" request the gold accumulated by the service is reset to 0 and mirrored
            // to backup_gold_e, and include_gold is cleared.
            MellaFenRunningNewService.accumulatedGold = 0L;
            Applications.remoteConfig.putString("backup_gold_e", MellaFenRunningNewService.accumulatedGold + "");
            Applications.prefs.putBoolean("include_gold", false);

            // A random number in the query string makes each "f" URL distinct.
            new HttpPostTask(this).execute(new String[]{"https://a.service.example/c.html?_z=" + Math.random(), request, api, transactionId});
        } else if (Applications.getCountryCode(this).equals("KR")
                && !((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming()) {
            // In Korea without roaming, requests run on the thread pool so several can be in
            // flight; otherwise execute() runs them one after another on AsyncTask's serial
            // executor.
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{"https://a.service.example/c.html", request, api, transactionId});
        } else {
            new HttpPostTask(this).execute(new String[]{"https://a.service.example/c.html", request, api, transactionId});
        }
    }

    /**
     * The api argument is not used; the api is read again from the response itself.
     */
    @Override
    public void onSuccess2(Object result, String api, String transactionId) {
        handleResponse((String) result, transactionId);
    }

    @Override
    public void onPause() {
        try {
            // The reward dialog is dismissed when the activity pauses, so it does not outlive the
            // window; it is not shown again on resume.
            if (pointDialog != null && pointDialog.isShowing()) {
                pointDialog.dismiss();
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    /**
     * Closes the spinner on the UI thread and, once per session, starts the permission chain;
     * permissionsChecked turns true only after checkPermissionsAndService returns without
     * throwing.
     */
    @Override
    public void finishLoading() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // If loadingDialog was nulled by onBackPressed, this throws, the exception is
                    // printed, and the chain is tried again on the next finishLoading because the
                    // flag is still false.
                    loadingDialog.dismiss();

                    if (!Applications.permissionsChecked) {
                        checkPermissionsAndService();

                        Applications.permissionsChecked = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * resultCode is not consulted; for codes 7 and 8 the permission itself is checked again, and
     * the settings screen is reopened until it is granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int SDK_INT = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 comes from usage-access settings: with permission the dialog closes and the chain
        // moves on to showAppGuide, without it the settings open again.
        if (requestCode == 7) {
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (app.hasUsageStatsPermission()) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    showAppGuide();
                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 7);
                    } catch (Exception e) {}
                }
            } else {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                showAppGuide();
            }
        } else if (requestCode == 8) {
            if (!app.hasOverlayPermission() && SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 8);
                } catch (Exception e) {
                    Toast.makeText(MellaFenActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            } else if (app.hasOverlayPermission()) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                checkUsagePermission();

                try {
                    if (!MellaFenServiceMonitor.isServiceRunning()) {
                        Intent intent = new Intent().setAction("net.mellafen.id.service.RUNNER").setPackage(getPackageName());

                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 6) {
            // Package screen return marks the package list for reload before closing the spinner.
            Applications.packageRefreshNeeded = true;
            finishLoading();
        } else if (requestCode == 5) {
            finishLoading();

        } else if (requestCode == 1) {
            // History screen return refreshes the home tab and asks the mission tab to retry.
            finishLoading();
            if (homeFragment != null) {
                homeFragment.onStart2();
            }
            if (mellafenFragment != null) {
                mellafenFragment.onRetry();
            }

        } else if (requestCode == 9) {
            finishLoading();
        } else if (requestCode == 10) {
            finishLoading();
        } else if (requestCode == 11) {
            finishLoading();
        }
    }

    /**
     * Closes whichever dialogs are showing and drops their references; super is never called, so
     * this path does not finish the activity, and showLoading recreates the spinner next time.
     */
    @Override
    public void onBackPressed() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (linkedAppsDialog != null && linkedAppsDialog.isShowing()) {
                linkedAppsDialog.dismiss();
                linkedAppsDialog = null;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (pointDialog != null && pointDialog.isShowing()) {
                pointDialog.dismiss();
                pointDialog = null;
            }
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                networkErrorDialog.dismiss();
                networkErrorDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (linkedAppsDialog != null && linkedAppsDialog.isShowing()) {
                linkedAppsDialog.dismiss();
                linkedAppsDialog = null;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (pointDialog != null && pointDialog.isShowing()) {
                pointDialog.dismiss();
                pointDialog = null;
            }
            if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
                networkErrorDialog.dismiss();
                networkErrorDialog = null;
            }
        } catch (Exception e) {
        }

        try {
            // Banners are destroyed before the global flags are reset, and instance is cleared
            // just before the framework teardown.
            MoPubView bannerView2 = Applications.bannerView;
            if (bannerView2 != null) {
                bannerView2.destroy();
            }
        } catch (Exception e) { }

        try {
            MoPubView nativeBannerView = Applications.nativeBannerView;
            if (nativeBannerView != null) {
                nativeBannerView.destroy();
            }
        } catch (Exception e) { }

        // Resets global flags so a new instance starts with refreshes pending, the back key
        // unblocked and the first-run chain still to run.
        Applications.homeRefreshNeeded = true;
        Applications.packageRefreshNeeded = true;
        Applications.inviteRefreshPending = true;
        Applications.missionRefreshPending = true;
        Applications.refreshRequested = true;
        Applications.storeReload = true;
        Applications.backKeyBlocked = false;
        Applications.skipHomeRefresh = false;
        Applications.appStarted = false;
        Applications.permissionsChecked = false;

        try {
            MoPubView bannerView2 = Applications.bannerView;
            if (bannerView2 != null) {
                bannerView2.destroy();
            }
        } catch (Exception e) { }

        try {
            MoPubView nativeBannerView = Applications.nativeBannerView;
            if (nativeBannerView != null) {
                nativeBannerView.destroy();
            }
        } catch (Exception e) { }

        instance = null;

        super.onDestroy();
    }

    /**
     * Handles only the back key; other keys get the default handling. While backKeyBlocked is
     * set, back does nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (Applications.backKeyBlocked) {
            return false;
        }

        // first press only warns, a second press within two seconds exits
        if (!backPressedOnce) {
            Toast.makeText(this, getResources().getString(2131755209), Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            backPressHandler.sendEmptyMessageDelayed(0, 2000L);
            return false;
        }

        // On the second press, the rating dialog replaces exit when review_pop is empty, review is
        // "1" and budget is above 50000, e.g. 60,000; otherwise the activity finishes.
        if (Applications.prefs.getString("review_pop", "").equals("") && Applications.prefs.getString("review", "1").equals("1") && budget > 50000) {
            reviewDialog = new RatingDialog(this, new ReviewDialogListener(this));
            reviewDialog.show();
        } else {
            finish();
        }
        return false;
    }

    /**
     * Replaces the stored intent so the onResume that follows sees the new one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        String codeStr = "" + intent;
    }

    /**
     * Routes by the stored intent: reward or intent actions, mellafen: links, the gift action, or
     * a plain start; each handled intent is then replaced so it is not acted on again.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            Intent intent = getIntent();

            if (intent != null && intent.getAction() != null && (intent.getAction().equals("MELLAFEN_REWARD") || intent.getAction().equals("MELLAFEN_INTENT"))) {
                pendingOpenMissionTab = true;
                pendingOpenEventTab = true;
                // All three pending flags are set, but openMissionTab below clears only the mission
                // flag.
                pendingOpenRedeemTab = true;

                Applications.skipHomeRefresh = true;
                try {
                    // A "friend" reward clears the invite cache so the invite screen reloads; a
                    // missing extras bundle is caught and ignored.
                    if (intent.getExtras().getString("type") != null && intent.getExtras().getString("type").equals("friend")) {
                        CacheManager.init(this);
                        if (CacheManager.getInstance().caches.containsKey("InviteMellaFen")) {
                            CacheManager.getInstance().getCache("InviteMellaFen").clear();
                        }
                    }
                } catch (Exception ig) {
                }

                if (intent.getAction().equals("MELLAFEN_REWARD")) {
                    rewardPending = true;

                    Applications.skipHomeRefresh = true;

                    // With a home refresh pending the home tab reloads itself; otherwise the last
                    // stored refresh_budget and refresh_coin go through updateItem, e.g. values
                    // equal to the current fields just animate with no popup.
                    if (Applications.homeRefreshNeeded) {
                        if (homeFragment != null) {
                            homeFragment.onStart2();
                        }
                    } else {
                        updateItem(Applications.prefs.getInt("refresh_budget", 0), Applications.prefs.getInt("refresh_coin", 0), "reward");
                    }
                } else if (intent.getAction().equals("MELLAFEN_INTENT")) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/MELLAFEN_INTENT").build());
                }

                openMissionTab();

                // All of this app's notifications are cancelled once the reward or intent has been
                // handled.
                NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();

                setIntent(new Intent().setAction(null));
            } else if (intent != null && intent.getScheme() != null && intent.getScheme().equals("mellafen")) {
                Uri uri = getIntent().getData();

                if (uri != null) {
                    // The page parameter wins over redeem; profile, faq, support and pointapp set
                    // a global flag and then open settings through openHomeTab.
                    String page = uri.getQueryParameter("page");
                    String redeem = uri.getQueryParameter("redeem");
                    if (page != null) {
                        if (page.equals("profile")) {
                            Applications.openProfile = true;
                            openHomeTab();
                        } else if (page.equals("mission")) {
                            openMissionTab();

                            Applications.skipHomeRefresh = true;
                        } else if (page.equals("event")) {
                            openEventTab();

                            Applications.skipHomeRefresh = true;
                        } else if (page.equals("faq")) {
                            Applications.openFaq = true;
                            openHomeTab();
                        } else if (page.equals("support")) {
                            Applications.openSupport = true;
                            openHomeTab();
                        } else if (page.equals("pointapp")) {
                            Applications.openPointApp = true;
                            openHomeTab();
                        } else if (page.equals("redeem")) {
                            openRedeemTab();

                            Applications.skipHomeRefresh = true;
                        } else if (page.equals("friend")) {
                            try {
                                viewPager.setCurrentItem(0);
                                openInvite();
                            } catch (Exception e) {
                            }
                        } else if (page.equals("setting")) {
                            openHomeTab();
                        } else if (page.equals("fantastic")) {
                            // fantastic selects the fyber offer wall by name before moving to the
                            // mission page.
                            Applications.prefs.putString("offerwall_name", "fyber");

                            Applications.openFantastic = true;

                            openMissionTab();

                            Applications.skipHomeRefresh = true;
                        }
                    } else if (redeem != null) {
                        // A redeem link with no page stores the code and marks it pending before
                        // moving to the store page.
                        Applications.prefs.putString("redeem_no", redeem);

                        Applications.redeemPending = true;
                        openRedeemTab();
                    }
                } else {
                    // A mellafen: link without data opens the mission page.
                    openMissionTab();

                    Applications.skipHomeRefresh = true;
                }

                // Replaced with an empty intent so the next onResume takes the plain-start branch.
                setIntent(new Intent());
            } else if (intent != null && intent.getAction() != null && intent.getAction().equals("MELLAFEN_GIFT")) {
                try {
                    CacheManager.init(this);
                    if (CacheManager.getInstance().caches.containsKey("giftboxCache")) {
                        CacheManager.getInstance().getCache("giftboxCache").clear();
                    }
                } catch (Exception e) {
                }

                Applications.giftboxRefreshNeeded = true;

                try {
                    viewPager.setCurrentItem(0);
                } catch (Exception e) {
                }

                NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                setIntent(new Intent().setAction(null));
            } else {
                // On the first plain resume of a session the home tab is marked for refresh and
                // appStarted is set, so later resumes skip this.
                if (!Applications.appStarted) {
                    Applications.skipHomeRefresh = true;

                    Applications.homeRefreshNeeded = true;
                    Applications.appStarted = true;
                }
                LocalDataStore sdkManager = Applications.sdkManager;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the bottom bar is registered with this listener; it opens the history screen, though
     * onCreate starts the bar hidden.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_bar) {
            openHistory();
        }
    }

    /**
     * Order matters: instance, app, tracker and layout are set before the sign-in check, because
     * signOut uses the tracker-free path but needs a live activity to start SignActivity and
     * finish.
     */
    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        instance = this;

        app = (Applications) this.getApplication();

        tracker = app.getTracker();

        setContentView(R.layout.activity_mellafen);

        // With no stored user id the session is reset and onCreate returns before any view, cache
        // or collection is set up.
        if (Applications.prefs.getString("userId", "").equals("")) {
            signOut();

            return;
        }

        // The phone number is read only while none is stored; without permission the
        // SecurityException is ignored and the read is tried again next time.
        if (Applications.prefs.getString("phoneNm", "").equals("")) {
            try {
                TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String mPhoneNumber = tMgr.getLine1Number();

                Applications.prefs.putString("phoneNm", mPhoneNumber);
            } catch (SecurityException e) {
            }
        }

        // On Android Q and later a stored advertising id is copied to adId; otherwise adId is
        // derived from the subscriber id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Applications.prefs.getString("advertiseId", "").equals("")) {
            Applications.prefs.putString("adId", Applications.prefs.getString("advertiseId", ""));
        } else {
            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            try {
                // A numeric subscriber id has 402 subtracted; a null or non-numeric id, or one
                // equal to 402, leaves 0, which shows the SIM error dialog whose button finishes
                // the activity.
                long androidID = 0;

                if (tMgr.getSubscriberId() != null && Pattern.matches("^[0-9]+$", tMgr.getSubscriberId())) {
                    androidID = Long.parseLong(tMgr.getSubscriberId()) - 402;
                }

                if ((tMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT && androidID == 0) || androidID == 0) {
                    if (alertDialog == null) {
                        alertDialog = new MessageDialog(this);
                    }
                    alertDialog.title = getResources().getString(R.string.MELLAFEN_ERROR_SIM_TITLE);
                    alertDialog.message = getResources().getString(R.string.MELLAFEN_ERROR_SIM_TEXT);

                    String confirmTitle = getResources().getString(R.string.CONFIRM_BUTTON);

                    alertDialog.positiveLabel = confirmTitle;
                    alertDialog.positiveListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    alertDialog.cancelableFlag = false;
                    alertDialog.show();

                    return;
                }

                Applications.prefs.putString("adId", androidID + "");
            } catch (SecurityException er) {
                if (alertDialog == null) {
                    alertDialog = new MessageDialog(this);
                }
                alertDialog.title = getResources().getString(R.string.MELLAFEN_ERROR_SIM_TITLE);
                alertDialog.message = getResources().getString(R.string.MELLAFEN_ERROR_SIM_TEXT);

                String confirmTitle = getResources().getString(R.string.CONFIRM_BUTTON);

                alertDialog.positiveLabel = confirmTitle;
                alertDialog.positiveListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };

                alertDialog.cancelableFlag = false;
                alertDialog.show();

                return;
            }
        }

        // Fields start from the stored values, so updateItem's first gap is measured from the last
        // persisted balances.
        budget = Applications.prefs.getInt("budget", 0);

        coin = Applications.prefs.getInt("coin", 0);

        linkedGold = Applications.prefs.getInt("linked_gold", 0);

        normalGold = Applications.prefs.getInt("normal_gold", 0);
        String adUnitId = "";

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
        MoPub.initializeSdk(MellaFenActivity.this, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {

                // Builds comma-joined targeting keywords, e.g. birth "1990", gender "2" and
                // country "KR" give m_age with the computed age, m_gender:f, m_country:KR and
                // m_version:308; a failed birth parse just omits the age.
                int age = 0;
                String ageStr = "";

                // targeting keywords: age, gender, country and version
                if (!Applications.prefs.getString("birth", "").equals("")) {
                    try {
                        age = Integer.parseInt(Applications.prefs.getString("birth", ""));
                        age = Calendar.getInstance().get(Calendar.YEAR) - age;
                        ageStr = "m_age:" + age;
                    } catch (Exception ig) {}
                }

                if (!Applications.prefs.getString("gender", "").equals("")) {
                    if (Applications.prefs.getString("gender", "").equals("1")) {
                        ageStr = ageStr + (!ageStr.equals("") ? "," : "");
                        ageStr = ageStr + "m_gender:m";
                    } else if (Applications.prefs.getString("gender", "").equals("2")) {
                        ageStr = ageStr + (!ageStr.equals("") ? "," : "");
                        ageStr = ageStr + "m_gender:f";
                    }
                }

                if (!Applications.getCountryCode(MellaFenActivity.this).equals("")) {
                    ageStr = ageStr + (!ageStr.equals("") ? "," : "");
                    ageStr = ageStr + "m_country:" + Applications.getCountryCode(MellaFenActivity.this);
                }

                // A comma is added only when something precedes, so m_version is always present
                // and never has a leading comma.
                ageStr = ageStr + (!ageStr.equals("") ? "," : "");

                ageStr = ageStr + "m_version:" + 308;

                // Each banner is created fresh, its tag flipped from false to true around loadAd,
                // and auto-refresh turned off after the first load; onDestroy destroys both.
                Applications.bannerView = null;
                Applications.bannerView = new MoPubView(MellaFenActivity.this);
                Applications.bannerView.setTag(R.id.mopub_view_mviewcontroller_activity, false);
                Applications.bannerView.setAdUnitId(Applications.getMopubKeyB1(MellaFenActivity.this));
                Applications.bannerView.setBannerAdListener(new MellaFenBannerListener(MellaFenActivity.this));
                Applications.bannerView.setKeywords(ageStr);
                try {
                    Applications.bannerView.setTag(R.id.mopub_view_mviewcontroller_activity, true);
                    Applications.bannerView.loadAd();
                    Applications.bannerView.setAutorefreshEnabled(false);
                } catch (Exception err) {
                }

                Applications.nativeBannerView = null;
                Applications.nativeBannerView = new MoPubView(MellaFenActivity.this);
                Applications.nativeBannerView.setTag(R.id.mopub_view_mviewcontroller_activity, false);
                Applications.nativeBannerView.setAdUnitId(Applications.getMopubKeyB2(MellaFenActivity.this));
                Applications.nativeBannerView.setBannerAdListener(new MellaFenMissionBannerListener(MellaFenActivity.this));
                Applications.nativeBannerView.setKeywords(ageStr);
                try {
                    Applications.nativeBannerView.setTag(R.id.mopub_view_mviewcontroller_activity, true);
                    Applications.nativeBannerView.loadAd();
                    Applications.nativeBannerView.setAutorefreshEnabled(false);
                } catch (Exception err) {
                }
            }
        });


        // The notice cache is registered with size 4096 only if missing, so an existing cache
        // keeps its content across activity restarts.
        if (noticeCache == null) {
            CacheManager.init(this);
            if (!CacheManager.getInstance().caches.containsKey("noticePopCache")) {
                CacheManager.getInstance().createCache("noticePopCache", 4096);
            }

            noticeCache = CacheManager.getInstance().getCache("noticePopCache");
        }

        // The request queue, notice list and item map are created fresh on each create, before any
        // response can arrive.
        pendingActions = new HashMap<>();

        noticeList = new ArrayList<>();
        itemsById = new HashMap<>();

        // message
        messageView = (TextView) this.findViewById(R.id.message);

        // viewpager
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The spinner is created up front so finishLoading can dismiss it without a null check in
        // the common path.
        loadingDialog = new LoadingDialog(this);

        budgetView = (TextView) this.findViewById(R.id.earnedAmount);
        // Labels start from the stored balances formatted with CommonUtils.formatNumber, before
        // any server update.
        String amountStr = "" + getBudget();
        amountStr = CommonUtils.formatNumber(amountStr);
        budgetView.setText(amountStr);

        coinView = (TextView) this.findViewById(R.id.availableAmount);
        amountStr = "" + getCoin();
        amountStr = CommonUtils.formatNumber(amountStr);
        coinView.setText(amountStr);

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(this);
        bottomBar.setVisibility(View.GONE);

        // viewpager
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // An offscreen limit of 4 with 4 pages keeps every page once created, so getItem normally
        // runs once per page.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPageMargin(0);

        // tabs
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per page; the loop below gives each tab its custom icon
        // view.
        tabLayout.setupWithViewPager(viewPager);

        // set tab custom view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LayoutInflater li = LayoutInflater.from(this);
            RelativeLayout tabLayout2 = (RelativeLayout) li.inflate(R.layout.tab_with_indicator, null);

            ImageView icon = (ImageView) tabLayout2.findViewById(R.id.tabImage);
            ImageView iconP = (ImageView) tabLayout2.findViewById(R.id.tabImagePrd);
            RelativeLayout iconLabel = (RelativeLayout) tabLayout2.findViewById(R.id.indicator_selected);
            RelativeLayout iconLabel2 = (RelativeLayout) tabLayout2.findViewById(R.id.indicator_gray);

            int drawableId = 0;

            int tabNumber = i;
            // Tab icons by index: 0 home, 1 mission, 2 event, 3 redeem; drawableId stays 0 only
            // for an index beyond 3, which getCount never produces.
            if (tabNumber == 0) {
                drawableId = R.drawable.frag_home_ic_selector;
            } else if (tabNumber == 1) {
                drawableId = R.drawable.frag_mission_bg_selector;
            } else if (tabNumber == 2) {
                drawableId = R.drawable.frag_event_bg_selector;
            } else if (tabNumber == 3) {
                drawableId = R.drawable.frag_redeem_bg_selector;
            }
            icon.setBackground(ContextCompat.getDrawable(this, drawableId));
            if (i == selectedTab) {
                iconLabel.setVisibility(View.VISIBLE);
                iconLabel2.setVisibility(View.GONE);

                icon.setSelected(true);
            } else {
                iconLabel.setVisibility(View.GONE);
                iconLabel2.setVisibility(View.VISIBLE);

                icon.setSelected(false);
            }

            TabLayout.Tab tabLayout3 = tabLayout.getTabAt(i);
            if (tabLayout3 != null) {
                tabLayout3.setCustomView(tabLayout2);
            }
        }

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // push notification setup
        OneSignal.setExternalUserId(Applications.prefs.getString("cpid", ""));
        try {
            // OneSignal reads onesignal_app_id and onesignal_google_project_number from the
            // manifest meta-data itself.
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true).setNotificationOpenedHandler(new NotificationHandler()).init();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // check previous states
        if (pendingOpenMissionTab) {
            openMissionTab();
        }
        if (pendingOpenEventTab) {
            openEventTab();
        }

        if (pendingOpenRedeemTab) {
            openRedeemTab();
        }
    }

    /**
     * Compares new balances with the stored and in-memory ones, clears the history cache on
     * change, then either shows a reward popup or animates the labels, and finally stores the new
     * values.
     */
    @Override
    public void updateItem(int budget2, int coin2, String from) {
        LocalDataStore sdkManager = Applications.sdkManager;

        // get local amount
        int localAmount = Applications.prefs.getInt("budget", 0);
        int localCoin = Applications.prefs.getInt("coin", 0);

        if ((localAmount != budget2 || localCoin != coin2) && CacheManager.getInstance().caches.containsKey("HistoryMellaFen")) {
            CacheManager.getInstance().getCache("HistoryMellaFen").clear();
        }

        // Gaps are taken against the in-memory fields, while the animations and range callbacks
        // below start from the stored values.
        int gap = budget2 - budget;
        int coinGap = coin2 - coin;

        budget = budget2;
        coin = coin2;

        if (gap != 0 || coinGap != 0) {
            try {
                if (CacheManager.getInstance().caches.containsKey("HistoryMellaFen")) {
                    CacheManager.getInstance().getCache("HistoryMellaFen").clear();
                }
            } catch (Exception e) {
            }
        }

        // The reward path needs a non-empty source, a change and a non-zero stored budget; with a
        // stored budget of 0, as after sign-in, the labels just animate from 0.
        if (!from.equals("") && (gap != 0 || coinGap != 0) && localAmount != 0) {
            if (from.equals("reward")) {
                // When nothing went up, e.g. budget 1,000 to 800, every tab only receives the old
                // and new ranges and no popup is shown.
                if (gap <= 0 && coinGap <= 0) {
                    try {
                        if (homeFragment != null) {
                            homeFragment.onRangeChanged(localAmount, budget2);
                        }
                        if (mellafenFragment != null) {
                            mellafenFragment.onRangeChanged(localAmount, budget2);
                        }
                        if (eventFragment != null) {
                            eventFragment.onRangeChanged(localAmount, budget2);
                        }
                        if (storeFragment != null) {
                            storeFragment.onRangeChanged(localAmount, budget2);
                        }
                        if (homeFragment != null) {
                            homeFragment.onRangeSelected(localCoin, coin2);
                        }
                        if (mellafenFragment != null) {
                            mellafenFragment.onRangeSelected(localCoin, coin2);
                        }
                        if (eventFragment != null) {
                            eventFragment.onRangeSelected(localCoin, coin2);
                        }
                        if (storeFragment != null) {
                            storeFragment.onRangeSelected(localCoin, coin2);
                        }
                    } catch (Exception ig) {
                        ig.printStackTrace();
                    }
                } else {
                    finishLoading();
                    finishLoading();

                    try {
                        if (pointDialog != null && pointDialog.isShowing()) {
                            pointDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    // Example: budget 1,000 to 1,300 and coin unchanged give budgetText "300" and
                    // empty coinText; the dismiss listener receives both gaps.
                    pointDialog = new RewardDialog(this);
                    pointDialog.budgetText = "";
                    pointDialog.coinText = "";

                    if (gap > 0) {
                        pointDialog.budgetText = pointDialog.budgetText + CommonUtils.formatNumber("" + gap);
                    }
                    if (coinGap > 0) {
                        pointDialog.coinText = CommonUtils.formatNumber("" + coinGap);
                    }

                    pointDialog.setOnDismissListener(new MellaFenDialogDismissListener(this, gap, coinGap));

                    pointDialog.setCancelable(false);
                    pointDialog.show();

                    if (rewardPending) {
                        rewardPending = true;
                    }
                }
            }
        } else { // just update
            // Just-update path: only the home tab is told, and both labels count up or down from
            // the stored values.
            try {
                if (homeFragment != null) {
                    homeFragment.onRangeChanged(localAmount, budget2);
                }
                animateBudgetAndCheckVersion(localAmount, budget2);

                if (homeFragment != null) {
                    homeFragment.onRangeSelected(localCoin, coin2);
                }
                animateCoinCount(localCoin, coin2);
            } catch (Exception ig) {
                ig.printStackTrace();
            }
        }

        // Prefs are written last so the comparisons above use the previous stored values; the
        // refresh_ copies are what onResume replays on a reward intent.
        Applications.prefs.putInt("budget", budget2);
        Applications.prefs.putInt("coin", coin2);

        Applications.prefs.putInt("refresh_budget", budget2);
        Applications.prefs.putInt("refresh_coin", coin2);
    }

    /**
     * Unblocks the back key and moves to page 2; a null pager leaves pendingOpenEventTab set.
     */
    @Override
    public void openEventTab() {
        try {
            Applications.backKeyBlocked = false;
            viewPager.setCurrentItem(2);
            pendingOpenEventTab = false;
        } catch (Exception e) {
        }
    }

    /**
     * Unblocks the back key and moves to page 1; a null pager leaves pendingOpenMissionTab set.
     */
    @Override
    public void openMissionTab() {
        try {
            Applications.backKeyBlocked = false;
            viewPager.setCurrentItem(1);
            pendingOpenMissionTab = false;
        } catch (Exception e) {
        }
    }

    /**
     * Supplies the four pages and records each created fragment by position so getFragment can
     * return it.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates the four tabs in order and records each in fragments at its position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new HomeFragment();
            } else if (position == 1) {
                fragment = new OfferWallFragment();
            } else if (position == 2) {
                fragment = new EventFragment();
            } else {
                fragment = new StoreFragment();
            }
            // Pads with nulls so set() works when pages are created out of order, e.g. position 2
            // first grows the list to three entries and fills index 2.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * Detaches the page's fragment in the adapter's shared transaction.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Runs the queued transaction and clears it.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 4;
        }

        /**
         * Returns null for a page not created yet or a position beyond the list, since the index
         * error is caught.
         */
        public Fragment getFragment(int position) {
            Fragment fragment = null;
            try {
                fragment = fragments.get(position);
            } catch (Exception e) {
            }
            return fragment;
        }
    }

    /**
     * Given to OneSignal in onCreate as the handler for opened notifications.
     */
    public class NotificationHandler implements OneSignal.NotificationOpenedHandler {
    }

}
