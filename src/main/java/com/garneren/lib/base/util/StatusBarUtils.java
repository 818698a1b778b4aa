/*
 * Changes an Activity's status bar, either its background color or whether its icons and text draw
 * dark or light; each call does nothing below the API level its feature needs.
 */
package com.garneren.lib.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /**
     * 设置状态栏背景色
     */
    public static void setStatusBarBgColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 状态栏文字颜色：dark 为 true 时黑字（用于浅色背景），否则白字
     */
    public static void setStatusBarColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            // The current flags are read first so other system UI flags on the decor view survive;
            // only the light-status-bar bit is set or cleared.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
