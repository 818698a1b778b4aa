/*
 * OkHttp interceptor that rewrites each outgoing request, adding static headers from
 * HttpCommonParams, then dynamic headers and query parameters from HttpDynamicParams, before
 * passing it down the chain.
 */
package com.garneren.lib.net.interceptor;

import com.garneren.lib.net.HttpCommonParams;
import com.garneren.lib.net.HttpDynamicParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数拦截器：加上 HttpCommonParams 的公共请求头，以及 HttpDynamicParams 动态给出的请求头和参数（参数加在 url 上）。
 */
public class CommonParamsInterceptor implements Interceptor {

    private CommonParamsInterceptor() {
    }

    public static Interceptor create() {
        return new CommonParamsInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Common headers go first, so a dynamic header with the same name replaces it, because
        // header() replaces instead of appending.
        addHeaders(builder, HttpCommonParams.getInstance().getHeaders());
        addHeaders(builder, HttpDynamicParams.getInstance().getHeaders());
        Map<String, String> params = HttpDynamicParams.getInstance().getParams();
        // Parameters are appended, not replaced, so an existing one with the same name stays
        // alongside, e.g. ?a=1 plus a=2 becomes ?a=1&a=2.
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build());
        }
        return chain.proceed(builder.build());
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        // Null maps and entries with a null key or value are skipped, since OkHttp rejects null
        // header names and values.
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
    }
}
