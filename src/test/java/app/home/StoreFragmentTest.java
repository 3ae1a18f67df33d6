package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialog.GiftPurchaseDialog;
import app.dialog.MessageDialog;

import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.SignedIn;
import net.mellafen.id.activity.InviteActivity;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.server.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store tab (tab 3 of the main screen) against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    StandInBackend backend;
    StandInBackend.User user;
    StandInBackend.StoreCategory pulsa;
    StandInBackend.StoreCategory vouchers;
    StandInBackend.Product cheap;
    StandInBackend.Product dear;
    MellaFenActivity activity;
    StoreFragment fragment;

    @Before
    public void openStoreTab() throws Exception {
        backend = StandInBackend.start();
        user = SignedIn.user(backend);
        user.budget = 1500;
        pulsa = backend.addStoreCategory("Pulsa", 0);
        cheap = backend.addProduct(pulsa, "Pulsa 10k", 1000, 10000);
        dear = backend.addProduct(pulsa, "Pulsa 50k", 5000, 50000);
        vouchers = backend.addStoreCategory("Vouchers", 3);
        backend.addProduct(vouchers, "Voucher 20k", 1200, 20000);

        activity = Robolectric.buildActivity(MellaFenActivity.class).setup().get();
        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("1,500"));
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(3);
        fragment = (StoreFragment) ((MellaFenActivity.TabPagerAdapter) pager.getAdapter()).getFragment(3);
        Idle.until(() -> fragment.storeItems.size() == 2);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheBackendsCategories() {
        GridView grid = fragment.rootView.findViewById(R.id.category_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.category_text);
        assertEquals("Vouchers", name.getText().toString());
    }

    @Test
    public void tooFewFriendsShowsTheGateWhoseButtonInvites() {
        clickCategory(1);
        MessageDialog gate = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals(activity.getString(R.string.label_6, "3"), gate.message.toString());
        gate.positiveListener.onClick(null);
        assertEquals(InviteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, fragment.gridView.getVisibility());
    }

    @Test
    public void aCategoryListsItsProducts() {
        clickCategory(0);
        ListView list = fragment.rootView.findViewById(R.id.store_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Pulsa 50k", ((TextView) row.findViewById(R.id.product_text)).getText().toString());
        assertEquals("5,000", ((TextView) row.findViewById(R.id.money_text)).getText().toString());
        assertEquals("Pulsa", ((TextView) fragment.rootView.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void buyingAProductChargesItsPriceAndTheBackendHoldsIt() throws Exception {
        clickCategory(0);
        clickProduct(0);
        GiftPurchaseDialog form = (GiftPurchaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.inputFields[0].setText("08129876543");
        form.confirmButton.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.message.toString().contains("08129876543"));
        confirm.rightListener.onClick(null);

        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("500"));
        assertEquals(500, user.budget);
        assertEquals(1, cheap.sold);
        assertEquals("pns", backend.requests.get(backend.requests.size() - 1).get("a"));
    }

    @Test
    public void aProductBeyondTheBalanceShowsTheLowBalancePopup() {
        clickCategory(0);
        clickProduct(1);
        MessageDialog popup = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.label_11), popup.title);
        assertEquals(0, dear.sold);
    }

    void clickCategory(int position) {
        GridView grid = fragment.rootView.findViewById(R.id.category_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    void clickProduct(int position) {
        ListView list = fragment.rootView.findViewById(R.id.store_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }
}
