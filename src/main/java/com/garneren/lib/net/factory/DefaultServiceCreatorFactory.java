/*
 * Builds a Retrofit for a given base URL from NetManager's shared HTTP client and Gson, with
 * RxJava2 call support, and wraps it in a ServiceCreator.
 */
package com.garneren.lib.net.factory;

import com.garneren.lib.net.NetManager;
import com.garneren.lib.net.ServiceCreator;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 默认工厂：NetManager 的 OkHttpClient + 配置中的 Gson + RxJava2 适配器。
 */
public class DefaultServiceCreatorFactory implements ServiceCreatorFactory {
    private final NetManager netManager;

    public DefaultServiceCreatorFactory(NetManager netManager) {
        this.netManager = netManager;
    }

    @Override
    public ServiceCreator create(String baseUrl) {
        // httpClient and globalConfig.gson are read at call time and must already be set; Retrofit
        // also rejects a base URL that does not end in a slash. Each call builds a new Retrofit
        // sharing the same client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(netManager.httpClient)
                .addConverterFactory(GsonConverterFactory.create(netManager.globalConfig.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return new ServiceCreator(retrofit);
    }
}
