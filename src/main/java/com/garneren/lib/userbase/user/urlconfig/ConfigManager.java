/*
 * Singleton holding the login, certification, face and other sections copied from a UserUrlConfig,
 * plus static helpers that prepend the API or H5 host to relative paths. The flag and text getters
 * read the stored sections directly, so init must run before them or they throw
 * NullPointerException. The host helpers need no init and are also used by CertUrlManager.
 */
package com.garneren.lib.userbase.user.urlconfig;

import android.text.TextUtils;

import com.garneren.lib.base.AppProxy;
import com.garneren.lib.userbase.UserPlatformConstants;

public class ConfigManager {
    private static volatile ConfigManager instance;

    private UserUrlConfig.LoginConfigBean loginConfig;
    private UserUrlConfig.CertiConfigBean certiConfig;
    private UserUrlConfig.FaceConfigBean  faceConfig;
    private UserUrlConfig.OtherConfigBean otherConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces all four section references at once. A null argument throws, and a null section
     * inside it makes that section's getters throw later.
     */
    public void init(UserUrlConfig userUrlConfig) {
        this.certiConfig = userUrlConfig.certiConfigBean;
        this.faceConfig = userUrlConfig.faceConfigBean;
        this.loginConfig = userUrlConfig.loginConfigBean;
        this.otherConfig = userUrlConfig.otherConfig;
    }

    /**
     * A baseUrl starting with "http" (which includes https) is returned unchanged. An empty one
     * gets the bare host, and a null one is appended as the text "null". The host is
     * UserPlatformConstants.host when non-empty, else the AppProxy H5 host. For example,
     * "agreement.html" with an empty constant becomes the H5 host plus "agreement.html".
     */
    public static String addPrefixH5Host(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
        } else {
            if (baseUrl.startsWith("http"))
                return baseUrl;
        }
        return (TextUtils.isEmpty(UserPlatformConstants.host) ? AppProxy.getInstance().getH5Host() : UserPlatformConstants.host) + baseUrl;
    }

    /**
     * Same rules as addPrefixH5Host, but the fallback is the AppProxy API host instead of the H5
     * host.
     */
    public static String addPrefixHost(String baseUrl) {
        if(TextUtils.isEmpty(baseUrl)){

        }else {
            if(baseUrl.startsWith("http"))
                return baseUrl;
        }
        return (TextUtils.isEmpty(UserPlatformConstants.host)? AppProxy.getInstance().getHost():UserPlatformConstants.host) + baseUrl  ;
    }

    public boolean getNeedPAFaceCert() {
        return certiConfig.needPAFaceCert;
    }

    public boolean getNeedAlipayFaceCert() {
        return certiConfig.needAlipayFaceCert;
    }

    public boolean getNeedBankCert() {
        return certiConfig.needBankCert;
    }

    public boolean getSupportWeChat() {
        return loginConfig.supportWeChat;
    }

    public boolean getSupportAlipay() {
        return loginConfig.supportAlipay;
    }

    public boolean getSupportQQ() {
        return loginConfig.supportQQ;
    }

    public String getAgreementText() {
        return loginConfig.agreementText;
    }

    public String getPrivacyText() {
        return loginConfig.privacyText;
    }

    public String getAgreementUrl() {
        // The configured agreement link may be absolute or relative; only a relative one is
        // prefixed with the H5 host.
        return addPrefixH5Host(loginConfig.agreementUrl);
    }

    public String getPrivacyUrl() {
        return addPrefixH5Host(loginConfig.privacyUrl);
    }




}
