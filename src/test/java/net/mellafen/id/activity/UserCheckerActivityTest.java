package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import app.data.LocalDataStore;

import net.mellafen.id.Idle;
import net.mellafen.id.SignedIn;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The daily user check against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCheckerActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        Applications.userChecked = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void dailyCheckIsSentAndRecordedThenCloses() throws Exception {
        UserCheckerActivity activity = Robolectric.buildActivity(UserCheckerActivity.class).setup().get();
        Idle.until(activity::isFinishing);

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(today, user.checkDate);
        Cursor cursor = LocalDataStore.database.rawQuery("select user_chk from tb_user_chk where user_date='" + today + "'", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("true", cursor.getString(0));
        cursor.close();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Applications.userChecked);
    }

    @Test
    public void emulatorReplyShowsNoticeAndOtherErrorsOpenMain() throws Exception {
        user.block = new JSONObject().put("e", "error_iemul").put("text", "Emulator").put("msg", "Not on emulators");
        UserCheckerActivity activity = Robolectric.buildActivity(UserCheckerActivity.class).setup().get();
        Idle.until(() -> activity.alertDialog != null && activity.alertDialog.isShowing());
        assertEquals("Not on emulators", activity.alertDialog.messageText.getText().toString());
        activity.alertDialog.positiveButton.performClick();
        assertTrue(activity.isFinishing());

        Applications.prefs.putString("userId", "999");
        UserCheckerActivity unknown = Robolectric.buildActivity(UserCheckerActivity.class).setup().get();
        Idle.until(unknown::isFinishing);
        assertTrue(Applications.userChecked);
        assertEquals(MellaFenActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }
}
