/*
 * A thin layer over DateUtils. It re-formats a date string from one pattern to another, returning
 * it as given when it cannot be parsed, and it parses a string to a Date.
 */
package feezu.wcz_lib.tools;

import java.util.Date;

/**
 * 时间格式转换工具类
 */
public class TimeUtils {

	/** 把日期字符串从一种格式转成另一种，不能解析时原样返回 */
	public static String changeDateFormat(String date, String fromPattern, String toPattern) {
		Date d = DateUtils.parse(date, fromPattern);
		return d == null ? date : DateUtils.format(d, toPattern);
	}

	public static Date getDate(String date, String pattern) {
		return DateUtils.parse(date, pattern);
	}
}
