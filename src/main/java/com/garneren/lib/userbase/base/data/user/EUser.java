/*
 * Gson-mapped user record with public String fields. Every value, including count, arrives as text
 * and is null when the JSON omits it.
 */
package com.garneren.lib.userbase.base.data.user;

import com.google.gson.annotations.SerializedName;

public class EUser {
    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("realName")
    public String realName;


    @SerializedName("mobile")
    public String mobile;

    @SerializedName("authlevel")
    public String authlevel;

    @SerializedName("count")
    public String count;

    @SerializedName("loginName")
    public String loginName;

    /**
     * Bound to the JSON key cartType exactly as spelled; changing the annotation changes which key
     * Gson reads.
     */
    @SerializedName("cartType")
    public String cartType;

    @SerializedName("cornumber")
    public String cornumber;

    @SerializedName("corname")
    public String corname;

    //    手机号(loginName)
    //    证件号(cardNo)
    //    姓名(realName)
}
