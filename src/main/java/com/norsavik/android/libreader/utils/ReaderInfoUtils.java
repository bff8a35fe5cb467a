/*
 * Static helpers for the reader's display and text. They turn timestamps into relative or
 * formatted strings, convert between dp, sp and px using the context's display metrics, read
 * screen and status bar sizes, and copy text to the clipboard. Each method is independent and
 * keeps no state.
 */
package com.norsavik.android.libreader.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 获取各种数据的工具类
 */

public class ReaderInfoUtils {


    /**
     * <p>字符串转换为相对时间</p>
     *
     * @param time 时间戳
     * @return 返回秒/分钟/小时前或日期时间
     */
    public static String formatRelativeTime(long time) {
        String string = "";
        // 与系统当前时间的差值
        long l = System.currentTimeMillis() - time;
        // 相差的秒数
        long second = Math.max(0, l / 1000);
        // A future timestamp gives a negative difference, which is shown here as 0 seconds.
        if (second < 60) {
            string = String.valueOf(second + "秒前");
        } else if (second >= 60 && second < 60 * 60) {
            // Integer division rounds down, so a 150-second gap shows as 2分钟前 and a 7,000-second
            // gap as 1小时前.
            string = String.valueOf(second / 60 + "分钟前");
        } else if (second >= 60 * 60 && second < 60 * 60 * 24) {
            string = String.valueOf(second / (60 * 60) + "小时前");
        } else {
            // From 86,400 seconds (one day) on, the absolute month, day and time from formatDate
            // replace the relative text.
            string = formatDate(time);
        }
        return string;
    }


    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates, so 10 dp at
        // density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static String getCurrentHourMinute() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        //获取当前时间
        Date date = new Date(System.currentTimeMillis());
        String time = dateFormat.format(date);

        // The pattern holds one space, so splitting on whitespace yields the date and the "HH:mm"
        // part, which is returned. null is returned only if the formatted text has no whitespace.
        String[] strings = time.split("\\s");
        if (strings.length > 1) {
            return strings[1];
        }
        return null;
    }

    /**
     * <p>按照一定的规则，把时间格式转换为字符串</p>
     *
     * @param time 需要转换的时间
     * @return 转换后合适的String类型
     */
    public static String formatDate(long time) {
        String stringDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        // SimpleDateFormat.format accepts the long as a Number of epoch milliseconds and formats
        // it in the default time zone.
        stringDate = simpleDateFormat.format(time);
        return stringDate;
    }

    /**
     * 获取屏幕高度
     *
     * @param context Context
     * @return 高度
     */
    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display of the window service, and a new DisplayMetrics is
        // filled on every call.
        wm.getDefaultDisplay().getMetrics(dm);
        // 得到高度
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context Context
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 得到宽度
        return dm.widthPixels;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context Context
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // The height is read by reflection from the platform's internal dimen class. Its
            // status_bar_height field holds a resource id, which getDimensionPixelSize then
            // resolves to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // Any failure in the reflective lookup is printed and leaves the result at 0.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * px值转化为dp值
     *
     * @param context 上下文ApplicationContext
     * @param pxValue PX值
     * @return dp值
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 50 px at
        // density 3 is 16.67 + 0.5 = 17.17, returned as 17.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * <p>
     * [px值 转化为sp值]<br>
     *
     * @param context 上下文ApplicationContext
     * @param pxValue px值
     * @return sp值
     */
    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so the same px gives a smaller sp
        // when fonts are enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * <p>sp值转化为px值</p>
     *
     * @param context 应用上下文对象context
     * @param spValue sp值
     * @return 换算后的px值
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, 14 sp with a scaledDensity of 2.0 gives 28 + 0.5 = 28.5, which the cast
        // truncates to 28.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将内容存入剪贴板
     *
     * @param context 上下文
     * @param text    剪贴板的内容
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text labelled "digests" and replaces whatever primary clip was set
        // before.
        ClipData cm =  ClipData.newPlainText("digests", text);

        clipboardManager.setPrimaryClip(cm);
    }

}
