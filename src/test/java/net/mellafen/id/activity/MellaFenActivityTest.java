package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen, started as the sign-in screens start it, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MellaFenActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.budget = 1500;
        user.coins = 70;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsFourTabsAndCountersAndSwitchesTabs() throws Exception {
        ActivityController<MellaFenActivity> controller = Robolectric.buildActivity(MellaFenActivity.class).setup();
        MellaFenActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        TextView budget = activity.findViewById(R.id.earnedAmount);
        TextView coins = activity.findViewById(R.id.availableAmount);
        Idle.until(() -> budget.getText().toString().equals("1,500") && coins.getText().toString().equals("70"));

        ViewPager pager = activity.findViewById(R.id.pager);
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            Idle.run(100);
            Fragment fragment = ((MellaFenActivity.TabPagerAdapter) pager.getAdapter()).getFragment(page);
            assertNotNull(fragment);
            assertTrue(fragment.isAdded());
        }
    }

    @Test
    public void deepLinkOpensEventTabAndBackTwiceLeaves() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mellafen://?page=event"));
        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class, link).setup().get();
        Idle.run(200);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
