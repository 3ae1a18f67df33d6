/*
 * Runs the store screen as an Android Fragment: a grid of categories that switches to a list of
 * products when a category is opened, then walks a chosen product through input checking,
 * confirmation and purchase. loadStoreList either refills the grid from a cached JSON entry under
 * "storeNewCache" or posts an encrypted "ql" request through sendRequest and HttpPostTask. Replies
 * come back through onSuccess2 or onError, and handleResponse branches on the reply's "a" action
 * or "e" error code. storeItems feeds the grid adapter, productItems the list adapter, and
 * itemsById supplies text entries to the confirm dialog. selectedItem and the four inputValue
 * fields carry a purchase from startGiftRequest to the "pns" request, alongside static flags on
 * Applications.
 */
package app.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.util.Views;
import com.squareup.picasso.Picasso;

import adapters.CategoryAdapter;
import adapters.ProductAdapter;
import app.cache.Cache;
import app.cache.CacheManager;
import app.cache.Snapshot;
import app.callback.ActionHandler;
import app.callback.ActionListener;
import app.callback.ResponseCallback;
import app.callback.ServiceController;
import app.dialog.GiftPurchaseDialog;
import app.dialog.MessageDialog;
import app.dialog.WebDialog;
import app.model.ProgressInfo;
import app.util.AppUtils;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network results as a ResponseCallback: each HttpPostTask is built with this, and
 * onSuccess2 or onError is called with the reply. The range and loading callbacks it also has to
 * provide do nothing here.
 */
