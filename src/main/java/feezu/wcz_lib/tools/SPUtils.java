/*
 * Reads and writes values in the single private SharedPreferences file "config". Writes use
 * apply(), so they are visible in memory at once and reach disk asynchronously.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据保存在同一个文件中
 */
public class SPUtils {
	private static final String FILE_NAME = "config";

	private static SharedPreferences sp(Context context) {
		// Looks the file up by name on every call; the platform returns the same cached instance
		// for the same name.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/** value 为 null 时删除该键 */
	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}
}
