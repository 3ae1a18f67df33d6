/*
 * Carries the status fields shared by every response subclass. JSON keys are capitalised; missing
 * keys leave false, 0 or null.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

public class BaseResult {

    @SerializedName("Result")
    public boolean result;

    @SerializedName("ResultCode")
    public int resultCode;

    @SerializedName("ResultMsg")
    public String resultMesg;

    @SerializedName("ResultOpen")
    public int resultOpen;

    public boolean getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMesg() {
        return resultMesg;
    }

    public int getResultOpen() {
        return resultOpen;
    }
}
