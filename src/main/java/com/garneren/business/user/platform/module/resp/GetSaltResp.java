/*
 * Gson model for a response data object whose "salt" field is mapped to salt; the value is
 * read-only after parsing.
 */
package com.garneren.business.user.platform.module.resp;

import com.google.gson.annotations.SerializedName;

/**
 * sdk/getSalt 的 data：{"salt": ...}
 */
public class GetSaltResp {
    @SerializedName("salt")
    private String salt;

    public String getSalt() {
        return salt;
    }
}
