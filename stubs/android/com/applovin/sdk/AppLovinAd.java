/*
 * Stand-in for AppLovin's AppLovinAd (applovin-sdk is not served): an ad that the AppLovinAdView
 * stand-in hands out.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
