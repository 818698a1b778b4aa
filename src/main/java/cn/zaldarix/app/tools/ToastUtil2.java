/*
 * Shows a short toast with the application context, and skips it when toasts are disabled, the
 * message is null or empty, or there is no context.
 */
package cn.zaldarix.app.tools;

import android.widget.Toast;

import cn.zaldarix.app.MyApplication;

import feezu.wcz_lib.tools.StrUtil;

/**
 * 类描述：提示信息工具类
 */
public class ToastUtil2 {
    public static boolean enabled = true;

    public static void show2(CharSequence msg) {
        if (enabled && msg != null && !StrUtil.isEmpty(msg.toString())) {
            if (MyApplication.getContext() != null)
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


}
