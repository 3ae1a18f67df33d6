/*
 * Stand-in for TNK's NativeAdManagerListener (the TNK SDK is not served).
 */
package com.tnkfactory.ad;

public interface NativeAdManagerListener {

    void onLoad();

    void onFailure(int errCode);
}
