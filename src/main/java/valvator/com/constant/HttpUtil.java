/*
 * Sends HTTP requests to the charging, parking and bus services on ServerHost.HOST and returns the
 * response body as a string. Each public method builds a full URL and goes through post, request
 * or httpFileUpload. Those open the connection via open, read the answer via read, then
 * disconnect. Any IOException or non-200 status becomes the HTTP_ERROR_MSG text, so callers detect
 * failure by comparing against it. Every call blocks except the Handler overload of httpPost,
 * which runs the request on its own thread.
 */
package valvator.com.constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import android.os.Handler;

import valvator.com.afinal.ServerHost;

/**
 * 代码作用：网络请求工具类（充电、停车、公交服务器）
 * 请求失败时返回 HTTP_ERROR_MSG
 */
public class HttpUtil {

    public static final String HTTP_ERROR_MSG = "网络连接失败，请检查网络后重试";

    /** 充电（应用）服务器 */
    public static final String CHARGE_URL = "http://" + ServerHost.HOST + ":8900/charge/";
    /** 停车服务器 */
    public static final String STOP_URL = "http://" + ServerHost.HOST + ":8900/stop/";
    /** 公交服务器 */
    public static final String BUS_URL = "http://" + ServerHost.HOST + ":8900/bus/";

    /**
     * Applied separately to connecting and to reading, so one request can take about 30 seconds in
     * total before failing.
     */
    private static final int TIME_OUT = 15000;
    private static final String CHARSET = "UTF-8";

    /**
     * 充电服务器 POST 请求
     */
    public static String httpPost(String action, List<? extends NameValuePair> params) {
        return post(CHARGE_URL + action, params);
    }

    /**
     * 充电服务器 POST 请求，在工作线程上发出；结果在 handler 的线程上交给 answer
     */
    public static void httpPost(String action, List<? extends NameValuePair> params, Handler handler, Answer answer) {
        // Starts a new thread for each call, where the blocking request runs. The result is posted
        // to handler, so answer runs on the handler's thread.
        new Thread(() -> {
            String result = httpPost(action, params);
            handler.post(() -> answer.onAnswer(result));
        }).start();
    }

    /** 异步请求的结果回调 */
    public interface Answer {
        void onAnswer(String result);
    }

    /**
     * 停车服务器 POST 请求
     */
    public static String stopHttpPost(String action, List<? extends NameValuePair> params) {
        return post(STOP_URL + action, params);
    }

    /**
     * 停车订单支付
     */
    public static String stopPostPay(String action, List<? extends NameValuePair> params) {
        // Builds the URL and sends the request exactly like stopHttpPost; only the method name
        // differs.
        return post(STOP_URL + action, params);
    }

    /**
     * 公交服务器 POST 请求
     */
    public static String busHttpPost(String method, List<? extends NameValuePair> params) {
        return post(BUS_URL + method, params);
    }

    /**
     * 停车服务器 GET 请求
     */
    public static String httpGet(String action, Map<String, ?> params) {
        // query returns "" for null or empty params, so the URL is then just the action.
        return request("GET", STOP_URL + action + query(params));
    }

    /**
     * 停车服务器 DELETE 请求
     */
    public static String httpDelete(String action, Map<String, ?> params) {
        return request("DELETE", STOP_URL + action + query(params));
    }

    /**
     * 完整地址的 GET 请求
     */
    public static String httpGetUrl(String url, Map<String, ?> params) {
        // url is used as given, with no server base prefixed.
        return request("GET", url + query(params));
    }

    /**
     * 充电服务器文件上传（multipart/form-data）
     */
    public static String httpFileUpload(String action, Map<String, String> params, Map<String, File> files) {
        // The boundary includes the current time in milliseconds. It separates the parts of the
        // body and is repeated in the Content-Type header.
        String boundary = "----valvator" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = open(CHARGE_URL + action, "POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text field becomes one part: a boundary line, a Content-Disposition
                    // line with the name, a blank line, the value (null becomes empty), then CRLF.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes(CHARSET));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                    // File bytes are streamed in 4096-byte chunks via copy, and the file stream is
                    // closed even if copying fails.
                    InputStream in = new FileInputStream(entry.getValue());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes(CHARSET));
                }
            }
            // The closing boundary ends with "--", which marks the end of the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
            // The body must be complete and the stream closed before read asks for the response
            // code.
            out.close();
            return read(conn);
        } catch (IOException e) {
            LogUtils.d("HttpUtil", action + ": " + e);
            return HTTP_ERROR_MSG;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String post(String url, List<? extends NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, "POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Names and values are URL-encoded in UTF-8 and joined with = and &. For
                    // example, a=1 and b="x y" give "a=1&b=x+y".
                    body.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(CHARSET));
            out.close();
            return read(conn);
        } catch (IOException e) {
            LogUtils.d("HttpUtil", url + ": " + e);
            return HTTP_ERROR_MSG;
        } finally {
            // Disconnecting in finally releases the connection whether the request succeeded or
            // failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String request(String method, String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method);
            return read(conn);
        } catch (IOException e) {
            LogUtils.d("HttpUtil", url + ": " + e);
            return HTTP_ERROR_MSG;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setUseCaches(false);
        return conn;
    }

    /**
     * 状态码 200 时返回响应内容，否则返回 HTTP_ERROR_MSG
     */
    private static String read(HttpURLConnection conn) throws IOException {
        // Any status other than 200, including other 2xx codes, gives HTTP_ERROR_MSG without
        // reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return HTTP_ERROR_MSG;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            in.close();
        }
        // The body is decoded as UTF-8 and trimmed of surrounding whitespace.
        return bytes.toString(CHARSET).trim();
    }

    private static String query(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("?");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // A length above 1 means a pair already follows the "?", so & separates the later
            // pairs. For example, {a=1, b=null} gives "?a=1&b=", in the map's iteration order.
            if (sb.length() > 1) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue() == null ? "" : entry.getValue().toString()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // null becomes "" before encoding. UTF-8 is always supported, so the empty fallback
            // below is not reached in practice.
            return URLEncoder.encode(s == null ? "" : s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream. Each chunk of up to 4096 bytes is written as
        // soon as it is read.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
