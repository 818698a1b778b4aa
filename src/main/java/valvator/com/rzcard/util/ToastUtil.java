/*
 * Shows short toasts through one shared instance. Each request is posted to the main looper, where
 * any toast still showing is cancelled before the new one is created. mToast is only touched
 * inside those posted runnables, so every read and write of it happens on the main thread.
 */
package valvator.com.rzcard.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.zaldarix.app.MyApplication;

/**
 * 全局 Toast，只保留一个 Toast 对象，新的提示替换旧的提示。可在任意线程调用。
 */
public class ToastUtil {

    private static final ToastUtil sInstance = new ToastUtil();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    public static ToastUtil getInstance() {
        return sInstance;
    }

    public void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    public void toast(int resId) {
        // The string resource is resolved at once on the calling thread, and the text then takes
        // the same posted path.
        toast(MyApplication.getContext().getString(resId));
    }

    public void cancelToast() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
            }
        });
    }
}
