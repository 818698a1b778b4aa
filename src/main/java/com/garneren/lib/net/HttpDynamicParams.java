/*
 * Keeps one process-wide DynamicParam callback, replaceable through setDynamicParam, and asks it
 * for headers and request parameters on every read, so the values can differ from one request to
 * the next. With no callback set, both getters return null.
 */
package com.garneren.lib.net;

import java.util.Map;

/**
 * 动态参数
 */
public class HttpDynamicParams {
    private DynamicParam dynamicParam;

    private HttpDynamicParams() {
    }

    public abstract static class DynamicParam {
        /**
         * 动态返回的请求头信息
         */
        public abstract Map<String, String> headers();

        /**
         * 动态返回的请求参数
         */
        public Map<String, String> params() {
            // Subclasses that only override headers inherit this, so getParams returns null even
            // when a callback is set.
            return null;
        }
    }

    public static HttpDynamicParams getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HttpDynamicParams instance = new HttpDynamicParams();
    }

    /**
     * 获取动态请求头
     *
     * @return 请求头map
     */
    public Map<String, String> getHeaders() {
        DynamicParam param = this.dynamicParam;
        if (param != null) {
            return param.headers();
        }
        return null;
    }

    /**
     * 获取动态参数
     *
     * @return 请求参数map
     */
    public Map<String, String> getParams() {
        DynamicParam param = this.dynamicParam;
        if (param != null) {
            return param.params();
        }
        return null;
    }

    public void setDynamicParam(DynamicParam dynamicParam) {
        this.dynamicParam = dynamicParam;
    }


}
