/*
 * A callback with a single method for a web page's back action.
 */
package valvator.com.constant;

/**
 * 代码作用：网页页面返回键监听
 */
public interface WebbackListener {

    void webBackListener();
}
