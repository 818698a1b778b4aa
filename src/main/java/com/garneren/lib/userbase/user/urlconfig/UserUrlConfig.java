/*
 * A plain data holder for the user module's settings. It groups them into four public bean fields
 * for login, certification, face and other options. Each bean is a nested class of public fields
 * with no logic, so whatever fills them sets the fields directly.
 */
package com.garneren.lib.userbase.user.urlconfig;

/**
 * 用户模块的配置，由 UrlDispatcher 从 json 解析，交给 ConfigManager。
 */
public class UserUrlConfig {
    public CertiConfigBean certiConfigBean;
    public FaceConfigBean faceConfigBean;
    public LoginConfigBean loginConfigBean;
    public OtherConfigBean otherConfig;

    public static class LoginConfigBean {
        public boolean supportWeChat;
        public boolean supportAlipay;
        public boolean supportQQ;
        public String agreementText;
        public String privacyText;
        public String agreementUrl;
        public String privacyUrl;
    }

    public static class CertiConfigBean {
        public boolean needPAFaceCert;
        public boolean needAlipayFaceCert;
        public boolean needBankCert;
    }

    /**
     * Declares no fields, so it carries no settings.
     */
    public static class FaceConfigBean {
    }

    public static class OtherConfigBean {
    }
}
