package com.brabelor.lib;

import com.brabelor.http.api.AdItem;

/**
 * What the list rows ask of the screen that shows them (AdSyncList, AdSyncFragment).
 */
public interface HolderInterface {

    void setCpi(AdItem adItem);

    void startDetailWeb(String detUrl, int adNo);
}
