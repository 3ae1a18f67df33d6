/*
 * Stand-in for AppLovin's AppLovinSdkSettings (applovin-sdk is not served): holds no settings.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
