package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

/**
 * 광고 완료 처리 결과
 */
public class ResActionCompleted extends BaseResult {

    @SerializedName("Final")
    public int mFinal;

    /**
     * 광고처리 결과값, 결과가 실패면 -1
     */
    public int getFinal() {
        // With Result false, the parsed Final is ignored, and a real Final of -1 looks the same as
        // failure.
        if(getResult()) {
            return mFinal;
        }
        return -1;
    }
}
