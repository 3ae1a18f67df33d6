package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The unlock screen: gold for the time the screen was off, claimed with "tf".
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        Applications.remoteConfig.putString("time_pop_option", "Y");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Screen on from onAgo to offAgo seconds ago, off since. */
    void screenOff(long onAgo, long offAgo) {
        Applications.remoteConfig.putString("s_on_time", (System.currentTimeMillis() - onAgo * 1000) + "");
        Applications.remoteConfig.putString("s_off_time", (System.currentTimeMillis() - offAgo * 1000) + "");
    }

    @Test
    public void claimAfterLongScreenOffCreditsGold() throws Exception {
        screenOff(300, 200);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        Idle.run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_layout).getVisibility());
        assertEquals("20", ((TextView) activity.findViewById(R.id.gold_amount)).getText().toString());

        activity.findViewById(R.id.gold_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertEquals(20, user.normalGold);
        assertEquals(20, user.coins);
        assertEquals(activity.getString(R.string.reward_got, "20"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortScreenOffOffersNothing() throws Exception {
        screenOff(300, 60);
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(0, user.coins);
        assertTrue(backend.requests.isEmpty());
    }
}
