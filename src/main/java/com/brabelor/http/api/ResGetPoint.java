/*
 * Holds a point balance from the POINT key.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

public class ResGetPoint extends BaseResult{

    @SerializedName("POINT")
    public int mPoint;

    public int getPoint() {
        return mPoint;
    }
}
