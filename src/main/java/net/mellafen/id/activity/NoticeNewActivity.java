package net.mellafen.id.activity;

import android.app.Activity;
import android.content.ContentValues;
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

import app.cache.Cache;
import app.cache.CacheManager;
import app.cache.Key;
import app.callback.ResponseCallback;
import app.data.LocalDataStore;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.ui.listener.NoticeBannerListener;
import app.ui.listener.NoticeCloseListener;
import app.ui.listener.NoticeDialogDismissListener;
import app.ui.listener.NoticeDialogShowRunnable;
import app.ui.listener.NoticeDismissListener;
import app.ui.listener.NoticeLinkClickListener;
import app.ui.listener.NoticeShareClickListener;
import app.util.UrlBuilder;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notice list of one board type, taken from the intent extra "b" (the history screen's info dialog
 * passes "2"), from the "nn" request. The notices are stored in tb_new_notice; opening one shows it
 * in noticeDialog and marks it read.
 */
public class NoticeNewActivity extends Activity implements ResponseCallback, View.OnClickListener {
	public String logTag = this.getClass().toString();
	public String boardType;

	public Cache cache;

	public Button backButton;
	public TextView titleText, emptyText;
	public ListView listView;
	public ArrayList<JSONObject> notices;
	public ArrayList<HashMap<String, String>> rows;
	public SimpleAdapter listAdapter;

	public LinearLayout bannerContainer;
	public MoPubView bannerAd;

