/*
 * Sends the app's HTTP calls through one shared Volley queue and attaches a session cookie plus an
 * organisation code read from a string resource. request checks its inputs and connectivity and
 * restores a saved cookie if it is no older than seven days. When there is still no cookie, it
 * first calls the session endpoint and replays the original call from that call's onSuccess.
 * upload and download follow the same session-first pattern but send multipart requests on an
 * AsyncTask. Replies carrying a JSON status object are routed by success flag and code, so some
 * codes log the user out and open a login or notice screen, and the remaining failures reach the
 * caller through notifyError. The queue, the timeout and the auto-logout flag are static and
 * shared by all calls, and the cookie lives in the static field SessionJsonRequest.sessionCookie.
 */
package cn.zaldarix.app.net;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import feezu.wcz_lib.net.NetUtils;
import feezu.wcz_lib.tools.BitmapUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one queue, one timeout value and one
 * set of flags; the class is never instantiated here.
 */
public class NetHelper {

    //是否需要重新开启请求队列
    public static boolean queueNeedsStart = false;

    //是否自动注销登陆
    public static boolean autoLogoutEnabled = true;

    //请求超时时间（毫秒），小于等于0时使用15秒
    private static int timeoutMs = -1;

    /**
     * Created lazily by the first enqueueRequest, using that call's context; cancelRequests and
     * the queueNeedsStart restart both act on this same instance.
     */
    private static RequestQueue requestQueue;
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final Object TAG = "NetHelper";

    /**
     * 网络请求，自动附带机构代码以及session cookie，只需要提供请求的url地址，
     * 以及相应的参数列表，这些完全交给NetHelper类来处理。
     *
     * @param context  发起请求的上下文
     * @param url      请求网络的路劲
     * @param params   请求网络的参数
     * @param callback 结果回调
     */
    public static void request(Context context, String url,
                               Map<String, String> params, ResponseCallback callback) {
            // Delegates straight to performRequest, which does the argument checks, cookie
            // restoration and session bootstrap; the session retry there re-enters through this
            // method.
            performRequest(context, url, params, callback);
    }

    /**
     * 检查参数和网络状态，没有session时先获取session，再发出请求。
     *
     * @param context  发起请求的上下文
     * @param url      请求网络的路径
     * @param params   请求网络的参数
     * @param callback 结果回调
     */
    private static void performRequest(final Context context, final String url,
                                       final Map<String, String> params, final ResponseCallback callback) {
        // A null context or an empty url is only logged and dropped, so the callback is never
        // invoked and the caller gets neither a result nor an error.
        if (context == null) {
            LogUtil.w(TAG, "参数错误：cxt == null,");
            return;
        }

        if (StrUtil.isEmpty(url)) {
            LogUtil.w(TAG, "参数错误：url ==" + url);
            return;
        }

        // Being offline is reported through notifyError with code "-1", the same code the Volley
        // error path uses when the error object is null.
        if (!NetUtils.isConnnected(context)) {
            notifyError(context, callback, "当前网络不可用，请检查网络。", "-1");
            return;
        }

        // 是否已经保存了session了?
        if (StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
            // The saved cookie is consulted only while the in-memory value is empty;
            // loadSavedCookie may still leave it empty if nothing valid was stored.
            loadSavedCookie(context);
        }

        Map<String, String> temp;
        // 请求的数据保存到map的暂时变量中
        if (params == null || params.size() == 0) {
            // A fresh map is used when params is null or empty; otherwise the caller's own map is
            // used, so the comCode entry added below stays in that map after the call.
            temp = new HashMap<String, String>();
        } else {
            temp = params;
        }
        // 加入机构代码
        final String comCode = getComCode(context);
        temp.put("comCode", comCode);

        // Checked again because loadSavedCookie leaves the field empty when the saved cookie is
        // missing, expired or its time cannot be parsed.
        if (StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
            // 先获取session，成功之后再重新发出之前的请求
            LogUtil.i(TAG, "没有cookie信息, 获取jessionId");
            // The same map, already holding comCode, is sent to the session endpoint and kept for
            // the replay of the original call.
            final Map<String, String> savedParams = temp;
            enqueueRequest(context, ApiUrls.SESSION_URL,
                    temp, new ResponseCallback() {

                        @Override
                        public void onSuccess(String json) {
                            // The replay runs only if the session call actually filled the static
                            // cookie, so the replayed request goes straight to enqueueRequest
                            // instead of back to the session endpoint.
                            if (!StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
                                // 如果已经获取到session了,再重新之前的请求。
                                NetHelper.request(context, url, savedParams, callback);
                            } else {
                                if (callback != null)
                                    callback.onMessage("不能获取网络连接会话，请稍后重试！");
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null)
                                callback.onMessage(message);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            if (callback != null)
                                callback.onError(volleyError);
                        }

                    });
        } else {
            // With a cookie present, the request is queued directly with the map that now holds
            // comCode.
            enqueueRequest(context, url, temp, callback);
        }
    }

