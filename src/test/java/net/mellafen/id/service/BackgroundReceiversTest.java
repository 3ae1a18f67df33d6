package net.mellafen.id.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.mellafen.id.Idle;
import net.mellafen.id.util.Applications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.cache.Cache;
import app.cache.CacheManager;
import app.cache.Key;

/**
 * The monitor alarm's receiver, the job service, the cash popup receiver and the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Asserts that the next started service is the runner, by its action and the manifest. */
    void assertRunnerStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MellaFenRunningNewService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
    }

    @Test
    public void monitorBroadcastRestartsStoppedService() throws Exception {
        Applications.prefs.putString("userId", "100001");
        ServiceController<MellaFenRunningNewService> controller = Robolectric.buildService(MellaFenRunningNewService.class).create();
        app.sendBroadcast(new Intent("net.mellafen.id.Monitor").setPackage(app.getPackageName()));
        Idle.run(100);
        assertNull(shadowOf(app).getNextStartedService());

        controller.destroy();
        app.sendBroadcast(new Intent("net.mellafen.id.Monitor").setPackage(app.getPackageName()));
        Idle.run(100);
        assertRunnerStarted();
    }

    @Test
    public void jobStartsRunner() {
        Robolectric.buildService(MellafenJobService.class).create().get().onStartJob(null);
        assertRunnerStarted();
    }

    @Test
    public void cashPopupPostsNotificationWhenOn() throws Exception {
        Intent cash = new Intent("net.mellafen.id.CASHPOPUP").setPackage(app.getPackageName()).putExtra("sq", "50").putExtra("notiId", 7);
        app.sendBroadcast(cash);
        Idle.run(100);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Applications.prefs.putBoolean("cash_pop_alarm", true);
        app.sendBroadcast(cash);
        Idle.run(100);
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("+50 " + app.getString(net.mellafen.id.R.string.cash_noti_title),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
    }

    @Test
    public void pushWithTypeClearsCacheAndPostsNotification() throws Exception {
        CacheManager.init(app);
        Cache invites = CacheManager.getInstance().createCache("InviteMellaFen", 64);
        invites.put("InviteMellaFen", new Key("{}"));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("type", "friend").addData("notiId", "5").addData("title", "Friend joined").addData("text", "+100").build());

        assertNull(invites.get("InviteMellaFen"));
        Notification posted = shadowOf(notifications).getNotification(5);
        assertEquals("Friend joined", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("MELLAFEN_INTENT", shadowOf(posted.contentIntent).getSavedIntent().getAction());
    }
}
