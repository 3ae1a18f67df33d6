package net.mellafen.id.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import app.ui.listener.GiftBoxBannerListener;
import app.util2.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

/**
 * Gift box screen, started by MellaFenActivity.openGiftBox() with request code 10. It lists the
 * gift boxes stored in tb_gift_box (LocalDataStore.saveGiftBoxes), newest first; opening one shows
 * its content and marks it read, so it no longer counts in getUnreadGiftCount.
 */
public class GiftBoxActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public String className = GiftBoxActivity.class.getName();

    public Button backButton;
    public ListView listView;
    public TextView emptyText;
    public ArrayList<HashMap<String, String>> gifts = new ArrayList<HashMap<String, String>>();
    public SimpleAdapter adapter;
    public MessageDialog giftDialog;

    // Ad banner variables
    public MoPubView bannerView;
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_giftbox);

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.emptyText);
        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(emptyText);
        adapter = new SimpleAdapter(this, gifts, R.layout.row_giftbox,
                new String[]{"title", "date", "state"}, new int[]{R.id.title_text, R.id.date_text, R.id.state_text});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);

        loadGifts();

        MoPub.initializeSdk(this, new SdkConfiguration.Builder("").build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                bannerView = new MoPubView(GiftBoxActivity.this);
                bannerView.setAdUnitId(Applications.getMopubKeyB3(GiftBoxActivity.this));
                bannerView.setBannerAdListener(new GiftBoxBannerListener(GiftBoxActivity.this));
                try {
                    adContainer.addView(bannerView);
                    bannerView.loadAd();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Refills the list from tb_gift_box.
     */
    public void loadGifts() {
        gifts.clear();
        try {
            Applications.sdkManager.openDatabase();
            Cursor cursor = LocalDataStore.database.query("tb_gift_box",
                    new String[]{"id", "gift_title", "gift_content", "isRead", "regdate"},
                    null, null, null, null, "regdate desc");
            while (cursor.moveToNext()) {
                HashMap<String, String> gift = new HashMap<String, String>();
                gift.put("id", cursor.getString(0));
                gift.put("title", cursor.getString(1));
                gift.put("content", cursor.getString(2));
                gift.put("state", "new".equals(cursor.getString(3)) ? getResources().getString(R.string.giftbox_new) : "");
                gift.put("date", CommonUtils.formatDateShort(cursor.getString(4)));
                gifts.add(gift);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> gift = gifts.get(position);
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", "read");
            Applications.sdkManager.openDatabase();
            LocalDataStore.database.update("tb_gift_box", values, "id=?", new String[]{gift.get("id")});
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadGifts();

        giftDialog = new MessageDialog(this);
        giftDialog.title = gift.get("title");
        giftDialog.message = gift.get("content");
        giftDialog.positiveLabel = getResources().getString(R.string.ok);
        giftDialog.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.dismiss();
            }
        };
        giftDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        try {
            giftDialog.dismiss();
        } catch (Exception e) {
        }
        try {
            bannerView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
