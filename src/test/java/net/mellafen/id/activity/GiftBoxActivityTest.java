package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
 * The gift box screen over the boxes the home tab stored from "g".
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxActivityTest {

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
    public void listsStoredGiftsAndKeepsTheirReadState() throws Exception {
        StandInBackend.User user = SignedIn.user(backend);
        backend.addGift(user, "Welcome gift", "100 points for you");
        MellaFenActivity main = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        Idle.until(() -> Applications.sdkManager.getUnreadGiftCount() == 1);
        shadowOf(main).clearNextStartedActivities();

        main.openGiftBox();
        Intent open = shadowOf(main).getNextStartedActivity();
        GiftBoxActivity box = Robolectric.buildActivity(GiftBoxActivity.class, open).setup().get();
        ListView list = box.findViewById(R.id.listView);
        Idle.until(() -> list.getChildCount() == 1);
        assertEquals("Welcome gift", ((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("NEW", ((TextView) list.getChildAt(0).findViewById(R.id.state_text)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("100 points for you", ((MessageDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        assertEquals(0, Applications.sdkManager.getUnreadGiftCount());
    }
}
