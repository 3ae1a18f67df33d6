/*
 * Static logging switch: d, i, p and v write only when debug is true, tagging output with a star
 * through LayoutUtils, and p prints to standard output.
 */
package com.brabelor.lib;

import common.base.app.util.LayoutUtils;

public class LogUtil {
	public static boolean debug = false;
	
	public static void setDebug(boolean _debug) {
		debug = _debug;
	}
	
	public static boolean isDebug() {
		return debug;
	}
	
	public static void d(String msg) {
		if (debug) {
			LayoutUtils.d("\u2605", msg);
		}
	}
	
	/**
	 * Unlike the others, e ignores the debug flag and always writes.
	 */
	public static void e(String msg) {
		LayoutUtils.d("\u2605", msg);
	}
	
	public static void i(String msg) {
		if (debug) {
			LayoutUtils.d("\u2605", msg);
		}
	}
	
	public static void p(String msg) {
		if (debug) {
			System.out.println("\u2605" + msg);
		}
	}
	

	public static void v(String msg) {
		if (debug) {
			LayoutUtils.d("\u2605", msg);
		}
	}
}
