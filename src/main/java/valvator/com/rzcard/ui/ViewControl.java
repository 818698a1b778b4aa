/*
 * Attaches one click listener to any number of views and skips null entries, so callers can pass
 * views that may be absent.
 */
package valvator.com.rzcard.ui;

import android.view.View;

/**
 * View 的批量操作
 */
public class ViewControl {

    /** 为多个 View 设置同一个点击监听 */
    public static void addClick(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
