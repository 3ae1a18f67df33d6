package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    ActivityController<MellaFenActivity> controller;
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
        dear.linkedBackPer = 5;
        vouchers = backend.addStoreCategory("Vouchers", 3);
        backend.addProduct(vouchers, "Voucher 20k", 1200, 20000);
        for (StandInBackend.StoreCategory category : backend.storeCategories) {
            category.image = "http://127.0.0.1:" + backend.port + "/c.png?id=" + category.id;
            for (StandInBackend.Product product : category.products) {
                product.image = category.image + product.id;
            }
        }

        controller = Robolectric.buildActivity(MellaFenActivity.class).setup();
        activity = controller.get();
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
    public void showsTheBackendsCategoriesThenItsCacheUntilRetried() throws Exception {
        GridView grid = fragment.rootView.findViewById(R.id.category_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.category_text);
        assertEquals("Vouchers", name.getText().toString());

        backend.addStoreCategory("Games", 0);
        fragment.loadStoreList();
        Idle.run(200);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, requests("ql"));
        fragment.emptyView.performClick();
        Idle.until(() -> grid.getAdapter().getCount() == 3);
        assertEquals(2, requests("ql"));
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
        assertEquals("5% off", ((TextView) row.findViewById(R.id.discount_text)).getText().toString());
        assertEquals("Pulsa", ((TextView) fragment.rootView.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void theRedeemLinkOpensItsCategory() throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        controller.pause();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mellafen://?redeem=" + pulsa.id)));
        controller.resume();
        Idle.run(200);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, fragment.listView.getVisibility());
        assertEquals(2, fragment.productAdapter.getCount());
        assertEquals("Pulsa", fragment.categoryText.getText().toString());
    }

    @Test
    public void buyingAProductChargesItsPriceAndTheBackendHoldsIt() throws Exception {
        cheap.linkedBackPer = 10;
        buyFirstProduct();

        TextView budget = activity.findViewById(R.id.earnedAmount);
        Idle.until(() -> budget.getText().toString().equals("600"));
        assertEquals(600, user.budget);
        assertEquals(1, cheap.sold);
        assertEquals("08129876543", user.history.get(user.history.size() - 2).detail);
        assertEquals(activity.getString(R.string.balance_toast, "100", "10%"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInputCheckRefusesABadNumberAndConfirmsAGoodOne() throws Exception {
        clickCategory(0);
        fragment.requestInputCheck(fragment.productAdapter.getItem(0), "0812", "", "", "");
        Idle.until(() -> fragment.errorDialog != null && fragment.errorDialog.isShowing());
        assertEquals("Phone number is invalid", fragment.errorDialog.message.toString());
        fragment.selectedItem = fragment.productAdapter.getItem(0);
        fragment.requestInputCheck(fragment.selectedItem, "08129876543", "", "", "");
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "Pulsa 10k".equals(((MessageDialog) ShadowDialog.getLatestDialog()).title));
        assertEquals(1500, user.budget);
    }

    @Test
    public void theLowBalanceAndLimitPopups() throws Exception {
        clickCategory(0);
        clickProduct(1);
        MessageDialog popup = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.label_11), popup.title);
        assertEquals(0, requests("pns"));

        cheap.dayLimit = 1;
        backend.addRow(user, "pulsas", cheap.name, "pulsa", -cheap.gold).ref = cheap.id;
        buyFirstProduct();
        Idle.until(() -> activity.getString(R.string.limit_title).equals(String.valueOf(fragment.alertDialog.message)));
        assertEquals(1500, user.budget);
        assertEquals(0, cheap.sold);
    }

    int requests(String action) {
        int count = 0;
        for (java.util.Map<String, String> request : backend.requests) {
            count += action.equals(request.get("a")) ? 1 : 0;
        }
        return count;
    }

    /** Opens the first category, fills the first product's form and confirms the purchase. */
    void buyFirstProduct() {
        clickCategory(0);
        clickProduct(0);
        GiftPurchaseDialog form = (GiftPurchaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.inputFields[0].setText("08129876543");
        form.confirmButton.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.message.toString().contains("Phone number : 08129876543"));
        confirm.rightListener.onClick(null);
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
