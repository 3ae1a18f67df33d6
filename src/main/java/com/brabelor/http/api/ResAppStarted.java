package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

/**
 * 광고 노출 (App Started) 결과
 */
public class ResAppStarted extends BaseResult {

    @SerializedName("Final")
    public int mFinal;

    /**
     * 광고 노출 결과값, 결과가 실패면 -1
     */
    public int getFinal() {
        // Same rule as ResActionCompleted: -1 stands for a false Result, whatever Final holds.
        if(getResult()) {
            return mFinal;
        }
        return -1;
    }

}
