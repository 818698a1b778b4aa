/*
 * Wraps one configured Retrofit instance and hands out implementations of API interfaces from it.
 */
package com.garneren.lib.net;

import retrofit2.Retrofit;

/**
 * 一个 baseUrl 对应一个 Retrofit，接口实例由它创建。
 */
public class ServiceCreator {
    private final Retrofit retrofit;

    public ServiceCreator(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
