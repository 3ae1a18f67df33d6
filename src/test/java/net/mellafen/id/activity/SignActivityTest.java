package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher behind its package-name check (started, then its next step called directly, since
 * the check shows the integrity dialog), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static String started(SignActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signUpStoresUserAndOpensMain() throws Exception {
        // What the advertising-id worker stores before the permissions step.
        Applications.prefs.putString("advertiseId", "ad-1");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.initialize();
        Idle.until(() -> activity.splashLayout != null && activity.splashLayout.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.button_signup).performClick();
        Idle.until(activity::isFinishing);

        assertEquals(1, backend.users.size());
        StandInBackend.User user = backend.users.values().iterator().next();
        assertEquals("ad-1", user.device);
        assertEquals(user.id + "", Applications.prefs.getString("userId", ""));
        assertEquals(user.code, Applications.prefs.getString("cpid", ""));
        assertEquals(MellaFenActivity.class.getName(), started(activity));
    }

    @Test
    public void newerVersionAsksForUpdateAndIsRememberedForTwelveHours() throws Exception {
        backend.version.code = 309;
        backend.version.pkg = "net.mellafen.id.next";
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.initViews();
        Idle.until(() -> activity.alertDialog != null && activity.alertDialog.isShowing());
        assertEquals(activity.getString(R.string.sign_alert_needupdate_message), activity.alertDialog.messageText.getText().toString());
        assertEquals("309", Applications.remoteConfig.getString("version_c", ""));

        activity.alertDialog.rightButton.performClick();
        assertEquals("market://details?id=net.mellafen.id.next", shadowOf(activity).getNextStartedActivity().getDataString());

        // Within 12 hours the stored version decides, without asking the backend again.
        activity.alertDialog.dismiss();
        activity.initViews();
        Idle.run(300);
        assertTrue(activity.alertDialog.isShowing());
        assertEquals(1, backend.requests.stream().filter(r -> "nv".equals(r.get("a"))).count());
    }

    @Test
    public void networkFailureOffersRetryThatSignsUp() throws Exception {
        int port = backend.port;
        backend.stop();
        System.setProperty(StandInBackend.PROPERTY, "http://127.0.0.1:" + port);
        Applications.prefs.putString("adId", "ad-2");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.initViews();
        activity.findViewById(R.id.button_signup).performClick();
        Idle.until(() -> activity.popupDialog != null && activity.popupDialog.isShowing());
        assertEquals("", Applications.prefs.getString("userId", ""));

        backend = StandInBackend.start();
        activity.popupDialog.secondaryButton.performClick();
        Idle.until(activity::isFinishing);
        assertEquals(backend.users.keySet().iterator().next() + "", Applications.prefs.getString("userId", ""));
        assertEquals(MellaFenActivity.class.getName(), started(activity));
    }

    @Test
    public void unknownDeviceOpensLoginOrJoinScreen() throws Exception {
        backend.signUpOpen = false;
        Applications.prefs.putString("adId", "ad-3");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.initViews();

        activity.findViewById(R.id.link_login).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SignLoginActivity.class.getName(), started(activity));

        activity.findViewById(R.id.button_signup).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SignJoinActivity.class.getName(), started(activity));
        assertTrue(backend.users.isEmpty());
    }
}
