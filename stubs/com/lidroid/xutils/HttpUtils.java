// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: sends a request with HttpURLConnection on
// a worker thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Cookie;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int connTimeout;
    private int soTimeout;
    private String charset = "UTF-8";
    private PreferencesCookieStore cookieStore;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        charset = charSet;
        return this;
    }

    public HttpUtils configCookieStore(PreferencesCookieStore store) {
        cookieStore = store;
        return this;
    }

    /**
     * Returns nothing and never calls onLoading, unlike the library, which returns a handler that
     * can cancel the request and reports progress through onLoading.
     */
    public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        final String target = params == null ? url : params.appendQuery(url);
        final String body = params == null ? "" : params.formBody();
        // The store is only read here: cookies that responses set are never saved to it, unlike
        // the library, whose client adds them to the configured store.
        final String cookies = cookieHeader();
        MAIN.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                String result = request(method, target, body, cookies);
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (HttpException e) {
                MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    /** The store's cookies as a Cookie header, or null when there are none. */
    private String cookieHeader() {
        if (cookieStore == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookieStore.getCookies()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(c.getName()).append('=').append(c.getValue());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private String request(HttpRequest.HttpMethod method, String url, String body, String cookies)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            if (cookies != null) {
                conn.setRequestProperty("Cookie", cookies);
            }
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString(charset);
            }
        } catch (IOException e) {
            throw new HttpException(String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
