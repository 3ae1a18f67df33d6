/*
 * Runs the home screen of the rewards app. It shows balances, a grid of fixed menu entries plus
 * server-supplied home items, and exchanges three requests with the server, tagged "ni" (user
 * info), "k" (package and home list) and "g" (gift boxes). refreshData runs on every onResume and
 * either replays cached "k" and "g" replies that are less than a day old or posts fresh requests
 * through executeRequest. HttpPostTask is given this fragment as its ResponseCallback, so replies
 * come back through onSuccess2 and failures through onError. handleResponse decrypts each reply,
 * dispatches on its "a" field and writes the results to preferences, remote config, local SQLite
 * tables and two disk caches, with refresh flags shared through static fields of Applications.
 */
package app.home;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.AppUtils;

import adapters.IconListAdapter;

import app.cache.Cache;
import app.cache.CacheManager;
import app.callback.ActionHandler;
import app.callback.CategoryLoadListener;
import app.callback.ResponseCallback;
import app.callback.ServiceController;
import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import app.dialog.SignOutDialog;
import app.model.CategoryItem;
import app.model.HomeItem;
import app.model.PackageInfo2;
import app.model.TitleInfo;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.mellafen.id.R;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves several roles: click listener for the buttons and the grid, response
 * callback for HttpPostTask, and Applications.adListener from onAttach. Several interface methods
 * are left empty because this screen does not use those events.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseCallback, CategoryLoadListener, ActionHandler, AdapterView.OnItemClickListener {
    public Applications application;
    /**
     * Used as the analytics event category for the click events sent from onClick and onItemClick.
     */
    public String screenPath = "/home";
    public Tracker tracker;

    public ScrollView scrollView;
    public GridView gridView;

    public IconListAdapter adapter;
    /**
     * showHomeItems clears and refills this list in place and then notifies the adapter that
     * received it in onCreateView.
     */
    public ArrayList<HomeItem> items;

    /**
     * One field serves every notice. Each error branch in handleResponse replaces it with a new
     * MessageDialog, and onDestroy dismisses and nulls it only while it is showing.
     */
    public MessageDialog alertDialog;
    /**
     * Created lazily the first time handleResponse needs the daily sign-in prompt, then reused on
     * later prompts.
     */
    public SignOutDialog loadingDialog;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    public FirebaseUser mAuthUser;

    /**
     * Each cache is created on first use with 4096 as its size argument. Each holds one JSON
     * wrapper with the last raw "k" or "g" reply and the time it was stored, which refreshData
     * compares against a 24-hour window.
     */
    public Cache packageCache, giftboxCache;
    public String tag = getClass().toString();
    public TextView tvCpid, tvPoint, tvGold, tvGift, tvTicket;
    public RelativeLayout buttonCash;
    public LinearLayout buttonMission, buttonStore, buttonEvent, buttonInvite, buttonGiftbox, buttonPointApp, buttonSetting;
    /**
     * Maps each package that answers the home intent to itself. handlePackageList uses it to keep
     * launchers out of the installed-app list.
     */
    public HashMap<String, String> launcherPackages;

    /**
     * The type argument is ignored. The key is passed on as the decryption key, and the action is
     * read from the reply's own "a" field rather than from the request tag.
     */
    @Override
    public void onSuccess2(Object result, String type, String key) {
        this.handleResponse((String) result, key);
    }

    /**
     * If decryption throws, the raw text is parsed as plain JSON instead. Any missing field or
     * parse error ends in the outer catch. The finally block always calls finishLoading, so the
     * indicator opened by requestInfo closes whatever the reply held.
     */
    public void handleResponse(String result, String signature) {
        String decryptedResult;
        try {
            // The key is the signature string sent with the request. The request builders in this
            // class set it to the current time in whole seconds.
            decryptedResult = CryptoUtil.decrypt(signature, result);
        } catch (Exception e) {
            decryptedResult = result;
        }
        try {
            JSONObject jsonObject = new JSONObject(decryptedResult);
            // org.json getString throws when a key is absent, so every reply must carry both "e"
            // and "a", even when empty. Otherwise nothing in the reply is applied.
            String error = jsonObject.getString("e");
            String action = jsonObject.getString("a");
            // A non-empty "e" or an empty "a" selects the error handling below. Only an empty
            // error together with a non-empty action reaches the action dispatch.
            if (error == null || !error.isEmpty() || action == null || action.isEmpty()) {
                // The "other_adid" notice cannot be cancelled, so the user must press confirm,
                // which ActivityClickListener handles.
                if (error != null && error.equals("other_adid")) {
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources().getString(R.string.notice));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.other_adid));
                    alertDialog.setCancelableFlag(false);
                    alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.confirm), new ActivityClickListener(this));
                    alertDialog.show();
                } else if (error == null || !error.equals("no_user")) {
                    if (error != null && error.equals("error_version")) {
                        alertDialog = new MessageDialog(getActivity());
                        alertDialog.setTitleText(getResources().getString(R.string.new_app));
                        alertDialog.setMessage(getResources().getString(R.string.describe_app));
                        alertDialog.setRightButton(getResources().getString(R.string.confirm_download), 2, new MarketClickListener(this));
                        alertDialog.setLeftButton(getResources().getString(R.string.reward_exit), 3, new ExitClickListener(this));
                        alertDialog.setCancelableFlag(false);
                        // The version dialog is configured here but shown from a Runnable posted
                        // with runOnUiThread, not with a direct show() call.
                        getActivity().runOnUiThread(new ShowRewardDialogRunnable(this));
                    } else if (error != null && error.equals("error_iemul")) {
                        // For "error_iemul" both the title and the message come from the reply's
                        // "text" and "msg" fields, not from string resources.
                        String title = jsonObject.getString("text");
                        String msg = jsonObject.getString("msg");
                        alertDialog = new MessageDialog(getActivity());
                        alertDialog.setTitleText(title);
                        alertDialog.setMessage(msg);
                        alertDialog.setCancelableFlag(false);
                        alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new DismissRewardClickListener(this));
                        alertDialog.show();
                    } else if (error != null && error.equals("error_gid")) {
                        alertDialog = new MessageDialog(getActivity());
                        alertDialog.setTitleText(getContext().getResources().getString(R.string.error_signin));
                        alertDialog.setMessage(getContext().getResources().getString(R.string.error_signin_message));
                        alertDialog.setPositiveButton(getContext().getResources().getString(R.string.exit), new CloseActivityDismissListener(this));
                        alertDialog.show();
                    } else if (error != null && error.equals("error_loc")) {
                        // All five fields are read before the check, so a reply missing any of
                        // them throws before anything is shown. The dialog appears only when "p"
                        // is exactly "Y". The link and package are passed to
                        // RewardActionClickListener for the confirm button.
                        String loc_show = jsonObject.getString("p");
                        String loc_title = jsonObject.getString("title");
                        String loc_message = jsonObject.getString("msg");
                        String loc_link = jsonObject.getString("l");
                        String loc_package = jsonObject.getString("lp");
                        String loc_status = jsonObject.getString("lp");
                        if (loc_show.equals("Y")) {
                            alertDialog = new MessageDialog(getActivity());
                            alertDialog.setTitleText(loc_title);
                            alertDialog.setMessage(loc_message);
                            alertDialog.setCancelableFlag(false);
                            alertDialog.setPositiveButton(getResources().getString(R.string.confirm), new RewardActionClickListener(this, loc_link, loc_package));
                            // The extra top button gets its own dismiss listener, separate from
                            // the confirm action.
                            alertDialog.setTopButton(getResources().getString(R.string.not_show_again_today), new DismissClickListener(this));
                            alertDialog.show();
                        }
                    }
                } else {
                    // A "no_user" error shows a non-cancellable notice whose confirm button is
                    // handled by ActionClickListener.
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources().getString(R.string.notice));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.unauth_user));
                    alertDialog.setCancelableFlag(false);
                    alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.confirm), new ActionClickListener(this));
                    alertDialog.show();
                }
            } else if (action.equals("ni")) {
                // "lg" and "ng" must be numeric strings. For example "12" gives setLinkedGold(12),
                // while a non-numeric value throws NumberFormatException and skips the rest of
                // this branch, leaving preferences untouched.
                int total = Integer.parseInt(jsonObject.getString("lg"));
                ((ServiceController) getActivity()).setLinkedGold(total);
                int mode = Integer.parseInt(jsonObject.getString("ng"));
                ((ServiceController) getActivity()).setNormalGold(mode);
                String budget = jsonObject.getString("b");
                String userCoin = jsonObject.getString("uc");
                if (Applications.prefs.getInt("budget", 0) >= Integer.parseInt(budget) && Applications.prefs.getInt("coin", 0) >= Integer.parseInt(userCoin)) {
                    ((ServiceController) getActivity()).updateItem(Integer.parseInt(budget), Integer.parseInt(userCoin), "reward");
                } else {
                    ((ServiceController) getActivity()).updateItem(Integer.parseInt(budget), Integer.parseInt(userCoin), "reward");
                }
                // This block has its own try. A missing key abandons only the rest of the block
                // and forces bonus_gold to "N", while keys already written stay written and the
                // profile fields below are still saved.
                try {
                    String show_tune_time = jsonObject.getString("tgo");
                    Applications.remoteConfig.putString("time_pop_option", show_tune_time);
                    String max_time_gold_seconds = jsonObject.getString("mxg");
                    Applications.remoteConfig.putString("time_max_gold", max_time_gold_seconds);
                    String seconds_per_gold = jsonObject.getString("prg");
                    Applications.remoteConfig.putString("time_per_gold", seconds_per_gold);
                    String show_btm_link_day_time = jsonObject.getString("tpga");
                    Applications.remoteConfig.putString("time_pop_gotoapp", show_btm_link_day_time);
                    String show_btm_link_day_point = jsonObject.getString("mpga");
                    Applications.remoteConfig.putString("point_pop_gotoapp", show_btm_link_day_point);
                    String free_maxgold_check = jsonObject.getString("lmg");
                    Applications.remoteConfig.putString("point_pop_maxgold", free_maxgold_check);
                    String time_option = jsonObject.getString("sptl");
                    Applications.remoteConfig.putString("time_pop_tlink", time_option);
                    String timeLink = jsonObject.getString("ptl");
                    Applications.remoteConfig.putString("point_pop_tlink", timeLink);
                    String ntpof = jsonObject.getString("ntpof");
                    Applications.remoteConfig.putString("ntpof", ntpof);
                    String bonusGold = jsonObject.getString("bonus");
                    // An empty "bonus" is stored as "N", the same value used when the block fails.
                    if (bonusGold != null && !bonusGold.equals("")) {
                        Applications.prefs.putString("bonus_gold", bonusGold);
                    } else {
                        Applications.prefs.putString("bonus_gold", "N");
                    }
                    String onOffEnableTime = jsonObject.getString("ofet");
                    Applications.remoteConfig.putString("on_off_enable_time", onOffEnableTime);
                    String gid = jsonObject.getString("gid");
                    Applications.remoteConfig.putString("gid", gid);
                    // Today's date, formatted as yyyy-MM-dd in the default time zone, gates the
                    // sign-in prompt to once per day.
                    long mNow = System.currentTimeMillis();
                    Date mReDate = new Date(mNow);
                    String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(mReDate);
                    // The gid tested here is the one just stored from this reply. The prompt shows
                    // only when the server sent an empty "gid" and gid_date does not already hold
                    // today's string. SignInRequest receives that string.
                    if (Applications.remoteConfig.getString("gid", "").equals("") && !Applications.remoteConfig.getString("gid_date", "").equals(nowTime)) {
                        if (loadingDialog == null) {
                            loadingDialog = new SignOutDialog(getContext());
                        }
                        loadingDialog.setHandler(new SignInRequest(this, nowTime));
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    Applications.prefs.putString("bonus_gold", "N");
                    e.printStackTrace();
                }
                // Counts are compared as strings, with "0" as the default. Any change clears the
                // "InviteMellaFen" cache, but only if that cache already exists.
                String numberFr = jsonObject.getString("n");
                if (!numberFr.equals(Applications.prefs.getString("friends", "0"))) {
                    CacheManager.init(getActivity());
                    if (CacheManager.getInstance().caches.containsKey("InviteMellaFen")) {
                        Cache cache = CacheManager.getInstance().getCache("InviteMellaFen");
                        cache.clear();
                    }
                }
                String friend_point = jsonObject.getString("p");
                // The stored userId is parsed as a long and rewritten in base 36. For example,
                // "1000" becomes "rs", because 1000 = 27×36 + 28. An empty or non-numeric userId
                // throws and skips every field below.
                Applications.prefs.putString("redeemcode", Long.toString(Long.parseLong(Applications.prefs.getString("userId", "")), 36));
                Applications.prefs.putString("friends", numberFr);
                Applications.prefs.putString("friend_cash", friend_point);
                Applications.prefs.putString("cpid", jsonObject.getString("id"));
                Applications.prefs.putString("birth", jsonObject.getString("y"));
                Applications.prefs.putString("location", jsonObject.getString("l"));
                Applications.prefs.putString("gender", jsonObject.getString("g"));
                Applications.prefs.putString("marriage", jsonObject.getString("i"));
                Applications.prefs.putString("friendcode", jsonObject.getString("f"));
                Applications.prefs.putString("review", jsonObject.getString("r"));
                Applications.prefs.putString("mission", jsonObject.getString("h"));
                String ad_pop = jsonObject.getString("o");
                // "1" or an empty string means enabled, and any other value means disabled. The
                // "m" and "bz" flags below follow the same rule.
                if (ad_pop.equals("1") || ad_pop.equals("")) {
                    Applications.prefs.putBoolean("ad_pop", true);
                } else {
                    Applications.prefs.putBoolean("ad_pop", false);
                }
                String cash_pop_alarm = jsonObject.getString("m");
                if (cash_pop_alarm.equals("1") || cash_pop_alarm.equals("")) {
                    Applications.prefs.putBoolean("cash_pop_alarm", true);
                    // The same flag also subscribes or unsubscribes the device from an FCM topic
                    // named by buildSlotKey from the user id, so the server setting controls push
                    // delivery.
                    FirebaseMessaging.getInstance().subscribeToTopic(Applications.buildSlotKey(getActivity(), Applications.prefs.getString("userId", "")));
                } else {
                    Applications.prefs.putBoolean("cash_pop_alarm", false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(Applications.buildSlotKey(getActivity(), Applications.prefs.getString("userId", "")));
                }
                String notip_of = jsonObject.getString("bz");
                if (notip_of.equals("1") || notip_of.equals("")) {
                    Applications.prefs.putBoolean("notip_of", true);
                } else {
                    Applications.prefs.putBoolean("notip_of", false);
                }
            } else if (action.equals("k")) {
                // RefreshTask receives this fragment and the parsed reply on a new thread. The
                // cache write and the grid update below run without waiting for it.
                Thread thread = new Thread(new RefreshTask(this, jsonObject));
                thread.start();
                // Wrapper layout: "t" holds the store time in milliseconds, "rst" the decrypted
                // reply text and "v" a version string. refreshData reuses the wrapper only while
                // "v" still equals "1.62.45".
                JSONObject updateObject = new JSONObject();
                updateObject.put("t", System.currentTimeMillis());
                updateObject.put("rst", decryptedResult);
                updateObject.put("v", "1.62.45");
                packageCache.put("packageCache", AppUtils.createWrapper(updateObject.toString()));
                if (Applications.prefs.getBoolean("list_refresh", true)) {
                    Applications.prefs.putBoolean("list_refresh", false);
                }
                // If "hil" is missing or malformed, the grid stays hidden and the scroll view is
                // shown instead.
                try {
                    showHomeItems(jsonObject);
                } catch (Exception e2) {
                    scrollView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            } else if (action.equals("g")) {
                // Because getString stringifies its value, "gifts" may be either an array or a
                // string holding one. An empty array leaves the stored gift boxes untouched.
                JSONArray array = new JSONArray(jsonObject.getString("gifts"));
                if (array.length() > 0) {
                    Applications.sdkManager.deleteGiftBoxesExcept(array);
                    Applications.sdkManager.saveGiftBoxes(array);
                }
                // The gift-box cache wrapper has no version field, so refreshData checks only its
                // age.
                JSONObject updateObject = new JSONObject();
                updateObject.put("t", System.currentTimeMillis());
                updateObject.put("rst", decryptedResult);
                giftboxCache.put("giftboxCache", AppUtils.createWrapper(updateObject.toString()));
                // When another screen has flagged a gift refresh, a successful "g" reply clears
                // the flag and opens the gift box screen.
                if (Applications.giftboxRefreshNeeded) {
                    Applications.giftboxRefreshNeeded = false;
                    ((ServiceController) getActivity()).openGiftBox();
                }
            } else if (action.equals("gidadd")) {
                // Registration confirmation only; nothing is stored for "gidadd".
                Toast toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.success_regist), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e3) {
            // Errors are only logged here; the finally block below still closes the loading
            // indicator.
            try {
                ((ServiceController) getActivity()).finishLoading();
            } catch (Exception e4) {
            }
            e3.printStackTrace();
        } finally {
            try {
                ((ServiceController) getActivity()).finishLoading();
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Syncs the local tb_category and tb_package tables with a "k" reply and with the apps
     * installed on the device. Categories from "c", plus a fixed category "0" for installed apps,
     * are pruned and then upserted. Packages from "k" are tagged by whether they are installed,
     * other launchable apps are added under category "0", and tb_package gets the same
     * prune-then-upsert. Packages listed in "bk" are removed last. Missing "tgo", "ntpof", "c",
     * "k" or "ia" throws to the caller.
     */
    public void handlePackageList(JSONObject jSONObject) throws Exception {
        String show_tune_time = jSONObject.getString("tgo");
        Applications.remoteConfig.putString("time_pop_option", show_tune_time);
        String ntpof = jSONObject.getString("ntpof");
        Applications.remoteConfig.putString("ntpof", ntpof);
        JSONArray listc = new JSONArray(jSONObject.getString("c"));
        ArrayList<TitleInfo> listTitles = new ArrayList();
        for (int i = 0; i < listc.length(); i++) {
            TitleInfo info = new TitleInfo();
            info.categoryNo = listc.getJSONObject(i).getString("i");
            info.categoryName = listc.getJSONObject(i).getString("c");
            info.categoryOrder = listc.getJSONObject(i).getString("o");
            listTitles.add(info);
        }
        // Category "0", with order "-1", is always appended. The list is therefore never empty,
        // and the NOT IN clause below always has at least one entry.
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.categoryNo = "0";
        titleInfo.categoryName = getActivity().getResources().getString(R.string.install_app_list);
        titleInfo.categoryOrder = "-1";
        listTitles.add(titleInfo);
        // drop stored categories that are no longer listed
        try {
            if (!listTitles.isEmpty() && listTitles.size() > 0) {
                // The ids are concatenated into the where clause rather than bound, so each one
                // goes through sqlEscapeString, which quotes and escapes it. For ids "3" and "0"
                // the clause becomes NOT IN ('3','0').
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0; i < listTitles.size(); i++) {
                    builder.append(DatabaseUtils.sqlEscapeString(listTitles.get(i).categoryNo));
                    if (i < listTitles.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                Applications.sdkManager.openDatabase();
                // Deletes stored categories the server no longer lists. A failure is only logged,
                // and the upsert still runs.
                LocalDataStore.database.delete("tb_category", "category_no NOT IN " + builder.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update existing categories, insert new ones
        try {
            Applications.sdkManager.openDatabase();
            // All upserts share one transaction. If any row throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch.
            LocalDataStore.database.beginTransaction();
            for (int i = 0; i < listTitles.size(); i++) {
                // One lookup per row decides between update and insert. category_no is written
                // only on insert because it is the match key.
                Cursor cursor = LocalDataStore.database.query("tb_category", new String[]{"category_no"}, "category_no=?", new String[]{listTitles.get(i).categoryNo}, null, null, null);
                ContentValues values = new ContentValues();
                values.put("category", listTitles.get(i).categoryName);
                values.put("corder", listTitles.get(i).categoryOrder);
                if (cursor.getCount() > 0) {
                    LocalDataStore.database.update("tb_category", values, "category_no=?", new String[]{listTitles.get(i).categoryNo});
                } else {
                    values.put("category_no", listTitles.get(i).categoryNo);
                    LocalDataStore.database.insert("tb_category", null, values);
                }
                cursor.close();
            }
            LocalDataStore.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LocalDataStore.database.endTransaction();
        }
        JSONArray listk = new JSONArray(jSONObject.getString("k"));
        String slotRefresh = jSONObject.getString("ia");
        PackageManager packageManager = getActivity().getPackageManager();
        ArrayList<PackageInfo2> installedList = new ArrayList();
        HashMap<String, String> packageList = new HashMap();
        for (int i = 0; i < listk.length(); i++) {
            PackageInfo2 infok;
            String packagee = listk.getJSONObject(i).getString("p");
            // getApplicationInfo succeeds only for installed packages. Installed ones get down
            // "down", while a missing package throws NameNotFoundException and falls to the catch
            // with down "".
            try {
                packageManager.getApplicationInfo(packagee, PackageManager.GET_META_DATA);
                infok = new PackageInfo2();
                infok.packageName = packagee;
                infok.name = listk.getJSONObject(i).getString("n");
                infok.categoryNo = listk.getJSONObject(i).getString("ci");
                infok.category = listk.getJSONObject(i).getString("c");
                infok.img = listk.getJSONObject(i).getString("i");
                infok.order = listk.getJSONObject(i).getString("o");
                infok.down = "down";
            } catch (Exception e) {
                infok = new PackageInfo2();
                infok.packageName = packagee;
                infok.name = listk.getJSONObject(i).getString("n");
                infok.categoryNo = listk.getJSONObject(i).getString("ci");
                infok.category = listk.getJSONObject(i).getString("c");
                infok.img = listk.getJSONObject(i).getString("i");
                infok.order = listk.getJSONObject(i).getString("o");
                infok.down = "";
            } catch (Throwable th) {
                PackageInfo2 infok1 = new PackageInfo2();
                infok1.packageName = packagee;
                infok1.name = listk.getJSONObject(i).getString("n");
                infok1.categoryNo = listk.getJSONObject(i).getString("ci");
                infok1.category = listk.getJSONObject(i).getString("c");
                infok1.img = listk.getJSONObject(i).getString("i");
                infok1.order = listk.getJSONObject(i).getString("o");
                infok1.down = "";
                installedList.add(infok1);
                packageList.put(packagee, packagee);
                throw th;
            }
            // packageList records every server package, so the device scan below does not add them
            // a second time.
            installedList.add(infok);
            packageList.put(packagee, packagee);
        }
        // Device apps are added only if they are not a launcher, not com.android.settings, have a
        // launch intent, are missing from the server list and are not this app. Each gets category
        // "0" with the install-app title and down "down", and no image or order. For example, an
        // installed browser absent from "k" becomes a category "0" row.
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(128);
        HashMap<String, String> defaultLaunchers = new HashMap();
        defaultLaunchers.put("com.android.settings", "com.android.settings");
        for (ApplicationInfo app : applications) {
            if (this.launcherPackages.get(app.packageName) == null && defaultLaunchers.get(app.packageName) == null && packageManager.getLaunchIntentForPackage(app.packageName) != null && packageList.get(app.packageName) == null && !app.packageName.toString().equals(getActivity().getPackageName())) {
                PackageInfo2 info = new PackageInfo2();
                info.packageName = app.packageName;
                info.name = packageManager.getApplicationLabel(app).toString();
                info.categoryNo = "0";
                info.category = getActivity().getResources().getString(R.string.install_app_list);
                info.down = "down";
                installedList.add(info);
            }
        }
        int cnt = 0;
        Applications.sdkManager.openDatabase();
        // count(*) always yields one row, so cnt is the number of packages stored before this
        // sync.
        Cursor cursor = LocalDataStore.database.rawQuery("SELECT count(*) as cnt FROM tb_package", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();
        if (cnt != installedList.size() && Applications.prefs.getBoolean("list_refresh", true)) {
            Applications.prefs.putBoolean("list_refresh", false);
        }
        // drop stored packages that are no longer listed
        try {
            if (!installedList.isEmpty() && installedList.size() > 0) {
                // Same escaped NOT IN pruning as for categories, applied to package names. Stored
                // packages that are neither in "k" nor installed are removed.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                for (int i = 0; i < installedList.size(); i++) {
                    builder.append(DatabaseUtils.sqlEscapeString(installedList.get(i).packageName));
                    if (i < installedList.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append(")");
                Applications.sdkManager.openDatabase();
                LocalDataStore.database.delete("tb_package", "package_name NOT IN " + builder.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update existing packages, insert new ones
        try {
            Applications.sdkManager.openDatabase();
            LocalDataStore.database.beginTransaction();
            for (int i = 0; i < installedList.size(); i++) {
                // An update rewrites the display fields but never "checked", so the user's
                // existing selection survives every sync.
                Cursor cursor1 = LocalDataStore.database.query("tb_package", new String[]{"package_name"}, "package_name=?", new String[]{installedList.get(i).packageName}, null, null, null);
                ContentValues values = new ContentValues();
                values.put("name", installedList.get(i).name);
                values.put("package_category_no", installedList.get(i).categoryNo);
                values.put("package_category", installedList.get(i).category);
                values.put("package_img", installedList.get(i).img);
                values.put("package_down", installedList.get(i).down);
                values.put("porder", installedList.get(i).order);
                if (cursor1.getCount() > 0) {
                    LocalDataStore.database.update("tb_package", values, "package_name=?", new String[]{installedList.get(i).packageName});
                } else {
                    values.put("package_name", installedList.get(i).packageName);
                    // The initial "checked" value applies only to new rows. If "ia" is "Y", every
                    // new row starts checked. Otherwise, new category "0" rows start unchecked and
                    // server rows start checked. For example, with "ia" set to "N", a newly found
                    // device app gets "false".
                    if (slotRefresh != null && !slotRefresh.equals("") && slotRefresh.equals("Y")) {
                        values.put("checked", "true");
                    } else if (installedList.get(i).categoryNo.equals("0")) {
                        values.put("checked", "false");
                    } else {
                        values.put("checked", "true");
                    }
                    LocalDataStore.database.insert("tb_package", null, values);
                    Applications.prefs.putBoolean("list_refresh", false);
                }
                cursor1.close();
            }
            LocalDataStore.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            LocalDataStore.database.endTransaction();
        }
        try {
            // "bk" is optional. When it is absent or malformed, the try ends silently. Each entry
            // fills only packageName before deletePackages runs.
            JSONArray listb = new JSONArray(jSONObject.getString("bk"));
            ArrayList<PackageInfo2> bantList = new ArrayList();
            for (int i = 0; i < listb.length(); i++) {
                String packagee = listb.getJSONObject(i).getString("p");
                PackageInfo2 info = new PackageInfo2();
                info.packageName = packagee;
                bantList.add(info);
            }
            Applications.sdkManager.deletePackages(bantList);
        } catch (Exception e2) {
        }
    }

    /**
     * Synchronized on the fragment instance. It opens the loading indicator, which is closed by
     * handleResponse's finally block or by onError. Missing preference values are sent as empty
     * strings.
     */
    public final synchronized void requestInfo() {
        ((ServiceController) getActivity()).showLoading("MainHomeFragment + requestInfo");
        HashMap<String, String> params = new HashMap();
        params.put("u", Applications.prefs.getString("userId", ""));
        params.put("d", Applications.prefs.getString("adId", ""));
        params.put("dt", Applications.prefs.getString("device_token", ""));
        params.put("pnm", Applications.prefs.getString("phoneNm", ""));
        params.put("mei", Applications.getDeviceHash(getActivity()));
        params.put("adid", Applications.prefs.getString("advertiseId", ""));
        params.put("v", "308");
        params.put("a", "ni");
        // The signature is the current time in whole seconds. For example, 1,700,000,000,123 ms
        // gives "1700000000". The same string signs the body and is later used as the key to
        // decrypt the reply.
        Long signature = Long.valueOf(System.currentTimeMillis() / 1000);
        String body = CryptoUtil.buildQueryString(getActivity(), params, signature.toString());
        executeRequest(body, "ni", signature.toString());
    }

    /**
     * Runs on every onResume and handles three parts independently. First it sends "ni" if a
     * refresh is flagged. Then it takes the "k" data from a fresh cache or requests it. Finally it
     * requests "g" when its cache is stale or a gift refresh is flagged.
     */
    public void refreshData() {
        boolean refreshFlag;
        String temp;
        long timeStamp;
        JSONObject jsonObject;
        if (Applications.homeRefreshNeeded) {
            Applications.homeRefreshNeeded = false;
            requestInfo();
        }
        if (Applications.packageRefreshNeeded) {
            Applications.packageRefreshNeeded = false;
        }
        InputStream is;
        int size;
        refreshFlag = false;
        temp = "";
        // The cached wrapper is used only if its "t" is less than 86,400,000 ms old and its "v"
        // equals "1.62.45". Any read or parse error leaves refreshFlag false and forces a request.
        // For example, a wrapper stored 25 hours ago is 90,000,000 ms old and is refetched.
        if (packageCache.get("packageCache") != null) {
            try {
                is = packageCache.get("packageCache").openStream();
                size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                temp = new String(buffer);
                jsonObject = new JSONObject(temp);
                timeStamp = Long.parseLong(jsonObject.getString("t"));
                refreshFlag = System.currentTimeMillis() - timeStamp < 1000 * 60 * 60 * 24;
                if (refreshFlag) {
                    try {
                        refreshFlag = jsonObject.getString("v").equals("1.62.45");
                    } catch (Exception e) {
                        refreshFlag = false;
                    }
                }
            } catch (Exception e) {
                refreshFlag = false;
                e.printStackTrace();
            }
        }
        if (refreshFlag) {
            try {
                long currentTime = System.currentTimeMillis();
                String lastRef = Applications.prefs.getString("list_refresh_time", "" + currentTime);
                long ref = Long.parseLong(lastRef);
            } catch (Exception e2) {
            }
            try {
                // A fresh cache replays the stored "rst" reply exactly as the "k" handler does,
                // starting JsonUpdateTask on a thread and rebuilding the grid, without any network
                // call or loading indicator.
                jsonObject = new JSONObject(temp);
                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("rst"));
                Thread thread = new Thread(new JsonUpdateTask(this, jsonObject2));
                thread.start();
                try {
                    showHomeItems(jsonObject2);
                } catch (Exception e3) {
                    scrollView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            } catch (Exception e4) {
            }
        } else {
            // The "k" request carries only the user id and the action tag.
            HashMap<String, String> params = new HashMap();
            params.put("u", Applications.prefs.getString("userId", ""));
            params.put("a", "k");
            Long signature = System.currentTimeMillis() / 1000;
            String body = CryptoUtil.buildQueryString(getActivity(), params, signature.toString());
            executeRequest(body, "k", signature.toString());
        }
        // The gift-box cache uses the same 24-hour window but no version check.
        // giftboxRefreshNeeded forces a request even when the cache is fresh.
        refreshFlag = false;
        if (giftboxCache.get("giftboxCache") != null) {
            try {
                is = giftboxCache.get("giftboxCache").openStream();
                size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                temp = new String(buffer);
                jsonObject = new JSONObject(temp);
                long timeStamp2 = Long.parseLong(jsonObject.getString("t"));
                refreshFlag = System.currentTimeMillis() - timeStamp2 < 1000 * 60 * 60 * 24;
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        if (!refreshFlag || Applications.giftboxRefreshNeeded) {
            HashMap<String, String> params = new HashMap();
            params.put("u", Applications.prefs.getString("userId", ""));
            // "mi" sends the highest stored gift-box id. It stays 0 when the query throws.
            int i = 0;
            try {
                Applications.sdkManager.openDatabase();
                String sql = "SELECT MAX(id) as maxId FROM tb_gift_box LIMIT 1";
                Cursor cursor = LocalDataStore.database.rawQuery(sql, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    i = cursor.getInt(cursor.getColumnIndex("maxId"));
                }
                cursor.close();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            String mi = "";
            mi += i;
            params.put("mi", mi);
            params.put("a", "g");
            Long signature = System.currentTimeMillis() / 1000;
            String body = CryptoUtil.buildQueryString(getActivity(), params, signature.toString());
            executeRequest(body, "g", signature.toString());
        }
    }

    /**
     * When the country code is "KR" and the device is not roaming, tasks run on AsyncTask's thread
     * pool and may overlap. Otherwise execute() queues them one after another. The array carries
     * the endpoint, the body, the event tag and the signature, and onError receives the tag back.
     */
    public void executeRequest(String body, String event, String signature) {
        if (Applications.getCountryCode(getActivity()).equals("KR") && !Applications.isRoaming(getActivity())) {
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://a.service.example/c.html", body, event, signature});
        } else {
            new HttpPostTask(this).execute(new String[]{"http://a.service.example/c.html", body, event, signature});
        }
    }

    /**
     * Because "hil" is read before items is cleared, a reply without it throws and leaves the
     * current grid unchanged. Otherwise the grid holds six fixed entries, one "hi" entry per "hil"
     * element and the setting entry last. A two-element "hil" therefore yields nine items.
     */
    public void showHomeItems(JSONObject jsonObject) throws Exception {
        JSONArray listh = new JSONArray(jsonObject.getString("hil"));
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();

        // The type strings given to these fixed entries must match the ones onItemClick tests.
        items.add(new HomeItem(getContext().getResources().getString(2131755434), "", "mission", ""));
        items.add(new HomeItem(getContext().getResources().getString(2131755194), "", "event", ""));
        items.add(new HomeItem(getContext().getResources().getString(2131755645), "", "store", ""));
        items.add(new HomeItem(getContext().getResources().getString(2131755270), "", "friend", ""));
        items.add(new HomeItem(getContext().getResources().getString(2131755477), "", "giftbox", ""));
        items.add(new HomeItem(getContext().getResources().getString(2131755367), "", "pointapp", ""));

        for (int i = 0; i < listh.length(); i++) {
            HomeItem infoh = new HomeItem();
            // Server entries all share type "hi" and are told apart by their title, image URL and
            // link.
            infoh.type = "hi";
            infoh.title = listh.getJSONObject(i).getString("t");
            infoh.imageUrl = listh.getJSONObject(i).getString("i");
            infoh.link = listh.getJSONObject(i).getString("l");
            items.add(infoh);
        }
        items.add(new HomeItem(getContext().getResources().getString(2131755632), "", "setting", ""));
        // Swaps to the grid and then notifies the adapter so it redraws the refilled list.
        scrollView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                GoogleAuthCredential mCredential = new GoogleAuthCredential(idToken, null);
                firebaseAuth.signInWithCredential(mCredential).addOnCompleteListener(getActivity(), new SignInCompleteListener(this, account));
            } catch (ApiException e) {
                // On failure the existing alertDialog is reconfigured by assigning its fields
                // directly. Its exit button closes the loading indicator and dismisses the dialog.
                alertDialog.title = getContext().getResources().getString(R.string.error_signin);
                alertDialog.message = getContext().getResources().getString(R.string.error_signin_message);
                alertDialog.positiveLabel = getContext().getResources().getString(R.string.exit);
                alertDialog.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ServiceController) getActivity()).finishLoading();
                        alertDialog.dismiss();
                    }
                };

                alertDialog.show();
            }
        }
    }

    @Override
    public void onError(String result, String event, String activity, String signature) {
        if (getActivity() != null)
            ((ServiceController) getActivity()).finishLoading();
        try {
            if (event.equals("ni")) {
                ((ServiceController) getActivity()).onNetworkError(result, event, "home", signature);
            } else if (event.equals("k")) {
            } else if (event.equals("g")) {
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart2() {
        if (Applications.homeRefreshNeeded) {
            Applications.homeRefreshNeeded = false;
            requestInfo();
        }
    }

    @Override
    public void onCategoriesLoaded(ArrayList<CategoryItem> arrayList) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRangeSelected(int count1, int count2) throws Exception {
        ValueAnimator gold = ValueAnimator.ofInt(count1, count2);
        gold.setDuration(1000);
        gold.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.decelerate_interpolator));
        gold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    tvGold.setText(CommonUtils.formatNumber(animatedValue + ""));
                } catch (Exception e) {
                }
            }
        });
        gold.start();
    }

    @Override
    public void onAction(String url, String signature, String event) {
        executeRequest(url, signature, event);
    }

    @Override
    public void onRangeChanged(int count1, int count2) throws Exception {
        ValueAnimator point = ValueAnimator.ofInt(count1, count2);
        point.setDuration(1000);
        point.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.decelerate_interpolator));
        point.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    tvPoint.setText(CommonUtils.formatNumber(animatedValue + ""));
                } catch (Exception e) {
                }
            }
        });
        point.start();
        tvGift.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getNormalGold() + ""));
        tvTicket.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getLinkedGold() + ""));
    }

    @Override
    public void onAttach(final Context activity) {
        try {
            ((MellaFenActivity) getActivity()).homeFragment = this;
            Applications.adListener = this;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_info:
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenPath).setAction("/my cash click").build());
                ((ServiceController) getActivity()).openHistory();
                break;
            case R.id.progress_layout:
                ((ServiceController) getActivity()).openGiftBox();
                break;
            case R.id.mission_layout:
                ((ServiceController) getActivity()).showMissionTab();
                break;
            case R.id.event_layout:
                ((ServiceController) getActivity()).showEventTab();
                break;
            case R.id.store_layout:
                ((ServiceController) getActivity()).showRedeemTab();
                break;
            case R.id.invite_layout:
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenPath).setAction("/invite friends button click").build());
                ((ServiceController) getActivity()).openInvite();
                break;
            case R.id.pointapp_layout:
                ((ServiceController) getActivity()).openPackages();
                break;
            case R.id.setting_layout:
                ((ServiceController) getActivity()).openSetting();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        application = (Applications) getActivity().getApplication();
        tracker = application.getTracker();
        // Balances are filled from the activity's getters and the stored cpid. Both the scroll
        // view and the grid start hidden until showHomeItems or its fallback shows one of them.
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);

        tvCpid = (TextView) view.findViewById(R.id.cpid);
        tvCpid.setText(Applications.prefs.getString("cpid", ""));

        buttonCash = (RelativeLayout) view.findViewById(R.id.cash_info);
        buttonCash.setOnClickListener(this);
        tvPoint = (TextView) view.findViewById(R.id.txt_my_point_count);
        tvPoint.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getBudget() + ""));

        tvGold = (TextView) view.findViewById(R.id.txt_my_gold_count);
        tvGold.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getCoin() + ""));

        tvGift = (TextView) view.findViewById(R.id.txt_my_gift_count);
        tvGift.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getNormalGold() + ""));

        tvTicket = (TextView) view.findViewById(R.id.txt_free_full_coupon_ticket_count);
        tvTicket.setText(CommonUtils.formatNumber(((ServiceController) getActivity()).getLinkedGold() + ""));

        buttonMission = (LinearLayout) view.findViewById(R.id.mission_layout);
        buttonMission.setOnClickListener(this);

        buttonEvent = (LinearLayout) view.findViewById(R.id.event_layout);
        buttonEvent.setOnClickListener(this);

        buttonStore = (LinearLayout) view.findViewById(R.id.store_layout);
        buttonStore.setOnClickListener(this);

        buttonInvite = (LinearLayout) view.findViewById(R.id.invite_layout);
        buttonInvite.setOnClickListener(this);

        buttonGiftbox = (LinearLayout) view.findViewById(R.id.progress_layout);
        buttonGiftbox.setOnClickListener(this);

        buttonPointApp = (LinearLayout) view.findViewById(R.id.pointapp_layout);
        buttonPointApp.setOnClickListener(this);

        buttonSetting = (LinearLayout) view.findViewById(R.id.setting_layout);
        buttonSetting.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setVisibility(View.GONE);

        gridView = (GridView) view.findViewById(R.id.grid_view);
        items = new ArrayList<>();
        adapter = new IconListAdapter(getContext(), R.layout.layout_item, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setVisibility(View.GONE);

        new ArrayList<>();

        alertDialog = new MessageDialog(getActivity());

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getContext(), gso);
        firebaseAuth = FirebaseAuth.getInstance();
        if (launcherPackages == null) {
            launcherPackages = new HashMap<String, String>();
        }
        launcherPackages.clear();
        // Queries every activity that answers the home intent, so the launcher set is rebuilt each
        // time the view is created.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> ri = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (!ri.isEmpty()) {
            for (ResolveInfo style : ri) {
                String packageName = style.activityInfo.packageName;
                launcherPackages.put(packageName, packageName);
            }
        }

        // Each cache field is filled once per fragment instance. createCache runs only when
        // CacheManager does not hold that cache yet, so disk data from earlier sessions is kept.
        if (packageCache == null) {
            CacheManager.init(getActivity());
            if (!CacheManager.getInstance().caches.containsKey("packageCache")) {
                CacheManager.getInstance().createCache("packageCache", 4096);
            }
            packageCache = CacheManager.getInstance().getCache("packageCache");
        }

        if (giftboxCache == null) {
            CacheManager.init(getActivity());
            if (!CacheManager.getInstance().caches.containsKey("giftboxCache")) {
                CacheManager.getInstance().createCache("giftboxCache", 4096);
            }
            giftboxCache = CacheManager.getInstance().getCache("giftboxCache");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
        }
        Applications.homeRefreshNeeded = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.grid_view){
            HomeItem item = adapter.items.get(position);
            if(item.type.equals("hi")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link.replace("{userId}", Applications.prefs.getString("userId", ""))));
                startActivity(intent);
            } else if(item.type.equals("mission")){
                ((ServiceController) getActivity()).showMissionTab();
            } else if(item.type.equals("event")){
                ((ServiceController) getActivity()).showEventTab();
            } else if(item.type.equals("store")){
                ((ServiceController) getActivity()).showRedeemTab();
            } else if(item.type.equals("friend")){
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenPath).setAction("/invite friends button click").build());
                ((ServiceController) getActivity()).openInvite();
            } else if(item.type.equals("giftbox")){
                ((ServiceController) getActivity()).openGiftBox();
            } else if(item.type.equals("pointapp")){
                ((ServiceController) getActivity()).openPackages();
            } else if(item.type.equals("setting")){
                ((ServiceController) getActivity()).openSetting();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
