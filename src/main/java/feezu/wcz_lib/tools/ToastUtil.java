/*
 * Shows toasts, silently skipping a null context, a null message, or one that is blank after
 * trimming. The overloads only choose the duration or resolve a string resource.
 */
package feezu.wcz_lib.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	/** 空的消息不提示 */
	public static void show(Context context, CharSequence msg, int duration) {
		if (context == null || msg == null || StrUtil.isEmpty(msg.toString())) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
