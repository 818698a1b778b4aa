/*
 * Request body holding appId, which Gson writes under the key "appId".
 */
package com.garneren.business.user.platform.module.param;

import com.google.gson.annotations.SerializedName;

public class GetUrlParam {

    @SerializedName("appId")
    public String appId;

    public GetUrlParam(String appId) {
        this.appId = appId;
    }
}
