package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.dialog.MessageDialog;
import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings as the main screen opens it: sign out, and the account transfer "c".
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void backKeepsTheSessionAndSignOutReturnsToSignIn() throws Exception {
        MellaFenActivity main = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        Idle.run(300);
        shadowOf(main).clearNextStartedActivities();

        main.openSetting();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertEquals("" + user.id, Applications.prefs.getString("userId", ""));

        setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        setting.findViewById(R.id.signOutButton).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(setting.isFinishing());
        assertEquals("", Applications.prefs.getString("userId", ""));
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileLinkOpensTheProfileFromSettings() throws Exception {
        Applications.openProfile = true;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(ProfileActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Applications.openProfile);
    }

    @Test
    public void transferShowsTheCodeTheBackendHolds() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.transferButton).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Idle.until(() -> !user.transferCode.isEmpty() && setting.settingDialog.isShowing());
        assertTrue(setting.settingDialog.messageText.getText().toString().contains(user.transferCode));
        assertTrue(setting.settingDialog.messageText.getText().toString().contains(user.code));
    }
}
