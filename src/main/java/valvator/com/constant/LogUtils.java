/*
 * Sends a debug line to the Android log; String.valueOf makes a null msg log as "null".
 */
package valvator.com.constant;

import android.util.Log;

/**
 * 代码作用：日志工具类
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
