/*
 * Builds the two platform calls as Rx Singles. Each joins the configured host with a fixed path,
 * creates the Retrofit API through ApiGenerator and unwraps the BaseV2Resp envelope into its
 * payload with RespV2Transformer. The request runs on the io scheduler and its result is delivered
 * on the Android main thread. Callers such as SdkAuthManager subscribe to the returned Single to
 * get the result.
 */
package com.garneren.business.user.platform.module;

import com.garneren.business.user.platform.module.param.GetSaltParam;
import com.garneren.business.user.platform.module.param.SdkAuthParam;
import com.garneren.business.user.platform.module.resp.GetSaltResp;
import com.garneren.business.user.platform.module.resp.SdkAuthResp;
import com.garneren.lib.net.ApiGenerator;
import com.garneren.lib.net.transform.RespV2Transformer;
import com.garneren.lib.userbase.UserPlatformConstants;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlatformBiz {
    public static Single<GetSaltResp> getSalt(GetSaltParam param) {
        // The path has no leading slash, so the host must end with one; for example, a host ending
        // in /api/ gives /api/sdk/getSalt.
        String url = UserPlatformConstants.host + Constants.path_get_salt;
        RespV2Transformer transformer = RespV2Transformer.newInstance();
        return ApiGenerator.createApi(PlatformApi.class).getSalt(url, param)
                .compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<SdkAuthResp> sdkAuth(SdkAuthParam param) {
        String url = UserPlatformConstants.host + Constants.path_sdk_auth;
        RespV2Transformer transformer = RespV2Transformer.newInstance();
        return ApiGenerator.createApi(PlatformApi.class).sdkAuth(url, param)
                .compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
