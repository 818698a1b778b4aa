/*
 * Holds the platform client settings in fields that start as empty strings with needInitBase true.
 * Each setter returns this so calls can be chained, and the app number is stored in the appId
 * field.
 */
package com.garneren.business.user.platform;

public class PascUserConfig {
    private String appId = "";
    private String host = "";
    private boolean needInitBase = true;


    public String getAppNo() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public boolean isNeedInitBase() {
        return needInitBase;
    }

    public PascUserConfig setAppNo(String appNo) {
        this.appId = appNo;
        return this;
    }

    public PascUserConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public PascUserConfig setNeedInitBase(boolean needInitBase) {
        this.needInitBase = needInitBase;
        return this;
    }
}
