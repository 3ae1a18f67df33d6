package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;

import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.GiftBoxActivity;
import net.mellafen.id.activity.HistoryActivity;
import net.mellafen.id.activity.InviteActivity;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.activity.PackageActivity;
import net.mellafen.id.activity.SettingActivity;
import net.mellafen.id.activity.SignActivity;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home tab (tab 0 of the main screen) against the stand-in backend: "ni", "k", "g", the tile
 * grid and the Google link ("gidadd").
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    StandInBackend backend;
    StandInBackend.User user;
    MellaFenActivity main;
    HomeFragment home;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        backend.categories.add(new StandInBackend.Category("1", "Games", 1));
        backend.apps.add(new StandInBackend.App("com.example.game", "Game", "1", 1));
        backend.homeLinks.add(new StandInBackend.HomeLink("News", "http://127.0.0.1:" + backend.port + "/news.png", "https://news.example/?u={userId}"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void open() throws Exception {
        main = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        home = (HomeFragment) main.homeFragment;
        Idle.until(() -> home.items.size() == 8);
    }

    List<Map<String, String>> sent(String action) {
        List<Map<String, String>> sent = new ArrayList<>();
        synchronized (backend.requests) {
            for (Map<String, String> request : backend.requests) {
                if (action.equals(request.get("a"))) {
                    sent.add(request);
                }
            }
        }
        return sent;
    }

    String query(String sql) {
        Cursor cursor = LocalDataStore.database.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(cursor.getColumnCount() > 1 ? ":" + cursor.getString(1) : "").append(" ");
        }
        cursor.close();
        return rows.toString().trim();
    }

    static int count(File file, String text) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8").split(text, -1).length - 1;
        } catch (IOException e) {
            return 0;
        }
    }

    MessageDialog dialog() {
        return home.alertDialog;
    }

    @Test
    public void userInfoShowsCountersStoresValuesAndSubscribesTopic() throws Exception {
        user.budget = 1500;
        user.coins = 70;
        user.normalGold = 9;
        user.linkedGold = 5;
        user.birth = "1990";
        user.notip = "0";
        backend.options.put("mxg", "300");
        // FirebaseMessaging queues the topic operation in its prefs file until Play services take it
        File store = new File(FirebaseApp.getInstance().getApplicationContext().getDataDir(), "shared_prefs/com.google.android.gms.appid.xml");
        String subscribe = "S!" + Applications.buildSlotKey(RuntimeEnvironment.getApplication(), user.id + "") + ",";
        int queued = count(store, subscribe);
        open();
        Idle.until(() -> home.tvPoint.getText().toString().equals("1,500") && home.tvGold.getText().toString().equals("70"));
        assertEquals("9", home.tvGift.getText().toString());
        assertEquals("5", home.tvTicket.getText().toString());
        assertEquals(user.code, home.tvCpid.getText().toString());
        assertEquals("1990", Applications.prefs.getString("birth", ""));
        assertEquals("300", Applications.remoteConfig.getString("time_max_gold", ""));
        assertEquals(false, Applications.prefs.getBoolean("notip_of", true));
        Idle.until(() -> count(store, subscribe) == queued + 1);
    }

    @Test
    public void packageListFillsDatabaseAndIsKeptForADay() throws Exception {
        open();
        Idle.until(() -> query("SELECT package_name, checked FROM tb_package").equals("com.example.game:true"));
        assertEquals("0 1", query("SELECT category_no FROM tb_category ORDER BY corder"));

        // a second visit within the day takes the cached reply instead of asking "k" again
        HomeFragment again = (HomeFragment) Robolectric.buildActivity(MellaFenActivity.class).setup().get().homeFragment;
        Idle.until(() -> again.items.size() == 8);
        assertEquals(1, sent("k").size());
    }

    @Test
    public void giftBoxesAskOnlyForNewerThanHeld() throws Exception {
        backend.addGift(user, "Welcome", "100 points");
        open();
        Idle.until(() -> query("SELECT id, gift_title FROM tb_gift_box").equals("1:Welcome"));

        backend.addGift(user, "Bonus", "50 points");
        Applications.giftboxRefreshNeeded = true;
        home.refreshData();
        Idle.until(() -> query("SELECT id FROM tb_gift_box ORDER BY id").equals("1 2"));
        assertEquals("1", sent("g").get(1).get("mi"));
        assertEquals(GiftBoxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirTabsAndScreens() throws Exception {
        open();
        GridView grid = main.findViewById(R.id.grid_view);
        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(0);
            grid.performItemClick(null, i, i);
            assertEquals(i + 1, pager.getCurrentItem());
        }
        shadowOf(main).clearNextStartedActivities();
        Class<?>[] screens = {InviteActivity.class, GiftBoxActivity.class, PackageActivity.class, null, SettingActivity.class};
        for (int i = 3; i < 8; i++) {
            grid.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i - 3] == null ? "https://news.example/?u=" + user.id : screens[i - 3].getName(),
                    screens[i - 3] == null ? started.getDataString() : started.getComponent().getClassName());
        }
        main.findViewById(R.id.cash_info).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorRepliesShowTheirPopups() throws Exception {
        open();
        user.block = new JSONObject().put("e", "error_iemul").put("text", "Emulator").put("msg", "Not on an emulator");
        home.requestInfo();
        Idle.until(() -> "Emulator".equals(dialog().title));
        assertEquals("Not on an emulator", dialog().messageText.getText().toString());

        user.block = new JSONObject().put("e", "error_loc").put("p", "Y").put("title", "Go").put("msg", "See events").put("l", "Y").put("lp", "page=event");
        home.requestInfo();
        Idle.until(() -> "Go".equals(dialog().title));
        dialog().positiveButton.performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        user.block = new JSONObject().put("e", "error_version");
        home.requestInfo();
        Idle.until(() -> dialog().isShowing() && dialog().rightButton.getVisibility() == View.VISIBLE);
        dialog().rightButton.performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        backend.users.remove(user.id);
        home.requestInfo();
        Idle.until(() -> main.getString(R.string.unauth_user).equals(dialog().message));
        dialog().positiveButton.performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Applications.prefs.getString("userId", ""));
    }

    @Test
    public void googleLinkSendsGidadd() throws Exception {
        user.gid = "";
        open();
        Idle.until(() -> home.loadingDialog != null && home.loadingDialog.isShowing());
        home.loadingDialog.signOutOption.performClick();
        assertEquals(false, home.loadingDialog.isShowing());
        // Google's sign-out needs Play services, which Robolectric lacks: its success step runs here
        new SignInSuccessListener((SignInRequest) home.loadingDialog.handler).onSuccess(null);
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode & 0xffff);

        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, SignedIn.googleAccount("42", "me@example.com"));
        Idle.until(() -> dialog().isShowing() && dialog().htmlMessageText.getText().toString().contains("me@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dialog().positiveButton.performClick();
        Idle.until(() -> "G42".equals(user.gid));
        Idle.until(() -> main.getString(R.string.success_regist).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("me@example.com", user.email);
    }
}
