/*
 * Request body for the salt call; Gson writes appId under the key "appId".
 */
package com.garneren.business.user.platform.module.param;

import com.google.gson.annotations.SerializedName;

public class GetSaltParam {

    @SerializedName("appId")
    public String appId;

    public GetSaltParam(String appId) {
        this.appId = appId;
    }
}
