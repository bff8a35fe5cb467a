package com.norsavik.android.auth.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.MessageDataBean;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class MsgSyncWorker extends Worker {
    private static final String CHANNEL_ID = "message_channel";

    public MsgSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Intent createDetailIntent(UserMessageBean msgInfo) {
        int type = Integer.parseInt(msgInfo.getMsgType());
        int sub = 0;
        Intent intent = new Intent();
        try {
            if (!TextUtils.isEmpty(msgInfo.bookType)) {
                sub = Integer.valueOf(msgInfo.bookType);
            }
            intent.putExtra("message_id", msgInfo.getId());
            intent.putExtra("content_id", msgInfo.getObjectId());
            intent.putExtra("content_name", msgInfo.getTitle());
            intent.putExtra("content_type", type);
            intent.putExtra("sub_id", sub);
        } catch (Exception e) {
            ZQLogger.d(e.toString());
            intent.putExtra("content_type", -9999);
        }
        intent.setAction("com.norsavik.android.sfreader.arouter");
        intent.addCategory("com.norsavik.android.sfreader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showNotification(UserMessageBean msgInfo) {
        Context context = getApplicationContext();
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, createDetailIntent(msgInfo), PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);

            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setTicker(msgInfo.getTitle())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(msgInfo.getTitle())
                .setContentText(msgInfo.getMsgContent());

        notificationManager.notify((int) msgInfo.getId(), builder.build());
    }

    @NonNull
    @Override
    public Result doWork() {
        List<UserMessageBean> msgInfos = fetchUnreadMessages();
        for (UserMessageBean msg : msgInfos) {
            if (msg.read != 1) {
                showNotification(msg);
            }
        }
        RxBus.getInstance().post(new MessageEvent());
        return Result.success();
    }

    @WorkerThread
    public List<UserMessageBean> fetchUnreadMessages() {
        long targetTime = GlobalSharedPreferences.getInstance(getApplicationContext()).getSetting(
                "message_last_time", 0L);
        List<UserMessageBean> ret = new ArrayList<>();
        try {
            ApiResponse<MessageDataBean> dataBeanApiResponse =
                    AuthRetrofitHelper.getInstance().getAuthApis().getMessageListAsync("sd", 5, targetTime)
                            .execute().body();
            if (dataBeanApiResponse != null && dataBeanApiResponse.getData() != null) {
                ret = dataBeanApiResponse.getData().getList();
                GlobalSharedPreferences.getInstance(getApplicationContext()).setSetting("message_last_time", System.currentTimeMillis());
                RxBus.getInstance().post(new MessageEvent());
            }
        } catch (Exception e) {
            ZQLogger.d(e.getMessage());
        }
        // at most three messages are shown as notifications
        return ret.size() > 3 ? ret.subList(0, 3) : ret;
    }
}
