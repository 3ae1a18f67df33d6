/*
 * Holds a single ad list response that carries ads, completed ads and banners together with the
 * partner's point name and saving point. Each list stays null when its key is absent, so callers
 * must check before iterating.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 광고 API 조회시 전달받은 결과
 */
public class ResAdList extends BaseResult implements Serializable {

    /**
     * Items are AdItem; getFrontPoint on an item can still throw if its point text is not numeric.
     */
    @SerializedName("ad_list")
    public List<AdItem> mAdList;

    /** 완료 리스트 */
    @SerializedName("done_list")
    public List<CompleteItem> mCompleteList;

    /** 파트너사 적립금명(포인트명) */
    @SerializedName("point_name")
    public String mPointName;

    /** 세이빙 포인트 */
    @SerializedName("saving_point")
    public int mSavePoint;

    /**
     * Read-only URL, passed through by getCsUrl.
     */
    @SerializedName("cs_url")
    public String mCsUrl;

    /** 배너 리스트 */
    @SerializedName("banner_list")
    public List<BannerItem> mBannerItem;

    public List<AdItem> getAdList() {
        return mAdList;
    }

    public List<BannerItem> getBannerList() {
        return mBannerItem;
    }

    public List<CompleteItem> getCompleteList() {
        return mCompleteList;
    }

    public String getPointName() {
        return mPointName;
    }

    public int getSavePoint() {
        return mSavePoint;
    }

    public String getCsUrl() {
        return mCsUrl;
    }

}
