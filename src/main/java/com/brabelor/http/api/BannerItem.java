/*
 * Holds one banner from the ad list response. Unlike AdItem, ad_type here is an int. seq is the
 * only field with a setter, so callers can renumber banners after parsing.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 서버 응답 배너 리스트 정보
 */
public class BannerItem implements Serializable {

    @SerializedName("ad_no")
    public int mAdNo;

    @SerializedName("ad_type")
    public int mAdType;

    @SerializedName("ad_url")
    public String mAdUrl;

    @SerializedName("seq")
    public int mSeq;

    @SerializedName("thumb_img")
    public String mThumbImg;

    /**
     * Alternate thumbnail, kept apart from thumb_img.
     */
    @SerializedName("thumb_on_img")
    public String mThumbImgOn;

    public int getAdNo() {
        return mAdNo;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public int getSeq() {
        return mSeq;
    }

    public String getThumbImg() {
        return mThumbImg;
    }

    public String getThumbImgOn() {
        return mThumbImgOn;
    }

    public void setSeq(int mSeq) {
        this.mSeq = mSeq;
    }
}
