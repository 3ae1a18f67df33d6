/*
 * Stand-in for AdPie's NativeAdData (the AdPie SDK is not served): an ad built from the slot id.
 * Its image is named on the host the "mellafen.server" setting gives (else img.adpie.example),
 * under /img/.
 */
package com.gomfactory.adpie.sdk.nativeads;

import java.util.Arrays;
import java.util.List;

import app.util2.HttpPostTask;

public class NativeAdData {

    private final String slotId;

    public NativeAdData(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return "AdPie ad " + slotId;
    }

    public String getDescription() {
        return "Native ad of slot " + slotId;
    }

    public String getMainImageUrl() {
        return HttpPostTask.serverUrl("https://img.adpie.example/img/adpie_" + slotId + ".png");
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getLink() {
        return "https://www.adpie.example/click?slot=" + slotId;
    }

    public String getImpUrl() {
        return "https://www.adpie.example/imp?slot=" + slotId;
    }

    public List<String> getTrackingImpUrls() {
        return Arrays.asList("https://track.adpie.example/imp?slot=" + slotId);
    }

    public List<String> getTrackingClkUrls() {
        return Arrays.asList("https://track.adpie.example/clk?slot=" + slotId);
    }
}
