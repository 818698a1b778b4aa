/*
 * Reports whether the device currently has a connected network, using the application context held
 * by AppProxy and the system ConnectivityManager.
 */
package com.garneren.lib.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garneren.lib.base.AppProxy;

public class NetworkUtils {

    /**
     * 当前是否有已连接的网络（使用 AppProxy 的应用上下文）
     */
    public static boolean isNetworkAvailable() {
        Context context = AppProxy.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as not available, so any gap along the
        // way returns false instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
