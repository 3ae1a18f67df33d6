package app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.cache.CacheManager;
import app.dialog.AdDialog;
import app.dialog.FormDialog;
import app.dialog.NoticeDialog;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.server.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The event tab (tab 2 of the main screen) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

    StandInBackend backend;
    StandInBackend.User user;
    StandInBackend.Event event;
    ActivityController<MellaFenActivity> controller;
    MellaFenActivity activity;
    EventFragment fragment;

    @Before
    public void openEventTab() throws Exception {
        CacheManager.instance = null;
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.budget = 1500;
        event = backend.addEvent("Phone draw", 400, 0);
        backend.addPrize(event, "Phone", "2", 0, 1.0);
        backend.eventMessage = "Draw tonight";

        controller = Robolectric.buildActivity(MellaFenActivity.class).setup();
        activity = controller.get();
        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("1,500"));
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        fragment = (EventFragment) ((MellaFenActivity.TabPagerAdapter) pager.getAdapter()).getFragment(2);
        Idle.until(() -> fragment.events.size() == 1);
    }

    @After
    public void stopBackend() {
        controller.destroy();
        backend.stop();
    }

    @Test
    public void listsTheBackendsEvents() {
        ListView list = fragment.rootView.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(event.id, fragment.events.get(0).title);
        TextView cost = list.getAdapter().getView(0, null, list).findViewById(R.id.first_text);
        assertEquals("400", cost.getText().toString());
        assertEquals("Draw tonight", ((TextView) fragment.rootView.findViewById(R.id.event_message)).getText().toString());
    }

    @Test
    public void entryChargesItsCostAndTheWinnerFormReachesTheBackend() throws Exception {
        enterFirstEvent();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AdDialog
                && ((AdDialog) ShadowDialog.getLatestDialog()).contentLayout.isShown());
        assertEquals(1100, user.budget);
        ((AdDialog) ShadowDialog.getLatestDialog()).confirmLayout.performClick();
        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("1,100"));

        FormDialog form = (FormDialog) ShadowDialog.getLatestDialog();
        assertEquals("Phone", form.titleText.getText().toString());
        form.firstInput.setText("Budi");
        form.secondInput.setText("budi@example.com");
        form.thirdInput.setText("0812");
        form.submitButton.performClick();
        StandInBackend.Entry entry = backend.entries.get(0);
        Idle.until(() -> entry.form != null);
        assertArrayEquals(new String[]{"Budi", "budi@example.com", "0812"}, entry.form);
    }

    @Test
    public void tooFewPointsShowsTheNotEnoughPointsReply() throws Exception {
        user.budget = 100;
        enterFirstEvent();
        String text = activity.getString(R.string.alert_event_by_more_required);
        Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("er", backend.requests.get(backend.requests.size() - 1).get("a"));
        assertEquals(0, backend.entries.size());
        assertEquals(100, user.budget);
    }

    /** Taps the first event row and confirms its cost. */
    void enterFirstEvent() {
        ListView list = fragment.rootView.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NoticeDialog confirm = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.secondaryButton.performClick();
    }
}
