/*
 * Shows a list of ads in a RecyclerView and opens a clicked ad's detail page in a separate
 * activity. Its arguments come from newInstance and are read in onCreate. onCreate removes the
 * fragment when the ad id saved in default shared preferences differs from the argument. On the
 * first onResume it fetches a package list from the server, reports which of those packages are
 * installed on the device, and then loads the ad list; later resumes reload the list directly.
 * setCpi reports a click before the detail page opens, with an optional age confirmation in
 * between.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import net.mellafen.id.R;
import com.brabelor.http.HttpManager;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.api.AdSyncApiService;
import com.brabelor.http.api.BaseResult;
import com.brabelor.http.api.ResAdList;
import com.brabelor.http.api.ResGetPackages;
import com.brabelor.http.util.DialogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdSyncFragment extends Fragment implements HolderInterface {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constant for a value to arrive.
     */
    public static final String ARG_AD_ID = "ad_id";
    public static final String ARG_PARTNER_ID = "partner_id";
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_PUB_IDX = "pub_idx";
    public static final String ARG_DEVICE_ID = "device_id";
    public static final String ARG_TITLE = "title";
    public static final String ARG_CUST_ID = "cust_id";

    public static final String ARG_TEST = "test";

    /**
     * Compared in onCreate with the "pref_key_adver_id" preference, and sent with the click report
     * and both package calls.
     */
    public String mAdId;
    public String mPartnerId;
    public String mUid;
    /**
     * Result of AES_Util.encrypt on mDevId in onCreate; stays null if that call throws, since the
     * exception is only printed.
     */
    public String mDkey;
    public String mPubIdx;
    public String mDevId;
    public String mTitle;
    /**
     * Six-digit hex RGB string built in onCreateView from the title_bar_color manifest metadata;
     * stays null when that value is missing or zero.
     */
    public String mTitleColor;
    public String mCustomerId;

    public boolean mTest;

    public RecyclerView mRvAdList;
    /**
     * Created on the first successful ad list response and reused for every later one.
     */
    public AdAdapter mAdAdapter;

    public OnFragmentInteractionListener mListener;
    /**
     * True until the first onResume, which runs the package check instead of a plain reload.
     */
    public boolean mIsStart = true;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Everything goes into the arguments bundle so the values survive the fragment being
     * recreated; a fragment made with the constructor alone has no arguments, and onCreate then
     * skips all setup.
     */
    public static AdSyncFragment newInstance(String adId, String partnerId, String uid, String pubIdx, String devId, String title, String custId, boolean isTest) {
        AdSyncFragment fragment = new AdSyncFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AD_ID, adId);
        args.putString(ARG_PARTNER_ID, partnerId);
        args.putString(ARG_USER_ID, uid);
        args.putString(ARG_PUB_IDX, pubIdx);
        args.putString(ARG_DEVICE_ID, devId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CUST_ID, custId);
        args.putBoolean(ARG_TEST, isTest);
        fragment.setArguments(args);
        return fragment;
    }

    public AdSyncFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAdId = getArguments().getString(ARG_AD_ID);
            mPartnerId = getArguments().getString(ARG_PARTNER_ID);
            mUid = getArguments().getString(ARG_USER_ID);
            mPubIdx = getArguments().getString(ARG_PUB_IDX);
            mDevId = getArguments().getString(ARG_DEVICE_ID);
            mTitle = getArguments().getString(ARG_TITLE);
            mCustomerId = getArguments().getString(ARG_CUST_ID);
            mTest = getArguments().getBoolean(ARG_TEST);

            // When the saved ad id differs from the argument, a toast is shown and the fragment
            // removes itself; the setup below still runs because there is no return.
            if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_key_adver_id", "").equals(mAdId)) {
                Toast.makeText(getActivity(), "속성변경으로 광고가 종료됩니다", Toast.LENGTH_LONG).show();

                finish();
            }

            try {
                mDkey = AES_Util.encrypt(mDevId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BrabelorSession.mIsStartedAdList = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.as2_sdk_fragment_ad_list, container, false);
        mRvAdList = (RecyclerView) rootView.findViewById(R.id.as2_sdk_ad_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvAdList.setLayoutManager(llm);
        // Zero stands for no color; it stays zero when the manifest has no metadata bundle or the
        // package lookup throws.
        int color = 0;

        try {
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            color = ai.metaData != null ? ai.metaData.getInt("title_bar_color") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (color != 0) {
            // Masks off the alpha byte and prints six upper-case hex digits, so 0xFF3366CC becomes
            // "3366CC" and opaque black 0xFF000000 becomes "000000".
            mTitleColor = String.format("%06X", (0xFFFFFF & color));
        }
        return rootView;
    }

    /**
     * Fetches the ad list for the partner, user and publisher index and shows it, creating or
     * refreshing the adapter.
     */
    private void reload() {
        AdSyncApiService syncServiceApi = HttpManager.getInstance().getApiService();
        Call<ResAdList> adListCall = syncServiceApi.getAdList(mPartnerId, mUid, mPubIdx);
        adListCall.enqueue(new Callback<ResAdList>() {
            @Override
            public void onResponse(Call<ResAdList> call, Response<ResAdList> response) {
                // The reply can arrive after the fragment has been detached; without an activity
                // there is nothing to update, and Toast would have no context.
                if (getActivity() == null) {
                    return;
                }
                ResAdList resAdList = response.body();
                if (resAdList == null) {
                    LogUtil.e("get AdList API Fail : " + response.code());
                    Toast.makeText(getActivity(), R.string.err_network, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (resAdList != null && resAdList.getResult()) {
                    // The first success builds the adapter and attaches it to the list; later ones
                    // replace its data and redraw.
                    if (mAdAdapter == null) {
                        mAdAdapter = new AdAdapter(getActivity(), resAdList.getAdList(), resAdList.getBannerList(), resAdList.getCompleteList(), resAdList.getSavePoint(), resAdList.getPointName());
                        mRvAdList.setAdapter(mAdAdapter);
                    } else {
                        mAdAdapter.setData(resAdList.getAdList(), resAdList.getBannerList(), resAdList.getCompleteList(), resAdList.getSavePoint(), resAdList.getPointName());
                        mAdAdapter.notifyDataSetChanged();
                    }


                    String csUrl = resAdList.getCsUrl();
                    // Runs on every success, once the adapter exists, handing it this fragment as
                    // the HolderInterface together with the csUrl from the response.
                    mAdAdapter.setHolderListener(AdSyncFragment.this, csUrl);
                } else {
                    // Reached only with a non-null body whose result flag is false.
                    LogUtil.e("Get AdList API Error : " + resAdList.getResultMesg());
                    Utils.showErrorToast(getActivity(), resAdList);
                }
            }

            @Override
            public void onFailure(Call<ResAdList> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                LogUtil.e("get AdList API Fail : " + t.getMessage());
                android.widget.Toast.makeText(getActivity(), R.string.err_network, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume runs the package check, which reaches reload once the report call
        // completes; every later resume reloads the list directly.
        if (mIsStart) {
            checkPackages("61");
            mIsStart = false;
        } else {
            reload();
        }
    }

    /**
     * Reports the clicked ad number with the user, partner, device and ad ids, then decides from
     * the reply whether to open the detail page.
     */
    @Override
    public void setCpi(AdItem adItem) {
        AdSyncApiService syncServiceApi = HttpManager.getInstance().getApiService();
        final Call<BaseResult> cpi = syncServiceApi.setCpi(String.valueOf(adItem.getAdNo()), mUid, mPartnerId, mDevId, mAdId);
        cpi.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (getActivity() == null) {
                    return;
                }
                BaseResult baseResult = response.body();
                // A missing body, like a network failure below, still leads on to the detail page,
                // so a report that cannot be delivered does not block the click.
                if (baseResult == null) {
                    LogUtil.e("set cpi API Failed : " + response.code());
                    checkAgeLimitAndStartDetail(adItem);
                    return;
                }
                LogUtil.d("set cpi API Res = " + baseResult.getResult());

                // A true result with a code below 3000 shows the error toast and stops here; a
                // false result, or any code of 3000 or more, goes on to the detail page.
                if (baseResult.getResult() && baseResult.getResultCode() < 3000) {
                    LogUtil.e("Set CPI API Failed : " + baseResult.getResultMesg());
                    Utils.showErrorToast(getActivity(), baseResult);
                } else {
                    checkAgeLimitAndStartDetail(adItem);
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                LogUtil.e("set cpi API Failed : " + t.getMessage());
                checkAgeLimitAndStartDetail(adItem);
            }
        });
    }

    /**
     * Ads with a positive age limit first show the ad's alert message for confirmation and open
     * only when that listener fires; null is passed as the second listener, so no code of this
     * fragment runs on the other button.
     */
    private void checkAgeLimitAndStartDetail(final AdItem adItem) {
        if (adItem.getAgeLimit() > 0) {
            // 만나이 체크
            DialogUtil.getInsance(getActivity()).showMessageConfirm(adItem.getAlertMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
                }
            }, null);
        } else {
            startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
        }
    }

    /**
     * click된 광고 상세 페이지로 이동 (웹뷰)
     */
    @Override
    public void startDetailWeb(String detUrl, int adNo) {

        // Passes the session values to the detail screen under "com.brabelor.*" keys, so that screen
        // can read them back.
        Intent intent = new Intent(getActivity(), FreePangPang.class);
        intent.putExtra("com.brabelor.det_url", detUrl);
        intent.putExtra("com.brabelor.cust_id", mCustomerId);
        intent.putExtra("com.brabelor.pub_idx", mPubIdx);
        intent.putExtra("com.brabelor.uid_num", mUid);
        intent.putExtra("com.brabelor.title", mTitle);
        intent.putExtra("com.brabelor.ad_no", adNo);
        intent.putExtra("com.brabelor.title_color", mTitleColor);
        intent.putExtra("com.brabelor.test", mTest);

        startActivity(intent);
    }


    /**
     * Two chained calls: getPackages returns a package list and a package number, then setPackages
     * sends that number with the installed-flag string. A null body, a false result or a network
     * failure in the first call removes the fragment without loading ads.
     */
    private void checkPackages(final String adInfoCheckPackageTiming) {

        final AdSyncApiService syncServiceApi = HttpManager.getInstance().getApiService();
        Call<ResGetPackages> packages = syncServiceApi.getPackages(mUid, mAdId, adInfoCheckPackageTiming);
        packages.enqueue(new Callback<ResGetPackages>() {
            @Override
            public void onResponse(Call<ResGetPackages> call, Response<ResGetPackages> response) {
                if (getActivity() == null) {
                    return;
                }
                ResGetPackages resGetPackages = response.body();
                if (resGetPackages == null) {
                    LogUtil.e("get packages API Failed : " + response.code());
                    finish();
                    return;
                }
                if (!resGetPackages.getResult()) {
                    LogUtil.e("get packages API Failed : " + resGetPackages.getResultMesg());
                    Utils.showErrorToast(getActivity(), resGetPackages);
                    finish();
                    return;
                }

                String myPackets = checkInstallPackage(resGetPackages.getData());

                // The report's outcome does not change the next step: success and failure both go
                // to reload for a non-null timing and to finish for null; onResume, the only
                // caller, passes "61".
                Call<BaseResult> checkCall = syncServiceApi.setPackages(resGetPackages.getPackageNum(), mUid, mAdId, myPackets);
                checkCall.enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        LogUtil.d("set packages success");

                        if (adInfoCheckPackageTiming == null) {
                            finish();
                        } else {
                            reload();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        LogUtil.e("set packages API Failed : " + t.getMessage());

                        if (adInfoCheckPackageTiming == null) {
                            finish();
                        } else {
                            reload();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResGetPackages> call, Throwable t) {
                LogUtil.e("get packages API Failed : " + t.getMessage());
                finish();
            }
        });
    }

    /**
     * Removes only this fragment from the host activity's fragment manager. The activity itself
     * keeps running. A fragment already detached is left alone, and one whose activity has saved
     * its state is still removed.
     */
    private void finish() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(AdSyncFragment.this).commitAllowingStateLoss();
    }

    /**
     * For a list of "a", "b" and "c" with only "b" installed the result is "010"; a null or empty
     * list gives "". Requires an attached activity, which the calling callback has already
     * checked.
     */
    private String checkInstallPackage(List<String> packets) {
        String result = "";

        if (packets == null) {
            return result;
        }

        PackageManager pm = getActivity().getPackageManager();

        // One character per package: "1" if installed, "0" if not
        for (String pkg : packets) {
            try {
                pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                result += "1";
            } catch (PackageManager.NameNotFoundException e) {
                result += "0";
            }
        }

        return result;
    }
}
