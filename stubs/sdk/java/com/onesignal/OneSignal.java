// Stand-in for the OneSignal push SDK (not served whole): this install's ids and tags kept in the
// "OneSignal" prefs file; handleNotificationReceived/Opened deliver a push as the SDK's receiver does.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler { void notificationOpened(OSNotificationOpenResult result); }

    public interface NotificationReceivedHandler { void notificationReceived(OSNotification notification); }

    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    static final String PREFS = "OneSignal";
    static Context appContext;
    static NotificationOpenedHandler openedHandler;
    static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler opened;
        private NotificationReceivedHandler received;

        Builder(Context context) { this.context = context; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { opened = handler; return this; }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) { received = handler; return this; }

        // No notification UI here: a push goes straight to the handlers whatever the option.
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }

        public void init() {
            appContext = context;
            openedHandler = opened;
            receivedHandler = received;
        }
    }

    static SharedPreferences prefs() { return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }

    // Ids are made on first use and kept, like a push registration.
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences p = prefs();
        if (!p.contains("userId")) {
            p.edit().putString("userId", UUID.randomUUID().toString())
                    .putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        handler.idsAvailable(p.getString("userId", null), p.getString("registrationId", null));
    }

    // Merged into the tags already kept under "tags" (a JSON object string).
    public static void sendTags(JSONObject keyValues) {
        SharedPreferences p = prefs();
        try {
            JSONObject tags = new JSONObject(p.getString("tags", "{}"));
            for (Iterator<String> it = keyValues.keys(); it.hasNext(); ) {
                String k = it.next();
                tags.put(k, keyValues.get(k));
            }
            p.edit().putString("tags", tags.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void handleNotificationReceived(JSONObject additionalData) {
        if (receivedHandler != null) receivedHandler.notificationReceived(notification(additionalData));
    }

    // actionID null: the notification itself was tapped; else the button with that id.
    public static void handleNotificationOpened(JSONObject additionalData, String actionID) {
        if (openedHandler == null) return;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification(additionalData);
        result.action = new OSNotificationAction();
        result.action.type = actionID == null ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = actionID;
        openedHandler.notificationOpened(result);
    }

    private static OSNotification notification(JSONObject additionalData) {
        OSNotification n = new OSNotification();
        n.payload = new OSNotificationPayload();
        n.payload.additionalData = additionalData;
        return n;
    }
}
