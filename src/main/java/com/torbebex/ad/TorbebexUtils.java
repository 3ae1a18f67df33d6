package com.torbebex.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * Shared helpers of the Torbebex views: user agent, permission check, empty-string tests and the
 * device parameters of an ad request.
 */
public class TorbebexUtils {

	/** The "api" parameter of every ad request. */
	public static String apiVersion = "1";

	public static String getUserAgent(Context context) {
		return AppUtils.getUserAgent(context, false);
	}

	public static boolean checkSelfPermission(String permission, Context context) {
		return AppUtils.hasPermission(permission, context);
	}

	/**
	 * @return true when str is null or blank
	 */
	public static boolean NVL(String str) {
		return str == null || str.trim().equals("");
	}

	public static String nvl(String str, String defaultValue) {
		return NVL(str) ? defaultValue : str;
	}

	/**
	 * Advertising id (androidId), limit-tracking flag (limitTracking), packageName, versionCode and
	 * versionName.
	 */
	public static Map<String, Object> getParams(Context context) {
		Map<String, Object> deviceInfo = AppUtils.getDeviceInfo(context);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("androidId", deviceInfo.get("udid"));
		params.put("limitTracking", deviceInfo.get("dnt"));
		params.put("packageName", deviceInfo.get("bundle"));
		params.put("versionName", deviceInfo.get("av"));
		try {
			params.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			params.put("versionCode", "");
		}
		return params;
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * @return "wifi", "mobile", or "" when there is no connection
	 */
	public static String getConntectType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
