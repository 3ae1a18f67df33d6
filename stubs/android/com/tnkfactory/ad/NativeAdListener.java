/*
 * Stand-in for TNK's NativeAdListener (the TNK SDK is not served).
 */
package com.tnkfactory.ad;

public interface NativeAdListener {

    void onLoad(NativeAdItem adItem);

    void onClick();

    void onFailure(int errCode);

    void onShow();
}
