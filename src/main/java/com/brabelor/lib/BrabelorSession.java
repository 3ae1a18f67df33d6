package com.brabelor.lib;

/**
 * State shared by the SDK's screens for as long as the host keeps the list open.
 */
public class BrabelorSession {

    public static boolean mIsStartedAdList = false;

    /** Drawable id of the host's own close button; 0 keeps the layout's. */
    public static int mCloseBtnId = 0;

    public static void destroy() {
        mIsStartedAdList = false;
    }
}
