/*
 * Holds the extras of a push notification and turns their JSON text into an instance using Gson.
 */
package com.norsavik.android.sfreader.push;

import com.google.gson.Gson;

public class PushNotificationJson {

    public String message_msgType;
    public String message_objectId;
    public String message_msgContent;
    public String message_title;
    public String send_msgId;
    public String bookType;

    /**
     * Always returns a non-null object. A null result from Gson and any parse exception both give
     * an instance whose fields are all null. JSON keys must match the field names exactly.
     */
    public static PushNotificationJson parseNotificationJson(String notificationJson) {
        PushNotificationJson json = null;

        try {
            json = new Gson().fromJson(notificationJson, PushNotificationJson.class);
            if (json == null) {
                json = new PushNotificationJson();
            }
        } catch (Exception e) {
            json = new PushNotificationJson();
        }

        return json;

    }

}
