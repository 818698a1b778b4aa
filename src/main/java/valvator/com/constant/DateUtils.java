/*
 * Converts between epoch milliseconds and date strings, and formats elapsed time as Chinese hour
 * and minute text. A fresh SimpleDateFormat is built on every call because that class keeps
 * mutable parsing state. Parse failures become "" or 0 instead of exceptions.
 */
package valvator.com.constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 代码作用：时间处理工具类
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将毫秒时间按格式转为字符串
     */
    public static String formatData(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 在给定时间上加减天数后按格式输出
     */
    public static String changeDay(long time, int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar carries any overflow, so adding 1 day to the last day of a month rolls into the
        // next month. Negative days subtract.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatData(calendar.getTimeInMillis(), pattern);
    }

    /**
     * 时间字符串格式转换，无法解析时返回空串
     */
    public static String changeFormat(String time, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 时间字符串转毫秒，无法解析时返回 0
     */
    public static long getLongTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            // Failure returns 0, which is the same value as the epoch instant itself.
            return 0;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间转毫秒
     */
    public static long getLongTime(String time) {
        return getLongTime(time, DATE_TIME);
    }

    /**
     * 计算两个时间（yyyy-MM-dd HH:mm:ss）之间的时长，如“2小时5分钟”；没有结束时间时算到当前
     */
    public static String getTime(String start, String end) {
        long startTime;
        try {
            startTime = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(start).getTime();
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        // An unparseable end yields 0 from getLongTime, so the difference goes negative and is
        // clamped to give "0分钟".
        long endTime = StringUtils.isEmpty(end) ? System.currentTimeMillis() : getLongTime(end);
        // Integer division drops the seconds. For example, 125 min 50 s gives minutes 125 and
        // hours 2, so the result is "2小时5分钟"; 59 minutes gives "59分钟".
        long minutes = Math.max(0, endTime - startTime) / 60000;
        long hours = minutes / 60;
        if (hours > 0) {
            return hours + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTodayDateTime() {
        return formatData(System.currentTimeMillis(), DATE_TIME);
    }
}
