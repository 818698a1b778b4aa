/*
 * Checks connectivity through NetUtils, shows a short toast when offline, and returns what a
 * second NetUtils check reports.
 */
package valvator.com.constant;

import android.content.Context;
import android.widget.Toast;

import valvator.com.util.NetUtils;

/**
 * 代码作用：  网络连接工具类
 *
 */
public class NetworkUtils {
    public static boolean isConnect(Context mContext) {
        if (!NetUtils.isConnnected(mContext)) {
            Toast.makeText(mContext, "网络在开小差，检查后再用吧",
                    Toast.LENGTH_SHORT).show();
        }
        return NetUtils.isConnnected(mContext);
    }
}
