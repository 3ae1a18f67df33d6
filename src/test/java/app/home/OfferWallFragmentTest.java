package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.main.dialog.NetworkErrorDialog;
import app.data.LocalDataStore;
import app.dialog.InfoDialog;

import com.fyber.ads.ofw.OfferWallActivity;
import com.mopub.common.MoPub;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.server.StandInBackend;
import net.mellafen.id.util.Applications;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mission tab (tab 1) of the main screen against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallFragmentTest {

    StandInBackend backend;
    StandInBackend.User user;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsOffersOpensDetailAndClickIsRecordedAndPaid() throws Exception {
        StandInBackend.Offer offer = backend.addOffer("ad_mellafen", "Quiz One", 30);
        offer.fields.put("description", "Answer three questions");
        offer.fields.put("imageUrl", "http://127.0.0.1:" + backend.port + "/quiz.png");
        offer.fields.put("clickUrl", "http://offer.example/c?u={userId}");

        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Idle.run(100);
        OfferWallFragment tab = (OfferWallFragment) activity.pagerAdapter.getFragment(1);
        ListView list = tab.rootView.findViewById(R.id.offer_list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.mellafen_name);
        assertEquals("Quiz One", name.getText().toString());

        list.performItemClick(null, 0, 0);
        InfoDialog detail = (InfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("Answer three questions", detail.secondSubtitleText.getText().toString());

        detail.findViewById(R.id.signOutOption).performClick();
        assertFalse(detail.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://offer.example/c?u=" + user.id, opened.getDataString());
        assertFalse(new LocalDataStore(activity).isPackageUnchecked(offer.id));
        Idle.until(() -> offer.clickedBy.contains(user.id));
        assertEquals(30, user.budget);
        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("30"));
        assertTrue(Applications.offerOpened);
    }

    @Test
    public void offerListThatFailsIsReloadedByTheNetworkErrorRetry() throws Exception {
        backend.addOffer("ad_mellafen", "Quiz One", 30).fields.put("imageUrl", "http://127.0.0.1:" + backend.port + "/a.png");
        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        Idle.run(300);
        OfferWallFragment tab = (OfferWallFragment) activity.pagerAdapter.getFragment(1);
        ListView list = tab.rootView.findViewById(R.id.offer_list);
        Idle.until(() -> list.getAdapter().getCount() == 1);

        backend.addOffer("ad_mellafen", "Quiz Two", 40).fields.put("imageUrl", "http://127.0.0.1:" + backend.port + "/b.png");
        String server = System.getProperty(StandInBackend.PROPERTY);
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty(StandInBackend.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof NetworkErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());

        System.setProperty(StandInBackend.PROPERTY, server);
        ShadowDialog.getLatestDialog().findViewById(R.id.network_error_retry).performClick();
        Idle.until(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void fantasticLinkOpensTheOfferWallThatOfferWallBuilderBuilds() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mellafen://?page=fantastic"));
        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class, link).setup().get();
        Intent[] wall = new Intent[1];
        Idle.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(OfferWallActivity.class.getName())) {
                wall[0] = next;
            }
            return wall[0] != null;
        });
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(wall[0].getStringExtra("EXTRA_URL").matches("http://127\\.0\\.0\\.1:" + backend.port
                + "/ofw\\?appid=FYBER_APP_ID&uid=" + user.id + "&request_id=[0-9a-f-]{36}"));
        assertFalse(Applications.openFantastic);
        Idle.until(() -> backend.offerWall.installs.size() == 1);
        assertEquals("" + user.id, backend.offerWall.installs.get(0).get("uid"));
    }

    @Test
    public void videoRowWithNoAdSaysSo() throws Exception {
        backend.addOffer("ad_video", "Watch a video", 5).fields.put("imageUrl", "http://127.0.0.1:" + backend.port + "/v.png");
        MellaFenActivity activity = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        OfferWallFragment tab = (OfferWallFragment) activity.pagerAdapter.getFragment(1);
        ListView list = tab.rootView.findViewById(R.id.offer_list);
        Idle.until(() -> list.getAdapter().getCount() == 1 && MoPub.isSdkInitialized());

        list.performItemClick(null, 0, 0);
        Idle.until(() -> activity.getString(R.string.mission_no_video).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tab.videoRequested);
    }
}
