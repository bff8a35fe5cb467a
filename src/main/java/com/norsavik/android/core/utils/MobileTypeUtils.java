/*
 * Detects whether the screen has a notch. It tries a system property read, then
 * manufacturer-specific checks, mostly through reflection, and finally the platform DisplayCutout
 * from API 28 on. hasNotch ORs these in order and stops at the first positive, so later reflection
 * runs only when earlier checks are negative. The reflective checks catch reflection failures and
 * report no notch rather than throwing.
 */
package com.norsavik.android.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
  * 标记刘海屏
  */
public class MobileTypeUtils {
    public static final int NOTCH_FLAG = 0x00000008;
    /**
     * FtFeature 中表示刘海的特性值
     * */
    public static final int FT_NOTCH_FEATURE = 0x00000020;

    /**
     * 是否为小米手机
     * @return  是否为小米手机
     */
    public static boolean isXiaomi() {
        // Build.MANUFACTURER is compared exactly and case-sensitively, so getSystemPropertyInt
        // only reflects on devices reporting this exact string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 反射获取小米SystemProperties类的getInt方法，获取版本号
     * 如果获取的版本号等于1的话，表示刘海屏
     *
     * @param activity Activity
     * @return int
     */
    public static int getSystemPropertyInt(String value, Activity activity) {
        // Stays 0 when the manufacturer does not match or a listed reflection exception is caught;
        // hasNotch reads 0 as no notch.
        int ret = 0;
        if (isXiaomi()) {
            try {
                @SuppressLint("PrivateApi") Class<?> SystemProperties
                        = activity.getClassLoader().loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                // Looks up getInt(String, int) on the hidden system properties class, found by
                // name through the activity's class loader.
                Method getInt = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(value);
                // The second argument is the default returned when the property is unset, so a
                // missing property also yields 0.
                valueArgs[1] = new Integer(0);
                ret = (Integer) getInt.invoke(SystemProperties, valueArgs);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 华为手机是否有刘海
     * @param context 上下文
     * @return 华为手机是否有刘海
     */
    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any Throwable, such as the helper class not existing on the device, yields false.
            return (boolean) getNotchSize.invoke(HwNotchSizeUtil);
        } catch (Throwable think) {
            return false;
        }
    }

    /**
     * OPPO手机是否有刘海
     * @param context 上下文
     * @return OPPO手机是否有刘海
     */
    public static boolean hasOppoNotch(Context context) {
        // Asks the package manager for a system feature by name instead of using reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo手机是否有刘海
     * @param context 上下文
     * @return vivo手机是否有刘海
     */
    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            @SuppressLint("PrivateApi") ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method getFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
            // FT_NOTCH_FEATURE is the feature queried; when the FtFeature class or method is
            // missing, the catch returns false.
            ret = (boolean) getFeatureSupport.invoke(FtFeature, FT_NOTCH_FEATURE);
        } catch (Throwable throwable) {
            return false;
        }
        return ret;
    }

    /**
     * 是否为Notch屏
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean hasNotch(Activity activity) {
        boolean ret = false;
        // Order matters for cost: the property read comes first, then the vendor checks, and the
        // DisplayCutout lookup only when all of those are negative.
        ret = getSystemPropertyInt("ro.miui.notch", activity) == 1
                || hasHuaweiNotch(activity)
                || hasOppoNotch(activity)
                || hasVivoNotch(activity)
                || getDisplayCutout(activity) != null;
        return ret;
    }

    /**
     * 获取刘海详细信息
     *
     * @param activity Activity
     * @return 刘海详细信息
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        DisplayCutout displayCutout = null;
        if (decorView != null) {
            // Below API 28 the method returns null without reading insets, so on older devices
            // hasNotch relies on the earlier checks alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                // Root insets are null until the decor view is attached to a window, which also
                // leaves the cutout null.
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                }
            }
        }
        return displayCutout;
    }
}
