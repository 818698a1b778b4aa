/*
 * Small date helpers: shifting a date by whole days, comparing two millisecond timestamps, and
 * formatting a timestamp as yyyy-MM-dd in the default time zone.
 */
package valvator.com.view.timepicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 代码作用：日期计算工具
 */
public class DateTimeUtils {

    /**
     * 给定日期之后 days 天的日期
     */
    public static Date getDateAfter(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries into the month and year, and a negative count moves backwards; the 30th
        // of a 31-day month plus 3 days lands on the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 比较两个时间戳：first 不晚于 second 时返回 true
     */
    public static boolean dateTimeSub2(long first, long second) {
        return first <= second;
    }

    /**
     * 时间戳转 yyyy-MM-dd
     */
    public static String getStringDate(long time) {
        // A new formatter is built on each call, so calls on different threads share no formatter
        // state.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
