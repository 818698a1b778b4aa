/*
 * Builds the common headers sent on requests and supplies a stable device id. The id is ANDROID_ID
 * when the system provides it; otherwise it is a random value stored in private preferences so the
 * same value comes back on later calls.
 */
package com.garneren.business.user.platform.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.garneren.business.user.platform.module.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 公共请求头与设备标识
 */
public class HeaderUtil {

    /**
     * 每个请求都带的公共请求头（签名相关的头由 HttpRequestInterceptor 逐个请求加上）
     */
    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // Fixed OS type code and SDK version, plus the device id below.
        headers.put("x-api-osType", "2");
        headers.put("x-api-sdkVersion", Constants.SDK_VERSION);
        headers.put("deviceId", getDeviceId(context));
        return headers;
    }

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存，之后一直使用它。
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback id is kept in its own preferences file under the key "device_id" and is
        // created only when nothing is stored yet.
        SharedPreferences sp = context.getSharedPreferences("pa_auth_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // A 36-character UUID with its four hyphens removed leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
