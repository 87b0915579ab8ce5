// Stand-in for OneSignal's OSNotificationPayload (SDK not served whole): the push's custom data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
