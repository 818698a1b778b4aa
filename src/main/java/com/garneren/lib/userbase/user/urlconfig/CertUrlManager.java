/*
 * Lazily created singleton that builds full URLs for certification endpoints by passing fixed
 * relative paths to ConfigManager.addPrefixHost. The host is looked up on every getter call, so a
 * host changed later applies to the next URL built.
 */
package com.garneren.lib.userbase.user.urlconfig;

/**
 * @Description: cert相关的接口url
 */
public class CertUrlManager {
    private CertUrlManager() {
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile CertUrlManager instance;

    public static CertUrlManager getInstance() {
        if (instance == null) {
            synchronized (CertUrlManager.class) {
                if (instance == null) {
                    instance = new CertUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 银行卡最终确认
     */
    private static final String path_bankCertConfirmUrl = "sdk/userCert/bankCertConfirm";
    public String getBankCertConfirmUrl() {
        // The paths have no leading slash and are joined by plain concatenation, so the configured
        // host must supply the separator.
        return ConfigManager.addPrefixHost(path_bankCertConfirmUrl);
    }

    /**
     * 银行卡实名认证接口
     */
    private static final String path_bankCertUrl = "sdk/userCert/bankCert";
    public String getBankCertUrl() {
        return ConfigManager.addPrefixHost(path_bankCertUrl);
    }

    /**
     * 实名认证列表
     */
    private static final String path_queryCertListUrl = "sdk/userCert/queryCertList";
    public String getQueryCertListUrl() {
        return ConfigManager.addPrefixHost(path_queryCertListUrl);
    }

    /**
     * 查询剩余认证次数
     */
    private static final String path_queryRemainTimesUrl = "sdk/userCert/queryRemainTimes";
    public String getQueryRemainTimesUrl() {
        return ConfigManager.addPrefixHost(path_queryRemainTimesUrl);
    }
}
