package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.dialog.ListPickerDialog;
import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.server.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screen: load "m", edit, save "u" against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.birth = "1990";
        user.location = "Riau";
        user.gender = "1";
        user.marriage = "1";
        user.education = "SMA";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    ProfileActivity open() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView cpid = activity.findViewById(R.id.cpidText);
        Idle.until(() -> cpid.getText().toString().equals(user.code));
        return activity;
    }

    @Test
    public void loadsEditsAndSavesTheProfile() throws Exception {
        ProfileActivity activity = open();
        assertEquals("1990", ((Spinner) activity.findViewById(R.id.birthYearSpinner)).getSelectedItem().toString());
        assertEquals("Riau", ((TextView) activity.findViewById(R.id.locationText)).getText().toString());
        assertEquals("SMA", ((Spinner) activity.findViewById(R.id.educationSpinner)).getSelectedItem().toString());

        activity.findViewById(R.id.femaleLabel).performClick();
        assertFalse(((RadioButton) activity.findViewById(R.id.maleRadio)).isChecked());
        activity.findViewById(R.id.locationBox).performClick();
        ListPickerDialog picker = activity.optionDialog;
        picker.searchInput.setText("jambi");
        picker.confirmButton.performClick();
        ((EditText) activity.findViewById(R.id.usernameInput)).setText("budi");
        Button confirm = activity.findViewById(R.id.confirmButton);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        Idle.until(() -> "Your profile has been saved.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", user.gender);
        assertEquals("Jambi", user.location);
        assertEquals("budi", user.username);
        assertEquals("1990", user.birth);
    }

    @Test
    public void friendCodeErrorsComeBackOnTheInput() throws Exception {
        ProfileActivity activity = open();
        EditText friend = activity.findViewById(R.id.friendCodeInput);
        Button confirm = activity.findViewById(R.id.confirmButton);

        friend.setText("ZZZZ9999");
        confirm.performClick();
        Idle.until(() -> friend.getError() != null);
        assertEquals("This friend code does not exist.", friend.getError().toString());
        assertTrue(friend.isEnabled());

        friend.setText(user.code);
        confirm.performClick();
        Idle.until(() -> friend.getError() != null && friend.getError().toString().startsWith("You cannot"));
        assertEquals("", user.friendCode);
    }
}
