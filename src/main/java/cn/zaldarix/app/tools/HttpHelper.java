/*
 * Sends form requests through one shared xUtils HttpUtils client and turns the server's JSON
 * envelope into HttpCallback events. send2 adds the comCode body parameter and calls getHttpUtils,
 * which builds the client once and then brings its cookie store in line with
 * SessionJsonRequest.sessionCookie before every request. Start, progress and transport failure
 * events are passed to the callback unchanged. A successful response must hold a "status" object:
 * a true success flag leads to onSuccess with the "data" text, and a false flag leads to onError,
 * except for one status code, which opens BeenLogoutActivity through startActivitySafely instead.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SessionJsonRequest;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import feezu.wcz_lib.tools.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Built on the first getHttpUtils call and reused by every later request, so only the first
     * caller's Context backs the cookie store.
     */
    private static HttpUtils httpUtils;
    /**
     * Cookie store attached to httpUtils, rewritten on each getHttpUtils call from the session
     * cookie.
     */
    private static PreferencesCookieStore cookieStore;

    private static HttpUtils getHttpUtils(Context context) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils(10000);
            httpUtils.configSoTimeout(10000);
            httpUtils.configResponseTextCharset("UTF-8");

            cookieStore = new PreferencesCookieStore(context);
            httpUtils.configCookieStore(cookieStore);
        }

        //如果sessionCookie不为空，添加cookie
        final String cookie = SessionJsonRequest.sessionCookie;
        // Runs on every request, not only at creation: a non-empty session cookie is added, while
        // an empty one clears all stored cookies so no earlier session is sent.
        if (!StrUtil.isEmpty(cookie)) {
            cookieStore.addCookie(new BaseCookie() {
                @Override
                public String getValue() {
                    // The value is the session string with its first 11 characters dropped, so the
                    // string must be at least 11 characters long.
                    return cookie.substring(11);
                }
            });
        } else {
            cookieStore.clear();
        }

        return httpUtils;
    }

    public static void send2(final Context context, HttpRequest.HttpMethod method, String url, RequestParams params,
                             final HttpCallback callback) {

        // A null params becomes an empty set so the comCode parameter can still be added.
        if (params == null) {
            params = new RequestParams();
        }
        //加上通用的参数
        params.addBodyParameter("comCode", NetHelper.getComCode(context));

        // Fetched per call so the cookie sync above happens right before this request is sent.
        HttpUtils httpUtils = getHttpUtils(context);
        httpUtils.send(method, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //请求成功
                System.out.println("fluency" + responseInfo.result);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    JSONObject statusInfo = jobj.getJSONObject("status");
                    // A missing "status" object throws a JSONException above.
                    if (statusInfo.optBoolean("success")) {
                        //请求成功的处理
                        if (StrUtil.isEmpty(jobj.optString("data"))) {
                            // With a true success flag but an empty or absent "data" (optString
                            // then gives ""), the result goes to onError with the status code and
                            // the success flag's text as the message.
                            callback.onError(statusInfo.optString("code"), statusInfo.optString("success"));
                        } else {
                            callback.onSuccess(jobj.optString("data"));
                        }
                    } else {
                        //请求失败的处理
                        if ("ec00045".equalsIgnoreCase(statusInfo.optString("code"))) {
                            // For this code the callback receives no event; the server's msg goes
                            // to BeenLogoutActivity in a Bundle under "msg".
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", statusInfo.optString("msg"));
                            startActivitySafely(context, BeenLogoutActivity.class, bundle);
                        } else {
                            callback.onError(statusInfo.optString("code"), statusInfo.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing status object is reported through onFailure,
                    // wrapped in an HttpException.
                    callback.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //请求失败
                callback.onFailure(error, msg);
            }
        });

    }

    /**
     * Opens the activity from context when it is a BaseActivity. Otherwise it falls back to
     * AppManager's current activity, but only if that activity's lifecycleState is 0. If neither
     * case applies, nothing opens and the event is dropped.
     */
    private static void startActivitySafely(Context context, Class activity, Bundle bundle) {
        // 优先使用context打开activity
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivity(activity, bundle);
        } else {
            //否则，使用应用的当前activity进行打开
            BaseActivity current = AppManager.getInstance().currentActivity();
            if (current != null && current.lifecycleState == 0) {
                current.openActivity(activity, bundle);
            }
        }
    }

    /**
     * Receives the events of one send2 call: onError carries server-level errors, onFailure
     * carries transport and parse errors.
     */
    public interface HttpCallback {
        public void onStart();

        public void onLoading(long total, long current, boolean isUploading);

        public void onFailure(HttpException error, String msg);

        public void onSuccess(String data);

        public void onError(String code, String msg);
    }

}
