/*
 * Holds one ad entry, filled by Gson from the server's ad list. Each field is tied to its JSON key
 * by @SerializedName, and the getters mostly return fields unchanged. A key missing from the
 * response leaves int fields at 0 and String fields null. getFrontPoint is the exception: it turns
 * the raw point string into display text.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 서버 응답 광고 리스트 정보
 */
public class AdItem implements Serializable {

    @SerializedName("ad_no")
    public int mAdNo;

    @SerializedName("ad_subject")
    public String mAdSubject;

    @SerializedName("ad_type")
    public String mAdType;

    @SerializedName("action_type")
    public String mAdActionType;

    @SerializedName("ad_action")
    public String mAdAction;

    @SerializedName("thumb_img")
    public String mThumbImg;

    /**
     * Arrives as text but must hold an integer, because getFrontPoint parses it.
     */
    @SerializedName("front_point")
    public String mFrontPoint;

    @SerializedName("ad_url")
    public String mAdUrl;

    @SerializedName("ad_url_sub")
    public String mAdUrlSub;

    @SerializedName("detail_url")
    public String mDetailUrl;

    @SerializedName("reward_flag")
    public String mRewardFlag;

    @SerializedName("color")
    public String mColor;

    /**
     * Stored as an int, while the matching maximum below is kept as a String.
     */
    @SerializedName("age_limit")
    public int mAgeLimit;

    @SerializedName("age_limit_max")
    public String mAgeLimitMax;

    @SerializedName("gender")
    public String mGender;

    @SerializedName("alert_msg")
    public String mAlertMsg;

    @SerializedName("click_code")
    public int mClickCode;

    public int getAdNo() {
        return mAdNo;
    }

    public String getAdSubject() {
        return mAdSubject;
    }

    public String getAdType() {
        return mAdType;
    }

    public String getAdActionType() {
        return mAdActionType;
    }

    public String getAdAction() {
        return mAdAction;
    }

    public String getThumbImg() {
        return mThumbImg;
    }

    public String getFrontPoint() {
        // The pattern groups digits in thousands with the locale's separator, so "12345" becomes
        // "12,345" in an English locale.
        DecimalFormat df = new DecimalFormat("#,###,###");
        // A null or non-numeric value makes Integer.valueOf throw NumberFormatException.
        return df.format(Integer.valueOf(mFrontPoint));
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public String getAdUrlSub() {
        return mAdUrlSub;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public String getRewardFlag() {
        return mRewardFlag;
    }

    public String getColor() {
        return mColor;
    }

    public int getAgeLimit() {
        return mAgeLimit;
    }

    public String getAgeLimitMax() {
        return mAgeLimitMax;
    }

    public String getGender() {
        return mGender;
    }

    public String getAlertMsg() {
        return mAlertMsg;
    }

    public int getClickCode() {
        return mClickCode;
    }


}
