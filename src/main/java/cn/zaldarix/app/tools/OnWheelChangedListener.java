/*
 * Receives a WheelView's old and new values when they change.
 */
package cn.zaldarix.app.tools;

/**
 * 类描述：  转轮改变
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
