/*
 * Loads URL configuration JSON from an asset file or raw resource, parses it with Gson into
 * UserUrlConfig, and hands it to ConfigManager to initialize.
 */
package com.garneren.lib.userbase.user.urlconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garneren.lib.userbase.user.util.UserUtils;

/**
 * 读取配置 json（assets 文件或 raw 资源），解析成 UserUrlConfig 后初始化 ConfigManager。
 */
public class UrlDispatcher {

    public static void dispatchFromAsserts(Context context, String fileName) {
        dispatch(UserUtils.parseFromAssets(context, fileName));
    }

    public static void dispatchFromRaw(Context context, int id) {
        dispatch(UserUtils.parseFromRaw(context, id));
    }

    private static void dispatch(String json) {
        // Null or empty JSON leaves ConfigManager untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here; fromJson
        // can also return null, e.g. for the literal null, hence the check.
        UserUrlConfig config = new Gson().fromJson(json, UserUrlConfig.class);
        if (config != null) {
            ConfigManager.getInstance().init(config);
        }
    }
}
