/*
 * Static helpers for opening a downloaded cloud file in WPS. Files are downloaded with
 * FileDownloader into the app's download directory, and the WPS installer is kept there as
 * "wps.apk". That one path is shared by downloadWpsApk, removeWpsApkIfInstalled and
 * installLocalWpsApk. openWithWps launches a fixed WPS activity and reports whether it could be
 * started.
 */
package com.norsavik.android.sfreader.ui.cloudfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudFilePlugin {

    /**
     * Extra keys placed in the bundle sent with the WPS open intent.
     */
    private static final String KEY_OPEN_MODE = "OpenMode";
    private static final String KEY_READ_MODE = "ReadMode";
    private static final String KEY_SEND_CLOSE_BROAD = "SendCloseBroad";
    private static final String KEY_THIRD_PACKAGE = "ThirdPackage";
    private static final String KEY_CLEAR_BUFFER = "ClearBuffer";
    private static final String KEY_CLEAR_TRACE = "ClearTrace";

    public static void setDownloadListener(FileDownloadListener listener) {
        FileDownloader.getImpl().pause(listener);
    }

    /**
     * Saves to downloadDir/filename with one automatic retry. hasDownloadedFile later checks the
     * same path by that name.
     */
    public static void downloadFile(Context context, String url, String filename, FileDownloadListener listener) {
        final BaseDownloadTask task = FileDownloader.getImpl().create(url);
        task.setAutoRetryTimes(1);
        task.setPath(FileUtils.getDownloadDirPath(context) + File.separator + filename);
        task.setListener(listener);
        task.start();
    }

    public static void downloadWpsApk(Context context, FileDownloadListener listener) {
        // The installer URL comes from the "app_config_wps" setting rather than from a constant.
        String wpsUrl = GlobalSharedPreferences.getInstance(context).getSetting("app_config_wps");
        final BaseDownloadTask task = FileDownloader.getImpl().create(wpsUrl);
        task.setAutoRetryTimes(1);
        task.setPath(FileUtils.getDownloadDirPath(context) + File.separator + "wps.apk");
        task.setListener(listener);
        task.start();
    }

    /**
     * Collects every installed package name and deletes the cached installer only when the WPS
     * package is among them.
     */
    public static boolean removeWpsApkIfInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                pName.add(packageInfos.get(i).packageName);
            }
        }
        // 判断系统是否已安装 WPS
        if(pName.contains("cn.wps.moffice_eng")){
            FileUtils.deleteFile(FileUtils.getDownloadDirPath(context) + File.separator + "wps.apk");
        }
        return true;
    }

    public static void installApk(Context context, File apkFile) {
        FileUtils.installApk(context, context.getPackageName(), apkFile);
    }

    /**
     * Opens the file read-only in a named WPS activity. The intent carries this app's package name
     * and asks WPS to notify on close. Returns false when that activity is not present.
     */
    public static boolean openWithWps(Activity activity, File file) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_OPEN_MODE, KEY_READ_MODE);// 只读打开
        bundle.putBoolean(KEY_SEND_CLOSE_BROAD, true);// 当关闭文档时 通知第三方应用
        bundle.putString(KEY_THIRD_PACKAGE, activity.getPackageName());//当前应用的包名，以便自己的应用程序注册广播 接收时判断包名
        bundle.putBoolean(KEY_CLEAR_BUFFER,true);
        bundle.putBoolean(KEY_CLEAR_TRACE,true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From N on, a file:// URI handed to another app throws, so the app's FileProvider hands the file on.
        intent.setData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file));
        intent.putExtras(bundle);
        try {
            // Request code 1 identifies this launch in the caller's onActivityResult.
            activity.startActivityForResult(intent, 1);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the cached installer exists and the install call returns. A missing
     * file or any exception gives false, so the caller can fall back to downloading it.
     */
    public static boolean installLocalWpsApk(Context context) {
        // 先看本地有没有
        try{
            File localWps = new File(FileUtils.getDownloadDirPath(context) + File.separator + "wps.apk");
            if(localWps.exists()){
                installApk(context, localWps);
                return true;
            }
        }catch(Exception ignore){}
        return false;
    }

    /**
     * True only if a file of that name already sits in the download directory. Exceptions count as
     * not downloaded.
     */
    public static boolean hasDownloadedFile(Activity activity, String name) {
        String path = FileUtils.getDownloadDirPath(activity) + File.separator + name;
        try{
            File file = new File(path);
            if(file.exists()){
                return true;
            }
        }catch(Exception ignore){}
        return false;
    }
}
