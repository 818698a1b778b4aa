/*
 * Builds and holds the shared networking setup from a NetConfig. Construction copies the config
 * headers into HttpCommonParams, makes sure the config has a Gson, builds one OkHttpClient with
 * cache, timeouts and interceptors, then registers a ServiceCreator for the base URL. init must
 * run before getInstance, and each init replaces the held instance. ServiceCreators are kept per
 * URL string and made through the factory on first request. The Gson from getConvertGson reshapes
 * the data field of BaseResp and BaseV2Resp by their declared type argument and fills in a default
 * when data is null.
 */
package com.garneren.lib.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.garneren.lib.net.factory.DefaultServiceCreatorFactory;
import com.garneren.lib.net.factory.ServiceCreatorFactory;
import com.garneren.lib.net.interceptor.CommonParamsInterceptor;
import com.garneren.lib.net.interceptor.HttpLoggingInterceptor;
import com.garneren.lib.net.resp.BaseResp;
import com.garneren.lib.net.resp.BaseV2Resp;
import com.garneren.lib.net.resp.VoidObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetManager {
    public static final String TAG = "NetManager";
    /**
     * Has no adapters registered, so the deserializers below can parse through it without
     * re-entering themselves.
     */
    public static final Gson assistGson = new Gson();
    /**
     * 25 × 1024 × 1024 = 26,214,400 bytes, the upper bound for the on-disk HTTP cache.
     */
    private static final int cacheSize = 1024 * 1024 * 25;
    /**
     * Null until init runs; getInstance checks both the holder and the value inside it.
     */
    private static ValueHolder<NetManager> instance;

    /**
     * Assigned once, by initHttpClient during construction.
     */
    public OkHttpClient httpClient = null;
    public final NetConfig globalConfig;
    private HashMap<String, ServiceCreator> serviceCreators;
    private ServiceCreatorFactory creatorFactory;

    /**
     * By the time the factory receives this instance and creates the base URL's creator,
     * globalConfig.gson and httpClient are already set.
     */
    private NetManager(NetConfig globalConfig) {
        this.globalConfig = globalConfig;
        serviceCreators = new HashMap<>();
        // A null header map is skipped; otherwise its entries are added to the shared
        // HttpCommonParams singleton.
        if (globalConfig.headers != null) {
            HttpCommonParams.getInstance().addHeaders(globalConfig.headers);
        }
        ensureGson();
        initHttpClient();
        creatorFactory = new DefaultServiceCreatorFactory(this);
        initServiceCreator();
    }


    private void ensureGson() {
        // A Gson supplied in the config is kept as is; only a missing one is replaced by
        // getConvertGson.
        if (globalConfig.gson == null) {
            globalConfig.gson = getConvertGson();
        }
    }

    //初始化 okhttpClient
    private void initHttpClient() {
        // The cache lives in an httpCache folder under the context's cache directory and is capped
        // at cacheSize bytes.
        File cacheFile = new File(globalConfig.context.getCacheDir(), "httpCache");
        Cache cache = new Cache(cacheFile, cacheSize);
        // Calls run on an executor with three core threads, so at most three execute at once and
        // the rest wait in its queue.
        Dispatcher dispatcher = new Dispatcher(Executors.newScheduledThreadPool(3));
        HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Messages starting with jsonData= are logged without that text and URL-decoded as
                // UTF-8, e.g. jsonData=%7B%22a%22%3A1%7D logs {"a":1}; other messages are logged
                // unchanged.
                if (message.startsWith("jsonData=")) {
                    try {
                        Log.d(TAG, URLDecoder.decode(message.replace("jsonData=", ""), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    Log.d(TAG, message);
                }
            }
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger);
        // Bodies are logged only when isDebug is true; with Level.NONE nothing is logged.
        loggingInterceptor.setLevel(globalConfig.isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Connect, read and write each time out after one minute.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(1L, TimeUnit.MINUTES)
                .readTimeout(1L, TimeUnit.MINUTES)
                .writeTimeout(1L, TimeUnit.MINUTES)
                .cache(cache).dispatcher(dispatcher);
        //公共参数的拦截器
        clientBuilder.addInterceptor(CommonParamsInterceptor.create());
        // Interceptors run in the order added: common params first, then those from the config,
        // then logging last, so the log shows each request after the others have changed it.
        // globalConfig.interceptors must not be null, since it is iterated directly.
        for (Interceptor interceptor : globalConfig.interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }
        clientBuilder.addInterceptor(loggingInterceptor);

        // Custom TLS applies only when the SSL context, trust manager and hostname verifier are
        // all set; with any one missing the client keeps the platform defaults.
        if (globalConfig.sslContext != null && globalConfig.trustManager != null && globalConfig.hostnameVerifier != null) {
            clientBuilder.sslSocketFactory(globalConfig.sslContext.getSocketFactory(), globalConfig.trustManager)
                    .hostnameVerifier(globalConfig.hostnameVerifier);
        }
        // Pinning does not depend on the TLS block above and is applied whenever a pinner is
        // given.
        if (globalConfig.certificatePinner != null) {
            clientBuilder.certificatePinner(globalConfig.certificatePinner);
        }

        httpClient = clientBuilder.build();
    }

    private void initServiceCreator() {
        // Stores the base URL's creator under globalConfig.baseUrl, the key that serviceCreator()
        // looks up.
        setServiceCreator(creatorFactory.create(globalConfig.baseUrl));
    }

    /**
     * Returns a fresh Gson on each call. The adapters match BaseResp and BaseV2Resp by raw class,
     * so they also handle parameterized types such as BaseResp<Foo>; the requested type must be
     * parameterized, because a plain BaseResp.class makes the ParameterizedType cast throw
     * ClassCastException.
     */
    public static Gson getConvertGson() {

        return new GsonBuilder()
                //针对 new TypeToken<BaseResp<xxx>>(){}.getType() 泛型
                .registerTypeAdapter(BaseResp.class, new JsonDeserializer<BaseResp>() {
                    /**
                     * @param type BaseResp<SystemSetting> type  泛型实例
                     */
                    @Override
                    public BaseResp deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                        // Takes the raw class of the first type argument: BaseResp<List<Foo>>
                        // gives List.class, BaseResp<Foo> gives Foo.class.
                        Type genType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        Class theType = genType instanceof Class ? (Class) genType : (Class) ((ParameterizedType) genType).getRawType();
                        BaseResp respModel;
                        if (theType == Void.class) {
                            //定义为 new TypeToken<BaseResp<Void>>(){}.getType()
                            respModel = assistGson.fromJson(json, type);
                        } else if (theType == VoidObject.class) {
                            //定义为 new TypeToken<BaseResp<VoidObject>>(){}.getType()
                            respModel = assistGson.fromJson(json, BaseResp.class);
                            // Only code and msg are kept from the parsed JSON; whatever data held
                            // is replaced by the VoidObject singleton.
                            BaseResp respVoid = new BaseResp();
                            respVoid.data = VoidObject.getInstance();
                            respVoid.code = respModel.code;
                            respVoid.msg = respModel.msg;
                            respModel = respVoid;
                        } else if (theType == String.class) {
                            // Parsed with the raw class, so data is not bound to any declared
                            // type; a JSON string in data is returned as is.
                            respModel = assistGson.fromJson(json, BaseResp.class);
                            //如果data字段为String类型，则不对data字段进一步处理
                            if (null != respModel.data && respModel.data instanceof String) {
                                return respModel;
                            }
                            //将data字段转成String
                            BaseResp respNewsStr = new BaseResp();
                            // Any other data is written back out as JSON text, e.g. {"a":"b"}
                            // becomes the string {"a":"b"}; a missing data becomes the text null,
                            // so the null default below never applies to String.
                            respNewsStr.data = assistGson.toJson(respModel.data);
                            respNewsStr.code = respModel.code;
                            respNewsStr.msg = respModel.msg;
                            respModel = respNewsStr;
                        } else {
                            //定义为 new TypeToken<BaseResp<List<SystemSetting>>>(){}.getType()
                            //定义为 new TypeToken<BaseResp<Set<SystemSetting>>>(){}.getType()
                            respModel = assistGson.fromJson(json, type);
                        }
                        //data 为空时按泛型类型填入默认值
                        if (null == respModel.data) {
                            // Defaults for a null data: List and Set get immutable empty
                            // collections, so callers cannot add to them, and VoidObject gets its
                            // singleton.
                            if (theType == List.class) {
                                respModel.data = Collections.emptyList();
                            } else if (theType == Set.class) {
                                respModel.data = Collections.emptySet();
                            } else if (theType == VoidObject.class) {
                                respModel.data = VoidObject.getInstance();
                            } else if (theType == Void.class) {
                                //new BaseResp<Void>()
                                try {
                                    // Void's constructor is not public, so it is opened with
                                    // setAccessible; if that throws, the stack trace is printed
                                    // and data stays null.
                                    Constructor<Void> constructor = Void.class.getDeclaredConstructor();
                                    constructor.setAccessible(true);
                                    respModel.data = constructor.newInstance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //new BaseResp<SystemSetting>()
                                try {
                                    // Needs an accessible no-argument constructor, so
                                    // BaseResp<Foo> with null data gets a default-built Foo; for
                                    // an interface such as Map the exception is printed and data
                                    // stays null.
                                    respModel.data = theType.newInstance();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return respModel;
                    }
                })
                .registerTypeAdapter(BaseV2Resp.class, new JsonDeserializer<BaseV2Resp>() {
                    /**
                     * @param type BaseV2Resp<SystemSetting> type  泛型实例
                     */
                    @Override
                    public BaseV2Resp deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                        // Same steps as the BaseResp deserializer, applied to BaseV2Resp; the two
                        // must be edited together to keep both response types parsed alike.
                        Type genType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        Class theType = genType instanceof Class ? (Class) genType : (Class) ((ParameterizedType) genType).getRawType();
                        BaseV2Resp respModel;
                        if (theType == Void.class) {
                            //定义为 new TypeToken<BaseV2Resp<Void>>(){}.getType()
                            respModel = assistGson.fromJson(json, type);
                        } else if (theType == VoidObject.class) {
                            //定义为 new TypeToken<BaseV2Resp<VoidObject>>(){}.getType()
                            respModel = assistGson.fromJson(json, BaseV2Resp.class);
                            BaseV2Resp respVoid = new BaseV2Resp();
                            respVoid.data = VoidObject.getInstance();
                            respVoid.code = respModel.code;
                            respVoid.msg = respModel.msg;
                            respModel = respVoid;
                        } else if (theType == String.class) {
                            respModel = assistGson.fromJson(json, BaseV2Resp.class);
                            //如果data字段为String类型，则不对data字段进一步处理
                            if (null != respModel.data && respModel.data instanceof String) {
                                return respModel;
                            }
                            //将data字段转成String
                            BaseV2Resp respNewsStr = new BaseV2Resp();
                            respNewsStr.data = assistGson.toJson(respModel.data);
                            respNewsStr.code = respModel.code;
                            respNewsStr.msg = respModel.msg;
                            respModel = respNewsStr;
                        } else {
                            //定义为 new TypeToken<BaseV2Resp<List<SystemSetting>>>(){}.getType()
                            //定义为 new TypeToken<BaseV2Resp<Set<SystemSetting>>>(){}.getType()
                            respModel = assistGson.fromJson(json, type);
                        }
                        //data 为空时按泛型类型填入默认值
                        if (null == respModel.data) {
                            if (theType == List.class) {
                                respModel.data = Collections.emptyList();
                            } else if (theType == Set.class) {
                                respModel.data = Collections.emptySet();
                            } else if (theType == VoidObject.class) {
                                respModel.data = VoidObject.getInstance();
                            } else if (theType == Void.class) {
                                //new BaseV2Resp<Void>()
                                try {
                                    Constructor<Void> constructor = Void.class.getDeclaredConstructor();
                                    constructor.setAccessible(true);
                                    respModel.data = constructor.newInstance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //new BaseV2Resp<SystemSetting>()
                                try {
                                    respModel.data = theType.newInstance();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return respModel;
                    }
                }).create();
    }

    /**
     * 获取 NetManager 单例
     */
    public static NetManager getInstance() {
        // Throws AssertionError, an Error rather than an Exception, when init has not run.
        if (instance == null || instance.get() == null) {
            throw new AssertionError("必须先调用 NetManager.init() 初始化");
        }
        return instance.get();
    }

    /**
     * 初始化 NetManager
     */
    public static void init(NetConfig config) {
        // Each call builds a new NetManager with its own OkHttpClient, dispatcher pool and creator
        // map; references taken from an earlier getInstance keep the old one.
        instance = ValueHolder.of(new NetManager(config));
    }

    public ServiceCreator serviceCreator() {
        return serviceCreator(globalConfig.baseUrl);
    }

    public ServiceCreator serviceCreator(String url) {
        // Looks up by exact URL string; a miss makes a creator through the factory and caches it,
        // so later calls with the same URL get the same object.
        ServiceCreator creator = serviceCreators.get(url);
        if (creator == null) {
            creator = creatorFactory.create(url);
            setServiceCreator(url, creator);
        }
        return creator;
    }

    public void setServiceCreator(ServiceCreator serviceCreator) {
        // Overwrites the base URL's entry, so later serviceCreator() calls return this creator
        // instead of the factory-made one.
        serviceCreators.put(globalConfig.baseUrl, serviceCreator);
    }

    public void setServiceCreator(String url, ServiceCreator serviceCreator) {
        serviceCreators.put(url, serviceCreator);
    }
}
