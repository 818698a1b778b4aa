/*
 * Process-wide holder of headers to add to every request, created lazily through a holder class.
 */
package com.garneren.lib.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求头，CommonParamsInterceptor 给每个请求加上。
 */
public class HttpCommonParams {
    private final Map<String, String> headers = new HashMap<>();

    private HttpCommonParams() {
    }

    public static HttpCommonParams getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HttpCommonParams instance = new HttpCommonParams();
    }

    /**
     * Merges into the existing headers; a key already present is overwritten.
     */
    public synchronized void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /**
     * Returns a copy so callers can iterate or change it without the lock and without altering
     * shared state.
     */
    public synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }
}
