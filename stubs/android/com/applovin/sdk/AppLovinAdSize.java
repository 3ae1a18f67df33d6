/*
 * Stand-in for AppLovin's AppLovinAdSize (applovin-sdk is not served): the size labels.
 */
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize LEADER = new AppLovinAdSize("LEADER");
    public static final AppLovinAdSize MREC = new AppLovinAdSize("MREC");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTER");

    private final String label;

    public AppLovinAdSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
