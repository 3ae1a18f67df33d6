package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.LocalDataStore;
import app.dialog.InfoDialog;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.MellaFenActivity;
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
        assertTrue(Applications.offerOpened);
    }
}
