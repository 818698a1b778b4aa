/*
 * Configuration for the networking layer, assembled with a fluent Builder: base URL, headers,
 * debug flag, extra interceptors and TLS settings. Every field is final except gson, so it can be
 * filled in after construction.
 */
package com.garneren.lib.net;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;

/**
 * NetManager 的配置，由 Builder 生成。gson 为空时 NetManager 填入默认的转换 Gson。
 */
public class NetConfig {
    /**
     * Always the application context, so holding it here does not keep an Activity alive.
     */
    public final Context context;
    public final String baseUrl;
    public final Map<String, String> headers;
    public Gson gson;
    public final boolean isDebug;
    public final List<Interceptor> interceptors;
    public final SSLContext sslContext;
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;

    private NetConfig(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        // The map and the interceptor list are the Builder's own objects, not copies, so later
        // changes to them through the Builder show up here too.
        headers = builder.headers;
        isDebug = builder.isDebug;
        interceptors = builder.interceptors;
        sslContext = builder.sslContext;
        trustManager = builder.trustManager;
        hostnameVerifier = builder.hostnameVerifier;
        certificatePinner = builder.certificatePinner;
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private Map<String, String> headers;
        private boolean isDebug;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private SSLContext sslContext;
        private X509TrustManager trustManager;
        private HostnameVerifier hostnameVerifier;
        private CertificatePinner certificatePinner;

        /**
         * getApplicationContext is called at once, so a null context throws here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Unset values stay at their defaults: false for isDebug, null for baseUrl, headers and
         * sslContext.
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Interceptors keep insertion order and duplicates are allowed.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder sslContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        /**
         * build checks nothing; null values are passed through as they are.
         */
        public NetConfig build() {
            return new NetConfig(this);
        }
    }
}
