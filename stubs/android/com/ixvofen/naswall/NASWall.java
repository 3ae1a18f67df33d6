/*
 * Stand-in for the NAS Wall SDK's NASWall (no registry serves it): init records its arguments;
 * no network.
 */
package com.ixvofen.naswall;

import android.app.Activity;

public class NASWall {

    public enum SEX { MALE, FEMALE }

    public static boolean initialized;
    public static boolean testMode;
    public static String userData;

    public static void init(Activity activity, boolean testMode, String userData) {
        NASWall.testMode = testMode;
        NASWall.userData = userData;
        initialized = true;
    }
}
