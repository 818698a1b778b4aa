/*
 * Shows a short toast from any thread, using the AppProxy application context; a null context or
 * an empty message shows nothing.
 */
package com.garneren.lib.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garneren.lib.base.AppProxy;

public class ToastUtils {
    /**
     * 短提示，可在任意线程调用
     */
    public static void toastMsg(final String msg) {
        final Context context = AppProxy.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A toast must be created on a thread with a Looper, so calls from other threads post it
        // to the main looper and it appears asynchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
