package com.tnkfactory.ad.addon;

import android.content.Context;

import com.tnkfactory.ad.ReflectionPaths;
import com.tnkfactory.ad.ReflectionUtils;

public class Identifier {

	// Resolves the identifier through a reflective call chain described by a "|"-separated path
	public static String di(Context context) {

		String identifierPath = ReflectionPaths.deviceIdPath();
		String[] parts = identifierPath.split("\\|");
		Object rootObject = context;
		String methodname = parts[0];
		Object rootCopy = rootObject;
		// parts[0] is called on the context with parts[2] as its only argument, and parts[1] is
		// then called on that result with no arguments. A path with fewer than three parts throws.
		rootObject = ReflectionUtils.invoke(rootCopy, methodname, new Object[]{parts[2]});
		rootObject = ReflectionUtils.invoke(rootObject, parts[1], null);

		return (String) rootObject;
	}

	/**
	 * Returns {id, digest}. When di() yields null, the value from ma() is used with colons removed
	 * and "wf" prefixed, e.g. "aa:bb:cc" becomes "wfaabbcc". Both entries are null if neither
	 * source gives a value.
	 */
	public static String[] id(Context context) {

		String deviceIdObject = di(context);
		String hashedId = null;
		if (deviceIdObject == null) {
			deviceIdObject = ma(context);
			if (deviceIdObject != null) {
				deviceIdObject = "wf" + deviceIdObject.replace(":","");
			}
			if (deviceIdObject != null) {
				hashedId = ReflectionUtils.digest(deviceIdObject);
			}
		} else {
			// The primary id is digested before it is lowercased.
			hashedId = ReflectionUtils.digest(deviceIdObject);
			deviceIdObject = deviceIdObject.toLowerCase();
		}

		return new String[]{deviceIdObject, hashedId};
	}

	public static String ma(Context context) {

		String wifiPath = ReflectionPaths.macAddressPath();
		String[] wifiElements = wifiPath.split("\\|");
		String macAddress = null;

		// Any reflective failure leaves the result null, which id() treats as unavailable.
		try {
			Object rootObject = context;
			String methodname = wifiElements[1];
			Object rootCopy = rootObject;
			rootObject = ReflectionUtils.invoke(rootCopy, methodname, new Object[]{wifiElements[0]});
			rootObject = ReflectionUtils.invoke(rootObject, wifiElements[2], null);
			rootObject = ReflectionUtils.invoke(rootObject, wifiElements[3], null);

			macAddress = (String) rootObject;

			if (macAddress != null) {
				macAddress = macAddress.toLowerCase();
			}

		} catch (Exception exce) {
			exce.toString();
		}

		return macAddress;
	}
}
