/*
 * Lazily created singleton that builds face-related endpoint URLs by passing fixed relative paths
 * to ConfigManager.addPrefixHost.
 */
package com.garneren.lib.userbase.user.urlconfig;

/**
 * @Description: 人脸相关的接口url
 */
public class FaceUrlManager {
    private FaceUrlManager() {
    }

    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a partly constructed instance.
     */
    private static volatile FaceUrlManager instance;

    public static FaceUrlManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (FaceUrlManager.class) {
                if (instance == null) {
                    instance = new FaceUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 人脸联网核查（姓名 + 身份证号 + 人脸）
     */
    public String getAuthByFace() {
        // The result is not cached here; each call asks ConfigManager again.
        return ConfigManager.addPrefixHost("sdk/face/authByFace");
    }

    /**
     * 通过手机号和人脸获取ticket
     */
    public String getTicketByFace() {
        return ConfigManager.addPrefixHost("sdk/face/getTicketByFace");
    }

    /**
     * 扫码人脸认证
     */
    public String getQrCodeCertByFace() {
        return ConfigManager.addPrefixHost("sdk/face/qrCodeCertByFace");
    }

    /**
     * 企业二维码扫码认证（操作码）
     */
    public String getCorQrCodeCertByFace() {
        return ConfigManager.addPrefixHost("sdk/face/corQrCodeCertByFace");
    }

    /**
     * 企业二维码扫码认证（二维码序列号）
     */
    public String getCorFaceCertByQrCode() {
        return ConfigManager.addPrefixHost("sdk/face/corFaceCertByQrCode");
    }

    /**
     * 企业人脸认证
     */
    public String getCorMobileFaceCert() {
        return ConfigManager.addPrefixHost("sdk/face/corMobileFaceCert");
    }

    /**
     * 通过证件号和人脸查询企业信息列表
     */
    public String getCorInfoListByFace() {
        return ConfigManager.addPrefixHost("sdk/face/getCorInfoListByFace");
    }

    /**
     * 根据人脸获取企业ticket
     */
    public String getCorTicketByFace() {
        return ConfigManager.addPrefixHost("sdk/face/getCorTicketByFace");
    }

    /**
     * 注册前的人脸校验
     */
    public String getPinganFaceCertUrlFromRegist() {
        return ConfigManager.addPrefixHost("sdk/face/faceCertFromRegist");
    }
}