    /**
     * 从SharedPreferences中获取cookie信息
     */
    private static void loadSavedCookie(Context context) {
        // Both values are stored as strings; cookie_time is the System.currentTimeMillis value
        // written by each successful Volley response in enqueueRequest.
        final String sessionId = SPUtils.getString(context, "cookie", "");
        final String saveTime = SPUtils.getString(context, "cookie_time", "");
        if (!StrUtil.isEmpty(sessionId) && !StrUtil.isEmpty(saveTime)) {
            // If the saved time does not parse as a number, nothing is loaded and nothing is
            // cleared.
            Double day = StrUtil.getNumber(saveTime);
            if (day != null) {
                long resTime = day.longValue();
                boolean isUseLocalSave = true;
                // Age in milliseconds. For example, saved at 1,000,000 with the clock now at
                // 605,800,001 gives 604,800,001, which exceeds 604800000 (7 × 24 × 3600 × 1000),
                // so the cookie is discarded.
                final long jetLagTime = System.currentTimeMillis() - resTime;
                // 保存超过7天的cookie不再使用
                if (jetLagTime > 604800000L) {
                    isUseLocalSave = false;
                }

                if (isUseLocalSave) {
                    LogUtil.i(TAG, "从SharePreference中拿去cookie信息");
                    // Only the static field is set here; enqueueRequest later attaches it to each
                    // request through setCookie.
                    SessionJsonRequest.sessionCookie = sessionId;
                } else {
                    LogUtil.i(TAG, "超过7天,清空保存的sessionId");
                    // Both keys are blanked so the next call finds nothing to restore instead of
                    // re-checking the stale pair.
                    SPUtils.saveString(context, "cookie", "");
                    SPUtils.saveString(context, "cookie_time", "");
                }
            }
        }

    }

    /**
     * 获取机构代码(comCode)的值。
     */
    public static String getComCode(Context context) {
        // Falls back to an empty string when there are no resources or getString yields null, so
        // callers always get a non-null value to put into the parameter maps.
        String comCode = "";
        Resources resources = context.getResources();
        if (resources != null) {
            comCode = resources.getString(R.string.comCode);
            if (comCode != null) {
                return comCode;
            }
        }
        return "";
    }

    /**
     * enqueueRequest tags each request with its url, so the tags passed here are urls.
     */
    public static void cancelRequests(String... tags) {
        if (requestQueue != null) {
            if (tags == null || tags.length <= 0) {
                // With no tags, the whole queue is stopped rather than emptied. It stays stopped
                // until enqueueRequest finds queueNeedsStart true and calls start().
                requestQueue.stop();
            } else {
                for (String t : tags) {
                    // Null or empty tags are skipped, and the remaining tags are still processed.
                    if (!StrUtil.isEmpty(t)) {
                        requestQueue.cancelAll(t);
                        LogUtil.i(TAG, "requestQueue.cancelAll(t) ===tag =  " + t);
                    }
                }
            }
        }
    }

    /**
     * 设置网路请求响应的时间
     *
     * @param ms 单位：毫秒，默认是15秒
     */
    public static void setTimeoutMs(int ms) {
        // A value of zero or less means the 15 second default. The field is reset to -1 when a
        // result is delivered through handleResponse's success path or notifyError, so a custom
        // value lasts until the next delivery through those paths.
        timeoutMs = ms;
    }

