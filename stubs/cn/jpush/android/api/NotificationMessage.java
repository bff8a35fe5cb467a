/*
 * Stand-in for the JPush (Jiguang) Android push client: the notification a receiver is told about.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationTitle;
    /** The notification's extra fields as a JSON object. */
    public String notificationExtras;
}
