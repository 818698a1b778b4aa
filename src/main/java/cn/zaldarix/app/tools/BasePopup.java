/*
 * Abstract base for popups that slide in at the bottom of the screen. Each constructor inflates
 * the layout and passes the view to the subclass's initView. It then wraps the view in a focusable
 * PopupWindow that fills the width, wraps its height, uses the shared animation style and resizes
 * when the keyboard opens. Callers then use showAtBottom and dismiss. initView runs inside the
 * superclass constructor, so subclass fields that have their own initializers are not yet assigned
 * when it is called.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.zaldarix.app.R;

/**
 * 类描述：所有popupwindow的基类
 */
public abstract class BasePopup {
    private int layoutId;
    private PopupWindow popupWindow;
    private Activity activity;

    public BasePopup(Activity activity, int layoutId) {
        this(activity, layoutId, true);
    }

    /**
     * outTouch decides whether a touch outside the content closes the popup. The plain
     * BitmapDrawable gives the window a non-null background, which PopupWindow needs for
     * outside-touch and back-key dismissal on older platform versions.
     */
    public BasePopup(Activity activity, int layoutId, boolean outTouch) {
        this.activity = activity;
        this.layoutId = layoutId;

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        initView(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置popup窗口的动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outTouch);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 添加popup窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves every touch to the popup's normal handling, including
                // dismissal on an outside touch.
                return false;
            }
        });
    }

    /**
     * Same setup as the three-argument constructor, except that the caller supplies the window
     * background.
     */
    public BasePopup(Activity activity, int layoutId, boolean outTouch, Drawable drawable) {
        this.activity = activity;
        this.layoutId = layoutId;

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        initView(view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置popup窗口的动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outTouch);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 添加popup窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * 子类必须实现的方法
     * 初始化其他组件
     */
    protected abstract void initView(View view);

    /**
     * 显示在底部
     */
    public void showAtBottom(View view) {
        // Gravity.BOTTOM with zero offsets puts the popup at the bottom of the window that holds
        // the given view; the view only supplies that window.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 视图消失
     */
    public void dismiss() {
        // The isShowing check makes repeated calls harmless.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
