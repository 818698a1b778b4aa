/*
 * Adds signature and device headers to OkHttp requests bound for the platform host and passes
 * every other request through untouched. For a request with a body, it collects the body's fields
 * into a map, sorts the keys and joins them as key=value& pairs. That string, plus either a
 * timestamp (for the salt call) or the salt cached in UserPlatformConstants (for every other
 * call), goes to SM3Digest.d to form the x-api-sign header. Other platform calls therefore carry
 * the salt that SdkAuthManager.getSalt stored. One shared instance is handed out through a lazy
 * holder class.
 */
package com.garneren.business.user.platform.module.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneren.business.user.platform.module.Constants;
import com.garneren.lib.base.AppProxy;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.secret.SM3Digest;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpRequestInterceptor implements Interceptor {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access through getInstance, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpRequestInterceptor INSTANCE = new HttpRequestInterceptor();
    }

    private HttpRequestInterceptor() {

    }

    public static HttpRequestInterceptor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest;

        // Matching is a substring test on the full URL, so any URL that contains the configured
        // host string is treated as a platform request.
        if (request.url().toString().contains(UserPlatformConstants.host)) {
            //获取url的builder
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            //获取request的创建者builder
            Request.Builder builder = chain.request().newBuilder();
            // A request without a body gets no signature or device headers and is only rebuilt.
            if (request.body() != null) {
                HashMap<String, String> map = new HashMap<>();
                // For multipart bodies, only parts whose own content type has the main type
                // multipart are read. The key comes from the first header value that contains the
                // form-data name prefix, with its quotes stripped, and the value is the part body
                // decoded as text.
                if (request.body() instanceof MultipartBody) {
                    List<MultipartBody.Part> parts
                            = ((MultipartBody) request.body()).parts();
                    for (MultipartBody.Part part : parts) {
                        //文件
                        RequestBody body = part.body();
                        //将参数添加到map中
                        if (part.body().contentType().type().equals("multipart")) {
                            Headers headerBuilder = part.headers();
                            for (int i = 0; i < headerBuilder.names().size(); i++) {
                                String name = headerBuilder.value(i);
                                if (name.contains("form-data; name=")) {
                                    name = name.replace("form-data; name=", "");
                                    name = name.replaceAll("\"", "");
                                    Buffer buffer = new Buffer();
                                    body.writeTo(buffer);
                                    Charset charset = Charset.forName("UTF-8");
                                    MediaType contentType = body.contentType();
                                    if (contentType != null) {
                                        charset = contentType.charset(charset);
                                    }
                                    String params = buffer.readString(charset);
                                    // A later part with the same name overwrites an earlier one in
                                    // the map.
                                    map.put(name, params);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Any other body is read in full and parsed as a flat JSON object of string
                    // values; for example, {"appId":"a1"} becomes the map entry appId -> a1.
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = request.body().contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    String params = buffer.readString(charset);
                    map = new Gson().fromJson(params, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
                // The capacity is only a size hint; the builder grows as needed.
                StringBuilder result = new StringBuilder(10 * (map.size() + 1));
                List<String> keys = new ArrayList<>(map.keySet());
                // Sorting makes the string independent of field order; for appId=a1 and sha1=s the
                // result is appId=a1&sha1=s&, trailing ampersand included.
                Collections.sort(keys);
                for (String key : keys) {
                    String value = map.get(key);
                    result.append(key).append("=").append(value).append("&");
                }
                String toSignStr = result.toString();

                String url = request.url().toString();

                //获取盐值的接口时，针对这里的sign处理进行特殊处理，则要加入时间戳
                if (url.contains(Constants.path_get_salt)) {
                    long time = System.currentTimeMillis();
                    builder.header("x-api-sign", SM3Digest.d(toSignStr + time));
                    builder.header("x-api-timestamp", String.valueOf(time));
                } else {
                    // Every other platform call appends the cached salt to the sorted string; for
                    // example, appId=a1& is followed directly by the salt.
                    builder.header("x-api-sign", SM3Digest.d(toSignStr + UserPlatformConstants.salt));
                }

                // Builder.header replaces any existing value of the same name, so these headers
                // override any that the caller set.
                builder.header("x-api-osType", 2 + "");
                builder.header("x-api-sdkVersion", Constants.SDK_VERSION);
                builder.header("Content-Type", "application/json");
                builder.header("deviceType", Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
                // getDefaultAdapter returns null on devices without Bluetooth, and the name may be
                // unavailable; an empty value is sent then. The name is URL-encoded because header
                // values must be plain ASCII.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                String deviceName = adapter != null ? adapter.getName() : null;
                builder.header("deviceName", deviceName != null ? URLEncoder.encode(deviceName) : "");
                builder.header("deviceId", HeaderUtil.getDeviceId(AppProxy.getInstance().getContext()));
            }
            // The URL builder is rebuilt without changes, so the target URL stays the same.
            builder.url(urlBuilder.build());
            newRequest = builder.build();
        } else {
            //不是配置的Host则直接转发，不使用添加的其他参数
            newRequest = chain.request();
        }
        // Both branches forward exactly one request down the chain and return its response.
        return chain.proceed(newRequest);
    }



}
