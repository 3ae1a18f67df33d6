/*
 * Stand-in for TNK's TnkAdListener (the TNK SDK is not served).
 */
package com.tnkfactory.ad;

public interface TnkAdListener {

    void onClose(int type);

    void onFailure(int errCode);

    void onLoad();

    void onShow();
}
