package com.Util;

/**
 * 充电 SDK 的网络请求：与应用共用充电服务器的请求方法（httpPost、HTTP_ERROR_MSG）
 */
public class HttpUtil extends valvator.com.constant.HttpUtil {
}
