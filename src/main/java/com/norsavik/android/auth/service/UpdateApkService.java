/*
 * Downloads an update package in a started service, shows its progress and completion in one
 * notification, then hands the file to FileUtils.installApk. onStartCommand reads the download_url
 * and file_path extras. If the file already exists it installs at once; otherwise a FileDownloader
 * task saves to file_path, and its listener feeds updateProgress and, on completion,
 * showDownloadComplete plus the install. Both notification methods post under NOTIFICATION_ID, so
 * the completed notice replaces the progress bar.
 */
package com.norsavik.android.auth.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.norsavik.android.auth.AuthApp;
import com.norsavik.android.auth.R;
import com.norsavik.android.libarch.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class UpdateApkService extends Service {

    /**
     * Shared ID for the progress and completion notifications, and also the request code of both
     * pending intents built on completion.
     */
    static final int NOTIFICATION_ID = 1011;
    static final int PENDING_REQUEST_CODE = 5324;
    static final String CHANNEL_ID = "apk_update";
    /**
     * Set in onCreate; the notification methods fetch it again if it is still null, because
     * createChannel needs it.
     */
    NotificationManager notificationManager;
    /**
     * Cached after the first channel registration on Android O and later; stays null below O,
     * where no channel is needed.
     */
    NotificationChannel notificationChannel = null;

    public UpdateApkService() {
    }

    /**
     * Posts a determinate bar of progress out of max, so 5,000,000 of 20,000,000 bytes fills a
     * quarter; setOnlyAlertOnce keeps the repeated updates under the same ID from alerting again.
     */
    public void updateProgress(int progress, int max) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        createChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.app_update));
        builder.setOnlyAlertOnce(true);
        builder.setProgress(max, progress, false);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void showDownloadComplete(String filePath) {

        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        createChannel();

        Intent deleteIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Tapping the notice starts this service again with only file_path; onStartCommand then
        // finds the file and installs it without downloading. FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent with the same request code, so the newest path wins.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_update_complete))
                .setDeleteIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getService(this, NOTIFICATION_ID, new Intent(this, UpdateApkService.class)
                        .putExtra("file_path", filePath), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setProgress(100, 100, false)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Registers the channel once, using the channel ID as its visible name and description.
     */
    protected void createChannel() {
        if (notificationChannel == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so nothing is downloaded or installed.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        String urlString = intent.getStringExtra("download_url");
        String filePathToSave = intent.getStringExtra("file_path");
        // an already downloaded package is installed directly
        if (FileUtils.fileExists(filePathToSave)) {
            File file = new File(filePathToSave);
            FileUtils.installApk(this, AuthApp.Companion.requireInstance().getContext().getPackageName(), file);
            return super.onStartCommand(intent, flags, startId);
        }

        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(urlString);

        // Retries twice after a failure, and progress callbacks come at most every 500 ms, which
        // limits how often the notification is rebuilt.
        downloadTask.setAutoRetryTimes(2);
        downloadTask.setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                // getPath returns the file_path set below, so the completion notice and the
                // installer use the same file.
                String filePath = task.getPath();
                showDownloadComplete(filePath);
                File file = new File(filePath);
                FileUtils.installApk(UpdateApkService.this, AuthApp.Companion.requireInstance().getContext().getPackageName(), file);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                updateProgress(soFarBytes, totalBytes);
            }
        });
        downloadTask.setCallbackProgressMinInterval(500);
        downloadTask.setPath(filePathToSave);
        downloadTask.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
