/*
 * Stand-in for Cauly's CaulyAdInfo (the Cauly SDK is not served): the settings of one banner.
 */
package com.fsn.cauly;

public class CaulyAdInfo {

    public final String appCode;
    public final String effect;
    public final String bannerHeight;
    public final int reloadInterval;
    public final boolean dynamicReloadInterval;
    public final boolean enableDefaultBannerAd;

    CaulyAdInfo(CaulyAdInfoBuilder builder) {
        appCode = builder.appCode;
        effect = builder.effect;
        bannerHeight = builder.bannerHeight;
        reloadInterval = builder.reloadInterval;
        dynamicReloadInterval = builder.dynamicReloadInterval;
        enableDefaultBannerAd = builder.enableDefaultBannerAd;
    }
}
