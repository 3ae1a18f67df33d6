/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served), in its pre-20
 * form: onAdFailedToLoad(int) and onAdLeftApplication.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
