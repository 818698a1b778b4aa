/*
 * Request body for the SDK auth call. Gson writes the four constructor values under their own
 * names, and the interceptor sorts these keys when it builds the signature.
 */
package com.garneren.business.user.platform.module.param;

import com.google.gson.annotations.SerializedName;

public class SdkAuthParam {
    @SerializedName("appId")
    private String appId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("sha1")
    private String sha1;
    @SerializedName("sdkSign")
    private String sdkSign;

    public SdkAuthParam(String appId, String packageName, String sha1, String sdkSign) {
        this.appId = appId;
        this.packageName = packageName;
        this.sha1 = sha1;
        this.sdkSign = sdkSign;
    }
}
