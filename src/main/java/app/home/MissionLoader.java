/*
 * Applies one mission JSON response to an EventFragment. It pushes gold, badge and user counts to
 * the host activity (a ServiceController), rebuilds the fragment's event list from the "el" array
 * and writes a cache entry. It then swaps the loading view for the list and shows the "em" notice.
 * When type is "2" and both keys are non-empty, it also prepares a FormDialog whose submitted
 * details are sent as an "ers" request.
 */
package app.home;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.Cache;
import app.cache.Key;
import app.callback.Marker;
import app.callback.ServiceController;
import app.callback.ViewStateListener;
import app.dialog.FormDialog;
import app.model.PageInfo;
import app.util2.CryptoUtil;

public class MissionLoader implements Marker {
    private final EventFragment mainFragment;
    private final JSONObject missionJson;
    private final String resultCode;
    private final String type;
    private final String linkKey;
    private final String trackingKey;

    public MissionLoader(EventFragment mainFragment, JSONObject missionJson, String resultCode,
                         String type, String linkKey, String trackingKey) {
        this.mainFragment = mainFragment;
        this.missionJson = missionJson;
        this.resultCode = resultCode;
        this.type = type;
        this.linkKey = linkKey;
        this.trackingKey = trackingKey;
    }

    /**
     * EventFragment에 이벤트 목록 갱신.
     */
    public void loadMissions() {
        try {
            // A missing or non-integer key throws, and the final catch then skips everything
            // below. The counts are pushed before the list is parsed, so a later failure still
            // leaves them updated.
            int badgeCount = missionJson.getInt("b");
            int lgCount = missionJson.getInt("lg");
            int ngCount = missionJson.getInt("ng");
            int userCount = missionJson.getInt("uc");

            ((ServiceController) mainFragment.getActivity()).setLinkedGold(lgCount);
            ((ServiceController) mainFragment.getActivity()).setNormalGold(ngCount);
            ((ServiceController) mainFragment.getActivity()).updateItem(badgeCount, userCount, "");

            JSONArray data = new JSONArray(missionJson.getString("el"));
            // Elements are collected in pendingEvents first, and events is replaced only after
            // every element parses. A bad element therefore leaves the shown list unchanged, and
            // the next call clears the partial pendingEvents.
            mainFragment.pendingEvents.clear();

            for (int idx = 0; idx < data.length(); idx++) {
                PageInfo events = new PageInfo();
                JSONObject eventJson = data.getJSONObject(idx);

                // JSON keys land in PageInfo fields as mapped below, for example "id" into title
                // and "procCnt" into position. Anything reading events depends on this mapping.
                events.title            = eventJson.getString("id");
                events.subtitle         = eventJson.getString("title");
                eventJson.getString("subject");
                eventJson.getString("maxReward");
                events.count            = eventJson.getInt("gold");
                events.width            = eventJson.getInt("coin");
                events.height           = eventJson.getInt("dayCnt");
                events.position         = eventJson.getInt("procCnt");
                events.iconUrl          = eventJson.getString("image");
                events.linkUrl          = eventJson.getString("isAction");
                events.imageUrl         = eventJson.getString("isLimit");
                eventJson.getString("backColor");
                events.label            = eventJson.getString("termMsg");
                eventJson.getString("termCnt");

                mainFragment.pendingEvents.add(events);
            }
            // The events list is cleared and refilled rather than reassigned, so its identity is
            // kept. notifyDataSetChanged below then tells eventAdapter about the new contents.
            mainFragment.events.clear();
            mainFragment.events.addAll(mainFragment.pendingEvents);
            mainFragment.pendingEvents.clear();

            String cacheValue = missionJson + "";
            // The cache entry holds only the current time in milliseconds as "t" and resultCode as
            // "rst", stored under "eventCache".
            JSONObject json = new JSONObject();
            json.put("t", System.currentTimeMillis());
            json.put("rst", resultCode);
            Cache cache = mainFragment.eventCache;
            cache.put("eventCache", new Key(json.toString()));

            mainFragment.loadingLayout.setVisibility(View.GONE);
            mainFragment.eventList.setVisibility(View.VISIBLE);
            mainFragment.eventAdapter.notifyDataSetChanged();

            //공지 메세지
                try {
                    // A missing "em" is swallowed here, so the notice keeps its old text and the
                    // rest of the load continues.
                    String subjectMessage = missionJson.getString("em");
                    mainFragment.messageView.setText(subjectMessage);
                    // Selecting the view, together with marquee ellipsizing and single-line mode,
                    // lets a long notice scroll.
                    mainFragment.messageView.setSelected(true);
                    mainFragment.messageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mainFragment.messageView.setSingleLine();
                } catch (Exception e) {
                }

            mainFragment.isPendingAction = true;
            if (type.equals("2")) { //type이 2일 경우에만 작업.
                if (!linkKey.equals("") && !trackingKey.equals("")) { //linkKey가 존재 할 때와 trackingKey가 존재 할 때만 작업.
                    // Replaces any earlier infoDialog. The callback later dismisses through this
                    // field, so it closes whichever dialog the field holds at that moment.
                    mainFragment.infoDialog = new FormDialog(mainFragment.getActivity());
                    mainFragment.infoDialog.setupForm(trackingKey, new ViewStateListener() {
                        @Override
                        public void onInfoReceived(String userName, String userPhone, String birthday) {
                            try {
                                ((ServiceController) mainFragment.getActivity()).showLoading("MainEventFragment + requestEvent info");
                                HashMap<String, String> params = new HashMap<>();
                                params.put("u", Applications.prefs.getString("userId", ""));
                                params.put("a", "ers");
                                params.put("lk", linkKey);
                                params.put("ip1", userName);
                                params.put("ip2", userPhone);
                                params.put("ip3", birthday);
                                // Seconds since the epoch, for example 12345678 ms becomes 12345.
                                // The same string goes to both buildQueryString and sendRequest.
                                Long timestamp = System.currentTimeMillis() / 1000L;
                                mainFragment.sendRequest(CryptoUtil.buildQueryString(mainFragment.getActivity(), params, timestamp.toString()), "ers", timestamp.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after the catch, so the form closes even when building or
                            // sending the request throws.
                            mainFragment.infoDialog.dismiss();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
