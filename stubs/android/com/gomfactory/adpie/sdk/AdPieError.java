/*
 * Stand-in for AdPie's AdPieError (the AdPie SDK is not served): the text of an error code.
 */
package com.gomfactory.adpie.sdk;

public class AdPieError {

    public static final int NO_FILL = 100;

    public static String getMessage(int errorCode) {
        return errorCode == NO_FILL ? "No fill." : "Error " + errorCode + ".";
    }
}
