/*
 * Stand-in for AdPie's ReportUtil (the AdPie SDK is not served): records the tracking urls it is
 * asked to call instead of calling them.
 */
package com.gomfactory.adpie.sdk.util;

import java.util.ArrayList;
import java.util.List;

public class ReportUtil {

    public static final List<String> sent = new ArrayList<>();

    public static void sendReport(String tag, String url) {
        sent.add(url);
    }

    public static void sendReport(String tag, List<String> urls) {
        sent.addAll(urls);
    }
}
