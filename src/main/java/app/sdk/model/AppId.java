/*
 * Holds the app id, user id and security token sent with SDK requests, either set directly or
 * copied from a mutable Builder that collects the values before the SDK starts.
 */
package app.sdk.model;

import common.util.Utils;

public final class AppId
{
	public static AppId EMPTY = new AppId("", "");

	public final String appId;
	public String userId;
	public final String securityToken;

	public AppId(String id, String uid) {
		appId = id;
		userId = uid;
		securityToken = null;
	}

	/**
	 * The marker byte is never read; it only tells this constructor apart from the two-string one.
	 */
	public AppId(Builder builder, byte marker) {
		appId = builder.appId;
		userId = builder.userId;
		securityToken = builder.securityToken;
	}

	public final static class Builder
	{
		public String appId;
		public String userId;
		public String securityToken;

		public Builder(String appId) {
			// The app id is trimmed here, so surrounding whitespace never reaches the AppId built
			// from this Builder.
			this.appId = Utils.trim(appId);
		}
	}

	// True for app ids that are not empty and longer than 16 characters
	public static boolean isValidAppId(String appId) {
        return Utils.isNotEmpty(appId) && appId.length() > 16;
    }

	@Override
	public final String toString()
	{
		// A null or empty user id or token prints as N/A, while the app id prints as is.
		return String.format
		(
			"AppId - %s\n" +
			"UserId - %s\n" +
			"SecurityToken - %s", appId,
			Utils.isNotEmpty(userId) ? userId : "N/A",
			Utils.isNotEmpty(securityToken) ? securityToken : "N/A"
		);
	}
}
