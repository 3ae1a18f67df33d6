package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.dialog.MessageDialog;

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
 * Joining with a friend code against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignJoinActivityTest {

    StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void joinWithFriendCodeOpensMainAndPaysInviter() throws Exception {
        StandInBackend.User inviter = backend.addUser("friend-phone");
        Applications.prefs.putString("adId", "ad-join");
        SignJoinActivity activity = Robolectric.buildActivity(SignJoinActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.friendCodeInput);

        // A code nobody has is refused and cleared; no account is made.
        code.setText("NOPE2345");
        activity.findViewById(R.id.join_button).performClick();
        Idle.until(() -> activity.resultDialog != null && activity.resultDialog.isShowing());
        activity.resultDialog.positiveButton.performClick();
        assertEquals("", code.getText().toString());
        assertEquals(1, backend.users.size());

        code.setText(inviter.code);
        activity.findViewById(R.id.join_button).performClick();
        Idle.until(() -> activity.dialog != activity.resultDialog && activity.dialog.isShowing());
        ((MessageDialog) activity.dialog).positiveButton.performClick();

        StandInBackend.User user = backend.findByCode(Applications.prefs.getString("cpid", ""));
        assertEquals("ad-join", user.device);
        assertEquals(user.id + "", Applications.prefs.getString("userId", ""));
        assertEquals(backend.friendBonus, inviter.budget);
        assertEquals(MellaFenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
