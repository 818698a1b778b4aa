/*
 * A thin wrapper over android.util.Log whose tags may be any object. Messages pass through
 * String.valueOf, so a null message logs as "null"; showMap logs one info line per entry.
 */
package feezu.wcz_lib.tools;

import android.util.Log;

import java.util.Map;

/**
 * 日志工具类：tag 可以是字符串，也可以是对象（取其类名）
 */
public class LogUtil {

	/**
	 * A null tag becomes "LogUtil" and a String tag is used as is. Any other object gives its
	 * class's simple name, so passing an Activity tags the line with that Activity's class name.
	 */
	private static String tag(Object tag) {
		if (tag == null) {
			return "LogUtil";
		}
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	/**
	 * v accepts only a String tag and skips the tag conversion the other levels use.
	 */
	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, String msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	/**
	 * 逐行打印请求参数
	 */
	public static void showMap(Object tag, Map<?, ?> map) {
		if (map == null) {
			i(tag, "map == null");
			return;
		}
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			i(tag, entry.getKey() + " = " + entry.getValue());
		}
	}
}
