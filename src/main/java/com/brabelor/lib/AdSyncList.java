/*
 * Shows a scrollable list of ad offers fetched from a remote service, styles its toolbar from the
 * host app's manifest meta-data, and sends item taps to a detail web screen. On creation it
 * compares the incoming advertising id with the stored preference and encrypts the device id. The
 * first resume and every close path go through checkPackages, which fetches a package list and
 * reports which of those packages are installed. After that it either loads the list (first
 * resume) or finishes (close). Later resumes call reload directly; item taps run setCpi, then an
 * optional confirm dialog, then startDetailWeb.
 */
package com.brabelor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class AdSyncList extends Activity implements HolderInterface{

    public static final String BASE_URL = "base_url";

    public RelativeLayout mRootView;
    public String mPartnerId;
    public String mUid;
    /**
     * Advertising id from the launching intent; it must match the stored preference, and it is
     * sent with the package and CPI calls.
     */
    public String mAdId;
    public String mPubIdx;
    /**
     * Encrypted device id; it stays null if encryption throws.
     */
    public String mDkey;
    /**
     * Replaced by each successful reload and handed to the adapter's holder listener.
     */
    public String mCsUrl;

    public int mVunglePoint;
    public int mAdNo;
    public boolean mIsVideoView = false;
    /**
     * True until the first onResume, which uses it to choose between the package check and a plain
     * reload.
     */
    public boolean mIsStart = true;

    /**
     * Created on the first successful reload and reused afterwards, so later loads only swap its
     * data.
     */
    public AdAdapter mAdAdapter;
    public RecyclerView mRvAdList;

    /**
     * Toolbar colour as six hex digits with alpha dropped, e.g. 0xFF3366CC gives "3366CC"; it
     * stays null without title_bar_color meta-data and is forwarded to the detail screen.
     */
    public String mTitleColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A recreated instance is closed rather than restored.
        if(savedInstanceState != null){
            this.finish();
        }
        setContentView(R.layout.as2_sdk_ad_list);

        mRootView = (RelativeLayout) findViewById(R.id.root_layout);

        initLayout();

        mAdId = getIntent().getStringExtra("com.brabelor.advertising_id");
        String thisAdId = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_adver_id", "");
        // A null advertising id extra never equals the stored string, so that case also shows the
        // toast and finishes.
        if(!thisAdId.equals(mAdId)){
            Toast.makeText(this, "속성변경으로 광고가 종료됩니다" , Toast.LENGTH_LONG).show();
            this.finish();
        }

        mPartnerId = getIntent().getStringExtra("com.brabelor.partner_no");
        mUid = getIntent().getStringExtra("com.brabelor.uid_num");
        mPubIdx = getIntent().getStringExtra("com.brabelor.pub_idx");
        String deviceId = getIntent().getStringExtra("com.brabelor.device_id");
        try {
            mDkey = AES_Util.encrypt(deviceId);
        } catch(Exception e){
            e.printStackTrace();
        }

        // Cleared in the shared session each time this screen is created.
        BrabelorSession.mIsStartedAdList = false;
    }

    /**
     * Applies optional manifest meta-data to the toolbar; each numeric key left at 0 keeps the
     * layout's own value.
     */
    private void initLayout(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.a2_sdk_toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.as2_sdk_title);
        title.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        title.setText(getIntent().getStringExtra("com.brabelor.title"));

        //리스트 레이아웃
        mRvAdList = (RecyclerView) findViewById(R.id.as2_sdk_ad_list);
        mRvAdList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        final ImageView closeBtn = (ImageView) findViewById(R.id.as2_sdk_close);
        final ImageView closeBtn_l = (ImageView) findViewById(R.id.as2_sdk_close_l);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through checkPackages(null), so the installed-package report is
                // attempted first and the finish happens at the end of that chain.
                checkPackages(null);
            }
        });

        closeBtn_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPackages(null);
            }
        });

        int toolbarColor = 0;
        int fontColor = 0;
        int fontSize = 0;
        int closePadding = 0;
        int closeWidth = 0;
        int closeHeight = 0;
        int toolbarHeight = 0;
        String closePos = "R";
        try {
            ApplicationInfo app_info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data an empty bundle is used, so every getInt returns 0 and getString
            // returns null, which the null check on closePos below allows for.
            Bundle bundle = app_info.metaData != null ? app_info.metaData : new Bundle();
            toolbarColor = bundle.getInt("title_bar_color");
            fontColor = bundle.getInt("title_color");
            fontSize = bundle.getInt("title_size");
            closePos = bundle.getString("title_close_pos");
            closePadding = bundle.getInt("title_close_margin");
            closeWidth = bundle.getInt("title_close_width");
            closeHeight = bundle.getInt("title_close_height");
            toolbarHeight = bundle.getInt("title_height");
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        if( toolbarColor != 0 ){
            toolbar.setBackgroundColor(toolbarColor);
            mTitleColor = String.format("%06X", (0xFFFFFF & toolbarColor));
        }

        if( fontColor != 0 ){
            title.setTextColor(fontColor);
        }

        if( fontSize != 0 ){
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }

        ImageView close = closeBtn;
        // Only "L" moves the close button to the left variant; null or any other value keeps the
        // right one, and later sizing applies to whichever is chosen.
        if( closePos != null && closePos.equals("L") ) {
            closeBtn.setVisibility(View.INVISIBLE);
            closeBtn_l.setVisibility(View.VISIBLE);
            close = closeBtn_l;
        }

        float ratio = 1f;
        // A custom close image sets the aspect ratio used below, e.g. a 120x60 bitmap gives 2.0;
        // without one the ratio stays 1.
        if( BrabelorSession.mCloseBtnId > 0 ){
            BitmapDrawable tmp = (BitmapDrawable)getResources().getDrawable(BrabelorSession.mCloseBtnId);
            ratio = (float)tmp.getBitmap().getWidth()/(float)tmp.getBitmap().getHeight();
            close.setImageResource(BrabelorSession.mCloseBtnId);
        }

        androidx.appcompat.widget.Toolbar.LayoutParams params = (androidx.appcompat.widget.Toolbar.LayoutParams)close.getLayoutParams();
        if( closePadding != 0 ) {
            int padding = (int)Utils.dpToPx(closePadding);
            // The same converted margin is applied on the left and right, with none on the top or
            // bottom.
            params.setMargins(padding, 0, padding, 0);
            close.setLayoutParams(params);
        }

        if( toolbarHeight != 0 ){
            toolbar.getLayoutParams().height = Utils.dpToPx(toolbarHeight);
            toolbar.requestLayout();
        }

        if( closeWidth != 0 || closeHeight != 0 ){
            // The larger dimension wins and the other is derived from the ratio: width 40, height
            // 0, ratio 2 gives height 20; height 30, width 0, ratio 2 gives width 60; equal values
            // take the else branch.
            if( closeWidth > closeHeight ){
                closeHeight = (int)((float)closeWidth / ratio);
            }else{
                closeWidth = (int)((float)closeHeight * ratio);
            }

            close.getLayoutParams().width = Utils.dpToPx(closeWidth);
            close.getLayoutParams().height = Utils.dpToPx(closeHeight);
        }
    }

    @Override
    public void onResume(){

        super.onResume();

        // The first resume passes target "61", so the package check ends in reload; later resumes,
        // such as returning from the detail screen, refresh the list directly.
        if(mIsStart){
            checkPackages("61");
            mIsStart = false;
        } else {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        mRvAdList = null;
        // Resets the shared session state when the list is destroyed.
        BrabelorSession.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only Wi-Fi or mobile networks count; no active network or any other network type returns
     * false.
     */
    private boolean isConnectedNetwork(){

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        } else if(activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; the activity finishes once the package check chain completes.
        checkPackages(null);
        return;
    }

    @Override
    public void setCpi(final AdItem adItem) {

        // Reports the tap with the raw device id extra, not mDkey; a network failure or empty body
        // still continues to the detail screen.
        AdSyncApiService service = HttpManager.getInstance().getApiService();

        service.setCpi(String.valueOf(adItem.getAdNo()), mUid, mPartnerId, getIntent().getStringExtra("com.brabelor.device_id"), mAdId).enqueue(new Callback<BaseResult>() {
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                LogUtil.e("set cpi API Failed : " + t.getMessage());
                checkAgeLimitAndStartDetail(adItem);
            }

            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                    BaseResult res = response.body();
                    if(res == null) {
                        LogUtil.e("set cpi API Failed : " + response.code());
                        checkAgeLimitAndStartDetail(adItem);
                        return;
                    }
                    LogUtil.d("set cpi API Res = " + res.getResult());
                    // A true result with a code below 3000 shows the error toast and stops here;
                    // every other result continues to the detail screen.
                    if(res.getResult() && res.getResultCode() < 3000) {
                        LogUtil.e("Set CPI API Failed : " + res.getResultMesg());
                        Utils.showErrorToast(AdSyncList.this, res);
                    } else {
                        checkAgeLimitAndStartDetail(adItem);
                    }
            }
        });
    }

    /*
    * 해당 데이터를 상세 웹뷰 액티비티로 전달
    * */
    @Override
    public void startDetailWeb(String detUrl, int adNo) {

        // Without a network the whole list closes, not only the detail request.
        if(!isConnectedNetwork()){
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Title, customer id and test flag are passed straight through from this screen's own
        // intent.
        Intent detailInfoIntent = new Intent(this, FreePangPang.class);
        detailInfoIntent.putExtra("com.brabelor.det_url", detUrl);
        detailInfoIntent.putExtra("com.brabelor.cust_id", getIntent().getStringExtra("com.brabelor.cust_id"));
        detailInfoIntent.putExtra("com.brabelor.pub_idx", mPubIdx);
        detailInfoIntent.putExtra("com.brabelor.uid_num", mUid);
        detailInfoIntent.putExtra("com.brabelor.title", getIntent().getStringExtra("com.brabelor.title"));
        detailInfoIntent.putExtra("com.brabelor.ad_no", adNo);
        detailInfoIntent.putExtra("com.brabelor.title_color", mTitleColor);
        boolean test = getIntent().getBooleanExtra("com.brabelor.test", false);
        detailInfoIntent.putExtra("com.brabelor.test", test);
        startActivity(detailInfoIntent);
    }

    private void reload(){

        // Same connectivity rule as startDetailWeb: offline closes the list.
        if(!isConnectedNetwork()){
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AdSyncApiService service = HttpManager.getInstance().getApiService();
        Call<ResAdList> call = service.getAdList(mPartnerId, mUid, mPubIdx);

        call.enqueue(new Callback<ResAdList>() {
            @Override
            public void onFailure(Call<ResAdList> call, Throwable t) {
                LogUtil.e("get AdList API Fail : " + t.getMessage());
                // A failed load keeps whatever the adapter already shows.
                Toast.makeText(AdSyncList.this, R.string.err_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResAdList> call, Response<ResAdList> response) {
                ResAdList body = response.body();
                if(body == null) {
                    LogUtil.e("get AdList API Fail : " + response.code());
                    Toast.makeText(AdSyncList.this, R.string.err_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                //에러 결과가 나오면 홀더에서 구분하지 않도록 하기 위해 리턴
                if(!body.getResult()){
                    LogUtil.e("Get AdList API Error : " + body.getResultMesg());
                    Utils.showErrorToast(AdSyncList.this, body);
                    return;
                }

                // Looks the RecyclerView up again if the field was cleared in onDestroy before
                // this response arrived.
                if(mRvAdList == null) {
                    mRvAdList = (RecyclerView) findViewById(R.id.as2_sdk_ad_list);
                }

                //어답터 생성
                if(mAdAdapter == null) {
                    mAdAdapter = new AdAdapter(AdSyncList.this, body.getAdList(), body.getBannerList(), body.getCompleteList(), body.getSavePoint(), body.getPointName());
                    mRvAdList.setAdapter(mAdAdapter);
                }
                //어답터에 새로받은 데이터로 변경
                else {
                    mAdAdapter.setData(body.getAdList(), body.getBannerList(), body.getCompleteList(), body.getSavePoint(), body.getPointName());
                    mAdAdapter.notifyDataSetChanged();
                }
                mCsUrl = body.getCsUrl();

                // The listener is set again after every load so holders get the latest CS URL.
                mAdAdapter.setHolderListener(AdSyncList.this, mCsUrl);
            }
        });

    }

    /**
     * Builds one character per package in list order, "1" if installed and "0" if not; e.g. [a, b,
     * c] with only b installed gives "010". A null list gives no flags.
     */
    private String checkInstallPackage(List<String> packageList){
        String installAppData = "";

        if (packageList == null) return "";
        PackageManager pm = getPackageManager();

        for (String pkg : packageList) {
            try {
                pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                installAppData += "1";
            } catch (PackageManager.NameNotFoundException e) {
                installAppData += "0";
            }
        }
        return installAppData;
    }

    /**
     * A null target marks a close path that finishes the activity; a non-null target reloads the
     * list. The set call's outcome does not change that choice.
     */
    private void checkPackages(final String target ) {
        final AdSyncApiService service = HttpManager.getInstance().getApiService();
        service.getPackages(mUid, mAdId, target).enqueue(new Callback<ResGetPackages>() {
            @Override
            public void onFailure(Call<ResGetPackages> call, Throwable t) {
                LogUtil.e("get packages API Failed : " + t.getMessage());
                // A failed package fetch finishes the activity even on the first resume, so no
                // list is shown.
                AdSyncList.this.finish();
            }

            @Override
            public void onResponse(Call<ResGetPackages> call, Response<ResGetPackages> response){

                final ResGetPackages body = response.body();
                if(body == null) {
                    LogUtil.e("get packages API Failed : " + response.code());
                    AdSyncList.this.finish();
                    return;
                }
                if(!body.getResult()) {
                    LogUtil.e("get packages API Failed : " + body.getResultMesg());
                    Utils.showErrorToast(AdSyncList.this, body);
                    AdSyncList.this.finish();
                    return;
                }
                String checkData = checkInstallPackage(body.getData());
                // The package number from the first response is sent back with the install flags,
                // so the flags line up with the list the server sent.
                service.setPackages(body.getPackageNum(), mUid, mAdId, checkData).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        LogUtil.e("set packages API Failed : " + t.getMessage());
                        // Failure and success of the report take the same branch on target.
                        if(target == null) {
                            AdSyncList.this.finish();
                        } else {
                            reload();
                        }
                    }

                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        LogUtil.d("set packages success");
                        if(target == null) {
                            AdSyncList.this.finish();
                        } else  {
                            reload();
                        }
                    }
                });
            }
        });
    }

    /**
     * A positive age limit shows the item's alert message and opens the detail screen only from
     * the positive button; otherwise the detail screen opens at once.
     */
    private void checkAgeLimitAndStartDetail(final AdItem adItem){
        if(adItem.getAgeLimit() > 0){
            DialogUtil.getInsance(AdSyncList.this).showMessageConfirm(adItem.getAlertMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
                }
            }, null);
        }else{
            startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
        }
    }
}
