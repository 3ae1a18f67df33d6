/*
 * Holds a package count and a list of names, each read from its own key; the count is not computed
 * from the list.
 */
package com.brabelor.http.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResGetPackages extends BaseResult {

    @SerializedName("PACKAGES_NUM")
    public int mPackageNum;

    @SerializedName("DATA")
    public List<String> mData;

    public int getPackageNum() {
        return mPackageNum;
    }

    public List<String> getData() {
        return mData;
    }
}
