package com.zenvitec.buzzad.sdk;

/**
 * First-time set-up run by BuzzAd.init once the preferences are open. This build has nothing
 * further to prepare: the wall is a web page and the ad id is fetched when a wall opens.
 */
public class SdkInitializer {

    public static void initialize() {
    }
}
