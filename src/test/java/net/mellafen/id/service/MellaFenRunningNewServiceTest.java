package net.mellafen.id.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.ScreenActivity;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.data.LocalDataStore;

/**
 * The background service: its notification, the popup after time in a linked app, the unlock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MellaFenRunningNewServiceTest {

    StandInBackend backend;
    StandInBackend.User user;
    Application app;
    ServiceController<MellaFenRunningNewService> controller;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        backend.stop();
    }

    MellaFenRunningNewService start() throws InterruptedException {
        controller = Robolectric.buildService(MellaFenRunningNewService.class,
                new Intent("net.mellafen.id.service.RUNNER").setPackage(app.getPackageName())).create();
        Idle.run(200);
        return controller.get();
    }

    @Test
    public void startPostsForegroundNotification() throws Exception {
        MellaFenRunningNewService service = start();
        assertEquals(402, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.id_service_started_text),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        Idle.until(() -> service.workerThread != null && service.workerThread.isAlive());
    }

    @Test
    public void returnToLauncherAfterLinkedAppShowsPopupAndClaimCreditsGold() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        Applications.sdkManager.openDatabase();
        LocalDataStore.database.execSQL("insert into tb_package(package_name, package_down, checked) values ('com.example.game', 'down', 'true')");

        MellaFenRunningNewService service = start();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Idle.until(() -> "com.example.game".equals(service.currentPackage));

        service.sessionStartTime -= 120000; // two minutes in the game
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Idle.until(() -> service.popupRoot.getVisibility() == View.VISIBLE);
        String shown = service.goldText.getText().toString();

        service.rewardLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Idle.until(() -> user.linkedGold > 0 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(shown, "" + user.linkedGold);
        assertEquals(user.linkedGold, user.coins);
        assertEquals(app.getString(R.string.earned_text, shown + app.getString(R.string.gold_unit_text)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, service.popupRoot.getVisibility());
    }

    @Test
    public void unlockAfterLongScreenOffStartsScreenActivity() throws Exception {
        Applications.remoteConfig.putString("time_pop_option", "Y");
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Idle.run(100);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // on from 300 s to 200 s ago, off since
        Applications.remoteConfig.putString("s_on_time", (System.currentTimeMillis() - 300000) + "");
        Applications.remoteConfig.putString("s_off_time", (System.currentTimeMillis() - 200000) + "");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Idle.run(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
    }
}
