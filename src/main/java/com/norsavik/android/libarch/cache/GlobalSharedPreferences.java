/*
 * Keeps app-wide settings in one named preference store behind a lazily created shared instance,
 * with key constants for callers. Reads and writes go through the parent's getSetting and
 * setSetting. checkFirstRun compares the installed version code with the one last recorded under
 * APP_FIRST_IN and stores the newer one, so it reports true once for each version increase.
 */
package com.norsavik.android.libarch.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsavik.android.libarch.ArchApp;

/**
 * 常用设置
 *
 */

public class GlobalSharedPreferences extends AbstractPreferences {

    private static GlobalSharedPreferences instance;

    /**
     * 用户协议
     */
    public static final String READ_USER_PROTOCOL = "read_user_protocol";

    /**
     * 记录首次启动时的版本号
     */
    public static final String APP_FIRST_IN = "app_first_in";
    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "device_id";
    /**
     * 设备推送ID
     */
    public static final String DEVICE_PUSH_ID = "device_push_id";
    /**
     * 消息数
     */
    public static final String MESSAGE_COUNT = "message_count";
    /**
     * 最后一条消息的时间
     */
    public static final String MESSAGE_LAST_TIME = "message_last_time";

    /**
     * 企业配置信息
     */
    public static final String ENTERPRISE_CONFIGURE = "enterprise_configure";


    protected GlobalSharedPreferences(Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the instance; later calls ignore their argument. The
     * second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static GlobalSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalSharedPreferences.class) {
                if (instance == null) {
                    instance = new GlobalSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return "QYReader0";
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号，获取失败时为1
     */
    public int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup throws, so the method returns a number in every
        // case.
        int version = 1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断当前版本是否首次启动
     */
    public boolean checkFirstRun() {
        int nowVersion = getVersionCode(ArchApp.Companion.requireInstance().getContext());
        // With no record yet the stored value reads as -1, so the first launch counts as a first
        // run. Example: stored 3, installed 4 gives true and stores 4; the next call compares 4 >
        // 4 and returns false. A lower installed version also returns false and leaves the stored
        // value unchanged.
        int oldVersion = getSetting(APP_FIRST_IN, -1);
        if (nowVersion > oldVersion) {
            setSetting(APP_FIRST_IN, nowVersion);
            return true;
        }
        return false;
    }

}
