package com.garneren.business.user.platform;

/**
 * Failure codes are strings and certification statuses are ints, so compare each with the matching
 * type.
 */
public interface PascUserListener {

    String FAILED_CODE_VERIFY_INIT_FAILED = "0";
    String FAILED_CODE_GET_SALT_INIT_FAILED = "3";

    int CERTIFICATION_STATUS_CERT_SUCCESS = 0; //认证成功
    int CERTIFICATION_STATUS_CERT_ALREADY = 1; //已经认证成功

    /**
     * Exactly one of the three methods is expected per certification attempt: success, cancel or
     * failure.
     */
    interface CertificationListener {
        /**
         * 认证成功
         *
         * @param status resultCode，为{@link #CERTIFICATION_STATUS_CERT_SUCCESS}或者{@link #CERTIFICATION_STATUS_CERT_ALREADY}
         * @param msg
         */
        void onCertificationSuccess(int status, String msg);

        /**
         * 认证取消
         */
        void onCertificationCancled();

        /**
         * 认证失败
         *
         * @param code 为错误码
         * @param msg
         */
        void onCertificationFailed(String code, String msg);
    }
}
