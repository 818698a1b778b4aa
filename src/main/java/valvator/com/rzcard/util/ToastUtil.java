package valvator.com.rzcard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局 Toast，只保留一个 Toast 对象，新的提示替换旧的提示。可在任意线程调用。
 */
public class ToastUtil {

    private static ToastUtil sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    private ToastUtil(Context context) {
        mContext = context;
    }

    public static synchronized ToastUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ToastUtil(appContext());
        }
        return sInstance;
    }

    /**
     * 当前进程的 Application（应用启动时由系统创建）
     */
    @SuppressLint("PrivateApi")
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("无法获取 Application", e);
        }
    }

    public void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    public void toast(int resId) {
        toast(mContext.getString(resId));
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
