/*
 * Stand-in for the JPush (Jiguang) Android push client: the receiver an app extends, told of the client's events
 * (registered, connected, a notification arrived or opened) by RECEIVE_MESSAGE broadcasts.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRAS);
        switch (String.valueOf(intent.getStringExtra(JPushInterface.EXTRA_EVENT))) {
            case "register":
                onRegister(context, JPushInterface.getRegistrationID(context));
                break;
            case "connected":
                // Always reports a live connection. This stub never sends a disconnect, whereas
                // the JPush client also calls this with false when its connection drops.
                onConnected(context, true);
                break;
            case "arrived":
                onNotifyMessageArrived(context, message);
                break;
            case "opened":
                onNotifyMessageOpened(context, message);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
