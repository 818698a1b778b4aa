/*
 * The SDK version sent as a request header, and the endpoint paths appended to the platform host.
 */
package com.garneren.business.user.platform.module;

public class Constants {
    public static final String SDK_VERSION = "1.0.0";

    public static final String path_get_salt = "sdk/getSalt";          //获取盐值
    public static final String path_sdk_auth = "sdk/sdkAuth";          //鉴权
}
