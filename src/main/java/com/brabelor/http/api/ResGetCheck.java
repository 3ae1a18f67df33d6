/*
 * Reads the nested DATA object into a private holder and exposes two of its fields. If DATA is
 * absent, both getters throw NullPointerException.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

/**
 * get_check 결과
 */
public class ResGetCheck extends BaseResult {

    @SerializedName("DATA")
    public ResultData data;

    public String getPubIdx() {
        return data.pubIdx;
    }


    public String getUid() {
        return data.uid;
    }

    private class ResultData {
        @SerializedName("pub_idx")
        public String pubIdx;

        @SerializedName("uid_num")
        public String uid;

        /**
         * Parsed but never exposed by any getter.
         */
        @SerializedName("partner_id")
        public String partnerId;

        public ResultData() {}
    }

}
