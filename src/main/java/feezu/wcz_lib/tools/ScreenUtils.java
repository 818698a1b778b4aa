/*
 * A singleton that holds the application's DisplayMetrics, read on the first call, for dp-to-px
 * conversion and screen width.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {
	private static ScreenUtils instance;
	private final DisplayMetrics metrics;

	private ScreenUtils(Context context) {
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	public static synchronized ScreenUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtils(context);
		}
		return instance;
	}

	/** dp 转 px */
	public int dip2px(float dp) {
		// Adds 0.5 before the int cast to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * metrics.density + 0.5f);
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}
}
