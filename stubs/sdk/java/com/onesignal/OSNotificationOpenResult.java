// Stand-in for OneSignal's OSNotificationOpenResult (SDK not served whole): a tapped push.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
