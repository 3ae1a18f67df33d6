/*
 * Returns the point_no and ad_no keys as ints, which default to 0 when missing.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

public class ResGetVungle extends BaseResult {

    @SerializedName("point_no")
    public int mPointNo;

    @SerializedName("ad_no")
    public int mAdNo;


    public int getAdNo() {
        return mAdNo;
    }

    public int getPointNo() {
        return mPointNo;
    }
}
