/*
 * Formats dates for display and computes yesterday's time range in the device's default time zone.
 * Each call builds its own SimpleDateFormat, so the methods share no state.
 */
package com.garrotix.pro.xuntong.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 显示用的时间：当天只显示时分，其他日子显示日期和时分；null 为空字符串
     */
    public static String getTimestampString(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Both year and day of year must match; comparing day of year alone would treat the same
        // date a year earlier as today.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String pattern = today ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"
     */
    public static String getFormatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 昨天的起止时间：0 点整和第二天 0 点整（毫秒）
     */
    public static StartAndEndTime getYesterdayStartAndEndTime() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Today's midnight serves as the exclusive end of yesterday.
        long end = day.getTimeInMillis();
        // Stepping back one calendar day, rather than 86400000 ms, keeps the start at midnight
        // even when a daylight-saving change makes yesterday 23 or 25 hours long.
        day.add(Calendar.DAY_OF_MONTH, -1);
        return new StartAndEndTime(day.getTimeInMillis(), end);
    }

    public static class StartAndEndTime {
        private final long startTime;
        private final long endTime;

        StartAndEndTime(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
