/*
 * Notified when a WheelView starts and finishes a scroll.
 */
package cn.zaldarix.app.tools;

/**
 * 类描述： 转轮的滚动监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
