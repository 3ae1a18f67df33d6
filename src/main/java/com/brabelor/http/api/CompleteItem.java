/*
 * Holds a completed ad from done_list. Unlike AdItem, front_point is parsed straight into an int,
 * so it gets no formatting and no parse errors at read time.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 전달받은 완료 광고 리스트 item 정보
 */
public class CompleteItem implements Serializable {

    @SerializedName("ad_no")
    public int mAdNo;

    @SerializedName("ad_subject")
    public String mAdSubject;

    @SerializedName("detail_url")
    public String mDetUrl;

    @SerializedName("thumb_img")
    public String mThumbImg;

    @SerializedName("front_point")
    public int mFrontPoint;

    public int getAdNo() {
        return mAdNo;

    }

    public String getAdSubject() {
        return mAdSubject;
    }

    public String getDetUrl() {
        return mDetUrl;
    }

    public int getFrontPoint() {
        return mFrontPoint;
    }

    public String getThumbImg() {
        return mThumbImg;
    }

}
