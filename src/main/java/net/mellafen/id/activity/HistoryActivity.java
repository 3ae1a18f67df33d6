/*
 * Shows a user's cash history screen: a summary of budget, coin balance and three group counts,
 * plus three tabbed lists of JSON items (linked, reward, pulsa). On create it wires the views and
 * then calls refreshIfStale, which leads to requestHistory posting an "nl" request. The reply
 * reaches onSuccess2 and then handleJsonResponse, which decrypts it, fills the summary and lists
 * through updateSummary, and caches the reply with a timestamp. On an "nl" error, onError offers
 * refresh or submit choices and falls back to the cached reply. The back key first leaves an open
 * list, then shows a ready interstitial whose dismissal closes the screen, or closes at once if
 * none is ready.
 */
package net.mellafen.id.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import net.mellafen.id.R;

import adapters.JsonListAdapter;
import app.cache.Cache;
import app.cache.CacheManager;
import app.cache.Key;
import app.callback.ResponseCallback;
import app.dialog.ActionDialog;
import app.dialog.ChoiceDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.OptionDialog;
import app.ui.listener.HistoryBannerListener;
import app.ui.listener.HistoryCancelClick;
import app.ui.listener.HistoryDialogShowRunnable;
import app.ui.listener.HistoryDismissClick;
import app.ui.listener.HistoryDismissListener;
import app.ui.listener.HistoryLinkClick;
import app.ui.listener.HistoryNoticeClick;
import app.ui.listener.HistoryRefreshClick;
import app.ui.listener.HistorySubmitClick;
import app.util2.CommonUtils;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;
import app.util.UrlBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the buttons and tabs, and as the ResponseCallback handed to
 * each HttpPostTask it starts.
 */
public class HistoryActivity extends Activity implements ResponseCallback, View.OnClickListener {
	public String logTag = this.getClass().toString();
	public Applications app;
	public Tracker tracker;
	/**
	 * Used both for the screen-view hit in onCreate and as the category of the info button event.
	 */
	public String screenName = "/my cash history";

	/**
	 * Assigned through getCache and holds the single "HistoryMellaFen" entry that
	 * handleJsonResponse writes and that onError and refreshIfStale read.
	 */
	public Cache cache;

	public Button infoButton, backButton;

	public ScrollView scrollView;
	public LinearLayout linkedTab, rewardTab, pulsaTab, listContainer, infoTab;
	public TextView linkedCountText, rewardCountText, pulsaCountText, titleText, emptyText;
	public ListView listView;
	public View footerView;
	/**
	 * Filled by updateSummary; each tab click builds a fresh JsonListAdapter over one of these
	 * lists.
	 */
	public ArrayList<JSONObject> linkedItems, rewardItems, pulsaItems;
	public JsonListAdapter listAdapter;
	/**
	 * True while a tab list replaces the summary scroll view; onBackPressed and the info tab set
	 * it back to false.
	 */
	public boolean listShown = false;
	public TextView coinText, budgetText;

	public LinearLayout bannerContainer;
	public MoPubView bannerAd;
	public MoPubInterstitial interstitialAd;

	/**
	 * Built in the constructor so it already exists when setInterstitials attaches it to the
	 * interstitial.
	 */
	public com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener interstitialListener;

	public LoadingDialog	loadingDialog;
	public OptionDialog infoDialog;
	public RelativeLayout adContainer;
	public ActionDialog popupDialog;
	/**
	 * ChoiceDialog shown by onError for failed "nl" requests; its buttons are wired to refresh and
	 * submit listeners.
	 */
	public ChoiceDialog handleResponse;
	public MessageDialog messageDialog;

	public HistoryActivity() {
		super();
		final Handler handler = new Handler();
		// Of all the interstitial events, only dismissal has an effect here.
		interstitialListener =
				new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
					public void onInterstitialClicked(
							MoPubInterstitial interstitial) {
					}

					public void onInterstitialDismissed(
							MoPubInterstitial interstitial) {
						// Closing happens here rather than in onBackPressed when an ad was shown,
						// so the screen finishes only after the user dismisses the ad.
						closeWithResult();
					}

					public void onInterstitialFailed(
							MoPubInterstitial interstitial,
							MoPubErrorCode errorCode) {
					}

					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					}

