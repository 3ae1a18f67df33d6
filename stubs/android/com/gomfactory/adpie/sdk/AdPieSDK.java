/*
 * Stand-in for AdPie's AdPieSDK (the AdPie SDK is not served): one object per process that
 * records the media id and targeting; no network.
 */
package com.gomfactory.adpie.sdk;

import android.content.Context;

public class AdPieSDK {

    private static final AdPieSDK instance = new AdPieSDK();

    private String mediaId;
    private TargetingData targetingData;

    public static AdPieSDK getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return mediaId != null;
    }

    public void initialize(Context context, String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTargetingData(TargetingData targetingData) {
        this.targetingData = targetingData;
    }
}
