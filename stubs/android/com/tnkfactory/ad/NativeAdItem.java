/*
 * Stand-in for TNK's NativeAdItem (the TNK SDK is not served): one native ad, built by TnkSession
 * from the app id, placement and index of the request. Its images are named on the host the
 * "mellafen.server" setting gives (else img.tnk.example), under /img/.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.ViewGroup;

import app.util2.HttpPostTask;

public class NativeAdItem {

    private final String appId;
    private final String placement;
    private final int index;
    private final int actionType;

    NativeAdItem(String appId, String placement, int index, int actionType) {
        this.appId = appId;
        this.placement = placement;
        this.index = index;
        this.actionType = actionType;
    }

    private String image(String name) {
        return HttpPostTask.serverUrl("https://img.tnk.example/img/tnk_" + appId + "_" + index + "_" + name + ".png");
    }

    public String getTitle() {
        return "TNK ad " + index + " of " + appId;
    }

    public String getDescription() {
        return placement;
    }

    public String getIconUrl() {
        return image("icon");
    }

    public String getCoverImageUrl() {
        return image("cover");
    }

    public String getActionText() {
        return actionType == 0 ? "Open" : "Install";
    }

    /** 0: a click ad, 1: an install ad. */
    public int getActionType() {
        return actionType;
    }

    public Object getData() {
        return "{\"app_id\":\"" + appId + "\",\"index\":" + index + ",\"action_type\":" + actionType + "}";
    }

    public void attachLayout(ViewGroup container, View view) {
        container.addView(view);
    }

    public void onClick(View view) {
    }
}
