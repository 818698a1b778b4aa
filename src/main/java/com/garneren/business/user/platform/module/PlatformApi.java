/*
 * Retrofit interface for the two platform POST calls. Each call takes its full URL at call time
 * through @Url, sends its param object as the request body, and returns the wrapped BaseV2Resp as
 * a Single.
 */
package com.garneren.business.user.platform.module;

import com.garneren.business.user.platform.module.param.GetSaltParam;
import com.garneren.business.user.platform.module.param.SdkAuthParam;
import com.garneren.business.user.platform.module.resp.GetSaltResp;
import com.garneren.business.user.platform.module.resp.SdkAuthResp;
import com.garneren.lib.net.resp.BaseV2Resp;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PlatformApi {

    @POST
    Single<BaseV2Resp<GetSaltResp>> getSalt(@Url String url, @Body GetSaltParam param);

    @POST
    Single<BaseV2Resp<SdkAuthResp>> sdkAuth(@Url String url, @Body SdkAuthParam param);

}
