// Stand-in for OneSignal's OSNotification (SDK not served whole): a received push.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
