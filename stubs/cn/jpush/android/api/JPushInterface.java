/*
 * Stand-in for the JPush (Jiguang) Android push client, which no registry serves: a plain push service with no push
 * server behind it. init gives the device a registration id of its own and tells the app's push receivers (those
 * declared for RECEIVE_MESSAGE) that it registered and connected.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_EXTRAS = "extras";

    private JPushInterface() {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        deliver(context, new Intent().putExtra(EXTRA_EVENT, "register"));
        deliver(context, new Intent().putExtra(EXTRA_EVENT, "connected"));
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    /**
     * Hands the event to each receiver of the app declared for RECEIVE_MESSAGE.
     */
    static void deliver(Context context, Intent event) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            context.sendBroadcast(new Intent(event).setAction(ACTION_RECEIVE_MESSAGE)
                    .setClassName(context, receiver.activityInfo.name));
        }
    }
}
