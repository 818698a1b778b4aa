/*
 * Thin wrappers over android.util.Log: the one-argument forms use the fixed tag rzcard, and the
 * two-argument forms take the caller's tag.
 */
package valvator.com.rzcard.util;

import android.util.Log;

/**
 * 一卡通模块日志
 */
public class LogUtil {

    private static final String TAG = "rzcard";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null, so Log is never handed null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
