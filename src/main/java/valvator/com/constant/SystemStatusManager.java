/*
 * Colors the status bar of the activity given at construction with a color resource.
 */
package valvator.com.constant;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 代码作用：设置顶部状态栏颜色
 */
public class SystemStatusManager {

    private final Activity mActivity;

    public SystemStatusManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 将状态栏设置为指定颜色
     *
     * @param colorRes 颜色资源id
     */
    public void setTranslucentStatus(int colorRes) {
        Window window = mActivity.getWindow();
        // The translucent flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
        // otherwise the window does not paint the color from setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // ContextCompat resolves the resource id to an ARGB value, so colorRes must be a color
        // resource id and not a raw color.
        window.setStatusBarColor(ContextCompat.getColor(mActivity, colorRes));
    }
}
