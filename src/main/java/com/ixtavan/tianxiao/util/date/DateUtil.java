package com.ixtavan.tianxiao.util.date;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers that TimeType uses to build its ranges.
 */
public class DateUtil {

    /**
     * Midnight at the start of the given day.
     */
    public static Date getStartOfDay(Date date) {
        // Calendar.getInstance uses the JVM's default time zone and locale, so "midnight" is local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Midnight on the first day of the given date's month.
     */
    public static Date getFirstDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Starting from getStartOfDay keeps the time at 00:00:00.000, so 15 Mar 14:20 becomes 1
        // Mar 00:00.
        calendar.setTime(getStartOfDay(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
