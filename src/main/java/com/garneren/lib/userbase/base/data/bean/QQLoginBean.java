/*
 * Gson-mapped result of a third-party login callback. Each JSON key is bound to a private field
 * through SerializedName and exposed by a plain getter and setter pair.
 */
package com.garneren.lib.userbase.base.data.bean;

import com.google.gson.annotations.SerializedName;

public class QQLoginBean {

    /**
     * ret : 0
     * msg : sucess
     * expires_in : 7776000
     * openid : <openid>
     * pay_token : <pay_token>
     * pfkey : <pfkey>
     * pf : qzone
     * query_authority_cost : 125
     * authority_cost : -67980325
     * expires_time : 1584176799565
     * access_token : <access_token>
     * login_cost : 0
     */

    @SerializedName("ret")
    private int ret;
    /**
     * String fields stay null when their key is missing from the JSON, so callers should check
     * before use.
     */
    @SerializedName("msg")
    private String msg;
    /**
     * Declared int, so Gson throws JsonSyntaxException if the server sends a non-integer value
     * here.
     */
    @SerializedName("expires_in")
    private int expires_in;
    @SerializedName("openid")
    private String openid;
    @SerializedName("pay_token")
    private String pay_token;
    @SerializedName("pfkey")
    private String pfkey;
    @SerializedName("pf")
    private String pf;
    @SerializedName("query_authority_cost")
    private int query_authority_cost;
    /**
     * Signed, and the sample above holds a negative value, so do not assume it is non-negative.
     */
    @SerializedName("authority_cost")
    private int authority_cost;
    /**
     * Declared long because the value can exceed the int range, as the 13-digit sample does.
     */
    @SerializedName("expires_time")
    private long expires_time;
    @SerializedName("access_token")
    private String access_token;
    @SerializedName("login_cost")
    private int login_cost;

    /**
     * Primitive fields default to 0 when the key is absent, which cannot be told apart from a real
     * 0 such as the sample's ret.
     */
    public int getRet() {
        return ret;
    }

    /**
     * Gson writes fields directly by reflection; the setters exist for code that builds or edits
     * the bean by hand.
     */
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPay_token() {
        return pay_token;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public int getQuery_authority_cost() {
        return query_authority_cost;
    }

    public void setQuery_authority_cost(int query_authority_cost) {
        this.query_authority_cost = query_authority_cost;
    }

    public int getAuthority_cost() {
        return authority_cost;
    }

    public void setAuthority_cost(int authority_cost) {
        this.authority_cost = authority_cost;
    }

    public long getExpires_time() {
        return expires_time;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getLogin_cost() {
        return login_cost;
    }

    public void setLogin_cost(int login_cost) {
        this.login_cost = login_cost;
    }
}
