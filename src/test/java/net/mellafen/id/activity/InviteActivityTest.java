package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.AbsListView;
import android.widget.TextView;

import app.cache.CacheManager;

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

/**
 * The invite screen: the paged friend list from the stand-in backend and sharing the user's code.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        CacheManager.instance = null;
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        for (int i = 0; i < 20; i++) {
            StandInBackend.User friend = backend.addUser("friend" + i);
            friend.username = "Friend " + i;
            backend.setFriend(friend, user.code);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The name the list's row at position shows. */
    static String name(InviteActivity activity, int position) {
        return ((TextView) activity.inviteAdapter.getView(position, null, activity.inviteList)
                .findViewById(R.id.label_text)).getText().toString();
    }

    @Test
    public void showsTwoPagesOfFriendsAndReusesTheCachedFirstPage() throws Exception {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Idle.until(() -> activity.invites.size() == 15);
        assertEquals("Friend 0", name(activity, 0));
        assertTrue(activity.hasMore);

        AbsListView.OnScrollListener scroll = shadowOf(activity.inviteList).getOnScrollListener();
        scroll.onScroll(activity.inviteList, 5, 10, 15);
        scroll.onScrollStateChanged(activity.inviteList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Idle.until(() -> activity.invites.size() == 20);
        assertEquals("Friend 19", name(activity, 19));
        assertFalse(activity.hasMore);
        assertEquals("2", backend.requests.get(backend.requests.size() - 1).get("p"));

        int asked = backend.requests.size();
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(15, again.invites.size());
        assertEquals(asked, backend.requests.size());
    }

    @Test
    public void chooserSharesTheUsersCode() throws Exception {
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);

        activity.findViewById(R.id.chooseButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(user.code));
    }

    @Test
    public void networkErrorCancelClosesAndRetryLoadsThePage() throws Exception {
        String live = System.getProperty("mellafen.server");
        StandInBackend dead = StandInBackend.start();
        String deadUrl = System.getProperty("mellafen.server");
        dead.stop();
        System.setProperty("mellafen.server", deadUrl);

        InviteActivity first = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Idle.until(() -> first.inviteDialog.isShowing());
        first.inviteDialog.primaryButton.performClick();
        assertTrue(first.isFinishing());

        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Idle.until(() -> activity.inviteDialog.isShowing());
        System.setProperty("mellafen.server", live);
        activity.inviteDialog.secondaryButton.performClick();
        Idle.until(() -> activity.invites.size() == 15);
        assertFalse(activity.inviteDialog.isShowing());
    }
}
