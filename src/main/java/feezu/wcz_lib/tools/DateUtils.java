/*
 * Parses and formats dates with SimpleDateFormat under the China locale, creating a new formatter
 * on each call. Two duration helpers are built on parse: getDiff renders whole days, hours and
 * minutes as text, and dateDiff truncates the difference to a single unit. Empty or unparseable
 * input yields null, "" or "0" instead of an exception.
 */
package feezu.wcz_lib.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	/** 按格式解析日期，解析失败返回 null */
	public static Date parse(String date, String pattern) {
		if (StrUtil.isEmpty(date)) {
			return null;
		}
		try {
			// A fresh formatter per call, since SimpleDateFormat instances are not thread-safe.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 两个时间之间的时长，如 "1天2小时30分钟"；时间不能解析时返回空串
	 */
	public static String getDiff(String start, String end, String pattern) {
		Date startDate = parse(start, pattern);
		Date endDate = parse(end, pattern);
		if (startDate == null || endDate == null) {
			return "";
		}
		// Negative spans clamp to zero and leftover seconds are dropped. Example: 1590 minutes
		// gives 1590/1440 = 1 day, 150/60 = 2 hours, 1590%60 = 30 minutes, which is "1天2小时30分钟".
		long minutes = Math.max(0, (endDate.getTime() - startDate.getTime()) / 60000);
		long days = minutes / (24 * 60);
		long hours = minutes % (24 * 60) / 60;
		long mins = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		// Units that are zero are skipped, but an otherwise empty result still gets "0分钟"; exactly
		// two hours gives "2小时".
		if (mins > 0 || sb.length() == 0) {
			sb.append(mins).append("分钟");
		}
		return sb.toString();
	}

	/**
	 * 两个时间之差，按单位取整：D 天，H 小时，M 分钟，其它为秒；时间不能解析时返回 "0"
	 */
	public static String dateDiff(String start, String end, String pattern, String unit) {
		Date startDate = parse(start, pattern);
		Date endDate = parse(end, pattern);
		if (startDate == null || endDate == null) {
			return "0";
		}
		// The difference can be negative here, and integer division truncates toward zero. So -90
		// minutes with unit "H" gives "-1".
		long diff = endDate.getTime() - startDate.getTime();
		if ("D".equals(unit)) {
			return String.valueOf(diff / (24 * 3600000L));
		} else if ("H".equals(unit)) {
			return String.valueOf(diff / 3600000L);
		} else if ("M".equals(unit)) {
			return String.valueOf(diff / 60000L);
		}
		return String.valueOf(diff / 1000L);
	}
}
