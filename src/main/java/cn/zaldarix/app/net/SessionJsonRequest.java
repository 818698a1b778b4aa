/*
 * Volley POST request that sends form parameters, parses the reply as a JSONObject and tracks the
 * session cookie. parseNetworkResponse, on Volley's network thread, reduces any Set-Cookie header
 * to its route and JSESSIONID parts, updates the static sessionCookie when it is new or has
 * changed, and adds the reduced cookie to the JSON under "Cookie". deliverResponse then hands the
 * object to the listener. MultipartUploader reads the same static sessionCookie, so an upload
 * needs an earlier response from this class.
 */
package cn.zaldarix.app.net;

import cn.zaldarix.app.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionJsonRequest extends Request {

    private static final Object TAG = "JsonObjectPostRequest";
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;
    /**
     * Static, so one value is shared by every request instance and by MultipartUploader.
     */
    public static String sessionCookie;
    /**
     * Holds the cookie extracted from this response, or null when the response had no Set-Cookie
     * header.
     */
    public String lastCookie;

    @Override
    protected void deliverResponse(Object response) {
        dispatchResponse((JSONObject)response);
    }

    /**
     * params is a raw Map returned as is by getParams, which Volley form-encodes into the POST
     * body.
     */
    public SessionJsonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {

            String cookie = response.headers.get("Set-Cookie");
            if (!StrUtil.isEmpty(cookie)) {
                String  cookieSubString=  extractCookie(cookie);
                lastCookie = cookieSubString;
            }
            // Uses the charset from Content-Type; Volley's HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.i("LOG", "get headers in parseNetworkResponse " + response.headers.toString());

            // Empty branch: without a cookie from this response, the stored session is left
            // unchanged.
            if (StrUtil.isEmpty(lastCookie)){
            }else {
                LogUtil.i("LOG", "cookie substring");

                // The first cookie seen is kept in memory and saved with SPUtils under "cookie";
                // after that, only a different value replaces and re-saves it, so repeated
                // identical cookies cause no writes.
                if(StrUtil.isEmpty(sessionCookie)){
                    sessionCookie = lastCookie;
                    LogUtil.i(TAG,"第一次获取到coolie信息中的seesionId，保存起来");
                    LogUtil.i(TAG,"保存起来的cookie");
                    SPUtils.saveString(MyApplication.getContext(),"cookie",lastCookie);

                }else if(!sessionCookie.equals(lastCookie)){
                    LogUtil.i(TAG,"本地的session和服务器的session不一致,保存服务器的session");
                    sessionCookie = lastCookie;
                    SPUtils.saveString(MyApplication.getContext(),"cookie",lastCookie);
                }
            }
            JSONObject jsonObject = new JSONObject(jsonString);

            // When lastCookie is null, Android's JSONObject.put removes the key instead of storing
            // a value.
            jsonObject.put("Cookie",lastCookie);


            LogUtil.i("LOG", "jsonObject " + jsonObject.toString());
            // Charset and JSON failures become a ParseError, which Volley passes to the error
            // listener.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Delivery is skipped when there is no listener or no object.
     */
    protected void dispatchResponse(JSONObject response) {
        Response.Listener<JSONObject> listener = this.listener;
        if (listener != null && response != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Fills the same map that setCookie writes to, so a cookie set earlier is sent alongside
        // these fixed headers.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        return headers;
    }

    public void setCookie(String cookie) {
        LogUtil.i(TAG, "setSendCookie");
        headers.put("Cookie", cookie);
    }


    @Override
    public RetryPolicy getRetryPolicy() {

        // A 10-second socket timeout, zero retries and a backoff multiplier of 1.0, so a slow
        // request fails once and is not resent.
        return new DefaultRetryPolicy(10*1000,0,1.0f);
    }

    /**
     * Keeps only the route and JSESSIONID segments, dropping attributes such as Path. For
     * "JSESSIONID=abc; Path=/; route=xyz" the segments are "JSESSIONID=abc", " Path=/" and "
     * route=xyz", which give "JSESSIONID=abc;route=xyz;"; cutting from indexOf also drops the
     * leading space.
     */
    public String  extractCookie(String cookie){
        StringBuilder cookieBuilder = new StringBuilder();
        String[] cookies = cookie.split(";");
        for (int i = 0; i < cookies.length; i++) {
            // route is tested first, so a segment containing both names is taken from "route"
            // onward.
            if (cookies[i].contains("route")){
                int start = cookies[i].indexOf("route");
                int end = cookies[i].length();
                String routeCookie = cookies[i].substring(start, end);
                cookieBuilder.append(routeCookie);
                cookieBuilder.append(";");
            } else if (cookies[i].contains("JSESSIONID")){
                int startA = cookies[i].indexOf("JSESSIONID");
                int endA = cookies[i].length();
                String sessionCookie = cookies[i].substring(startA, endA);
                cookieBuilder.append(sessionCookie);
                cookieBuilder.append(";");
            }
        }
        // An empty string results when neither name appears.
        String savedCookie =cookieBuilder.toString();

        return savedCookie;
    }

}
