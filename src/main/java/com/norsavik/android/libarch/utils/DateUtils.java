/*
 * Formats timestamps and durations as display strings, mostly with Chinese labels, and works out
 * local-day boundaries and comparisons against the current clock. The relative-time methods sort
 * elapsed seconds into just-now, minutes-ago and hours-ago, and fall back to an absolute date once
 * a day has passed. Each call builds its own SimpleDateFormat or Calendar in the default locale
 * and time zone, so calls share no state. Units differ between methods: some take milliseconds,
 * some seconds and one minutes.
 */
package com.norsavik.android.libarch.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 获取时间
     *
     * @param timestamp 时间戳
     */
    public static String getRelativeTime(long timestamp) {

        // Both times are cut to whole seconds before subtracting. A timestamp 90 s old gives
        // result 90, which prints "1分钟前". A future timestamp gives a negative result and falls
        // into the first branch.
        long time = (timestamp) / 1000;
        long now = System.currentTimeMillis() / 1000;

        long result;
        String rs;

        result = now - time;

        if (result < 60) {
            rs = "刚刚";
        } else if (result >= 60 && result < 3600) {
            rs = (result / 60) + "分钟前";
        } else if (result >= 3600 && result < 3600 * 24) {
            rs = (result / 3600) + "小时前";
        } else {
            // Multiplying by 1000 turns the value back into milliseconds, with the sub-second part
            // already dropped.
            rs = formatDateTime(time * 1000);
        }

        return rs;
    }

    public static String getRelativeTimeFromString(String time) {

        // Long.decode reads decimal, "0x" or "#" hex and leading-zero octal text, and throws
        // NumberFormatException on anything else.
        Long times = Long.decode(time) / 1000;
        long now = System.currentTimeMillis() / 1000;

        long result;
        String rs;

        result = now - times;

        if (result < 60) {
            rs = "刚刚";
        } else if (result >= 60 && result < 3600) {
            rs = (result / 60) + "分钟前";
        } else if (result >= 3600 && result < 3600 * 24) {
            rs = (result / 3600) + "小时前";
        } else {
            rs = formatDateTimeShort(times * 1000);
        }

        return rs;
    }

    /**
     * 格式化 yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // format(Object) takes the long as a Number of epoch milliseconds.
        return formatter.format(time);
    }

    public static String formatDateTimeSlash(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return formatter.format(time);
    }

    public static String formatDuration(long time) {
        // The input counts minutes. 125 gives hour 2 and minutes 5, so the result is "2 小时 05 分钟",
        // while 45 gives only "45 分钟".
        int hour = (int) Math.ceil(time / 60);
        int minutes = (int) time % 60;

        String value = "";
        if (hour != 0) {
            value += hour + " 小时 ";
        }

        if (minutes < 10) {
            value += "0" + minutes + " 分钟";
        } else {
            value += minutes + " 分钟";
        }

        return value;
    }

    /**
     * 将时间字符串转换为时间戳
     *
     * @param dateString 时间
     */
    public static long parseDateTime(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // The text must match the full pattern including seconds, for example "2000-01-02
            // 03:04:05".
            Date date = dateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A ParseException is only printed, and the current time is returned in place of the
        // parsed value.
        return System.currentTimeMillis();
    }

    /**
     * 获取时间
     */
    public static String formatDateWithPattern(long milliseconds, String timePattern) {
        Date date = new Date(milliseconds);
        SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 获取最近10年的数据
     */
    public static String[] getRecentYears() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.getDefault());
        String format1 = format.format(System.currentTimeMillis());
        int year = Integer.parseInt(format1);
        // There are 11 slots: index 0 holds "全部", and indices 1 to 10 hold the current year down
        // to nine years earlier.
        String[] result = new String[11];
        result[0] = "全部";
        for (int i = 0; i < 10; i++) {
            result[i + 1] = String.valueOf(year - i);
        }
        return result;
    }

    public static String getTimeOfDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The input is in seconds. The formatted string is split on whitespace, and the second
        // piece, HH:mm:ss, is returned.
        String str = format.format(time * 1000);
        String[] s = str.split("\\s");
        if (s.length > 1) {
            return s[1];
        }
        return null;
    }

    /**
     * 格式化时长
     * 00:00:00
     */
    public static StringBuilder formatDurationColon(int duration) {
        int second;
        int min;
        int hour;
        StringBuilder builder = new StringBuilder();
        // The input is in milliseconds. 3725000 gives 3725 s, which is 62 min and 1 h, and after
        // the remainders the result is "1:02:05". The hour part is left out when it is zero, which
        // leaves mm:ss.
        second = duration / 1000;
        min = second / 60;
        hour = min / 60;
        second = second % 60;
        min = min % 60;
        if (hour > 0) {
            builder.append(hour).append(":");
        }
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min).append(":");
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder;
    }

    /**
     * 格式化时长
     * 00时00分00秒
     */
    public static StringBuilder formatDurationChinese(int duration) {
        int second;
        int min;
        int hour;
        StringBuilder builder = new StringBuilder();
        // The breakdown is the same as the colon form, so 3725000 becomes "1时02分05秒".
        second = duration / 1000;
        min = second / 60;
        hour = min / 60;
        second = second % 60;
        min = min % 60;
        if (hour > 0) {
            builder.append(hour).append("时");
        }
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min).append("分");
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second).append("秒");
        return builder;
    }

    /**
     * 获取当前时间 yyyy-MM-dd
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date());
    }

    /**
     * 获取今天零点的秒值
     */
    public static long getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        // The calendar is in the default zone, so clearing the time fields gives local midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /*
    获取当前的秒值
    */
    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取昨天
     */
    public static String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 今天零点的毫秒值减去一天的毫秒数
     */
    public static long getYesterdayStartMillis() {
        // A fixed 86,400,000 ms is subtracted, so on a day with a daylight-saving shift the result
        // can sit an hour off local midnight.
        return getTodayStartSeconds() * 1000 - 24*60*60*1000L;
    }

    /**
     * 判断时间点和当前时间的比较
     */
    public static int compareWithNow(long timeMillis) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarTarget = Calendar.getInstance();
        calendarTarget.setTimeInMillis(timeMillis);
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        int yearTarget = calendarTarget.get(Calendar.YEAR);
        int dayTarget = calendarTarget.get(Calendar.DAY_OF_YEAR);
        int hourTarget = calendarTarget.get(Calendar.HOUR_OF_DAY);
        int minuteTarget = calendarTarget.get(Calendar.MINUTE);

        int yearNow = calendarNow.get(Calendar.YEAR);
        int dayNow = calendarNow.get(Calendar.DAY_OF_YEAR);
        int hourNow = calendarNow.get(Calendar.HOUR_OF_DAY);
        int minuteNow = calendarNow.get(Calendar.MINUTE);

        // The method returns the difference in the first field that differs, so the sign gives the
        // order and the size is in that field's unit. A target one day later in the same year
        // returns 1. Seconds are ignored, so 0 means the same minute.
        if (yearTarget != yearNow) {
            return yearTarget - yearNow;
        }

        if (dayTarget != dayNow) {
            return dayTarget - dayNow;
        }

        if (hourTarget != hourNow) {
            return hourTarget - hourNow;
        }

        return minuteTarget - minuteNow;
    }

    /**
     * 计算距今的分钟数
     */
    public static String getMinutesSince(long remindTimeInSeconds) {

        // The input is in seconds. Integer division truncates toward zero, and a future time gives
        // a negative count.
        return "" + ((System.currentTimeMillis() / 1000 - remindTimeInSeconds) / 60);
    }

    /**
     * The pattern is the same as formatDateTime's, and the relative-time method that reads strings
     * uses this one.
     */
    public static String formatDateTimeShort(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatter.format(time);
    }
}