    /**
     * 最终发送http请求的方法
     */
    private static void enqueueRequest(final Context context, final String url,
                                       final Map params, final ResponseCallback callback) {
        // Every Volley call ends here, including the session bootstrap; upload and download send
        // their bodies through MultipartUploader instead.
        LogUtil.i(TAG, "启动网络连接");
        LogUtil.i(TAG, url);
        LogUtil.showMap(TAG, params);
        // 是否open 了requestQueue队列
        if (requestQueue == null) {
            // Built on first use from the caller's context; Volley.newRequestQueue also starts the
            // queue, so no start() call is needed here.
            requestQueue = Volley.newRequestQueue(context);
        } else {
            // An existing queue is restarted only when a caller has raised queueNeedsStart. The
            // flag is cleared first, so start() runs once per raise.
            if (queueNeedsStart) {
                queueNeedsStart = false;
                // 只是重新开始使用，还没有重新实现去创建
                requestQueue.start();
                LogUtil.i(TAG, "请求队列.start方法");
            }
        }

        SessionJsonRequest sessionJsonRequest = new SessionJsonRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        handleSuccess(jsonObject);
                    }

                    // Every successful JSON reply, whatever its status, refreshes cookie_time. A
                    // session that stays in use therefore keeps renewing the seven-day window that
                    // loadSavedCookie checks.
                    public void handleSuccess(JSONObject jsonObject) {
                        LogUtil.i(TAG, "正确的获取到网络连接数据");
                        final long currentTimeMillis = System.currentTimeMillis();
                        final String selfDefineKey = "cookie_time";
                        SPUtils.saveString(context, selfDefineKey, ""
                                + currentTimeMillis);
                        // fromUpload is false on this path; handleResponse does not read that
                        // flag.
                        handleResponse(context, url, params, jsonObject,
                                callback, false);
                    }
                }, new Response.ErrorListener() {
            // 错误监听
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "ErrorListener ==========" + error.toString());
                // The raw error body, if any, is only logged and is not handed to the callback.
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        byte[] data = error.networkResponse.data;
                        String erroStr = new String(data);
                        LogUtil.e("LOGIN - ERROR", erroStr);
                    }
                }
                // Without a callback, the error is only logged.
                if (callback != null) {
                    LogUtil.i(TAG, "message == " + error.getMessage());
                    String message = null;
                    // Error classes are compared exactly with getClass(), so a subclass of any of
                    // these types falls into the final branch with code "-5".
                    if (error == null) {
                        message = "网络不能访问";
                        notifyError(context, callback, message, "-1");
                    } else if (error.getClass() == ServerError.class) {
                        message = "服务器无法连接";
                        notifyError(context, callback, message, "-2");
                    } else if (error.getClass() == TimeoutError.class) {
                        message = "网络连接超时";
                        notifyError(context, callback, message, "-3");
                    } else if (error.getClass() == NoConnectionError.class) {
                        message = "网络连接不可用请稍候再试";
                        notifyError(context, callback, message, "-4");
                    } else if (error.getClass() == NetworkError.class) {
                        // NetworkError passes a null message with code "-6", so a plain callback
                        // receives onMessage(null).
                        notifyError(context, callback, null, "-6");
                    } else {
                        message = "网络连接异常";
                        notifyError(context, callback, message, "-5");
                    }
                    // The raw VolleyError is delivered after the coded message, so a single
                    // failure reaches the caller through both onMessage or onResult and onError.
                    callback.onError(error);
                }
            }
        }, params);
        // The url doubles as the tag, which is what cancelRequests matches against.
        sessionJsonRequest.setTag(url);
        // The static cookie is attached only when it is set; a session bootstrap call that starts
        // with no cookie goes out without one.
        if (!StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
            sessionJsonRequest.setCookie(SessionJsonRequest.sessionCookie);
        }
        // Both branches use zero retries with a backoff of 1.0, so a timeout fails after a single
        // attempt. For example, setTimeoutMs(30000) gives one 30 second attempt and logs "30".
        if (timeoutMs <= 0) {
            LogUtil.i(TAG, "设置超时时间 15秒,不运行连接重试");
            sessionJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000, 0, 1.0f));
        } else {
            LogUtil.i(TAG, "设置超时时间 " + (timeoutMs / 1000) + "秒");
            sessionJsonRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                    0, 1.0f));
        }
        // 打印请求头
        try {
            // getHeaders is called only for logging; an AuthFailureError here is printed and the
            // request is still queued.
            Map<String, String> headers = sessionJsonRequest.getHeaders();
            LogUtil.i(TAG, "send headers :--------------------------------");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                LogUtil.i(TAG, entry.getKey() + ", " + entry.getValue());
            }
            LogUtil.i(TAG, "send headers :--------------------------------");
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        requestQueue.add(sessionJsonRequest);
    }

    /**
     * 连接服务器请求数据返回数据的解析
     *
     * @param response   返回的数据转换成jsonObject
     * @param fromUpload 是否来自上传文件的请求
     */
    private static void handleResponse(Context context, String url, Map<String, Object> params,
                                       JSONObject response, ResponseCallback callback, boolean fromUpload) {
        // 请求服务器返回的数据
        LogUtil.i(TAG, "onResponse_listener ======" + response.toString());
        // 服务器返回的状态信息
        JSONObject status = response.optJSONObject("status");
        // A reply without a status object is dropped with no callback at all; optJSONObject
        // returns null when the key is missing.
        if (status != null) {//解析返回的status
            // optBoolean and optString return false and "" for missing keys, so a status without
            // success counts as a failure whose code is the empty string.
            boolean result = status.optBoolean("success");
            String resultMsg = status.optString("msg");//更加请求到的状态显示对应的提示消息。
            String code = status.optString("code");
            if (result) {//数据成功的获取到
                String data = response.optString("data");
                LogUtil.i(TAG, "正确的获取到了data部分的数据.");
                if (callback != null) {//请求成功返回了
                    // The custom timeout is reset only when a callback is present.
                    timeoutMs = -1;
                    // Delivery is skipped for a BaseActivity context whose lifecycleState is 3 or
                    // higher; contexts that are not activities always receive the result.
                    if (context instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        // Activity 状态值 >= 3 时不再回调
                        if (baseActivity == null || baseActivity.lifecycleState >= 3) {
                            return;
                        }
                    }
                    if (callback != null) {
                        // EmptyTripleCallback receives code, message and data together, and any
                        // other callback gets only the data string through onSuccess; a missing
                        // data key yields "".
                        if (callback instanceof EmptyTripleCallback) {//同时回调状态码、消息和数据
                            EmptyTripleCallback emptyCallback = (EmptyTripleCallback) callback;
                            emptyCallback.onTripleResult(code, resultMsg, data);
                        } else {
                            callback.onSuccess(data);
                        }
                    }
                }
            } else {
                //服务器返回了失败的状态
                if ("ic0002".equals(code)) {
                    LogUtil.e(TAG, "请先登录再操作!");
                    MyApplication.logout(MyApplication.getAppContext());
                    notifyError(context, callback, resultMsg, code);
                    // 跳转到登陆界面
                    LogUtil.i(TAG, "跳转到登录界面");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                    return;
                } else if ("ic0003".equals(code)) {// sessionId is need updated
                    // ic0003, ec0000, ec0001 and ec0003 are only logged and then fall through to
                    // the shared notifyError at the end.
                    LogUtil.e(TAG, "响应的code：" + code + ", sessioinId超时，需要重新获取sessionId~");
                } else if ("ec0000".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 参数错误，请重试");
                } else if ("ec0001".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
                } else if ("ec0002".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                    // ec0002 also logs out, using the request's own context, before falling
                    // through.
                    MyApplication.logout(context);
                } else if ("ec0003".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
                } else if ("ec00045".equals(code)) {
                    // ec00045 reports an empty message with the code, then opens
                    // BeenLogoutActivity with the server message under "msg".
                    notifyError(context, callback, "", code);
                    LogUtil.i(TAG, "ec00045:msg:" + resultMsg + "启动一个透明的activity,在这个透明的activity中显示一个对话框,");
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", resultMsg);
                    navigateTo(context, BeenLogoutActivity.class, bundle);
                    //不要再执行else里面的语句。
                    return;
                } else if ("ec00044".equals(code) && autoLogoutEnabled) {
                    // 注销登录并跳转到登录界面
                    notifyError(context, callback, "", code);
                    // ec00044 takes this branch only while autoLogoutEnabled is true; otherwise it
                    // falls through to the generic notifyError with the server message. Both
                    // routes set the flag back to true, so turning it off lasts for one failure
                    // handled here. ic0002 and ec00045 return before that reset and leave the flag
                    // unchanged.
                    LogUtil.i(TAG, "ec00044:msg:" + resultMsg);
                    MyApplication.logout(context);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                    //不要再执行else里面的语句。
                    autoLogoutEnabled = true;
                    return;
                }
                autoLogoutEnabled = true;
                // Generic failure delivery: the server's msg and code go through notifyError.
                notifyError(context, callback, resultMsg, code);
            }
        }
    }

    /**
     * 直接返回错误信息
     */
    private static void notifyError(final Context context,
                                    final ResponseCallback callback, String errorMsg,
                                    String code) {
        // A null callback makes this a no-op, and, as on the success path, nothing is delivered
        // for a BaseActivity context whose lifecycleState is 3 or more.
        if (callback != null) {
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                // Activity 状态值 >= 3 时不再回调
                if (baseActivity == null
                        || baseActivity.lifecycleState >= 3) {
                    return;
                }
            }
            // Callbacks of either listed type receive the code together with the message through
            // onResult; all others get only the text through onMessage.
            if (callback instanceof ExtendedResponseCallback || callback instanceof EmptyCallback) {
                ExtendedResponseCallback callback1 = (ExtendedResponseCallback) callback;
                callback1.onResult(code, errorMsg);
                // Both branches reset the custom timeout once the error has been delivered.
                timeoutMs = -1;
            } else {
                callback.onMessage(errorMsg);
                timeoutMs = -1;
            }
        }
    }

    /**
     * 用户上传文件 ，带机构代码
     *
     * @param params   上传的参数，值为File时作为文件上传，值为String时作为普通参数
     * @param callback 结果回调
     */

    public static void upload(final Context context, final String url,
                              final Map<String, Object> params, final ResponseCallback callback) {
        // 上传文件时添加机构代码
        final String comCode = getComCode(context);
        // comCode is written into the caller's map before anything else, so params must be
        // non-null and accept new entries.
        params.put("comCode", comCode);
        // 是否已经保存了session了?
        if (StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
            loadSavedCookie(context);
        }
        if (StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
            LogUtil.i(TAG, "没有cookie信息,重新拿去cookie信息");
            // Unlike request, the session call here sends an empty map without comCode; the file
            // map is kept for the replay through upload.
            final Map savedParams = new HashMap<String, String>();
            enqueueRequest(context, ApiUrls.SESSION_URL, savedParams,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // The replay runs only once the session call has set the cookie, so
                            // the second pass goes straight to the AsyncTask branch.
                            if (!StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
                                // 如果已经获取到session了,再重新之前的请求。
                                NetHelper.upload(context, url, params, callback);
                            } else {
                                if (callback != null)
                                    callback.onMessage("不能获取网络连接会话，请稍后重试！");
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null)
                                callback.onMessage(message);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            if (callback != null)
                                callback.onError(volleyError);
                        }

                    });
        } else {
            // The multipart call runs in doInBackground; errorMessage and volleyError are set
            // there and read in onPostExecute on the main thread.
            AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {
                String errorMessage = null;
                VolleyError volleyError = null;

                @Override
                protected JSONObject doInBackground(Void... voids) {
                    return doUpload(voids);
                }

                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    handleUploadResult(jsonObject);
                }

                protected JSONObject doUpload(Void... voids) {
                    try {
                        MultipartUploader uploader = new MultipartUploader(url);
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            // Only File and String values are sent; values of any other type are
                            // skipped without notice.
                            if (value instanceof File) {
                                File file = (File) value;
                                LogUtil.i(TAG,
                                        "添加文件" + file.getAbsolutePath());
                                uploader.addFile(key, file);
                            } else if (value instanceof String) {
                                String str = (String) value;
                                LogUtil.i(TAG, "添加字符串：" + str);
                                uploader.addParam(key, str);
                            }
                        }
                        LogUtil.i(TAG, "发送上传文件的网络请求");
                        // The reply bytes are decoded as UTF-8 and must form a JSON object; text
                        // that is not JSON falls into the generic Exception branch.
                        byte[] results = uploader.execute();
                        String resultText = new String(results, "utf-8");
                        LogUtil.i(TAG, "上传文件的返回数据：" + resultText);
                        return new JSONObject(resultText);
                    } catch (MissingCookieException e) {
                        e.printStackTrace();
                        errorMessage = "不能获取网络连接会话，请稍后重试！";
                        volleyError = new ServerError();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = "网络连接超时";
                        volleyError = new TimeoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "网络访问异常";
                        volleyError = new NoConnectionError();
                    }
                    return null;
                }

                protected void handleUploadResult(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject != null) {
                        // A parsed reply goes through the same status handling as Volley replies,
                        // with fromUpload set to true; unlike the Volley path, cookie_time is not
                        // refreshed here.
                        handleResponse(context, url, params, jsonObject, callback,
                                true);
                    } else {
                        if (callback != null) {
                            // On failure, onError comes before onMessage, the reverse of the
                            // Volley error path, and the code-based onResult of notifyError is not
                            // used.
                            callback.onError(volleyError);
                            callback.onMessage(errorMessage);
                        }
                    }
                }
            };
            task.execute();

        }
    }

    /**
     * 下载文件：返回的数据是图片时保存成文件，返回文件的path路径；
     * 否则按json数据解析。在AsyncTask中执行。
     *
     * @param context  发起请求的上下文
     * @param url      下载的url路径
     * @param params   请求的参数
     * @param filename 文件名称
     * @param callback 结果回调
     */
    public static void download(final Context context, final String url, final Map<String, String> params,
                                final String filename, final ResponseCallback callback) {

        // Unlike request and upload, download does not call loadSavedCookie first; only the
        // in-memory cookie counts.
        boolean isCookieSaved = !StrUtil.isEmpty(SessionJsonRequest.sessionCookie);
        if (isCookieSaved) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                String errorMessage = null;
                VolleyError volleyError = null;

                @Override
                protected String doInBackground(Void... voids) {
                    return doDownload(voids);
                }

                @Override
                protected void onPostExecute(String result) {
                    handleDownloadResult(result);
                }

                protected String doDownload(Void... voids) {
                    try {
                        // The multipart sender is also used to fetch downloads; params may be null
                        // or empty, in which case no fields are added.
                        MultipartUploader uploader = new MultipartUploader(url);
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                uploader.addParam(key, value);
                            }
                        }
                        byte[] bytes = uploader.execute();
                        String path = null;
                        // 返回的字节能解析成图片时保存成文件
                        if (bytes != null && bytes.length > 100) {
                            Bitmap bitmap = BitmapUtils.getBitmapFromBytes(bytes);
                            if (bitmap != null) {
                                path = BitmapUtils.saveBitmap(bitmap, filename);
                            }
                        }
                        if (!StrUtil.isEmpty(path))
                            return path;

                        // Otherwise the bytes are read as UTF-8 text. Empty text falls through to
                        // return null with no error fields set, so the callback then receives null
                        // for both onError and onMessage.
                        String resultText = new String(bytes, "utf-8");
                        if (!StrUtil.isEmpty(resultText)) {
                            return resultText;
                        }
                    } catch (MissingCookieException e) {
                        e.printStackTrace();
                        errorMessage = "不能获取网络连接会话，请稍后重试！";
                        volleyError = new ServerError();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        errorMessage = "网络连接超时";
                        volleyError = new TimeoutError();

                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "网络访问异常";
                        volleyError = new NoConnectionError();
                    }
                    return null;
                }

                protected void handleDownloadResult(String pathOrResult) {
                    super.onPostExecute(pathOrResult);
                    //根据文件存储的path直接获取到图片数据的存在,文件存在即在成功的路径中，返回相应的成功状态。
                    if (!StrUtil.isEmpty(pathOrResult)
                            && pathOrResult.startsWith(File.separator)) {
                        // A result that starts with the file separator is treated as a saved path
                        // and counts as success only if that file exists.
                        File savedFile = new File(pathOrResult);
                        if (savedFile.exists()) {
                            callback.onSuccess(pathOrResult);
                            return;
                        }
                    }

                    if (pathOrResult != null) {
                        try {
                            // Text that is not valid JSON is printed and reported to the callback
                            // as an access error.
                            if (!StrUtil.isEmpty(pathOrResult)) {
                                // A path whose file no longer exists also reaches this point and
                                // is parsed as JSON.
                                JSONObject jsonObject = new JSONObject(pathOrResult);

                                handleDownloadResponse(context, url, params, filename,
                                        jsonObject, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(new NoConnectionError());
                                callback.onMessage("网络访问异常");
                            }
                        }
                    } else {
                        // A null result means doDownload failed or got empty text, and the stored
                        // error and message are passed on in that order.
                        if (callback != null) {
                            callback.onError(volleyError);
                            callback.onMessage(errorMessage);
                        }
                    }
                }
            };

            task.execute();
        } else {
            LogUtil.i(TAG, "没有cookie信息,重新拿取cookie信息");
            // Unlike upload, the session call for download does send comCode, and download is
            // replayed from onSuccess once the cookie is set.
            final Map savedParams = new HashMap<String, String>();
            savedParams.put("comCode", getComCode(context));
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    if (!StrUtil.isEmpty(SessionJsonRequest.sessionCookie)) {
                        // 如果已经获取到session了,再重新之前的请求。
                        NetHelper.download(context, url, params, filename,
                                callback);
                    } else {
                        if (callback != null)
                            callback.onMessage("不能获取网络连接会话，请稍后重试！");
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (callback != null)
                        callback.onMessage(message);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (callback != null)
                        callback.onError(volleyError);
                }
            };
            enqueueRequest(context, ApiUrls.SESSION_URL, savedParams,
                    responseCallback);
        }
    }

    /**
     * 下载接口返回json数据时的解析。
     *
     * @param response 返回的json数据
     */
    private static void handleDownloadResponse(final Context context, final String url, Map<String, String> params,
                                               final String filename, JSONObject response,
                                               final ResponseCallback callback) {
        LogUtil.i(TAG, "onResponse_listener ======" + response.toString());
        // Mirrors handleResponse for JSON replies to a download, except that a successful status
        // never reaches the callback: the ic0001 branch only reads data and logs it.
        JSONObject status = response.optJSONObject("status");
        if (status != null) {
            boolean result = status.optBoolean("success");
            String resultMsg = status.optString("msg");
            String code = status.optString("code");
            if (result) {
                if ("ic0001".equals(code)) {
                    LogUtil.i(TAG, "下载文件居然返回json数据，而且code==ic00001");
                    response.optString("data");
                    LogUtil.i(TAG, "正确的获取到了data部分的数据.");

                }
            } else {
                // ic0002 logs out, reports code and message the way notifyError would but without
                // its lifecycle check, and opens the login screen. With no return, it then also
                // reaches the onMessage at the end.
                if ("ic0002".equals(code)) {
                    //请先登录
                    LogUtil.e(TAG, "请先登录再操作!");
                    MyApplication.logout(MyApplication.getAppContext());
                    if (callback != null) {
                        if (callback instanceof ExtendedResponseCallback || callback instanceof EmptyCallback) {
                            ExtendedResponseCallback callback1 = (ExtendedResponseCallback) callback;
                            callback1.onResult(code, resultMsg);
                            timeoutMs = -1;
                        } else {
                            callback.onMessage(resultMsg);
                            timeoutMs = -1;
                        }
                    }
                    // 跳转到登陆界面
                    LogUtil.i(TAG, "跳转到登录界面");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                } else if ("ic0003".equals(code)) {
                    // sessionId is need updated
                    LogUtil.e(TAG, "响应的code：" + code
                            + ", sessioinId超时，需要重新获取sessionId~");
                } else if ("ec0000".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 参数错误，请重试");
                } else if ("ec0001".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
                } else if ("ec0002".equals(code)) {
                    // ec0002 is only logged here, whereas handleResponse also logs the user out
                    // for this code.
                    LogUtil.e(TAG,
                            "响应的code：" + code + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                } else if ("ec0003".equals(code)) {
                    LogUtil.e(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
                }
                // Every failure code, including ic0002, ends by passing the server message to
                // onMessage.
                if (callback != null) {
                    callback.onMessage(resultMsg);
                }
            }
        }
    }

    /**
     * The screen is opened from the context when it is a BaseActivity. Otherwise it is opened from
     * the activity AppManager reports as current, but only if that activity's lifecycleState is 0;
     * in every other case the navigation is logged as failed and dropped.
     */
    private static void navigateTo(Context context, Class activityClass,
                                   Bundle bundle) {
        // 跳转到登陆界面
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivity(activityClass, bundle);
            LogUtil.i(TAG, "在NetHelper中启动跳转到" + activityClass.getName() + "成功");
        } else {
            BaseActivity baseActivity = AppManager.getInstance()
                    .currentActivity();
            if (baseActivity != null && baseActivity.lifecycleState == 0) {
                LogUtil.i(TAG, "在NetHelper中启动跳转到" + activityClass.getName() + "成功");
                baseActivity.openActivity(activityClass, bundle);
            } else {
                LogUtil.i(TAG, "在NetHelper中启动跳转到" + activityClass.getName() + "失败");
            }
        }
    }


}
