/*
 * Stand-in for AppLovin's AppLovinAdDisplayListener (applovin-sdk is not served).
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
