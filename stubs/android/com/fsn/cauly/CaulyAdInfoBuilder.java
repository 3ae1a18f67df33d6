/*
 * Stand-in for Cauly's CaulyAdInfoBuilder (the Cauly SDK is not served), with the public names of
 * its builder methods.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {

    String appCode;
    String effect = "None";
    String bannerHeight = "Proportional";
    int reloadInterval = 20;
    boolean dynamicReloadInterval = true;
    boolean enableDefaultBannerAd = true;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder effect(String effect) {
        this.effect = effect;
        return this;
    }

    public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamic) {
        this.dynamicReloadInterval = dynamic;
        return this;
    }

    public CaulyAdInfoBuilder bannerHeight(String bannerHeight) {
        this.bannerHeight = bannerHeight;
        return this;
    }

    public CaulyAdInfoBuilder enableDefaultBannerAd(boolean enable) {
        this.enableDefaultBannerAd = enable;
        return this;
    }

    public CaulyAdInfoBuilder reloadInterval(int seconds) {
        this.reloadInterval = seconds;
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(this);
    }
}
