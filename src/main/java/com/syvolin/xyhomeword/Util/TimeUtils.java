/*
 * Formats today's date and time in fixed patterns, turns a yyyy-MM-dd string into its Chinese
 * weekday name, and hands out increasing IDs based on the millisecond clock.
 */
package com.syvolin.xyhomeword.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ID、日期、时间、星期
 */
public class TimeUtils {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static long sLastID;

    /**
     * 毫秒时间戳，同一毫秒内再取就往后加一，不会重复
     */
    public static synchronized String createID() {
        // Two calls in millisecond 1000 give 1000 and then 1001, and if the clock steps back the
        // ID still moves on to last+1.
        sLastID = Math.max(sLastID + 1, System.currentTimeMillis());
        return String.valueOf(sLastID);
    }

    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd" 转成星期几，解析不了返回空
     */
    public static String dateToWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes WEEKS starting at
        // 星期日.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
