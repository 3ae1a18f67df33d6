package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.util2.EmulatorCheck;
import app.util2.EmulatorSignals;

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
import org.robolectric.shadows.ShadowSettings;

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

        // volume keys are not back presses
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume);
        assertFalse(activity.isFinishing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingStartsTheServiceOnceBothPermissionsAreGrantedOnACheckedDevice() {
        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // the emulator check the sign-in screen runs
        new EmulatorCheck(new EmulatorSignals(activity), () -> { }).run();
        while (shadowOf(activity).getNextStartedService() != null) { }

        activity.checkPermissionsAndService();
        Intent started = shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals("net.mellafen.id.service.RUNNER", started.getAction());
    }
}
