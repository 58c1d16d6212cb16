/*
 * Formats epoch-millisecond times as strings and checks whether a time falls on the current day.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.meltavio.phototoword.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDayTime(long time) {
        // Uses hyphens between hours and minutes, so the output looks like 03-07 14-05.
        DateFormat format = new SimpleDateFormat("MM-dd HH-mm", Locale.US);
        return format.format(time);
    }

    public static String formatDate(long time) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return format.format(time);
    }

    public static String currentTime() {
        // The only formatter here that uses the device's default locale.
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 the next day
     * count as different days.
     */
    public static boolean isSameDay(long time) {
        Calendar timeDate = Calendar.getInstance();
        timeDate.setTimeInMillis(time);
        int t_year = timeDate.get(Calendar.YEAR);
        int t_day = timeDate.get(Calendar.DAY_OF_YEAR);
        timeDate.setTimeInMillis(System.currentTimeMillis());
        int n_year = timeDate.get(Calendar.YEAR);
        int n_day = timeDate.get(Calendar.DAY_OF_YEAR);

        return t_year == n_year && t_day == n_day;
    }
}
