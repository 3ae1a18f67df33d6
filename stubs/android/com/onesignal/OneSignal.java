/*
 * Stand-in for OneSignal 3.x (com.onesignal:OneSignal is not served at the versions tried): the
 * init builder and the external user id are kept in memory; nothing registers for push or goes
 * to the network.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static String externalUserId;

    public static Builder initBuilder;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
    }

    public static void setExternalUserId(String externalId) {
        externalUserId = externalId;
    }

    public static void removeExternalUserId() {
        externalUserId = null;
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        public Context context;
        public NotificationOpenedHandler notificationOpenedHandler;
        public boolean unsubscribeWhenNotificationsAreDisabled;
        public OSInFocusDisplayOption displayOption;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.notificationOpenedHandler = handler;
            return this;
        }

        public void init() {
            initBuilder = this;
        }
    }
}
