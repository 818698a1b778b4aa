package com.garneren.lib.net;

/**
 * 生成 retrofit 接口实例，使用 NetManager 默认 baseUrl 的 ServiceCreator。
 */
public class ApiGenerator {

    public static <T> T createApi(Class<T> clazz) {
        // Each call creates a new proxy, so keep the result if you reuse it.
        return NetManager.getInstance().serviceCreator().create(clazz);
    }
}
