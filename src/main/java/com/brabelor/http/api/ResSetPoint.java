/*
 * Reads POINT the same way ResGetPoint does, from a separate response type.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

public class ResSetPoint extends BaseResult {

    @SerializedName("POINT")
    public int mPoint;

    public int getPoint() {
        return mPoint;
    }
}
