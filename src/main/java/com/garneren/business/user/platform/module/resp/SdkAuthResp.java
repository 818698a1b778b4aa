/*
 * Gson model for a response data object whose "status" field is mapped to status and read back
 * unchanged.
 */
package com.garneren.business.user.platform.module.resp;

import com.google.gson.annotations.SerializedName;

/**
 * sdk/sdkAuth 的 data：{"status": ...}，"1" 为鉴权通过。
 */
public class SdkAuthResp {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
