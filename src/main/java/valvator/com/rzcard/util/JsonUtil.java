/*
 * Wraps fastjson parsing so callers get null instead of an exception for empty text or malformed
 * JSON, and the failure message is logged through LogUtil.
 */
package valvator.com.rzcard.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 解析，内容为空或格式错误时返回 null
 */
public class JsonUtil {

    public static <T> T parseObj(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Every exception is caught, not only syntax errors, so JSON that does not fit clazz also
        // ends as null.
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonUtil  ---解析失败：" + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogUtil.e("JsonUtil  ---解析失败：" + e.getMessage());
            return null;
        }
    }
}