	public LoadingDialog loadingDialog;
	public ChoiceDialog alertDialog;
	public MessageDialog noticeDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_new);

		boardType = getIntent().getStringExtra("b");
		if (boardType == null) {
			boardType = "";
		}
		cache = getCache();

		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		emptyText = (TextView) findViewById(R.id.empty_text);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_ad_container);

		notices = new ArrayList<JSONObject>();
		rows = new ArrayList<HashMap<String, String>>();
		listAdapter = new SimpleAdapter(this, rows, R.layout.row_notice,
				new String[] { "s", "t", "n" },
				new int[] { R.id.title_text, R.id.value_text, R.id.sub_text });
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showNotice(position);
			}
		});

		loadingDialog = new LoadingDialog(this);
		alertDialog = new ChoiceDialog(this);

		// load the notices from the server
		requestNotices();

		MoPub.initializeSdk(
				this,
				new SdkConfiguration.Builder("").build(),
				new SdkInitializationListener() {
					public void onInitializationFinished() {
						NoticeNewActivity.this.setMoPubBanner();
					}
				}
		);
	}

	@Override
	public void onDestroy() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if (noticeDialog != null && noticeDialog.isShowing()) {
				noticeDialog.dismiss();
			}
			bannerAd.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			this.onBackPressed();
		}
	}

	/**
	 * Lazily creates the cache named "NoticeMellaFen"; the list of each board type is kept under
	 * "noticeCache" plus the type.
	 */
	public Cache getCache() {
		if (cache == null) {
			CacheManager.init(this);

			if (!CacheManager.getInstance().caches.containsKey("NoticeMellaFen")) {
				CacheManager.getInstance().createCache("NoticeMellaFen", 1024);
			}

			cache = CacheManager.getInstance().getCache("NoticeMellaFen");
		}

		return cache;
	}

	public void requestNotices() {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			this.runOnUiThread(new NoticeDialogShowRunnable(this));
		} catch (Exception e) { }

		HashMap<String, String> params = new HashMap<String, String>();
		Long stamp = UrlBuilder.putParamsWithTimestamp(params, "u", Applications.prefs.getString("userId", ""), "a", "nn", 1000L);
		params.put("b", boardType);

		this.shareNotice(CryptoUtil.buildQueryString(this, params, stamp.toString()), "nn", stamp.toString());
	}

	/**
	 * Sends a request; the network-error retry (NoticeShareClickListener) calls it again with the
	 * same body, action and key.
	 */
	public void shareNotice(String post, String action, String keystr) {
		new HttpPostTask(this).execute("https://a.app.example/c.html", post, action, keystr);
	}

	@Override
	public void onSuccess2(Object result, String action, String keystr) {
		String response = (String) result;
		try {
			response = CryptoUtil.decrypt(keystr, response);
		} catch (Exception e) {}

		try {
			JSONObject json = new JSONObject(response);
			String error = json.getString("e");
			String act = json.getString("a");

			if (error.isEmpty() && act.equals("nn")) {
				JSONArray list = json.getJSONArray("l");
				Applications.sdkManager.saveNewNotices(list);
				showNotices(list);

				// Same shape as the history cache: "t" the save time, "rst" the response text.
				JSONObject jsonToCache = new JSONObject();
				jsonToCache.put("t", System.currentTimeMillis());
				jsonToCache.put("rst", response);
				getCache().put("noticeCache" + boardType, new Key(jsonToCache.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			loadingDialog.dismiss();
		} catch (Exception e) { }
	}

	@Override
	public void onError(String post, String action, String response, String keystr) {
		try {
			loadingDialog.dismiss();
		} catch (Exception e) { }

		if (action.equals("nn")) {
			if (alertDialog == null) {
				alertDialog = new ChoiceDialog(this);
			}
			if (!alertDialog.isShowing()) {
				alertDialog.primaryListener = new NoticeDialogDismissListener(this);
				alertDialog.secondaryListener = new NoticeShareClickListener(this, post, action, keystr);
				alertDialog.show();
			}

			// load from cache
			try {
				if (getCache().get("noticeCache" + boardType) != null) {
					InputStream in = getCache().get("noticeCache" + boardType).openStream();
					byte[] bout = new byte[in.available()];
					in.read(bout);
					in.close();
					JSONObject json = new JSONObject(new String(bout));
					showNotices(new JSONObject(json.getString("rst")).getJSONArray("l"));
				}
			} catch (Exception e) { }
		}
	}

	/**
	 * Lists the notices that are not deleted ("d" is "N"), newest state from tb_new_notice: a
	 * notice still unread there carries the "new" mark.
	 */
	public void showNotices(JSONArray list) {
		notices.clear();
		rows.clear();
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject notice = list.getJSONObject(i);
				if (!notice.optString("d").equals("N")) {
					continue;
				}
				notices.add(notice);
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("s", notice.optString("s"));
				row.put("t", CommonUtils.formatDateShort(notice.optString("t")));
				row.put("n", Applications.sdkManager.getNewNoticeReadStatus(notice.getString("i")).equals("new")
						? getResources().getString(R.string.notice_new) : "");
				rows.add(row);
			}
		} catch (Exception e) { }

		listAdapter.notifyDataSetChanged();
		titleText.setText(getResources().getString(R.string.notice_title, Applications.sdkManager.getUnreadNewNoticeCount(boardType)));
		if (notices.size() > 0) {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the notice read in tb_new_notice and shows it; a notice with a link ("l" and "lp", as
	 * in the server's popups) follows it from the dialog's button.
	 */
	public void showNotice(int position) {
		JSONObject notice = notices.get(position);
		try {
			ContentValues values = new ContentValues();
			values.put("isRead", "read");
			Applications.sdkManager.openDatabase();
			LocalDataStore.database.update("tb_new_notice", values, "id=?", new String[] { notice.getString("i") });
		} catch (Exception e) { }

		rows.get(position).put("n", "");
		listAdapter.notifyDataSetChanged();
		titleText.setText(getResources().getString(R.string.notice_title, Applications.sdkManager.getUnreadNewNoticeCount(boardType)));

		noticeDialog = new MessageDialog(this);
		noticeDialog.title = notice.optString("s");
		noticeDialog.message = notice.optString("c");
		noticeDialog.positiveLabel = getResources().getString(R.string.close);
		if (notice.has("l")) {
			noticeDialog.positiveListener = new NoticeLinkClickListener(this, notice.optString("l"), notice.optString("lp", null));
			noticeDialog.topLabel = getResources().getString(R.string.link_previous);
			noticeDialog.topListener = new NoticeCloseListener(this);
		} else {
			noticeDialog.positiveListener = new NoticeDismissListener(this);
		}
		noticeDialog.show();
	}

	private void setMoPubBanner() {
		bannerAd = new MoPubView(this);
		bannerAd.setAdUnitId(Applications.getMopubKeyB3(this));
		bannerAd.setBannerAdListener(new NoticeBannerListener(this));
		bannerAd.setKeywords("m_version:" + 308);

		try {
			bannerContainer.addView(bannerAd);
			bannerAd.loadAd();
		} catch (Exception ex) { }
	}
}
