/*
 * Bridges a host app to a face-comparison certification flow. init reads the host and theme from
 * manifest meta-data, sets up the shared base and network layers, and registers for EventBus
 * events. It then starts an asynchronous two-step check, a salt fetch followed by an sdkAuth
 * request, and keeps the outcome in UserPlatformConstants.verifySuccess. phoneAuth and padAuth
 * read that flag: when it is set they launch the matching face activity, otherwise they retry the
 * check and report failure at once. The activity's results come back as EventBus events to
 * onCallback, which turns them into a JSON object for the stored IPaCallback.
 */
package com.pingan.nanjingcert.open;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garneren.business.face.platform.activity.FaceComparePadActivity;
import com.garneren.business.face.platform.activity.FaceComparePhoneActivity;
import com.garneren.business.user.platform.PascUserConfig;
import com.garneren.business.user.platform.module.SdkAuthManager;
import com.garneren.business.user.platform.module.util.HeaderUtil;
import com.garneren.business.user.platform.module.util.HttpRequestInterceptor;
import com.garneren.lib.base.AppProxy;
import com.garneren.lib.base.event.BaseEvent;
import com.garneren.lib.base.util.ToastUtils;
import com.garneren.lib.net.NetConfig;
import com.garneren.lib.net.NetManager;
import com.garneren.lib.userbase.UserPlatformConstants;
import com.garneren.lib.userbase.base.secret.SM3Digest;
import com.garneren.lib.userbase.base.secret.SecureUtil;
import com.pingan.nanjingcert.listener.IPaCallback;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NanjingCertProxy implements IPAAuth {
    private SdkAuthManager mSdkAuthManager;
    private Application mContext;
    /**
     * Shared singleton, which PAAuth.getInstance also hands out.
     */
    private static volatile IPAAuth INSTANCE;
    /**
     * Receiver for the auth in progress; onCallback clears it after one result so a later event is
     * not delivered twice.
     */
    IPaCallback callback;

    private NanjingCertProxy() {
    }

    /**
     * Double-checked lazy creation that locks on PAAuth.class, the same lock PAAuth.getInstance
     * takes; volatile on INSTANCE makes the finished object visible to other threads.
     */
    public static IPAAuth getInstance() {
        if (INSTANCE == null) {
            synchronized (PAAuth.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NanjingCertProxy();

                }
            }
        }
        return INSTANCE;
    }

    private void getSalt(SdkAuthManager.GetSaltCallBack callBack) {
        mSdkAuthManager.getSalt(UserPlatformConstants.appId, callBack);
    }

    /**
     * Concatenates package name, appId, SecureUtil.getSHA1 value and salt in that order, hashes
     * the result with SM3Digest.d, and sends the first 18 characters in lower case. It runs only
     * after getSalt succeeds, so it uses whatever salt is set at that point. The hash must have at
     * least 18 characters or substring throws.
     */
    private void sdkAuth(Context context, SdkAuthManager.SdkAuthCallBack callBack) {
        final String factor = context.getPackageName() + UserPlatformConstants.appId + SecureUtil.getSHA1(context) + UserPlatformConstants.salt;
        final String code = SM3Digest.d(factor);
        mSdkAuthManager.sdkAuth(UserPlatformConstants.appId, context.getPackageName(), SecureUtil.getSHA1(context), code.substring(0, 18).toLowerCase(), callBack);

    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public void init(Application context, String appNo) {
        mContext = context;
        initHost(mContext);
        initUrl(mContext, appNo);
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // For example, meta-data PA_THEME = "FF6600" becomes THEME_COLOR "#FF6600"; an empty
            // or absent value keeps the existing color.
            String theme_color = info.metaData.getString("PA_THEME");
            if (!TextUtils.isEmpty(theme_color)) {
                UserPlatformConstants.THEME_COLOR = "#" + theme_color;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. EventBus registration comes first so no result event is missed. Salt is
     * reset to empty so a value from an earlier init is not hashed. NetManager is configured
     * before initAuthManager fires requests.
     */
    public void initUrl(Application context, String appNo) {
        PascUserConfig config = new PascUserConfig();
        config.setAppNo(appNo)
                .setHost(UrlConstants.HOST)
                .setNeedInitBase(true);
        initEventBus();
        UserPlatformConstants.salt = "";
        UserPlatformConstants.appId = config.getAppNo();
        UserPlatformConstants.host = config.getHost();

        // setNeedInitBase(true) was just called, so this branch runs on every initUrl call.
        if (config.isNeedInitBase()) {
            AppProxy.getInstance()
                    .init(context, true)
                    .setIsDebug(false)
                    .setHost(config.getHost())
                    .setVersionName("1.0.1")
            ;
            initNet(context, config.getHost());
        }
        initAuthManager();
    }

    /**
     * Fills UrlConstants from meta-data PA_AUTH_API and PA_AUTH_API_TEST by appending API_PATH, so
     * "X/" gives "X/unify-auth/uap/app/". HOST takes the production value when one is given and
     * the test value otherwise. Once HOST is non-empty it is never overwritten, so a second init
     * keeps the first host.
     */
    public void initHost(Application context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData.getString("PA_AUTH_API");
            if (!TextUtils.isEmpty(url)) {
                UrlConstants.ROOTURL = url;
                UrlConstants.PRODUCT_HOST = UrlConstants.ROOTURL + UrlConstants.API_PATH;
                if (TextUtils.isEmpty(UrlConstants.HOST)) {
                    UrlConstants.HOST = UrlConstants.PRODUCT_HOST;
                }
            }
            // The test key defaults to the production URL, so without it TEST_HOST mirrors
            // PRODUCT_HOST.
            url = info.metaData.getString("PA_AUTH_API_TEST", url);
            if (!TextUtils.isEmpty(url)) {
                UrlConstants.ROOTURL_TEST = url;
                UrlConstants.TEST_HOST = UrlConstants.ROOTURL_TEST + UrlConstants.API_PATH;
                if (TextUtils.isEmpty(UrlConstants.HOST)) {
                    UrlConstants.HOST = UrlConstants.TEST_HOST;
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * greenrobot EventBus rejects a second register of the same subscriber; this check lets init,
     * phoneAuth and padAuth all call it.
     */
    private void initEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Every request goes through HttpRequestInterceptor with the common headers and the TLS
     * context from getNetHttps.
     */
    private void initNet(Context context, String host) {
        final NetConfig netConfig = new NetConfig.Builder(context)
                .baseUrl(host)
                .headers(HeaderUtil.getHeaders(context))
                .isDebug(false)
                .addInterceptor(HttpRequestInterceptor.getInstance())
                .sslContext(getNetHttps())
                .build();
        NetManager.init(netConfig);
    }

    /**
     * Creates a new SdkAuthManager on each call, and the outcome only updates verifySuccess, which
     * phoneAuth and padAuth read later. A call made while the check is still running sees whatever
     * value the flag held before.
     */
    private void initAuthManager() {
        mSdkAuthManager = new SdkAuthManager();
        checkPrepareAuth(new CheckAllAuthCallback() {
                             @Override
                             public void onFailed(String errorCode, String msg) {
                                 UserPlatformConstants.verifySuccess = false;
                                 Log.e("paauth", "user platform sdkAuth init checkPrepareAuth failed : " + errorCode + ":" + msg);
                             }

                             @Override
                             public void onSuccess() {
                                 UserPlatformConstants.verifySuccess = true;
                                 Log.e("paauth", "user platform sdkAuth init success");
                             }
                         }
        );
    }

    /**
     * Chains getSalt, then sdkAuth. A failure at either step goes to callback.onFailed with that
     * step's code and message, and onSuccess fires only after both succeed. A null callback is
     * logged and no request is made.
     */
    public void checkPrepareAuth(final CheckAllAuthCallback callback) {
        if (callback == null) {
            Log.e(getClass().getName(), "error : checkPrepareAuth callback is null");
            return;
        }
        getSalt(new SdkAuthManager.GetSaltCallBack() {
            @Override
            public void onFailed(String errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }

            @Override
            public void onSuccess() {
                sdkAuth(mContext, new SdkAuthManager.SdkAuthCallBack() {
                    @Override
                    public void onFailed(String errorCode, String msg) {
                        callback.onFailed(errorCode, msg);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();

                    }
                });
            }
        });
    }

    /**
     * The server check rejects a null or empty chain and otherwise hands the chain to the platform
     * default X509TrustManager. If SSLContext.getInstance fails, the error is printed and null
     * goes to NetConfig.
     */
    private SSLContext getNetHttps() {
        TrustManager[] trustManagers = {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null || chain.length == 0) {
                    throw new CertificateException();
                }
                X509TrustManager x509TrustManager = systemDefaultTrustManager();
                if (x509TrustManager != null) {
                    x509TrustManager.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            try {
                sslContext.init(null, trustManagers, new SecureRandom());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return sslContext;
    }

    /**
     * Initialises the default TrustManagerFactory with a null KeyStore, which selects the system
     * CA store. It requires exactly one X509TrustManager and turns any GeneralSecurityException
     * into an AssertionError.
     */
    private X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                keyStore.load(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }


    /**
     * Runs on the main thread for every BaseEvent. Tags other than the three certification results
     * are ignored, and so are results when no callback is waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallback(BaseEvent event) {
        JsonObject jsonObject = new JsonObject();
        if ("user_certificate_succeed".equals(event.getTag())) {

            if (callback == null) {
                return;
            }
            // The success event carries the user_out_bizno param as a JSON string, which is parsed
            // here into the data object.
            JsonObject result = new Gson().fromJson((String) event.getParams().get("user_out_bizno"), JsonObject.class);
            jsonObject.addProperty("code", RespCode.SUCCESS.getCode());
            jsonObject.addProperty("msg", "认证成功");
            jsonObject.add("data", result);
        } else if ("user_certificate_failed".equals(event.getTag())) {
            if (callback == null) {
                return;
            }
            jsonObject.addProperty("code", RespCode.FAIL.getCode());
            jsonObject.addProperty("msg", "认证失败");
            // Failure and cancel put the text "{}" as a string property, not an object as in the
            // success case.
            jsonObject.addProperty("data", "{}");
        } else if ("user_certificate_cancled".equals(event.getTag())) {
            if (callback == null) {
                return;
            }
            jsonObject.addProperty("code", RespCode.CANCEL.getCode());
            jsonObject.addProperty("msg", "认证取消");
            jsonObject.addProperty("data", "{}");
        } else {
            return;
        }
        // Each result is delivered once and then cleared, so each phoneAuth or padAuth call gets
        // at most one result from events.
        callback.onComplete(jsonObject);
        callback = null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void phoneAuth(Context context, String userName, String idCard, IPaCallback callback) {
        this.callback = callback;
        if (UserPlatformConstants.verifySuccess) {
            initEventBus();
            Intent intent = new Intent(context, FaceComparePhoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("NAME", userName);
            bundle.putString("CARDNO", idCard);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            ToastUtils.toastMsg("鉴权失败,请稍后再试");
            initAuthManager();
            if (this.callback != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", RespCode.FAIL.getCode());
                jsonObject.addProperty("msg", "鉴权失败");
                jsonObject.addProperty("data", "{}");
                this.callback.onComplete(jsonObject);
            }
        }
    }

    @Override
    public void padAuth(Context context, String userName, String idCard, IPaCallback callback) {
        this.callback = callback;
        if (UserPlatformConstants.verifySuccess) {
            initEventBus();
            Intent intent = new Intent(context, FaceComparePadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("NAME", userName);
            bundle.putString("CARDNO", idCard);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            ToastUtils.toastMsg("鉴权失败,请稍后再试");
            initAuthManager();
            if (this.callback != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", RespCode.FAIL.getCode());
                jsonObject.addProperty("msg", "鉴权失败");
                jsonObject.addProperty("data", "{}");
                this.callback.onComplete(jsonObject);
            }
        }
    }

    /**
     * Lets checkPrepareAuth report the combined result of the salt and sdkAuth steps.
     */
    private interface CheckAllAuthCallback {
        void onFailed(String errorCode, String msg);

        void onSuccess();
    }
}
