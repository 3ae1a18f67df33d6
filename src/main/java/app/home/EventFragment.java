/*
 * Shows a list of events, loaded from a cached server reply or from the server, and lets the user
 * enter one. onCreateView builds the views, the dialogs and the "eventCache" cache. onResume calls
 * refreshEvents, which runs only while the shared Applications.refreshRequested flag is set;
 * onDestroy and the retry button set that flag. refreshEvents uses a cached reply if it is under a
 * day old and has a nonempty list, and otherwise sends an "el" request. handleResponse decrypts
 * the reply, fills the list, caches it and shows entry results for "er". onError falls back to the
 * cache whatever its age.
 */
package app.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import net.mellafen.id.R;

import adapters.CardListAdapter;
import app.cache.Cache;
import app.cache.CacheManager;
import app.callback.ActionHandler;
import app.callback.ResponseCallback;
import app.callback.ServiceController;
import app.dialog.ActionDialog;
import app.dialog.AdDialog;
import app.dialog.FormDialog;
import app.dialog.MessageDialog;
import app.dialog.NoticeDialog;
import app.model.PageInfo;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;
import app.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, ActionHandler {
	public String logTag = this.getClass().toString();
	public MessageDialog dialog;
	public ActionDialog dialog2;
	public NoticeDialog rewardDialog;
	public AdDialog lotteryDialog;
	public FormDialog infoDialog;
	public ArrayList<PageInfo> events;
	public ArrayList<PageInfo> pendingEvents;
	public CardListAdapter eventAdapter;
	public TextView messageView;
	public LinearLayout loadingLayout;
	public ListView eventList;
	/**
	 * Event tapped last in the list. onItemClick sets it before any "er" request, and
	 * handleResponse reads its label for the "lottery_before" toast.
	 */
	public PageInfo selectedEvent;
	public Applications app;
	public Tracker tracker;
	public String eventPath = "/event";
	/**
	 * Cache named "eventCache". Its entry under the same key holds JSON with "t", the store time
	 * in milliseconds, and "rst", the decrypted reply text.
	 */
	public Cache eventCache;
	public boolean isPendingAction = false;
	/**
	 * Inflated layout, kept so that onDestroyView can detach it from its parent.
	 */
	public View rootView = null;
	
	@Override
	public void onAttach(Context activity) {
		// A host that is not a MellaFenActivity still attaches, because the failed cast is
		// swallowed.
		try {
			((MellaFenActivity)getActivity()).eventFragment = this;
		} catch (Exception e) {
		}
		
		// Static flags on Applications record that the event screen is attached and visible.
		Applications.eventAttached = true;
		Applications.eventVisible = true;
		
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		// Only dialogs that are showing are dismissed and nulled. Any exception from this is
		// swallowed, so super.onDestroy still runs.
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			if (dialog2 != null) {
				if (dialog2.isShowing()) {
					dialog2.dismiss();
					dialog2 = null;
				}
			}
			if (rewardDialog != null) {
				if (rewardDialog.isShowing()) {
					rewardDialog.dismiss();
					rewardDialog = null;
				}
			}
			if (lotteryDialog != null) {
				if (lotteryDialog.isShowing()) {
					lotteryDialog.dismiss();
					lotteryDialog = null;
				}
			}
			if (infoDialog != null) {
				if (infoDialog.isShowing()) {
					infoDialog.dismiss();
					infoDialog = null;
				}
			}
		} catch (Exception e) {
		}

		// Setting the shared flag makes the next onResume reload the events instead of returning
		// early.
		Applications.refreshRequested = true;
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// After the base teardown, the inflated view is removed from any parent that still holds
		// it.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// The tracker comes from the Applications instance and is used by onClick to log the
		// history click.
		app = (Applications)getActivity().getApplication();
		tracker = app.getTracker();
		
		rootView = inflater.inflate(R.layout.fragment_event, container, false);
		
		events = new ArrayList<PageInfo>();
		pendingEvents = new ArrayList<PageInfo>();
		
		eventList = (ListView)rootView.findViewById(R.id.listView);
		// The adapter is given the events list itself, so clearing or adding to events and then
		// calling notifyDataSetChanged updates the ListView.
		eventAdapter = new CardListAdapter(getActivity(), R.layout.item_event, events);
		eventList.setAdapter(eventAdapter);
		eventList.setDivider(null);
		eventList.setOnItemClickListener(this);
	
		messageView = (TextView) rootView.findViewById(R.id.event_message);
		
		loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading_button);
		loadingLayout.setOnClickListener(this);
		
		// These dialogs are created once per view. handleResponse replaces dialog with a new
		// instance for each popup it shows.
		dialog = new MessageDialog(getActivity());
		dialog2 = new ActionDialog(getActivity());
		infoDialog = new FormDialog(getActivity());
				
		// The list starts visible and the retry layout hidden. onError reverses this when a list
		// request fails and no cache exists.
		loadingLayout.setVisibility(View.GONE);
		eventList.setVisibility(View.VISIBLE);
		
		// The cache is looked up only once per fragment instance. A cache named "eventCache" with
		// size 4 * 1024 (4096, in CacheManager's units) is created only when it is missing, so
		// later instances reuse it.
		if (eventCache == null) {
			CacheManager.init(getActivity());
			
			if (CacheManager.getInstance().caches.containsKey("eventCache") == false) {
				CacheManager.getInstance().createCache("eventCache", 4 * 1024);
			}
			
			eventCache = CacheManager.getInstance().getCache("eventCache");
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		// The refresh runs before super.onResume and does nothing unless refreshRequested is set.
		refreshEvents();
		
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void refreshEvents() {
		// The flag is cleared before loading, so repeated resumes do not reload again until
		// onDestroy or the retry button sets it.
		if (Applications.refreshRequested == false) return;
		Applications.refreshRequested = false;
		
		boolean isValid = false;
		String cacheAddress = "";

		// The whole entry is read into one buffer sized by available(). It counts as valid only if
		// its "t" time is within a day and its "rst" JSON holds a nonempty "el" array.
		if (eventCache.get("eventCache") != null) {
			try {
				InputStream cacheStream = eventCache.get("eventCache").openStream();
				byte[] cacheBuffer = new byte[cacheStream.available()];
				cacheStream.read(cacheBuffer);
				cacheStream.close();
				
				cacheAddress = new String(cacheBuffer);
				
				org.json.JSONObject wrapperData = new org.json.JSONObject(cacheAddress);
				long currentTime = System.currentTimeMillis();
				long storedTime = Long.parseLong(wrapperData.getString("t"));
				// 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, an entry stored 25 hours ago
				// differs by 90,000,000 ms and is fetched again.
				long allowedTime = 24 * 60 * 60 * 1000;
				
				isValid = (currentTime - storedTime < allowedTime);
				
				org.json.JSONObject content = new org.json.JSONObject(wrapperData.getString("rst"));
				JSONArray wrapperArray = new JSONArray(content.getString("el"));
				
				if (wrapperArray.length() == 0) {
					isValid = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isValid = false;
			}
		}

		if (isValid == true) {
			try {
				// Only the raw text was kept from the validity check, so it is parsed again here.
				org.json.JSONObject wrapperData = new org.json.JSONObject(cacheAddress);
				org.json.JSONObject content = new org.json.JSONObject(wrapperData.getString("rst"));
				JSONArray wrapperArray = new JSONArray(content.getString("el"));
				content.getString("el");

				events.clear();
				// Fields map onto PageInfo as follows: "id" to title, "title" to subtitle, "gold"
				// to count, "coin" to width, "dayCnt" to height, "procCnt" to position, "image" to
				// iconUrl, "isAction" to linkUrl, "isLimit" to imageUrl and "termMsg" to label.
				// Other keys are only read, so any missing key still throws and stops the update
				// partway.
				for (int i=0; i<wrapperArray.length(); i++) {
					PageInfo eventModel = new PageInfo();
					JSONObject eventItem = wrapperArray.getJSONObject(i);

					eventModel.title = eventItem.getString("id");
					eventModel.subtitle = eventItem.getString("title");
					eventItem.getString("subject");
					eventItem.getString("maxReward");
					eventModel.count = eventItem.getInt("gold");
					eventModel.width = eventItem.getInt("coin");
					eventModel.height = eventItem.getInt("dayCnt");
					eventModel.position = eventItem.getInt("procCnt");
					eventModel.iconUrl = eventItem.getString("image");
					eventModel.linkUrl = eventItem.getString("isAction");
					eventModel.imageUrl = eventItem.getString("isLimit");
					eventItem.getString("backColor");
					eventModel.label = eventItem.getString("termMsg");
					eventItem.getString("termCnt");
					
					events.add(eventModel);
				}
				
				loadingLayout.setVisibility(View.GONE);
				eventList.setVisibility(View.VISIBLE);

				eventAdapter.notifyDataSetChanged();

				// The "em" banner text is optional. When it is missing, only the marquee setup is
				// skipped.
				try {
					String messageText = content.getString("em");
					messageView.setText(messageText);
					messageView.setSelected(true);
					messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					messageView.setSingleLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			((ServiceController)getActivity()).showLoading("MainEventFragment + requestEvent");
			
			// With no usable cache, the host shows loading and the event list ("a" = "el") is
			// requested for the stored user id. An empty string is sent if no id is stored.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("u", Applications.prefs.getString("userId", ""));
			params.put("a", "el");

			// The timestamp is in seconds and is passed both to buildQueryString and to the
			// request task.
			Long localTime = System.currentTimeMillis() / 1000L;
			String timestamp = localTime.toString();
			String requestUrl = CryptoUtil.buildQueryString(getActivity(), params, timestamp);
			String methodName = "el";

			sendRequest(requestUrl, methodName, timestamp);
		}
	}
	
	public void sendRequest(String url, String method, String timestamp) {
		// Both branches post the same arguments. For KR devices that are not roaming, the task
		// runs on AsyncTask's thread pool executor and so runs alongside other tasks; otherwise it
		// uses the default serial executor.
		if (Applications.getCountryCode(getActivity()).equals("KR") == true &&
			Applications.isRoaming(getActivity()) == false) {
			new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example/c.html", url, method, timestamp);
		}
		else {
			new HttpPostTask(this).execute("http://api.example/c.html", url, method, timestamp);
		}
	}

	@Override
	public void onSuccess2(Object response, String method, String requestUrl) {
		// The raw reply and the third argument are forwarded, and handleResponse passes that
		// argument as the first argument to CryptoUtil.decrypt.
		handleResponse((String) response, requestUrl);
	}
	
	@Override
	public void onError(String response, String method, String timestamp, String message) {
		// Loading is stopped first, even when the method is neither "el" nor "er".
		if (getActivity() != null)
			((ServiceController)getActivity()).finishLoading();
		
		// Any exception in this handler, including a failed host cast, is swallowed.
		try {
			if (method.equals("el")) {
				// For a failed list request, any cache entry is shown regardless of its age, and
				// the host's onNetworkError is still called afterwards.
				if (eventCache.get("eventCache") != null) {
					try {
						InputStream cacheStream = eventCache.get("eventCache").openStream();
						byte[] cacheBuffer = new byte[cacheStream.available()];
						cacheStream.read(cacheBuffer);
						cacheStream.close();
						
						String currentUrl = new String(cacheBuffer);

						org.json.JSONObject wrapperData2 = new org.json.JSONObject(currentUrl);
						org.json.JSONObject wrapperData = new org.json.JSONObject(wrapperData2.getString("rst"));

						JSONArray wrapperArray = new JSONArray(wrapperData.getString("el"));

						events.clear();
						for (int i=0; i<wrapperArray.length(); i++) {
							PageInfo eventModel = new PageInfo();
							JSONObject eventItem = wrapperArray.getJSONObject(i);

							eventModel.title = eventItem.getString("id");
							eventModel.subtitle = eventItem.getString("title");
							eventItem.getString("subject");
							eventItem.getString("maxReward");
							eventModel.count = eventItem.getInt("gold");
							eventModel.width = eventItem.getInt("coin");
							eventModel.height = eventItem.getInt("dayCnt");
							eventModel.position = eventItem.getInt("procCnt");
							eventModel.iconUrl = eventItem.getString("image");
							eventModel.linkUrl = eventItem.getString("isAction");
							eventModel.imageUrl = eventItem.getString("isLimit");
							eventItem.getString("backColor");
							eventModel.label = eventItem.getString("termMsg");
							eventItem.getString("termCnt");
							
							events.add(eventModel);
						}

						loadingLayout.setVisibility(View.GONE);
						eventList.setVisibility(View.VISIBLE);
						
						eventAdapter.notifyDataSetChanged();

						try {
							String messageText = wrapperData.getString("em");
							messageView.setText(messageText);
							messageView.setSelected(true);
							messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							messageView.setSingleLine();
						} catch (Exception e) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					// With no cache at all, the retry layout replaces the list. Tapping it goes
					// through onClick back to refreshEvents.
					loadingLayout.setVisibility(View.VISIBLE);
					eventList.setVisibility(View.GONE);
				}
				
				((ServiceController) getActivity()).onNetworkError(response, method, "event", message);
			}
			else if (method.equals("er")) {
				((ServiceController)getActivity()).onNetworkError(response, method, "event", message);
			}
		} catch (Exception e) {
		}
	}
	
	public void handleResponse(String response, String requestUrl) {
		String enc = response;
		
		// If decryption fails, the raw reply is parsed as JSON instead.
		try {
			enc = CryptoUtil.decrypt(requestUrl, response);
		} catch (Exception e1) {
		}

		try {
			org.json.JSONObject wrapperData = new org.json.JSONObject(enc);

			String error = wrapperData.getString("e");
			String method = wrapperData.getString("a");
			
			// A reply succeeds only with an empty "e" and a nonempty "a". A missing "e" or "a" key
			// throws and ends up in the catch below.
			if (error != null && error.isEmpty() == true && method != null && method.isEmpty() == false) {
				if (method.equals("el")) { // 이벤트 목록
					JSONArray wrapperArray = new JSONArray(wrapperData.getString("el"));

					// Items are parsed into a separate list first, so a bad item throws before
					// events is cleared and the screen keeps its old list.
					ArrayList<PageInfo> loadedEvents = new ArrayList<PageInfo>();
					for (int i=0; i<wrapperArray.length(); i++) {
						PageInfo eventModel = new PageInfo();
						JSONObject eventItem = wrapperArray.getJSONObject(i);

						eventModel.setTitle(eventItem.getString("id"));
						eventModel.setSubtitle(eventItem.getString("title"));
						eventItem.getString("subject");
						eventItem.getString("maxReward");
						eventModel.count = eventItem.getInt("gold");
						eventModel.width = eventItem.getInt("coin");
						eventModel.height = eventItem.getInt("dayCnt");
						eventModel.position = eventItem.getInt("procCnt");
						eventModel.setIconUrl(eventItem.getString("image"));
						eventModel.setLinkUrl(eventItem.getString("isAction"));
						eventModel.setImageUrl(eventItem.getString("isLimit"));
						eventItem.getString("backColor");
						eventModel.setLabel(eventItem.getString("termMsg"));
						eventItem.getString("termCnt");
						
						loadedEvents.add(eventModel);
					}

					// A missing or malformed "elr" value throws here, before events changes, so
					// the list update and the cache write are both skipped.
					new JSONArray(wrapperData.getString("elr"));
					events.clear();
					events.addAll(loadedEvents);
					String resultFromWrapper = "" + wrapperData;
					
					// The entry keeps the current time in milliseconds as "t" and the decrypted
					// text as "rst", the shape that refreshEvents and onError read back.
					org.json.JSONObject json = new org.json.JSONObject();
					
					long time = System.currentTimeMillis();
					json.put("t", time);
					json.put("rst", enc);
					
					eventCache.put("eventCache", AppUtils.createWrapper(json.toString()));
					
					loadingLayout.setVisibility(View.GONE);
					eventList.setVisibility(View.VISIBLE);
					eventAdapter.notifyDataSetChanged();

					try {
						String messageText = wrapperData.getString("em");
						messageView.setText(messageText);
						messageView.setSelected(true);
						messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						messageView.setSingleLine();
					} catch (Exception e) {
					}
				}
				else if (method.equals("er")) { // 응모 결과
					wrapperData.getString("lri");
					wrapperData.getString("s_prize");
					final String goldMessage = wrapperData.getString("rtype");
					String title = wrapperData.getString("rtext");
					String subtitle = wrapperData.getString("gtext");
					String message = wrapperData.getString("rntext");
					String footer = wrapperData.getString("rstext");
					final String link = wrapperData.getString("lk");
					
					// The result dialog gets a MissionLoader built from the reply object, its
					// decrypted text, "rtype", "lk" and "rtext". "gtext", "rntext" and "rstext"
					// become the dialog's title, message and footer.
					lotteryDialog = new AdDialog(getActivity(), new MissionLoader(this, wrapperData, enc, goldMessage, link, title));
					lotteryDialog.setTitle(subtitle);
					lotteryDialog.setMessage(message);
					lotteryDialog.setFooter(footer);
					lotteryDialog.show();
				}
			}
			else if (error != null && error.equals("no_user")) {
				// The "no_user" error shows a dialog that cannot be cancelled, whose only button
				// uses OpenMenuListener.
				dialog = new MessageDialog(getActivity());

				dialog.setTitleText(getActivity().getResources().getString(R.string.alert_message));
				dialog.setMessage(getActivity().getResources().getString(R.string.alert_invalid));
				dialog.setCancelableFlag(false);
				dialog.setPositiveButton(getActivity().getResources().getString(R.string.alert_close), new OpenMenuListener(this));

				dialog.show();
			}
			else if (error != null && error.equals("no_turn") == true) {
				// The errors "no_turn", "no_lottery", "lottery_limit" and "lottery_more" each show
				// a short toast from string resources.
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_exceed_by_all), Toast.LENGTH_SHORT).show();
			}
			else if (error != null && error.equals("no_lottery") == true) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_not_lottery), Toast.LENGTH_SHORT).show();
			}
			else if (error != null && error.equals("lottery_limit") == true) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_limit), Toast.LENGTH_SHORT).show();
			}
			else if (error != null && error.equals("lottery_before") == true) {
				// Shows the "termMsg" label of the event tapped last instead of a fixed message.
				Toast.makeText(getActivity(), selectedEvent.getLabel(), Toast.LENGTH_SHORT).show();
			}
			else if (error != null && error.equals("lottery_more") == true) {
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_more_required), Toast.LENGTH_SHORT).show();
			}
			else if (error != null && error.equals("error_iemul") == true) {
				// For "error_iemul", the server supplies the dialog's title and message in "text"
				// and "msg".
				String title = wrapperData.getString("text");
				String message = wrapperData.getString("msg");

				dialog = new MessageDialog(getActivity());

				dialog.setTitleText(title);
				dialog.setMessage(message);
				dialog.setCancelableFlag(false);
				dialog.setPositiveButton(getResources().getString(R.string.alert_close), new DismissMainDialogListener(this));

				dialog.show();
			}
			else if (error != null && error.equals("error_loc") == true) {
				String popup = wrapperData.getString("p");
				String title = wrapperData.getString("title");
				String message = wrapperData.getString("msg");
				String leftUrl = wrapperData.getString("l");
				String leftText = wrapperData.getString("lp");
				wrapperData.getString("lp");

				// A location error shows a dialog only when "p" is "Y". Its close button navigates
				// using "l" and "lp", and its top button closes the dialog through
				// CloseMainDialogListener.
				if (popup.equals("Y") == true) {
					dialog = new MessageDialog(getActivity());

					dialog.setTitleText(title);
					dialog.setMessage(message);
					dialog.setCancelableFlag(false);
					dialog.setPositiveButton(getResources().getString(R.string.alert_close), new MainNavigationListener(this, leftUrl, leftText));
					dialog.setTopButton(getResources().getString(R.string.alert_cancel), new CloseMainDialogListener(this));

					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finishLoading runs after every reply, whether it parsed or not, as long as the
			// fragment still has an activity.
			if (getActivity() != null)
				((ServiceController)getActivity()).finishLoading();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.event_gold: {
				// The click is logged under eventPath, and then the host opens the history screen.
				tracker.send(new HitBuilders.EventBuilder().setCategory(eventPath).setAction("/my cash click").build());
				
				((ServiceController)getActivity()).openHistory();
				break;
			}
			case R.id.loading_button: {
				// Retry sets refreshRequested so that refreshEvents does not return early.
				loadingLayout.setVisibility(View.GONE);
				
				Applications.refreshRequested = true;
				refreshEvents();
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.listView) {
			if (isPendingAction == true) {
				if (selectedEvent.title.equals(selectedEvent.title) == false) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_pendings, selectedEvent.subtitle), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			final PageInfo event = eventAdapter.items.get(position);
			selectedEvent = event;
			
			// linkUrl holds "isAction". Only "Y" opens the entry dialog; any other value shows the
			// event's "termMsg" label as a toast.
			if (event.linkUrl.equals("Y")) {
				rewardDialog = new NoticeDialog(getActivity());
				
				// The gold requirement (count) and coin requirement (width) are shown as the
				// dialog's two messages.
				String country = event.count + "";
				String coin = event.width + "";

				rewardDialog.primaryMessage = country;
				rewardDialog.secondaryMessage = coin;
				rewardDialog.secondaryListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A gold requirement of 0 or less means none; otherwise the host's
						// getBudget() value must reach it.
						if (event.count > 0 && ((ServiceController)getActivity()).getBudget() < event.count) {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_more_required), Toast.LENGTH_SHORT).show();
							return;
						}
						// A coin requirement of 0 or less means none; otherwise the host's
						// getCoin() value must reach it.
						if (event.width > 0 && ((ServiceController)getActivity()).getCoin() < event.width) {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_more_required), Toast.LENGTH_SHORT).show();
							return;
						}
						// imageUrl holds "isLimit". A value of "Y" blocks entry with the limit
						// message.
						if (event.imageUrl.equals("Y") == true) {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alert_event_by_limit), Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The request is sent before the dialog closes. Its result comes back
						// through handleResponse as method "er".
						requestEvent(event);
						rewardDialog.dismiss();
					}
					
				};
				rewardDialog.primaryListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing without entering sends no request.
						rewardDialog.dismiss();
					}
					
				};
				rewardDialog.show();
			}
			else {
				Toast.makeText(getActivity(), event.label, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void requestEvent(PageInfo eventModel) {
		try {
			((ServiceController)getActivity()).showLoading("MainEventFragment + requestEvent eventModel");
			
			// Sends an "er" request with the event's id, stored in title, as "li". Errors while
			// building the request are only logged.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("u", Applications.prefs.getString("userId", ""));
			params.put("a", "er");
			params.put("li", eventModel.title);

			Long localTime = System.currentTimeMillis() / 1000L;
			String timestamp = localTime.toString();
			String requestUrl = CryptoUtil.buildQueryString(getActivity(), params, timestamp);
			String methodName = "er";

			sendRequest(requestUrl, methodName, timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAction(final String response, final String method, final String timestamp) {
		// Any action other than "er" is sent again, with response used as the request query.
		// Actions for "er" are ignored.
		if (method.equals("er") == false) {
			sendRequest(response, method, timestamp);
		}
	}

	/**
	 * The remaining callbacks have empty bodies.
	 */
	@Override
	public void onStart2() {
	}
	
	@Override
	public void onRangeChanged(int rangeStart, int rangeEnd) throws Exception {
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onFinish() {
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onRangeSelected(int rangeStart, int rangeEnd) throws Exception {
	}
}
