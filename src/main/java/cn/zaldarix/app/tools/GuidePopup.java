/*
 * Shows a full-screen guide popup offering editor, other and cancel choices. Each choice closes
 * the popup and then reports to an optional GuideListener. The PopupWindow is built on the first
 * show call and reused afterwards, so the listener can be set or replaced at any time before a
 * tap.
 */
package cn.zaldarix.app.tools;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;

/**
 * 类描述：引导界面，弹框
 */
public class GuidePopup {
    private BaseActivity activity;
    private PopupWindow popupWindow;
    private GuideListener listener;
    public GuidePopup(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        if (popupWindow == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.activity_guidestrategy_new_2_pop, null);
            RelativeLayout editor = (RelativeLayout) popView.findViewById(R.id.new_03_pop_editor);
            RelativeLayout otherCar = (RelativeLayout) popView
                    .findViewById(R.id.new_03_pop_other);
            Button cancel = (Button) popView.findViewById(R.id.new_03_pop_cancel);
            editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler closes the popup before notifying, so the popup is already
                    // going away when the listener runs; the listener itself is optional.
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    if (listener != null){
                        listener.onEditorClick(v);
                    }
                }
            });
            otherCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    if (listener != null){
                        listener.onOtherClick(v);
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    if (listener != null){
                        listener.onCancel();
                    }
                }
            });
            popupWindow = new PopupWindow(activity);
            // A background drawable together with setOutsideTouchable lets a tap outside the
            // content, or the back key, close the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(popView);
            // MATCH_PARENT in both directions makes the popup fill the window, so the anchor view
            // in showAtLocation mainly supplies the window to attach to.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Runs on every call, so a popup that was closed is shown again with the same content view
        // and handlers.
        popupWindow.showAtLocation(view, Gravity.END, 0, 0);
        popupWindow.update();
    }

    /**
     * Each callback runs after the popup has been asked to close.
     */
    public interface GuideListener {
        void onEditorClick(View view);

        void onOtherClick(View view);

        void onCancel();
    }

}
