package com.pingan.nanjingcert.open;

import android.app.Application;
import android.content.Context;

import com.pingan.nanjingcert.listener.IPaCallback;

/**
 * @Description: 认证顶层接口
 */
public interface IPAAuth {

    /**
     * 初始化SDK
     * @param application
     * @param appid
     */
    void init(Application application, final String appid);

    /**
     * 自有APP登录调用此方法
     */
    void padAuth(Context context, String authUri, String appId, IPaCallback callback);

    /**
     * 通过手机号登录调用此方法
     */
    void phoneAuth(Context context, String authUri, String appId, IPaCallback callback);



    /**
     * 获取当前版本号
     */
    String getSdkVersion();

    /**
     * 应用销毁时调用
     **/
    void onDestroy();


}
