/*
 * Receives JPush callbacks. On connect or registration it stores the device's JPush registration
 * ID under the global setting device_push_id. When the user taps a notification, it parses the
 * notification's extras JSON, reports a click event and opens the target screen through
 * ARouterActivity. A notification arriving triggers nothing here.
 */
package com.norsavik.android.sfreader.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.sfreader.ui.other.ARouterActivity;

public class MJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // The ID is read from JPushInterface whatever isConnected says. An empty ID leaves the
        // stored setting untouched, so a previously saved ID is kept.
        String regid = JPushInterface.getRegistrationID(context);
        if(!TextUtils.isEmpty(regid)) {
            GlobalSharedPreferences.getInstance(context)
                    .setSetting("device_push_id", regid);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        if (notificationMessage != null) {

            // parseNotificationJson never returns null, so its fields can be read directly, though
            // any of them may be null.
            PushNotificationJson json =
                    PushNotificationJson.parseNotificationJson(notificationMessage.notificationExtras);

            int bookType = 0;
            long sendMsgId = 0;

            // A missing bookType defaults to 1. A present one must be a decimal integer string;
            // for example "2" gives 2.
            if (!TextUtils.isEmpty(json.bookType)) {
                bookType = Integer.parseInt(json.bookType);
            } else {
                bookType = 1;
            }

            // sendMsgId stays 0 when send_msgId is absent or empty.
            if (!TextUtils.isEmpty(json.send_msgId)) {
                sendMsgId = Long.parseLong(json.send_msgId);
            }


            // The click is reported before navigation, with the object id as resource id, the
            // message type as resource type, and systembar as the source.
            ZQAppTracer.Companion.create("v4_click_pushmessage")
                    .setResourceId(json.message_objectId)
                    .setResourceType(json.message_msgType)
                    .setFrom("systembar")
                    .report();

            // Without a message type only the app opens (-9999, as MsgSyncWorker's notification).
            ARouterActivity.Companion.open(context,
                    TextUtils.isEmpty(json.message_msgType) ? -9999 : Integer.parseInt(json.message_msgType),
                    json.message_objectId,
                    bookType,
                    json.message_title,
                    sendMsgId);

        }
    }

    @Override
    public void onRegister(Context context, String regid) {
        // The regid argument is replaced by a fresh lookup, so storage follows the same rule as
        // onConnected.
        regid = JPushInterface.getRegistrationID(context);
        if(!TextUtils.isEmpty(regid)) {
            GlobalSharedPreferences.getInstance(context)
                    .setSetting("device_push_id", regid);
        }
    }
}