					public void onInterstitialShown(MoPubInterstitial interstitial) {
					}
				};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cash_message_history);

		// Views are looked up before refreshIfStale runs because updateSummary writes to
		// budgetText, coinText and the count texts. Any exception in this block silently skips the
		// rest of the setup.
		try {
			cache = getCache();

			// Obtain the shared Tracker instance.
			app = (Applications) getApplication();
			tracker = app.getTracker();
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());

			backButton = (Button) findViewById(R.id.back_button);
			backButton.setOnClickListener(this);

			infoButton = (Button) findViewById(R.id.info_button);
			infoButton.setOnClickListener(this);

			bannerContainer = (LinearLayout) findViewById(R.id.banner_ad_container);
			budgetText = (TextView) findViewById(R.id.budget_text);
			coinText = (TextView) findViewById(R.id.coin_text);

			scrollView = (ScrollView) findViewById(R.id.scroll_view);
			linkedTab = (LinearLayout) findViewById(R.id.linked_tab);
			linkedCountText = (TextView) findViewById(R.id.linked_count_text);
			linkedTab.setOnClickListener(this);
			
			rewardTab = (LinearLayout) findViewById(R.id.reward_tab);
			rewardCountText = (TextView) findViewById(R.id.reward_count_text);
			rewardTab.setOnClickListener(this);
			
			pulsaTab = (LinearLayout) findViewById(R.id.pulsa_tab);
			pulsaCountText = (TextView) findViewById(R.id.pulsa_count_text);
			pulsaTab.setOnClickListener(this);

			listContainer = (LinearLayout) findViewById(R.id.list_container_layout);
			infoTab = (LinearLayout) findViewById(R.id.info_tab);
			infoTab.setOnClickListener(this);
			
			titleText = (TextView) findViewById(R.id.title_text);
			listView = (ListView) findViewById(R.id.listView);
			linkedItems = new ArrayList<JSONObject>();
			rewardItems = new ArrayList<JSONObject>();
			pulsaItems = new ArrayList<JSONObject>();
			// The footer itself is added per tab in onClick; this only enables its divider.
			listView.setFooterDividersEnabled(true);
			emptyText = (TextView) findViewById(R.id.empty_text);
			
			// All four dialogs are created up front; onDestroy and onBackPressed null them once
			// they are dismissed, and later users recreate them if they find null.
			loadingDialog = new LoadingDialog(this);
			infoDialog = new OptionDialog(this);
			popupDialog = new ActionDialog(this);
			handleResponse = new ChoiceDialog(this);

			adContainer = (RelativeLayout) findViewById(R.id.interstitial_ad_container);
			// Kept hidden until onBackPressed actually shows an interstitial.
			adContainer.setVisibility(LinearLayout.GONE);

			// load the cash history from the server
			refreshIfStale();

			// Both ads are set up only in the SDK's initialization callback, so neither bannerAd
			// nor interstitialAd exists before it fires.
			MoPub.initializeSdk(
					this,
					new SdkConfiguration.Builder("").build(),
					new SdkInitializationListener() {
						public void onInitializationFinished() {
							// setInterstitials
							HistoryActivity.this.setInterstitials();
							// set MoPub banner ad
							HistoryActivity.this.setMoPubBanner();
						}
					}
			);

		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Each dialog is dismissed and nulled only if it is showing. An exception stops the
		// remaining cleanup, but super.onDestroy below still runs because the catch swallows it.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (infoDialog != null && infoDialog.isShowing()) {
				infoDialog.dismiss();
				infoDialog = null;
			}
			if (popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();
				popupDialog = null;
			}
			if (handleResponse != null && handleResponse.isShowing()) {
				handleResponse.dismiss();
				handleResponse = null;
			}
			if (interstitialAd != null) {
				interstitialAd.destroy();
				interstitialAd = null;
			}
			// The banner is destroyed unconditionally, unlike the interstitial above.
			bannerAd.destroy();
			if (messageDialog != null && messageDialog.isShowing()) {
				messageDialog.dismiss();
				messageDialog = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// When a tab list is open, back only returns to the summary view and keeps the activity
		// open.
		if (listShown) {
			scrollView.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			listShown = false;
			return;
		}

		// Dialogs are closed before leaving so none stays attached to a finishing window.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (infoDialog != null && infoDialog.isShowing()) {
				infoDialog.dismiss();
				infoDialog = null;
			}
			if (popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();
				popupDialog = null;
			}
			if (handleResponse != null && handleResponse.isShowing()) {
				handleResponse.dismiss();
				handleResponse = null;
			}
		} catch (Exception e) {
		}

		// Display interstitial ads
		Applications.counter++;
		// The shared counter cycles from 0 to 10: at 10 the increment gives 11, which resets it to
		// 0.
		if (Applications.counter > 10) {
			Applications.counter = 0;
		}

		try {
			// When an ad is shown, closing waits for interstitialListener's dismissal callback.
			// Otherwise, or if showing throws, the screen closes at once.
			if (interstitialAd != null && interstitialAd.isReady()) {
				interstitialAd.show();
				adContainer.setVisibility(LinearLayout.VISIBLE);
			} else {
				closeWithResult();
			}
		} catch (Exception e) {
			closeWithResult();
		}
	}

	@Override
	public void onError(String pin, String service, String messageId, String errorMessage) {
		try {
			// The loader is dismissed first for every service; only "nl" gets further handling.
			loadingDialog.dismiss();
		} catch (Exception e) { }

		if (service.equals("nl")) {
			if ( handleResponse == null ) {
				handleResponse = new ChoiceDialog(HistoryActivity.this);
			}
			// Skipping an already visible dialog keeps repeated errors from stacking it again; the
			// listeners get the failing pin, service and message.
			if (!handleResponse.isShowing()) {
				handleResponse.primaryListener = new HistoryRefreshClick(HistoryActivity.this);
				handleResponse.secondaryListener = new HistorySubmitClick(HistoryActivity.this, pin, service, errorMessage);
				handleResponse
					.show();
			}

			// load from cache
			InputStream in = null; 
			// The cached entry is the JSON written by handleJsonResponse, holding "t" (the save
			// time in millis) and "rst" (the reply text).
			if (getCache().get("HistoryMellaFen") != null) {
				try {
					in = getCache().get("HistoryMellaFen").openStream();
					// The whole entry is read into a buffer sized by available() and decoded with
					// the platform default charset.
					byte[] bout = new byte[in.available()];
					in.read(bout);
					in.close();
					String result = new String(bout);
					JSONObject json = new JSONObject(result);
					// "rst" is stored as a string, so it is parsed a second time to get the object
					// updateSummary expects.
					JSONObject rst1 = new JSONObject(json.getString("rst"));

					// Get data from JSON object, update summary and items data.
					updateSummary(rst1);

				} catch (Exception e) { 
					// A missing or unreadable cache entry leaves balanceChanged false, as if
					// nothing was updated.
					Applications.balanceChanged = false;
				}
			} else {
				Applications.balanceChanged = false;
			}
		}

	}

	public void closeWithResult() {
		// Result code 1 goes back to the caller; the transition override follows finish so the
		// slide-down animation plays when closing.
		this.setResult(1);
		this.finish();
		overridePendingTransition(R.anim.activity_open_hold_alt, R.anim.activity_slide_down);
	}

	/**
	 * Lazily creates the cache named "HistoryMellaFen" with size 1024 only once; the single entry
	 * in it uses the same name as its key.
	 */
	public Cache getCache() {
		// CacheManager.init and the lookup run only while the field is still null; later calls
		// return the stored cache.
		if(cache == null){
			CacheManager.init(this);

			if (!CacheManager.getInstance().caches.containsKey("HistoryMellaFen")) {
				CacheManager.getInstance().createCache("HistoryMellaFen", 1024);
			}

			cache = CacheManager.getInstance().getCache("HistoryMellaFen");
		}

		return cache;
	}

	public void refreshIfStale() {
		try {
			InputStream in = null; 
			// Reads the cached timestamp and computes the entry's age. A missing or unparsable
			// entry is ignored by the inner catch, and requestHistory is reached either way.
			if (getCache().get("HistoryMellaFen") != null) {
				try {
					in = getCache().get("HistoryMellaFen").openStream();
					byte[] bout = new byte[in.available()];
					in.read(bout);
					in.close();
					String result = new String(bout);
					JSONObject json = new JSONObject(result);
					// "t" was stored with put(long); org.json's getString converts the number to
					// its text form, which parseLong turns back into a long.
					long oldtime = Long.parseLong(json.getString("t"));
					long newtime = System.currentTimeMillis();
					long timediff = newtime - oldtime;
				} catch (Exception e) { }
			}

			// always request fresh data from the server
			requestHistory();

		} catch (Exception e) { }
	}

	public void handleJsonResponse(String response, String keystr) {

		try {
			// keystr is the request timestamp from requestHistory. If decryption throws, the
			// response is parsed as it arrived.
			response = CryptoUtil.decrypt(keystr, response);
		} catch (Exception e) {}

		try {
			JSONObject json = new JSONObject(response);
			String error = json.getString("e");
			String action = json.getString("a");

			// Success requires an empty "e" and a non-empty "a". getString throws when either key
			// is missing, which sends control to the catch below.
			if ( error != null && error.isEmpty() && action != null && !action.isEmpty() ) {
				if (action.equals("nl")) {
					// The summary is updated before caching, so an exception inside updateSummary
					// (which it catches itself) still lets the reply be cached.
					updateSummary(json);

					//preserve json to cache
					long tstamp = System.currentTimeMillis();
					// Example entry: {"t":<millis>,"rst":"<decrypted reply>"}; put replaces the
					// one entry under the cache's own name.
					JSONObject jsonToCache = new JSONObject();
					jsonToCache.put("t", tstamp);
					jsonToCache.put("rst", response);
					String cachedRespString = jsonToCache.toString();
					getCache().put("HistoryMellaFen", new Key(cachedRespString));
				}

			} else if (error != null && error.equals("error_iemul")) {
				// "error_iemul" shows a non-cancelable dialog whose only button, Close, is handled
				// by HistoryDismissClick.
				String title_req = json.getString("text");
				String message = json.getString("msg");

				messageDialog = new MessageDialog(this);
				messageDialog.title = title_req;
				messageDialog.message = message;
				messageDialog.cancelableFlag = false;
				messageDialog.positiveLabel = this.getResources().getString(R.string.close);
				messageDialog.positiveListener = new HistoryDismissClick(this);
				messageDialog.show();

			} else if (error != null && error.equals("error_loc")) {
				// Every field is read before the "p" check, so a missing key aborts the whole
				// branch through the catch.
				String primaryApp = json.getString("p");
				String title_req = json.getString("title");
				String message = json.getString("msg");
				String link = json.getString("l");
				String pkname = json.getString("lp");
				String lp = json.getString("lp");

				// The dialog appears only when "p" is "Y"; it pairs a Close button that follows
				// the link with a top button handled by HistoryCancelClick. Any other value shows
				// nothing.
				if (primaryApp.equals("Y")) {
					messageDialog = new MessageDialog(this);
					messageDialog.title = title_req;
					messageDialog.message = message;
					messageDialog.cancelableFlag = false;
					messageDialog.positiveLabel = this.getResources().getString(R.string.close);
					messageDialog.positiveListener = new HistoryLinkClick(this, link, pkname);
					messageDialog.topLabel = this.getResources().getString(R.string.link_previous);
					messageDialog.topListener = new HistoryCancelClick(this);
					messageDialog.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The loader is dismissed in its own try, so this runs after every branch, including parse
		// failures.
		try {
			loadingDialog.dismiss();

		} catch (Exception e) { }
	}

	public void sendRequest(String post, String requestCode, String keystr) {
		// In Korea when not roaming, the task runs on the parallel thread pool; every other case
		// uses plain execute, which runs tasks one at a time. The URL, body, request code and key
		// are passed as the task's four parameters.
		if( Applications.getCountryCode(this).equals("KR") ) {

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			boolean isRoaming  = telephonyManager.isNetworkRoaming();
			if(!isRoaming)
				new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://a.app.example/c.html", post, requestCode, keystr);
			else
				new HttpPostTask(this).execute(new String[]{ "https://a.app.example/c.html", post, requestCode, keystr });
		}
		else
		{
			new HttpPostTask(this).execute(new String[]{ "https://a.app.example/c.html", post, requestCode, keystr });
		}
	}

	public void requestHistory() {
		try {

			// Recreated here because onDestroy and onBackPressed can leave it null; the runnable
			// shows it on the UI thread.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			HistoryDialogShowRunnable r = new HistoryDialogShowRunnable(this);
			this.runOnUiThread(r);
		} catch (Exception e) { }

		HashMap<String, String> rst = new HashMap<String, String>();
		// The returned stamp serves twice: as the key for building the query and as keystr, which
		// later drives decryption in handleJsonResponse.
		Long stamp = UrlBuilder.putParamsWithTimestamp(rst, "u", Applications.prefs.getString("userId", ""), "a", "nl", 1000L);

		// Send request with HashMap data.
		String response = CryptoUtil.buildQueryString(this, rst, stamp.toString());
		// Uses request code "nl", the same action that handleJsonResponse and onError check for.
		this.sendRequest(response, "nl", stamp.toString());
	}

	public void updateSummary(JSONObject json) {
		try {
			// Cleared first and set true only if budget or coin differs from the stored int.
			Applications.balanceChanged = false;
			int oldbudget = Applications.prefs.getInt("budget", 0);
			int oldcoinbalance = Applications.prefs.getInt("coin", 0);

			String budget = json.getString("b");
			// The server's string is compared with the stored int's text. With a stored 1200,
			// "1200" keeps the old value and the flag, while "1500" shows 1500, saves it and sets
			// balanceChanged.
			if (!budget.equals("" + oldbudget)) {
				budgetText.setText(CommonUtils.formatNumber(budget));
				Applications.prefs.putString("budget", budget);
				Applications.balanceChanged = true;
			} else {
				budgetText.setText(CommonUtils.formatNumber("" + oldbudget));
			}

			String coin = json.getString("uc");   
			if (!coin.equals("" + oldcoinbalance)) {
				coinText.setText(CommonUtils.formatNumber(coin));
				Applications.prefs.putString("coin", coin);
				Applications.balanceChanged = true;
			} else {
				coinText.setText(CommonUtils.formatNumber("" + oldcoinbalance));
			}

			// Ints are saved for the next comparison. A non-numeric value throws here, which skips
			// the counts and lists below.
			Applications.prefs.putInt("budget", Integer.parseInt(budget));
			Applications.prefs.putInt("coin", Integer.parseInt(coin));

			// The "lg", "ng" and "pg" counts each fill the same link_group format string with a
			// formatted number.
			String lg = json.getString("lg");
			linkedCountText.setText(this.getResources().getString(R.string.link_group, CommonUtils.formatNumber(lg)));
			String rg = json.getString("ng");
			rewardCountText.setText(this.getResources().getString(R.string.link_group, CommonUtils.formatNumber(rg))); 
			String pg = json.getString("pg");   
			pulsaCountText.setText(this.getResources().getString(R.string.link_group, CommonUtils.formatNumber(pg))); 

			JSONArray linkeds = json.getJSONArray("linkeds");
			JSONArray rewards = json.getJSONArray("rewards");
			JSONArray pulsas = json.getJSONArray("pulsas");

			// A list is cleared and refilled only when its array is non-empty, so an empty array
			// keeps the items already held.
			if (linkeds != null && linkeds.length() > 0) {
				linkedItems.clear();
				for (int j=0; j<linkeds.length(); j++) {
					JSONObject ob = linkeds.getJSONObject(j);
					linkedItems.add(ob);
				}
			}

			if (rewards != null && rewards.length() > 0) {
				rewardItems.clear();
				for (int h=0; h<rewards.length(); h++) {
					JSONObject ob2 = rewards.getJSONObject(h);
					rewardItems.add(ob2);
				}
			}

			if (pulsas != null && pulsas.length() > 0) {
				pulsaItems.clear();
				for (int k=0; k<pulsas.length(); k++) {
					JSONObject ob3 = pulsas.getJSONObject(k);
					pulsaItems.add(ob3);
				}
			}


		} catch (Exception e) { }
	}

	@Override
	public void onSuccess2(Object result, String type, String keystr) {
		// The result is cast to String and handed on with the key it was requested with.
		String rst = (String) result;
		this.handleJsonResponse(rst, keystr);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				this.onBackPressed();
				break;
			case R.id.info_button:

				Tracker tracker = this.tracker;
				// The event is logged before the dialog opens, reusing the screen name.
				UrlBuilder.sendEvent(new HitBuilders.EventBuilder(), screenName, "/info button click", tracker);

				if (infoDialog == null) {
					infoDialog = new OptionDialog(HistoryActivity.this);
				}
				// Listeners are reassigned on each click because the dialog may have been
				// recreated after being nulled.
				infoDialog.negativeClick = new HistoryDismissListener(HistoryActivity.this);
				infoDialog.positiveClick = new HistoryNoticeClick(HistoryActivity.this);
				infoDialog.show();
				break;

			case R.id.linked_tab:

				int linkCount = linkedItems.size();

				// Opening a tab hides the summary, sets listShown so back returns here, and gives
				// the tab a title.
				listShown = true;
				scrollView.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				titleText.setText(this.getResources().getString(R.string.payment));
				listAdapter = new JsonListAdapter(this, R.layout.payments_item_row, linkedItems);
				listView.setAdapter(listAdapter);
				// The previous footer is removed before a new one is inflated, so the list carries
				// only the latest tab's footer.
				listView.removeFooterView(footerView);
				footerView = this.getLayoutInflater().inflate(R.layout.dummy_footer_view, null, false);
				listView.addFooterView(footerView);

				// The empty text replaces the list when a tab has no items.
				if (linkedItems == null || linkedItems.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				break;

			case R.id.reward_tab:

				int rewardCount = rewardItems.size();

				listShown = true;
				scrollView.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				listAdapter = new JsonListAdapter(this, R.layout.payments_item_row, rewardItems);
				listView.setAdapter(listAdapter);
				titleText.setText(this.getResources().getString(R.string.notification));
				listView.removeFooterView(footerView);
				// The reward and pulsa tabs use a different footer layout from the linked tab.
				footerView = this.getLayoutInflater().inflate(R.layout.dummy_footer_view_zero, null, false);
				listView.addFooterView(footerView);

				if (rewardItems == null || rewardItems.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				break; 

			case R.id.pulsa_tab: 

				int pulsaCount = pulsaItems.size();

				listShown = true;
				scrollView.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				listAdapter = new JsonListAdapter(this, R.layout.payments_item_row, pulsaItems);
				listView.setAdapter(listAdapter);
				titleText.setText(this.getResources().getString(R.string.offers));
				listView.removeFooterView(footerView);
				footerView = this.getLayoutInflater().inflate(R.layout.dummy_footer_view_zero, null, false);
				listView.addFooterView(footerView);

				if (pulsaItems == null || pulsaItems.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE); 
				} else {
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				break;

			case R.id.info_tab:

				// This does the same as the first step of onBackPressed: it returns to the
				// summary.
				listShown = false;
				scrollView.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				break;


			default:
				break;
		}
	}
	
	/******************************** MoPub Advertising methods ***********************************/
	
	private void setInterstitials() {
		// Builds a comma-separated keyword string in the order age, gender, country, version. Each
		// separator is added only when something precedes it, so an empty profile yields just the
		// version keyword.
		String interstitialAdKeywords = "";
		//set age	
		if(!Applications.prefs.getString("birth", "").equals("")) {
			try {
				int user_birth = Integer.parseInt(Applications.prefs.getString("birth", ""));
				// Age is the current year minus the stored birth year, so someone born 30 years
				// ago gets "m_age:30". A non-numeric value resets the string.
				int user_age = Calendar.getInstance().get(Calendar.YEAR) - user_birth;
				String mopub_keyword_age = "m_age:" + String.valueOf(user_age);
				interstitialAdKeywords = mopub_keyword_age;
			} catch(Exception ex) {
				interstitialAdKeywords = ""; // reset to empty string
			}
		}
		
		//set gender
		if(!Applications.prefs.getString("gender", "").equals("")) {
			// Only gender codes "1" and "2" add a keyword; any other stored value adds nothing.
			if(Applications.prefs.getString("gender", "").equals("1")) {
				String mopub_keyword_gender = "m_gender:m";
				if(!interstitialAdKeywords.equals(""))
					interstitialAdKeywords += ",";
				interstitialAdKeywords += mopub_keyword_gender;
			} else if(Applications.prefs.getString("gender", "").equals("2")) {
				String mopub_keyword_gender = "m_gender:f";
				if(!interstitialAdKeywords.equals(""))
					interstitialAdKeywords += ",";
				interstitialAdKeywords += mopub_keyword_gender;
			}
		}
		
		//set country
		String country = Applications.getCountryCode(this);
		if(!country.equals("")) {
			String mopub_keyword_country = "m_country:";
			if(!interstitialAdKeywords.equals(""))
				interstitialAdKeywords += ",";
			mopub_keyword_country += country;
			interstitialAdKeywords += mopub_keyword_country;
		}
		
		if(!interstitialAdKeywords.equals(""))
			interstitialAdKeywords += ",";
		
		// Example: age 30, gender "2", country KR gives "m_age:30,m_gender:f,m_country:KR"
		// followed by the version keyword.
		interstitialAdKeywords += "m_version:" + 308;

		//create interstitial ad
		if(interstitialAd == null) {
			try {
				// The interstitial is created and loaded only once; the activity is passed in the
				// local extras.
				interstitialAd = new MoPubInterstitial(this, Applications.getMopubKeyF(this));
				HashMap<String, Object> localExtras = new HashMap<String, Object>();
				localExtras.put("activity", this);
				interstitialAd.setLocalExtras(localExtras);
				interstitialAd.setKeywords(interstitialAdKeywords);
				interstitialAd.load();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} else {
			//load if not loaded.
			try {
				HashMap<String, Object> localExtras = new HashMap<String, Object>();
				localExtras.put("activity", this);
				interstitialAd.setLocalExtras(localExtras);
				// An existing ad that is already loaded is kept; only an unready one gets fresh
				// keywords and is loaded again.
				if(!interstitialAd.isReady()) {
					interstitialAd.setKeywords(interstitialAdKeywords);
					interstitialAd.load();
				}
			} catch(Exception ex) { }
		}
		
		try {
			if(interstitialAd!=null) {
				// The listener is attached after creation so that dismissal leads to
				// closeWithResult.
				interstitialAd.setInterstitialAdListener(interstitialListener);
			}
		} catch(Exception ex) { }
		
	}
	
	/******************************** MoPub Advertising methods ***********************************/
	private void setMoPubBanner() {
		//create an instance of the banner view and then load an ad
		String adKeywords = "";
		//set age	
		if(!Applications.prefs.getString("birth", "").equals("")) {
			// Keywords follow the same rules as in setInterstitials.
			try {
				int user_birth = Integer.parseInt(Applications.prefs.getString("birth", ""));
				int user_age = Calendar.getInstance().get(Calendar.YEAR) - user_birth;
				String mopub_keyword_age = "m_age:" + String.valueOf(user_age);
				adKeywords = mopub_keyword_age;
			} catch(Exception ex) {
				adKeywords = ""; // reset to empty string
			}
		}

		//set gender
		if(!Applications.prefs.getString("gender", "").equals("")) {
			if(Applications.prefs.getString("gender", "").equals("1")) {
				String mopub_keyword_gender = "m_gender:m";
				if(!adKeywords.equals(""))
					adKeywords += ",";
				adKeywords += mopub_keyword_gender;
			} else if(Applications.prefs.getString("gender", "").equals("2")) {
				String mopub_keyword_gender = "m_gender:f";
				if(!adKeywords.equals(""))
					adKeywords += ",";
				adKeywords += mopub_keyword_gender;
			}
		}

		//set country
		String country = Applications.getCountryCode(this);
		if(!country.equals("")) {
			String mopub_keyword_country = "m_country:";
			if(!adKeywords.equals(""))
				adKeywords += ",";
			mopub_keyword_country += country;
			adKeywords += mopub_keyword_country;
		}

		if(!adKeywords.equals(""))
			adKeywords += ",";

		adKeywords += "m_version:" + 308;

		bannerAd = null;

		// A new banner view is created on every call and added to bannerContainer.
		bannerAd = new MoPubView(this);
		// The tag records whether a load has started; it is set false here and flipped before
		// loadAd, so each view loads only once.
		bannerAd.setTag(R.id.bannerLoadedTag, false);
		String adUnitId = Applications.getMopubKeyB3(this);
		bannerAd.setAdUnitId(adUnitId);
		bannerAd.setBannerAdListener(new HistoryBannerListener(this));
		bannerAd.setKeywords(adKeywords);

		try {
			if(bannerAd != null) {
				bannerContainer.addView(bannerAd);
				boolean isLoaded = (boolean) bannerAd.getTag(R.id.bannerLoadedTag);
				if(!isLoaded) {
					bannerAd.setTag(R.id.bannerLoadedTag, true);
					bannerAd.loadAd();
				}
			}
		} catch(Exception ex) { }
	}
}
