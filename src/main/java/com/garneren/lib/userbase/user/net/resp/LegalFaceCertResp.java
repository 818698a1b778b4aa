package com.garneren.lib.userbase.user.net.resp;

/**
 * 企业人脸认证的结果（UserBiz.legalMobileCertification），调用方不读其中字段。
 */
public class LegalFaceCertResp {
}