public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener, ResponseCallback, View.OnClickListener, ActionHandler, ActionListener {

    /**
     * Queue of notices from a "pns_noti" reply; showNotices shows the head and removes it when its
     * dialog is dismissed.
     */
    public ArrayList<JSONObject> notices;
    public WebDialog noticeDialog;
    public String logTag = getClass().toString();
    /**
     * Used as the analytics event category when the credit button is tapped.
     */
    public String screenPath = "/store";
    /**
     * Kept so onDestroyView can detach the inflated layout from its parent.
     */
    public View rootView = null;
    public GridView gridView;
    public LinearLayout categoryLayout;
    public TextView categoryText;
    /**
     * The list handed to CategoryAdapter in onCreateView. Every refill clears and appends to this
     * same instance and then calls notifyDataSetChanged, and is never reassigned.
     */
    public ArrayList<JSONObject> storeItems;

    /**
     * Products of the open category, rebuilt by showProducts and emptied by resetView.
     */
    public ArrayList<JSONObject> productItems;
    /**
     * Created anew each time showProducts runs, so it stays null until a category has been opened
     * once.
     */
    public ProductAdapter productAdapter;
    public ListView listView;
    /**
     * The R.id.loading layout, shown when a "ql" request fails and nothing is cached; tapping it
     * drops the cache and reloads.
     */
    public LinearLayout emptyView;
    /**
     * Text entries from the reply's "tl" array, keyed by their "id". showConfirmDialog looks up a
     * product's "inputNo" and "confirmNo" here, and the same map is passed to ProductAdapter and
     * the purchase dialog.
     */
    public HashMap<Integer, JSONObject> itemsById;
    /**
     * The R.id.disable panel; clicking it returns to the category grid through resetView.
     */
    public RelativeLayout productPanel;
    public ImageView productImage;
    public CategoryAdapter gridAdapter;

    /**
     * Reused for most popups and replaced whenever a new one is built. Click listeners read this
     * field when clicked, so they dismiss whichever dialog it holds at that moment.
     */
    public MessageDialog alertDialog;
    public MessageDialog errorDialog;
    /**
     * Purchase dialog opened from the product list; a successful "pns" reply dismisses it.
     */
    public GiftPurchaseDialog progressDialog;

    public Applications app;
    public Tracker tracker;
    /**
     * Obtained once in onCreateView and reused on later view creation while the fragment instance
     * lives.
     */
    public Cache storeCache;
    public LinearLayout adContainer;
    /**
     * True only while the product list is showing; the back key goes back to the grid only in that
     * state, and Applications.productsShown mirrors it.
     */
    public boolean productsShown = false;
    /**
     * Set once the shared banner has been attached to adContainer, so showAd does not attach and
     * load it again.
     */
    public boolean adLoaded = false;
    /**
     * Set by startGiftRequest, read by showConfirmDialog and its purchase button, and cleared
     * after a successful "pns" reply.
     */
    public JSONObject selectedItem;
    public String inputValue1;
    public String inputValue2;
    public String inputValue3;
    public String inputValue4;
    /**
     * Sent as the "ipfb" purchase parameter; reset to an empty string after a successful purchase.
     */
    public String facebookInput = "";

    /**
     * Handles a failed request by branching on msg: "ql" falls back to the cached store list, and
     * "pns" only reports. Any other value stops the loading indicator and does nothing more.
     */
    @Override
    public void onError(String errorCode, String msg, String requestCode, String responseCode) {
        // Stops the loading indicator first, so it clears even if everything below throws.
        if (getActivity() != null)
            ((ServiceController) getActivity()).finishLoading();

        // The outer catch swallows every failure, including a host activity that is not a
        // ServiceController.
        try {
            if (msg.equals("ql")) {
                // Rebuilds the grid from the cache the same way loadStoreList does, but without
                // its four-hour age check: a stale list is still better than nothing after a
                // failure.
                Snapshot storeSnapshot = storeCache.get("storeNewCache");
                if (storeSnapshot != null) {
                    try {
                        InputStream is = storeCache.get("storeNewCache").openStream();
                        // Reads the whole entry with one read into a buffer sized by available().
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();

                        String ss = new String(buffer);

                        storeItems.clear();
                        itemsById.clear();
                        // The cache entry is an object with a "t" timestamp and an "rst" string
                        // holding the full decrypted reply. Inside it, "l" lists the categories
                        // and "tl" the text entries.
                        JSONObject jo = new JSONObject(ss);
                        JSONObject jrst = new JSONObject(jo.getString("rst"));
                        JSONArray items = new JSONArray(jrst.getString("l"));
                        ArrayList<JSONObject> gridItems = new ArrayList<JSONObject>();
                        for (int i = 0; i < items.length(); i++)
                            gridItems.add(items.getJSONObject(i));
                        storeItems.addAll(gridItems);

                        // gridAdapter is null only before onCreateView has run.
                        if (gridAdapter != null) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            gridAdapter.notifyDataSetChanged();
                        }
                        JSONArray titems = new JSONArray(jrst.getString("tl"));
                        for (int i = 0; i < titems.length(); i++) {
                            itemsById.put(titems.getJSONObject(i).getInt("id"),
                                    titems.getJSONObject(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With nothing cached, the tappable empty view replaces both lists so the user
                    // can retry.
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
                ((ServiceController) getActivity()).onNetworkError(errorCode, msg, "store",
                        responseCode);

            } else if (msg.equals("pns")) {
                ((ServiceController) getActivity()).onNetworkError(errorCode, msg, "store",
                        responseCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancelling returns the screen to the category grid.
     */
    @Override
    public void onCancel() {
        resetView();
    }

    /**
     * Forwards the three strings to sendRequest in the same order, so eCode becomes the query
     * string, msgBusiness the action and msgSystem the page.
     */
    @Override
    public void onAction(String eCode, String msgBusiness, String msgSystem) {
        sendRequest(eCode, msgBusiness, msgSystem);
    }

    @Override
    public void onRangeSelected(int min, int max) throws Exception {

    }

    @Override
    public void onRangeChanged(int min, int max) throws Exception {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Turns autorefresh back on at every call. On the first call where a shared banner exists, it
     * also moves the banner into this fragment, loads one ad and turns autorefresh off again.
     */
    public void showAd() {
        if (Applications.bannerView != null) {
            Applications.bannerView.setAutorefreshEnabled(true);
        }
        if (!adLoaded) {
            if (Applications.bannerView != null) {
                adLoaded = true;
                // An Android view can have only one parent, so the banner is removed from any
                // earlier container before addView.
                Views.removeFromParent(Applications.bannerView);
                adContainer.addView(Applications.bannerView);
                try {
                    // Marks the banner with a true tag under R.id.moPubView before loading.
                    Applications.bannerView.setTag(R.id.moPubView, true);

                    Applications.bannerView.loadAd();

                    // Autorefresh stays off after this load until the next showAd call turns it on
                    // at the top.
                    Applications.bannerView.setAutorefreshEnabled(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Passes the reply body to handleResponse along with query_string, which CryptoUtil.decrypt
     * takes together with the body.
     */
    @Override
    public void onSuccess2(Object result, String method, String query_string) {
        handleResponse((String) result, query_string);
    }

    /**
     * Stores the product and its four inputs in both branches, because showConfirmDialog and the
     * purchase button read them from fields. With the "KR" country code, the inputs go to the
     * server as "ip_chk" first, and the confirm dialog opens only when that reply comes back as
     * "ip_chk". Other countries go straight to the confirm dialog.
     */
    public void startGiftRequest(JSONObject productItem, String item1, String item2, String item3, String item4) {
        if (Applications.getCountryCode(this.getContext()).equals("KR")) {
            this.selectedItem = productItem;
            this.inputValue1 = item1;
            this.inputValue2 = item2;
            this.inputValue3 = item3;
            this.inputValue4 = item4;
            try {
                // Any exception from the input check is dropped; requestInputCheck also catches
                // its own.
                requestInputCheck(productItem, item1, item2, item3, item4);
            } catch (Exception e) {
            }
        } else {

            this.selectedItem = productItem;
            this.inputValue1 = item1;
            this.inputValue2 = item2;
            this.inputValue3 = item3;
            this.inputValue4 = item4;
            showConfirmDialog();
        }
    }

    /**
     * Puts the screen back in grid mode: store title, category header, product panel and list
     * hidden, grid shown, products emptied. Both the field and static productsShown flags are
     * cleared.
     */
    public final void resetView() {
        categoryText
                .setText(getActivity().getResources().getString(R.string.label_store));
        categoryLayout.setVisibility(View.GONE);
        productPanel.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        productItems.clear();
        productsShown = false;
        Applications.productsShown = false;
    }

    /**
     * Handles a pending redeem. The "redeem_no" preference holds a category id; if that id matches
     * one in the cached "l" list, the category is opened or an invite prompt is shown.
     * Applications.redeemPending is cleared at the start and "redeem_no" is emptied on every exit
     * path, so each pending redeem is handled at most once.
     */
    public void loadCachedStore() {

        Applications.redeemPending = false;

        // id is the loop index; each ProgressInfo stores it as position, so mProgressList.get(id)
        // is always the item just added.
        int id = 0;
        if (storeCache.get("storeNewCache") != null) {

            try {

                InputStream is = storeCache.get("storeNewCache").openStream();
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String ss = new String(buffer);

                JSONObject jo = new JSONObject(ss);
                JSONObject jrst = new JSONObject(jo.getString("rst"));
                JSONArray items = new JSONArray(jrst.getString("l"));

                ArrayList<ProgressInfo> mProgressList = new ArrayList<ProgressInfo>();
                for (int i = 0; i < items.length(); i++) {
                    id = i;
                    JSONObject json = items.getJSONObject(i);
                    ProgressInfo p = new ProgressInfo();
                    p.productId = json.getString("id");
                    p.position = id;
                    mProgressList.add(p);

                    // When "redeem_no" is empty, the else branch writes the empty value again and
                    // no category matches.
                    if (!Applications.prefs.getString("redeem_no", "").equals("")) {
                        if (Applications.prefs.getString("redeem_no", "0").equals(mProgressList.get(id).productId)) {

                            int index = mProgressList.get(id).position;
                            String productId = mProgressList.get(id).productId;

                            Applications.prefs.getString("redeem_no", "0");

                            String frinedCount = Applications.prefs.getString(
                                    "friends", "0");
                            int frinedCount2 = 0;

                            try {
                                // A missing or non-numeric "friends" preference counts as zero
                                // friends.
                                frinedCount2 = Integer.parseInt(frinedCount);
                            } catch (Exception e) {
                            }

                            int frinedCount3 = 0;

                            try {
                                // Reads the needed friend count from gridAdapter at the same
                                // index. This expects the grid to hold the cached "l" list in the
                                // same order, which refreshStore sets up by calling loadStoreList
                                // first. A missing "fcnt" counts as 0, so the category opens.
                                frinedCount3 = Integer.parseInt(gridAdapter.getItem(id).getString("fcnt"));
                            } catch (Exception e) {
                            }

                            // Example: 3 friends and "fcnt" of 5 give the dialog with a shortfall
                            // of 2; 5 friends and "fcnt" 5 open the product list.
                            if (frinedCount2 >= frinedCount3) {
                                showProducts(gridAdapter.getItem(mProgressList.get(id).position));
                            } else {
                                // This dialog is filled through its public fields rather than
                                // setter methods; the positive button leads to the host's invite
                                // screen.
                                alertDialog = new MessageDialog(
                                        getActivity());
                                alertDialog.title = getActivity().getResources()
                                        .getString(R.string.label_5);
                                alertDialog.message = getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.label_6,
                                                "" + (frinedCount3 - frinedCount2));
                                alertDialog.topLabel = getActivity().getResources()
                                        .getString(R.string.label_8);
                                alertDialog.topListener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                };
                                alertDialog.positiveLabel = getActivity()
                                        .getResources()
                                        .getString(R.string.label_7);
                                alertDialog.positiveListener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ((ServiceController) getActivity()).openInvite();
                                        alertDialog.dismiss();
                                    }
                                };
                                alertDialog.show();
                            }

                        }
                    } else {
                        Applications.prefs.putString("redeem_no",
                                "");
                    }

                }

                // Cleared after the loop as well, so the redeem cannot fire again on the next
                // resume.
                Applications.prefs.putString("redeem_no",
                        "");

            } catch (Exception e) {

                Applications.prefs.putString("redeem_no",
                        "");
                e.printStackTrace();
            }

        } else {
            Applications.prefs.putString("redeem_no",
                    "");
        }
    }

    /**
     * Tries to decrypt the body first; if that throws, the raw result is parsed as it is.
     */
    public void handleResponse(String result, String query_string) {

        String decryptedString = result;
        try {
            decryptedString = CryptoUtil.decrypt(query_string, result);
        } catch (Exception e) {
        }

        try {

            // Every reply must carry "e" and "a". A missing one throws, lands in the final catch,
            // and still reaches finishLoading in the finally block.
            JSONObject jo = new JSONObject(decryptedString);

            final String error = jo.getString("e");
            String ac = jo.getString("a");

            // A reply counts as success only when "e" is empty and "a" is not; anything else goes
            // to the error-code branch below.
            if (error != null && error.isEmpty() && ac != null && !ac.isEmpty()) {

                // "ql" reply: the category list and text entries are replaced, and the reply is
                // cached.
                if (ac.equals("ql")) {
                    storeItems.clear();
                    itemsById.clear();

                    String p = jo.getString("p");

                    ((ServiceController) getActivity()).setPurchase(Integer.parseInt(p));

                    JSONArray items = new JSONArray(jo.getString("l"));
                    ArrayList<JSONObject> gridItems = new ArrayList<JSONObject>();
                    for (int i = 0; i < items.length(); i++)
                        gridItems.add(items.getJSONObject(i));
                    storeItems.addAll(gridItems);
                    if (gridAdapter != null) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        gridAdapter.notifyDataSetChanged();
                    }
                    // Wraps the whole decrypted reply with the current time in milliseconds;
                    // loadStoreList reads that "t" back for its four-hour check.
                    JSONObject jo2 = new JSONObject();
                    jo2.put("t", System.currentTimeMillis());
                    jo2.put("rst", decryptedString);
                    storeCache.put("storeNewCache", AppUtils.createWrapper(jo2
                            .toString()));
                    // Text entries are read after the cache write, so a reply without "tl" is
                    // still cached but leaves itemsById empty.
                    JSONArray titems = new JSONArray(jo.getString("tl"));
                    for (int i = 0; i < titems.length(); i++) {
                        itemsById.put(titems.getJSONObject(i).getInt("id"),
                                titems.getJSONObject(i));
                    }
                } else if (ac.equals("pns")) {


                    // "pns" reply: the purchase and any alert dialogs are closed before the result
                    // is shown. Each dismissal has its own try, so a failure there cannot stop the
                    // rest.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    try {

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    } catch (Exception e) {
                    }


                    // Purchase success: "b" and "uc" feed updateItem and "p" feeds setPurchase. All
                    // three must be numeric, or the outer catch skips the rest of this branch.
                    final String balance = jo.getString("b");
                    String pulsa = jo.getString("p");
                    String title = jo.getString("ct");
                    String message = jo.getString("cd");
                    // "mb" and "lbp" are used only for the optional toast further down.
                    String if_se = jo.getString("mb");
                    String if_se2 = jo.getString("lbp");
                    String uid = jo.getString("uc");
                    ((ServiceController) getActivity()).updateItem(
                            Integer.parseInt(balance), Integer.parseInt(uid), "");

                    ((ServiceController) getActivity()).setPurchase(Integer.parseInt(pulsa));


                    // The result dialog shows the server's "ct" as its title and "cd" as its text.
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(title);
                    alertDialog.setMessage(message);
                    alertDialog
                            .setPositiveButton(
                                    getActivity().getResources().getString(
                                            R.string.label_3),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                    // Reloads the store list and, through refreshStore, clears a pending reload or
                    // redeem. Applications.giftPurchased is set for other screens to read.
                    loadStoreList();
                    Applications.giftPurchased = true;
                    refreshStore();
                    // These run after loadStoreList, whose cache path makes the grid visible, so
                    // the product list stays on screen after buying.
                    listView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    productAdapter.notifyDataSetChanged();
                    // The toast shows only when both "mb" and "lbp" are non-empty and not "0". For
                    // example, "1500" and "10" give the number formatted by CommonUtils and "10%".
                    if (if_se.equals("0") || if_se.equals("") || if_se2.equals("0") || if_se2.equals("") ) {

                    } else {
                        Toast.makeText(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.balance_toast,
                                        CommonUtils.formatNumber(if_se),
                                        if_se2 + "%"), Toast.LENGTH_SHORT)
                                .show();
                    }

                    // Flags the gift box for reload and empties its cache if one exists, so it
                    // will not show data from before this purchase.
                    Applications.giftboxRefreshNeeded = true;
                    try {
                        // CacheManager.init runs before getInstance, as it does in onCreateView.
                        CacheManager.init(getActivity());
                        if (CacheManager.getInstance().caches.containsKey("giftboxCache"))
                            CacheManager.getInstance().getCache("giftboxCache").clear();
                    } catch (Exception e) {

                    }

                    // Clears the purchase state so a later confirmation cannot resend these
                    // inputs.
                    selectedItem = null;
                    inputValue1 = "";
                    inputValue2 = "";
                    inputValue3 = "";
                    inputValue4 = "";
                    facebookInput = "";

                } else if (ac.equals("ip_er")) {
                    // "ip_er": the server rejected the entered inputs, and its "error_str" text is
                    // shown in a caution dialog.
                    String error_string = jo.getString("error_str");

                    errorDialog = new MessageDialog(getActivity());
                    errorDialog.setTitleText(getResources().getString(
                            R.string.popup_title_caution));
                    errorDialog.setMessage(error_string);
                    errorDialog.setPositiveButton(
                            getResources().getString(R.string.label_3),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    errorDialog.dismiss();
                                }
                            });
                    errorDialog.show();
                } else if (ac.equals("ip_chk")) {
                    // "ip_chk": the inputs passed the server check, so the confirm dialog is built
                    // from the stored product and inputs.
                    showConfirmDialog();
                } else if (ac.equals("pns_noti")) {
                    // "pns_noti": collects every object of the "n" array into a fresh queue, then
                    // shows them one by one.
                    notices = new ArrayList<JSONObject>();

                    {
                        JSONArray jsona = new JSONArray(jo.getString("n"));
                        notices.clear();

                        for (int i = 0; i < jsona.length(); i++) {
                            JSONObject jsono = jsona.getJSONObject(i);
                            notices.add(jsono);
                        }
                    }

                    try {
                        showNotices();
                    } catch (Exception e) { }
                }
            } else {
                // Error codes not listed below, or a reply with an empty "a" and an empty "e",
                // show nothing.
                if (error != null
                        && (error.equals("no_pulsa") || error.equals("no_budget"))) {
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources().getString(R.string.balance_title));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.balance_msg));
                    alertDialog
                            .setPositiveButton(
                                    getActivity().getResources().getString(
                                            R.string.label_9),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                } else if (error != null && error.equals("error_pulsa")) {

                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getResources().getString(R.string.popup_title_error));
                    alertDialog.setMessage(getResources().getString(R.string.google_error_payment));
                    // Cannot be cancelled, and its only button closes the whole activity.
                    alertDialog.setCancelableFlag(false);
                    alertDialog.setPositiveButton(getResources().getString(R.string.label_4), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            getActivity().finish();
                        }
                    });
                    alertDialog.show();
                } else if (error != null && error.equals("limit")) {

                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources().getString(R.string.balance_title));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.limit_title));
                    alertDialog
                            .setPositiveButton(
                                    getActivity().getResources().getString(
                                            R.string.label_9),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                } else if (error != null && error.equals("no_user")) {

                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources().getString(R.string.msg_no_user));
                    alertDialog.setMessage(getActivity().getResources().getString(R.string.google_error_sign_in_required));
                    alertDialog.setCancelableFlag(false);
                    alertDialog
                            .setPositiveButton(
                                    getActivity().getResources().getString(
                                            R.string.label_9),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                } else if (error != null && error.equals("error_version")) {

                    // "error_version": the update button opens the app's store listing with an
                    // ACTION_VIEW intent and finishes the activity; if no app can handle the
                    // intent, nothing happens. The other button only closes the dialog.
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getResources().getString(R.string.update_coupon));
                    alertDialog.setMessage(getResources().getString(R.string.update_coupon_msg));
                    alertDialog.setRightButton(getResources().getString(R.string.text_update), 2, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                                        getActivity().finish();
                                    } catch (ActivityNotFoundException anfe) {
                                    }
                                }
                            });

                        }
                    });
                    alertDialog.setLeftButton(getResources().getString(R.string.label_2), 3, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                        }
                    });
                    alertDialog.setCancelableFlag(false);
                    // The show call is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            alertDialog.show();
                        }
                    });
                } else if (error != null && error.equals("not_enough_friend")) {

                    // "not_enough_friend": the server's "x" value is put into the message as the
                    // number of friends still needed.
                    String frinedCount = jo.getString("x");

                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setTitleText(getActivity().getResources()
                            .getString(R.string.label_5));
                    alertDialog
                            .setMessage(
                                    getActivity()
                                            .getResources()
                                            .getString(
                                                    R.string.label_6, frinedCount));
                    alertDialog.setTopButton(getActivity().getResources()
                            .getString(R.string.label_8),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog
                            .setPositiveButton(
                                    getActivity()
                                            .getResources()
                                            .getString(R.string.label_7),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            ((ServiceController) getActivity()).openInvite();

                                            alertDialog.dismiss();
                                        }
                                    });
                    alertDialog.show();
                } else if (error != null && error.equals("wrong_user")) {
                    // "wrong_user": the server's "x" text is shown with a single top button.
                    String error_string = jo.getString("x");
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.setMessage(error_string);
                    alertDialog.setTopButton(getActivity().getResources().getString(R.string.label_3), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else if (error != null && error.equals("error_loc")) {
                    // "error_loc": a dialog appears only when "p" is "Y". Its OK button restarts
                    // the host activity at position 1 with FLAG_ACTIVITY_CLEAR_TOP. The reply's
                    // "l" goes in as extra "lp" and its "lp" as extra "loc".
                    String p = jo.getString("p");
                    String title = jo.getString("title");
                    String msg = jo.getString("msg");
                    final String link = jo.getString("l");
                    final String linkPage = jo.getString("lp");
                    jo.getString("lp");

                    if (p.equals("Y")) {
                        alertDialog = new MessageDialog(getActivity());
                        alertDialog.setTitleText(title);
                        alertDialog.setMessage(msg);
                        alertDialog.setCancelableFlag(false);
                        alertDialog.setPositiveButton(getResources().getString(R.string.label_9), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                                Intent intent = new Intent(getActivity(),
                                        MellaFenActivity.class);
                                intent.putExtra("position", 1);
                                intent.putExtra("lp", link);
                                intent.putExtra("loc", linkPage);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        });
                        alertDialog.setTopButton(getResources().getString(R.string.label_10), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });
                        alertDialog.show();
                    }

                }
            }

        } catch (Exception e) {
            // Any parse or cast failure in the branches above ends up here and is only logged.
            e.printStackTrace();
        } finally {
            // Stops the loading indicator on every path, provided the fragment is still attached.
            if (getActivity() != null)
                ((ServiceController) getActivity()).finishLoading();
        }

    }

    /**
     * Builds the confirmation text from the text entry named by the product's "inputNo". That
     * entry's "text" is a JSON array with at least four key and val objects. Each slot with a
     * non-empty key and val adds a line with the key and the matching input. The entry named by
     * "confirmNo" follows after a blank line. Fewer than four slots, or a missing entry, throw and
     * skip the dialog.
     */
    public void showConfirmDialog() {
        try {
            String productName = this.selectedItem.getString("product");
            String fbChk = "";
            try {
                fbChk = selectedItem.getString("fbChk");
            } catch (Exception e) {

            }

            alertDialog = new MessageDialog(this.getActivity());
            alertDialog.title = productName;

            JSONArray mJsonArray = new JSONArray(itemsById.get(selectedItem.getInt("inputNo")).getString("text"));

            String text = "";
            // Example: if only slot 0 has key "A" and a val, and inputValue1 is "9", the text
            // starts with "A : 9" and a blank line before the confirm text.
            if (mJsonArray.getJSONObject(0) != null && !mJsonArray.getJSONObject(0).getString("key").equals("") && !mJsonArray.getJSONObject(0).getString("val").equals("")) {
                text = text + mJsonArray.getJSONObject(0).getString("key") + " : " + inputValue1 + "\n";
            }
            if (mJsonArray.getJSONObject(1) != null && !mJsonArray.getJSONObject(1).getString("key").equals("") && !mJsonArray.getJSONObject(1).getString("val").equals("")) {
                text = text + mJsonArray.getJSONObject(1).getString("key") + " : " + inputValue2 + "\n";
            }
            if (mJsonArray.getJSONObject(2) != null && !mJsonArray.getJSONObject(2).getString("key").equals("") && !mJsonArray.getJSONObject(2).getString("val").equals("")) {
                text = text + mJsonArray.getJSONObject(2).getString("key") + " : " + inputValue3 + "\n";
            }
            if (mJsonArray.getJSONObject(3) != null && !mJsonArray.getJSONObject(3).getString("key").equals("") && !mJsonArray.getJSONObject(3).getString("val").equals("")) {
                text = text + mJsonArray.getJSONObject(3).getString("key") + " : " + inputValue4 + "\n";
            }

            text += "\n" + itemsById.get(selectedItem.getInt("confirmNo")).getString("text");
            alertDialog.message = text;

            // The purchase button posts a "pns" request with the user id, the product "id", the
            // four inputs and the ipfb value. Its reply goes to handleResponse's "pns" branch.
            alertDialog.setRightButton(
                    getContext().getResources().getString(R.string.purchase_products),
                    1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // sends the purchase request for the selected product
                            try {
                                ((ServiceController) getActivity())
                                        .showLoading("MainNewStoreFragment + requestCashGift");
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("u",
                                        Applications.prefs.getString("userId", ""));
                                params.put("a", "pns");
                                params.put("si", selectedItem.getString("id"));
                                params.put("ip1", inputValue1);
                                params.put("ip2", inputValue2);
                                params.put("ip3", inputValue3);
                                params.put("ip4", inputValue4);
                                params.put("ipfb", "" + facebookInput);

                                // The current time in whole seconds is passed to buildQueryString
                                // and also given to sendRequest as the page argument.
                                Long id = System.currentTimeMillis() / 1000;
                                String url = CryptoUtil.buildQueryString(getActivity(), params, id.toString());
                                sendRequest(url, "pns", id.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // The other button only closes the dialog; the stored product and inputs stay until
            // the next startGiftRequest.
            alertDialog.setLeftButton(getContext().getResources().getString(R.string.label_1),
                    1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers this fragment on the host activity and asks for a store reload on the next
     * refreshStore. A failed cast is ignored.
     */
    @Override
    public void onAttach(Context activity) {

        try {
            ((MellaFenActivity) getActivity()).storeFragment = this;
            Applications.storeReload = true;
        } catch (final Exception e) {
        }
        super.onAttach(activity);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view: the product panel returns to the grid, the credit button
        // logs an analytics event and opens history, and the empty view forces a reload.
        switch (v.getId()) {
            case R.id.disable:
                resetView();
                break;
            case R.id.my_credit:
                tracker.send(new HitBuilders.EventBuilder().setCategory(screenPath).setAction("/my cash click").build());
                ((ServiceController) getActivity()).openHistory();
                break;
            case R.id.loading:
                emptyView.setVisibility(View.GONE);
                // Dropping the cached entry makes loadStoreList skip the cache and ask the server.
                storeCache.remove("storeNewCache");
                resetView();
                loadStoreList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The application object supplies the analytics tracker used in onClick.
        app = (Applications) getActivity().getApplication();
        tracker = app.getTracker();

        View view = inflater.inflate(R.layout.mainnew_store_fragment,
                container, false);
        rootView = view;

        categoryLayout = (LinearLayout) rootView
                .findViewById(R.id.category_layout);

        categoryText = (TextView) rootView
                .findViewById(R.id.category_text);

        adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container);

        // storeItems is created before CategoryAdapter so the adapter gets this instance.
        storeItems = new ArrayList<JSONObject>();
        gridView = (GridView) rootView.findViewById(R.id.category_grid);
        gridAdapter = new CategoryAdapter(getActivity(), R.layout.row_category, storeItems);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        productItems = new ArrayList<JSONObject>();
        listView = (ListView) rootView.findViewById(R.id.store_list);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);

        emptyView = (LinearLayout) rootView.findViewById(R.id.loading);
        emptyView.setOnClickListener(this);
        // itemsById starts empty and is filled only by a "ql" reply or a cache read.
        itemsById = new HashMap<Integer, JSONObject>();
        productPanel = (RelativeLayout) rootView.findViewById(R.id.disable);
        productPanel.setOnClickListener(this);
        productImage = (ImageView) rootView.findViewById(R.id.product_image);
        // Placeholder dialogs so both fields are non-null before any reply arrives.
        alertDialog = new MessageDialog(getActivity());
        progressDialog = new GiftPurchaseDialog(getActivity());
        categoryLayout.setVisibility(View.GONE);

        // The store cache is created with size 4096 if CacheManager does not have it yet; on a
        // recreated view the existing field is reused.
        if (storeCache == null) {
            CacheManager.init(this.getActivity());
            if(!CacheManager.getInstance().caches.containsKey("storeNewCache")) {
                CacheManager.getInstance().createCache("storeNewCache", 4096);
            }
            storeCache = CacheManager.getInstance().getCache("storeNewCache");
        }

        // Attaching the banner here sets adLoaded, so showAd will not call loadAd for this view.
        adLoaded = false;
        if (Applications.bannerView != null) {
            adLoaded = true;
            Views.removeFromParent(Applications.bannerView);
            adContainer.addView(Applications.bannerView);
        }

        return rootView;
    }

    /**
     * Clears any pending redeem, closes open dialogs and sets storeReload, so the next instance
     * fetches the list again.
     */
    @Override
    public void onDestroy() {
        try {
            Applications.prefs.putString("redeem_no",
                    "");
        } catch (Exception e) {

        }

        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }

        Applications.storeReload = true;

        super.onDestroy();
    }

    /**
     * Detaches the kept rootView from its parent after the view is destroyed, so it is not left
     * attached to an old container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int i, long id) {

        // One handler serves both lists and tells them apart by the adapter view's id.
        switch (adapter.getId()) {
            case R.id.store_list:
                try {
                    JSONObject json = productAdapter.getItem(i);

                    // "gold" is the product price, compared with getBudget() from the host. Purchase
                    // goes ahead only when the current value is strictly greater. With 100 and a
                    // price of 100, the "not enough" dialog appears.
                    int price = Integer.parseInt(json.getString("gold"));
                    ((ServiceController) getActivity()).getBudget();

                    ((ServiceController) getActivity()).getPurchase();

                    // The budget read here is compared with the product's "gold" price.
                    int current = ((ServiceController) getActivity()).getBudget();

                    if (current > price) {
                        // 308 is the default when the remote "version_c" value is missing or not a
                        // number. Example: "310" shows the version toast instead of buying; ""
                        // leaves 308 and goes on to the purchase dialog.
                        int nextVersion = 308;

                        try {
                            nextVersion = Integer.parseInt(Applications.remoteConfig.getString("version_c", ""));
                        } catch (Exception e) {
                        }


                        if (nextVersion > 308) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.version_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // Hands the product, the text entries and this fragment as callback to
                            // the purchase dialog.
                            progressDialog.showForProduct(json, itemsById, this);
                        }
                    } else {
                        // Not enough budget: the second button opens the host's mission tab.
                        alertDialog = new MessageDialog(getActivity());
                        alertDialog.title = getActivity().getResources().getString(R.string.label_11);

                        alertDialog.message = getActivity().getResources().getString(R.string.label_12);

                        alertDialog.topLabel = getActivity().getResources()
                                .getString(R.string.label_13);
                        alertDialog.topListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        };

                        alertDialog.positiveLabel = getActivity()
                                .getResources()
                                .getString(R.string.label_14);
                        alertDialog.positiveListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((ServiceController) getActivity()).openMissionTab();
                                alertDialog.dismiss();
                            }
                        };
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // A category opens only if the stored friend count reaches its "fcnt". Example: 2
            // friends against 5 shows the invite dialog asking for 3 more; a missing "fcnt" counts
            // as 0 and always opens.
            case R.id.category_grid:
                String frinedCount = Applications.prefs.getString(
                        "friends", "0");
                int count = 0;

                try {
                    count = Integer.parseInt(frinedCount);
                } catch (Exception e) {
                }

                int count2 = 0;

                try {
                    count2 = Integer.parseInt(this.gridAdapter.getItem(i).getString("fcnt"));
                } catch (Exception e) {
                }

                if (count >= count2) {
                    showProducts(gridAdapter.getItem(i));
                } else {
                    alertDialog = new MessageDialog(getActivity());
                    alertDialog.title = getActivity().getResources()
                            .getString(R.string.label_5);
                    alertDialog.message = getActivity()
                            .getResources()
                            .getString(
                                    R.string.label_6,
                                    "" + (count2 - count));
                    alertDialog.topLabel = getActivity().getResources()
                            .getString(R.string.label_8);
                    alertDialog.topListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    };
                    alertDialog.positiveLabel = getActivity()
                            .getResources()
                            .getString(R.string.label_7);
                    alertDialog.positiveListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((ServiceController) getActivity()).openInvite();

                            alertDialog.dismiss();
                        }
                    };
                    alertDialog.show();
                }
                break;
        }
    }

    /**
     * Clears any pending redeem when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            Applications.prefs.putString("redeem_no",
                    "");
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a pending reload or redeem each time the screen comes back.
        refreshStore();

        // The root view must be focusable and focused to receive the back key events below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key release returns to the grid while products are showing. Returning
                // false lets the activity handle the key as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                        if (productsShown) {
                            resetView();
                        }
                    }
                }
                return false;
            }
        });

        // Usually a no-op: loadCachedStore clears redeemPending at its start, and refreshStore
        // above already calls it in the same case.
        if (Applications.redeemPending && !Applications.getCountryCode(this.getContext()).equals("KR")) {
            loadCachedStore();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * storeReload is a one-shot flag: a set flag triggers one loadStoreList and is cleared. A
     * pending redeem outside "KR" is then handled from the cache.
     */
    public void refreshStore() {
        if (Applications.storeReload) {
            loadStoreList();
            Applications.storeReload = false;
        }

        if (Applications.redeemPending && !Applications.getCountryCode(this.getContext()).equals("KR")) {
            loadCachedStore();
        }
    }

    public void sendRequest(String id, String action, String page) {

        // With the "KR" country code and no roaming, the task runs on the thread-pool executor so
        // it can overlap other tasks; otherwise execute() uses AsyncTask's default serial
        // executor. The task gets the endpoint, query, action and page in that order.
        if (Applications.getCountryCode(this.getActivity()).equals("KR") && !Applications.isRoaming(this.getActivity())) {
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{"https://a.example/c.html", id, action, page});
        } else {
            new HttpPostTask(this).execute(new String[]{"https://a.example/c.html", id, action, page});
        }
    }

    /**
     * Sends the chosen product id and the four inputs for server checking with action "ip_chk";
     * unlike the "pns" request, no "ipfb" value is sent.
     */
    public final void requestInputCheck(JSONObject productId, String value1, String value2, String value3,
                                   String value4) {
        try {
            ((ServiceController) getActivity())
                    .showLoading("MainNewStoreFragment + requestCashGiftInputChk");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("u",
                    Applications.prefs.getString("userId", ""));
            params.put("a", "ip_chk");
            params.put("si", productId.getString("id"));
            params.put("ip1", value1);
            params.put("ip2", value2);
            params.put("ip3", value3);
            params.put("ip4", value4);

            // The current time in whole seconds is used for buildQueryString and as the page
            // argument.
            Long id = System.currentTimeMillis() / 1000;
            String url = CryptoUtil.buildQueryString(getActivity(), params, id.toString());
            sendRequest(url, "ip_chk", id.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached list if it is younger than four hours and has at least one category;
     * otherwise asks the server with "ql". Example: an entry from three hours ago is 10,800,000 ms
     * old, under 14,400,000, so it is used; at five hours a request is sent.
     */
    public final void loadStoreList() {

        categoryText
                .setText(getActivity().getResources().getString(R.string.label_store));
        categoryLayout.setVisibility(View.GONE);

        boolean flag = false;

        String ss = "";

        if (storeCache.get("storeNewCache") != null) {

            try {

                InputStream is = storeCache.get("storeNewCache").openStream();
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                ss = new String(buffer);

                JSONObject jo = new JSONObject(ss);
                long t = System.currentTimeMillis()
                        - Long.parseLong(jo.getString("t"));

                // the cached list is used for four hours
                if (t < 1000 * 3600 * 4)
                    flag = true;

                JSONObject jrst = new JSONObject(jo.getString("rst"));
                JSONArray items = new JSONArray(jrst.getString("l"));
                if (items.length() == 0)
                    flag = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A cache entry that cannot be read or parsed counts as missing, so the server is
                // asked instead.
                flag = false;
            }
        }

        // The reply arrives through onSuccess2 and handleResponse's "ql" branch, which refills the
        // grid and rewrites the cache.
        if (!flag) {
            ((ServiceController) getActivity())
                    .showLoading("MainNewStoreFragment + requestPulsa");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("u", Applications.prefs.getString("userId", ""));
            params.put("a", "ql");
            Long id = System.currentTimeMillis() / 1000;
            String url = CryptoUtil.buildQueryString(getActivity(), params, id.toString());
            sendRequest(url, "ql", id.toString());
        } else {
            // Cache path: the same parsing as the "ql" reply, but nothing is written back, so the
            // entry keeps its original timestamp.
            try {
                storeItems.clear();
                itemsById.clear();
                JSONObject jo = new JSONObject(ss);
                JSONObject jrst = new JSONObject(jo.getString("rst"));

                JSONArray items = new JSONArray(jrst.getString("l"));
                ArrayList<JSONObject> gridItems = new ArrayList<JSONObject>();
                for (int i = 0; i < items.length(); i++)
                    gridItems.add(items.getJSONObject(i));
                storeItems.addAll(gridItems);
                if (gridAdapter != null) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                }
                JSONArray titems = new JSONArray(jrst.getString("tl"));
                for (int i = 0; i < titems.length(); i++) {
                    itemsById.put(titems.getJSONObject(i).getInt("id"),
                            titems.getJSONObject(i));
                }

                // Prints each text entry to standard output.
                for (Integer key : itemsById.keySet()) {
                    System.out.println(String.format("키 : %s, 값 : %s", key, itemsById.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens a category: loads its "image" with "&t=s" appended into the panel, using a fallback
     * drawable on error. It then fills productItems from the category's "products" array and swaps
     * the grid for a new product list. A parse failure may leave the panel visible with an empty
     * list.
     */
    public final void showProducts(JSONObject item) {
        try {
            productPanel.setVisibility(View.VISIBLE);
            String thumbnailUrl = item.getString("image");
            Picasso.get().load(thumbnailUrl + "&t=s").error(R.drawable.image400)
                    .into(productImage);
            productItems.clear();

            categoryText.setText(item.getString("category"));
            categoryLayout.setVisibility(View.VISIBLE);
            JSONArray products = new JSONArray(item.getString("products"));
            ArrayList<JSONObject> items2 = new ArrayList<JSONObject>();
            for (int i = 0; i < products.length(); i++)
                items2.add(products.getJSONObject(i));
            productItems.addAll(items2);
            productAdapter = new ProductAdapter(getActivity(), R.layout.row_product,
                    productItems, itemsById);
            listView.setAdapter(productAdapter);

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            productAdapter.notifyDataSetChanged();
            productsShown = true;
            Applications.productsShown = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first queued notice as HTML in a WebDialog sized to the screen minus margins.
     * Dismissing it removes that notice and calls this method again, so three queued notices
     * appear one after another until the queue is empty.
     */
    public void showNotices() throws Exception {
        if (!notices.isEmpty()) {
            try {
                String message = notices.get(0).getString("content");
                noticeDialog = new WebDialog(getActivity());
                noticeDialog.noticeHtml = message;
                noticeDialog.setCancelable(true);
                DisplayMetrics metrics = getActivity().getResources()
                        .getDisplayMetrics();
                int dialogWidth = metrics.widthPixels;
                int dialogHeight = metrics.heightPixels;
                // The width is the screen width minus 20 dp and the height the screen height minus
                // 130 dp, each converted to pixels by the dialog's dpToPx.
                noticeDialog.dialogWidth = dialogWidth
                        - noticeDialog.dpToPx(20);

                noticeDialog.dialogHeight = dialogHeight
                        - noticeDialog.dpToPx(130);

                noticeDialog.show();
                // The dismiss listener is attached after show(), which works because it is only
                // needed when the dialog closes.
                noticeDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                try {
                                    notices.remove(0);
                                } catch (Exception e) {

                                }
                                try {
                                    showNotices();
                                } catch (Exception e) {

                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
