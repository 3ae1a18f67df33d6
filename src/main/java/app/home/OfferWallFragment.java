package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.util.Views;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import adapters.OfferListAdapter;
import app.callback.ActionHandler;
import app.callback.ResponseCallback;
import app.callback.ServiceController;
import app.dialog.InfoDialog;
import app.dialog.MessageDialog;
import app.model.OfferItem;
import app.offerwall.ErrorCode;
import app.offerwall.OfferWallBuilder;
import app.offerwall.SuccessCallback;
import app.sdk.OfferWallSdk;
import app.util2.CryptoUtil;
import app.util2.HttpPostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.mellafen.id.R;
import net.mellafen.id.activity.MellaFenActivity;
import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mission tab (tab 1): the offer list "ml" shown through OfferListAdapter. Each offer row is an
 * OfferItem whose adType picks its handling: "ad_mellafen" and "ad_network" open the offer detail
 * (InfoDialog), "ad_offer" goes to onFyberOfferClick and "ad_video" to requestRewardedVideo.
 * Reply keys of an offer are the OfferItem field names.
 */
public class OfferWallFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback, ActionHandler {
    public String logTag = getClass().toString();
    public String screenName = "/cash pop";
    public Applications app;
    public Tracker tracker;
    public View rootView = null;

    public ListView listView;
    public LinearLayout emptyView;
    public RelativeLayout adContainer;
    public ArrayList<Object> offers;
    public OfferListAdapter offerAdapter;

    public MessageDialog popupDialog;
    public InfoDialog infoDialog;
    /** True while an "ad_video" row waits for its rewarded video to play. */
    public boolean videoRequested = false;

    @Override
    public void onAttach(Context activity) {
        try {
            ((MellaFenActivity) getActivity()).mellafenFragment = this;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (Applications) getActivity().getApplication();
        tracker = app.getTracker();

        rootView = inflater.inflate(R.layout.fragment_offerwall, container, false);

        offers = new ArrayList<Object>();
        listView = (ListView) rootView.findViewById(R.id.offer_list);
        offerAdapter = new OfferListAdapter(getActivity(), R.layout.row_offer, offers);
        listView.setAdapter(offerAdapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);

        emptyView = (LinearLayout) rootView.findViewById(R.id.loading);
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);

        adContainer = (RelativeLayout) rootView.findViewById(R.id.ad_container);

        MoPub.initializeSdk(getActivity(), new SdkConfiguration.Builder(Applications.getMopubKeyV(getActivity())).build(), new SdkInitListener(this));

        refreshOffers();
        return rootView;
    }

