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
import app.dialog.MessageDialog;
import app.dialog.NoticeDialog;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import org.json.JSONObject;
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
        // As in a new process, whatever tests ran before in this JVM.
        CacheManager.instance = null;
        Applications.appStarted = false;
        Applications.refreshRequested = true;
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.budget = 1500;
        event = backend.addEvent("Phone draw", 400, 0);
        event.image = "http://127.0.0.1:" + backend.port + "/phone.png";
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

        // Within a day the list comes back at once from eventCache, without waiting for "el".
        Applications.refreshRequested = true;
        fragment.events.clear();
        fragment.refreshEvents();
        assertEquals(event.id, fragment.events.get(0).title);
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

    @Test
    public void limitAndUnknownUserRepliesAreShown() throws Exception {
        enterFirstEvent();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        ShadowDialog.getLatestDialog().dismiss();
        enterFirstEvent();
        String limit = activity.getString(R.string.alert_event_by_limit);
        Idle.until(() -> limit.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.entries.size());

        user.block = new JSONObject().put("e", "no_user");
        enterFirstEvent();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(activity.getString(R.string.alert_invalid), ((MessageDialog) ShadowDialog.getLatestDialog()).message.toString());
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
