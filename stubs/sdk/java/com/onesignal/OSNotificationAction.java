// Stand-in for OneSignal's OSNotificationAction (SDK not served whole): how a push was opened.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    public String actionID;
}