    /**
     * A "fantastic" link (openFantastic with offerwall_name "fyber") opens the offer wall once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Applications.openFantastic && Applications.prefs.getString("offerwall_name", "").equals("fyber")) {
            Applications.openFantastic = false;
            openOfferWall();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
                popupDialog = null;
            }
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * Asks the server for the offer list "ml".
     */
    public void refreshOffers() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u", Applications.prefs.getString("userId", ""));
        params.put("a", "ml");
        Long signature = System.currentTimeMillis() / 1000;
        String body = CryptoUtil.buildQueryString(getActivity(), params, signature.toString());
        executeRequest(body, "ml", signature.toString());
    }

    /**
     * Moves the shared native banner into this tab and turns its refresh back on.
     */
    public void attachAdView() {
        if (Applications.nativeBannerView != null && adContainer != null) {
            Views.removeFromParent(Applications.nativeBannerView);
            adContainer.addView(Applications.nativeBannerView);
            Applications.nativeBannerView.setAutorefreshEnabled(true);
        }
    }

    /**
     * Called once MoPub has started, and by an "ad_video" row: plays the rewarded video of the
     * "mopub_v" unit when one is loaded and a row asked for it, else loads one. A load that finds
     * no ad for a waiting row tells the user so.
     */
    public void requestRewardedVideo() {
        if (!MoPub.isSdkInitialized()) {
            return;
        }
        final String adUnit = Applications.getMopubKeyV(getActivity());
        if (videoRequested && MoPubRewardedVideos.hasRewardedVideo(adUnit)) {
            videoRequested = false;
            MoPubRewardedVideos.showRewardedVideo(adUnit);
            return;
        }
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                if (videoRequested) {
                    videoRequested = false;
                    MoPubRewardedVideos.showRewardedVideo(adUnitId);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                if (videoRequested && getActivity() != null) {
                    videoRequested = false;
                    Toast.makeText(getActivity(), R.string.mission_no_video, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            }
        });
        MoPubRewardedVideos.loadRewardedVideo(adUnit);
    }

    /**
     * Opens the offer wall for an "ad_offer" row.
     */
    public void onFyberOfferClick(OfferItem item) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction("/offerwall click").build());
        openOfferWall();
    }

    /**
     * Starts the offer-wall SDK for this user and opens the wall whose intent OfferWallBuilder builds.
     */
    public void openOfferWall() {
        OfferWallSdk.init(Applications.remoteConfig.getString("fyber_app", "FYBER_APP_ID"), getActivity())
                .withUserId(Applications.prefs.getString("userId", ""))
                .reportAppStart();
        new OfferWallBuilder(new SuccessCallback() {
            @Override
            public void onSuccess(Intent intent) {
                startActivity(intent);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                Log.e(logTag, "offer wall: " + errorCode);
            }
        }).start(getActivity());
    }

    /**
     * Reports a click on a cost-per-click offer ("mc").
     */
    public void reportCpc(OfferItem item) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u", Applications.prefs.getString("userId", ""));
        params.put("oi", item.offerId);
        params.put("a", "mc");
        Long signature = System.currentTimeMillis() / 1000;
        String body = CryptoUtil.buildQueryString(getActivity(), params, signature.toString());
        executeRequest(body, "mc", signature.toString());
    }

    public void executeRequest(String body, String event, String signature) {
        if (Applications.getCountryCode(getActivity()).equals("KR") && !Applications.isRoaming(getActivity())) {
            new HttpPostTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"http://a.service.example/c.html", body, event, signature});
        } else {
            new HttpPostTask(this).execute(new String[]{"http://a.service.example/c.html", body, event, signature});
        }
    }

    @Override
    public void onSuccess2(Object result, String action, String key) {
        handleResponse((String) result, key);
    }

    public void handleResponse(String result, String signature) {
        String decrypted;
        try {
            decrypted = CryptoUtil.decrypt(signature, result);
        } catch (Exception e) {
            decrypted = result;
        }
        try {
            JSONObject jo = new JSONObject(decrypted);
            String error = jo.getString("e");
            String action = jo.getString("a");
            if (error.equals("error_version")) {
                popupDialog = new MessageDialog(getActivity());
                popupDialog.setTitleText(getResources().getString(R.string.new_app));
                popupDialog.setMessage(getResources().getString(R.string.describe_app));
                popupDialog.setRightButton(getResources().getString(R.string.confirm_download), 2, new MarketPackageListener(this, ""));
                popupDialog.setLeftButton(getResources().getString(R.string.reward_exit), 3, new FinishActivityListener(this));
                popupDialog.setCancelableFlag(false);
                getActivity().runOnUiThread(new ShowSecondaryDialogRunnable(this));
            } else if (action.equals("ml")) {
                offers.clear();
                JSONArray list = new JSONArray(jo.getString("l"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    OfferItem item = new OfferItem();
                    item.adType = o.optString("adType", "");
                    item.title = o.optString("title", "");
                    item.point = o.optString("point", "");
                    item.bonus = o.optString("bonus", "");
                    item.displayType = o.optString("displayType", "");
                    item.imageUrl = o.optString("imageUrl", "");
                    item.description = o.optString("description", "");
                    item.rewardType = o.optString("rewardType", "");
                    item.rewardDetail = o.optString("rewardDetail", "");
                    item.statusYn = o.optString("statusYn", "");
                    item.limitYn = o.optString("limitYn", "");
                    item.currentCount = o.optString("currentCount", "");
                    item.totalCount = o.optString("totalCount", "");
                    item.closedYn = o.optString("closedYn", "");
                    item.firstLimit = o.optString("firstLimit", "");
                    item.secondLimit = o.optString("secondLimit", "");
                    item.layoutType = o.optString("layoutType", "");
                    item.likeCount = o.optString("likeCount", "");
                    item.commentCount = o.optString("commentCount", "");
                    item.missionType = o.optString("missionType", "");
                    item.quizType = o.optString("quizType", "");
                    item.kind = o.optString("kind", "");
                    item.trackingData = o.optString("trackingData", "");
                    item.url = o.optString("url", "");
                    item.cpcFlag = o.optString("cpcFlag", "");
                    item.offerId = o.optString("offerId", "");
                    item.clickUrl = o.optString("clickUrl", "");
                    item.index = i;
                    offers.add(item);
                }
                emptyView.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(offers.isEmpty() ? View.GONE : View.VISIBLE);
                offerAdapter.notifyDataSetChanged();
            } else if (action.equals("mc")) {
                ((ServiceController) getActivity()).updateItem(Integer.parseInt(jo.getString("b")), Integer.parseInt(jo.getString("uc")), "reward");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ((ServiceController) getActivity()).finishLoading();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onError(String body, String action, String response, String key) {
        try {
            ((ServiceController) getActivity()).finishLoading();
            if (action.equals("ml")) {
                ((ServiceController) getActivity()).onNetworkError(body, action, "mellafen", key);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(offers.get(position) instanceof OfferItem)) return;
        OfferItem item = (OfferItem) offers.get(position);
        if (item.adType.equals("ad_offer")) {
            onFyberOfferClick(item);
        } else if (item.adType.equals("ad_video")) {
            videoRequested = true;
            requestRewardedVideo();
        } else if (item.adType.equals("ad_mellafen")) {
            infoDialog = new InfoDialog(getActivity());
            infoDialog.bindData(item, new OfferClickHandler(this, item, infoDialog));
        } else {
            infoDialog = new InfoDialog(getActivity());
            infoDialog.bindData(item, new ItemCallback(this, item, infoDialog));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading) {
            emptyView.setVisibility(View.GONE);
            refreshOffers();
        }
    }

    @Override
    public void onStart2() {
        refreshOffers();
    }

    @Override
    public void onFinish() {
        refreshOffers();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
        refreshOffers();
    }

    @Override
    public void onRangeSelected(int from, int to) throws Exception {
    }

    @Override
    public void onRangeChanged(int from, int to) throws Exception {
    }

    @Override
    public void onAction(String url, String signature, String event) {
        executeRequest(url, signature, event);
    }
}
