package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import app.ui.listener.GoogleSignInSuccessListener;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Code login against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignLoginActivityTest {

    StandInBackend backend;
    SignLoginActivity activity;
    EditText input;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
        Applications.prefs.putString("adId", "ad-login");
        activity = Robolectric.buildActivity(SignLoginActivity.class).setup().get();
        input = activity.findViewById(R.id.codeInput);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void knownCodeLogsInAndOpensMain() throws Exception {
        StandInBackend.User user = backend.addUser("old-phone");
        input.setText(user.code);
        activity.findViewById(R.id.submit_button).performClick();
        Idle.until(activity::isFinishing);

        assertEquals(user.id + "", Applications.prefs.getString("userId", ""));
        assertEquals(user.code, Applications.prefs.getString("cpid", ""));
        assertEquals("ad-login", user.device);
        assertEquals(MellaFenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedCodeIsNotSentAndUnknownCodeIsRefused() throws Exception {
        input.setText("ab1");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(activity.getString(R.string.lang_login_wrong_code), input.getError().toString());
        assertTrue(backend.requests.isEmpty());

        input.setText("ZZZZ9999");
        activity.findViewById(R.id.submit_button).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.lang_login_complete), ShadowToast.getTextOfLatestToast());
        assertEquals("", Applications.prefs.getString("userId", ""));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void transferCodeIsAskedAndChecked() throws Exception {
        StandInBackend.User user = backend.addUser("old-phone");
        user.transferCode = "7777";
        input.setText(user.code);
        activity.findViewById(R.id.submit_button).performClick();
        Idle.until(() -> activity.alertDialog.isShowing());
        assertEquals(activity.getString(R.string.lang_login_transfer_code), activity.alertDialog.messageText.getText().toString());

        activity.alertDialog.inputField.setText("7777");
        activity.alertDialog.positiveButton.performClick();
        Idle.until(activity::isFinishing);
        assertEquals(user.id + "", Applications.prefs.getString("userId", ""));
    }

    @Test
    public void aCodeLinkedToGoogleLogsInOnlyWithThatAccount() throws Exception {
        StandInBackend.User user = backend.addUser("old-phone");
        user.gid = "G42";
        input.setText(user.code);
        signInWithGoogle("7");
        Idle.until(() -> activity.getString(R.string.lang_login_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.firebaseAuth.getCurrentUser());
        assertEquals("", Applications.prefs.getString("userId", ""));

        signInWithGoogle("42");
        Idle.until(activity::isFinishing);
        assertEquals(user.id + "", Applications.prefs.getString("userId", ""));
    }

    /** Sends the typed code, which asks for Google, and signs in as the account with this id. */
    void signInWithGoogle(String id) throws Exception {
        activity.findViewById(R.id.submit_button).performClick();
        Idle.until(() -> !activity.progressDialog.isShowing());
        // Google's sign-out needs Play services, which Robolectric lacks: its success step runs here
        new GoogleSignInSuccessListener(activity).onSuccess(null);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, SignedIn.googleAccount(id, "me@example.com"));
    }
}
