package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.CacheManager;
import app.dialog.ChoiceDialog;
import app.dialog.MessageDialog;
import app.dialog.OptionDialog;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * The cash history screen and the notice screen it opens, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        CacheManager.instance = null;
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.budget = 1500;
        user.coins = 70;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    HistoryActivity open() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TextView budget = activity.findViewById(R.id.budget_text);
        Idle.until(() -> budget.getText().toString().equals("1,500"));
        return activity;
    }

    /** The title, value and sub texts of the first row the tab's list shows. */
    static String firstRow(HistoryActivity activity, int tab) {
        activity.findViewById(tab).performClick();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, activity.listAdapter.getCount());
        View row = activity.listAdapter.getView(0, null, list);
        return ((TextView) row.findViewById(R.id.title_text)).getText() + "|"
                + ((TextView) row.findViewById(R.id.sub_text)).getText() + "|"
                + ((TextView) row.findViewById(R.id.amount_text)).getText();
    }

    @Test
    public void showsBalancesAndTheUsersRowsInEachList() throws Exception {
        backend.addRow(user, "linkeds", "Linked app", "linked", 30);
        backend.addRow(user, "rewards", "Unlock reward", "reward", 5);
        backend.addRow(user, "pulsas", "Pulsa 10k", "pulsa", -1000).status = "4";
        HistoryActivity activity = open();

        assertEquals("70", ((TextView) activity.findViewById(R.id.coin_text)).getText().toString());
        assertEquals(1500, Applications.prefs.getInt("budget", 0));
        assertEquals("Linked app||+30 stars", firstRow(activity, R.id.linked_tab));
        assertEquals("Linked apps", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Unlock reward||+5 stars", firstRow(activity, R.id.reward_tab));
        assertEquals("Pulsa 10k|Completed|-1,000 stars", firstRow(activity, R.id.pulsa_tab));
    }

    @Test
    public void backLeavesTheListThenClosesWithResultWhenNoAdComes() throws Exception {
        HistoryActivity activity = open();
        Idle.until(() -> activity.bannerAd != null);
        assertEquals(activity.bannerAd, ((android.view.ViewGroup) activity.findViewById(R.id.banner_ad_container)).getChildAt(0));

        activity.findViewById(R.id.reward_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        activity.findViewById(R.id.back_button).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view).getVisibility());

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void infoDialogOpensTheNoticeScreenWhichMarksANoticeRead() throws Exception {
        StandInBackend.BoardNotice notice = backend.addBoardNotice("2", "Maintenance", "Down at 2am");
        backend.addBoardNotice("1", "Other board", "Not listed here");
        HistoryActivity history = open();

        history.findViewById(R.id.info_button).performClick();
        ((OptionDialog) ShadowDialog.getLatestDialog()).positiveOption.performClick();
        ShadowActivity.IntentForResult started = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);

        NoticeNewActivity screen = Robolectric.buildActivity(NoticeNewActivity.class, started.intent).setup().get();
        Idle.until(() -> screen.notices.size() == 1);
        assertEquals("new", Applications.sdkManager.getNewNoticeReadStatus(notice.id));
        assertEquals("Notices (1 new)", screen.titleText.getText().toString());

        shadowOf(screen.listView).performItemClick(0);
        assertEquals("read", Applications.sdkManager.getNewNoticeReadStatus(notice.id));
        assertEquals("Notices (0 new)", screen.titleText.getText().toString());
        assertEquals("Maintenance", ((MessageDialog) ShadowDialog.getLatestDialog()).title);
    }

    @Test
    public void networkErrorCancelClosesWithoutCacheAndRetrySendsAgain() throws Exception {
        String live = System.getProperty("mellafen.server");
        StandInBackend dead = StandInBackend.start();
        String deadUrl = System.getProperty("mellafen.server");
        dead.stop();
        System.setProperty("mellafen.server", deadUrl);

        HistoryActivity first = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Idle.until(() -> first.handleResponse.isShowing());
        first.handleResponse.primaryButton.performClick();
        assertTrue(first.isFinishing());

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Idle.until(() -> activity.handleResponse.isShowing());
        System.setProperty("mellafen.server", live);
        activity.handleResponse.secondaryButton.performClick();
        TextView budget = activity.findViewById(R.id.budget_text);
        Idle.until(() -> budget.getText().toString().equals("1,500"));
        assertFalse(activity.handleResponse.isShowing());

        System.setProperty("mellafen.server", deadUrl);
        HistoryActivity cached = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Idle.until(() -> cached.handleResponse.isShowing());
        cached.handleResponse.primaryButton.performClick();
        assertFalse(cached.isFinishing());
        System.setProperty("mellafen.server", live);
    }
}
