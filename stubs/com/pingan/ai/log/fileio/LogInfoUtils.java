// Stand-in for the log-info helper of the Ping An face SDK's log module (com.pingan.ai.log, not
// served by any registry): the device line written at the head of each frame log.
package com.pingan.ai.log.fileio;

import android.os.Build;

public class LogInfoUtils {

    public static String getLogInfo() {
        return "time=" + System.currentTimeMillis() + " brand=" + Build.BRAND + " model=" + Build.MODEL
                + " android=" + Build.VERSION.RELEASE;
    }
}
