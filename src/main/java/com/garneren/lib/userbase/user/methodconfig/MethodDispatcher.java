/*
 * Routes a path string to MethodGetManager, which finds the public method annotated with that path
 * and runs it with the given Bundle and result class.
 */
package com.garneren.lib.userbase.user.methodconfig;

import android.os.Bundle;
import android.text.TextUtils;

public class MethodDispatcher {

    /**
     * 此方法用作于获取单个配置， url 是获取参数的依据
     * @param url    参数的依据
     * @param options  调用参数
     * @param baseDmsData  返回数据的类型
     * @return 对应方法的返回值，url 为空时返回一个空对象
     */
    public static <T> T interactionWithUser(String url, Bundle options, Class<T> baseDmsData) {
        // An empty or null url returns at once, without reaching MethodGetManager.
        if(TextUtils.isEmpty(url)){
            return (T) new Object();
        }
        // When the url starts with a slash, the first segment lands at index 1. For example,
        // "/get/name" splits into ["", "get", "name"], so authority[1] is "get".
        String[] authority = url.split("/");
        // Every branch, including the final else, makes the same call with the full url, so the
        // segment does not change the result.
        if ("set".equals(authority[1])) {
            return MethodGetManager.getInstance().getUserInfo(url, options, baseDmsData);
        } else if ("get".equals(authority[1])) {
            return MethodGetManager.getInstance().getUserInfo(url, options, baseDmsData);
        } else if ("update".equals(authority[1])) {
            return MethodGetManager.getInstance().getUserInfo(url, options, baseDmsData);
        } else {
            return MethodGetManager.getInstance().getUserInfo(url, options, baseDmsData);
        }
    }
}
