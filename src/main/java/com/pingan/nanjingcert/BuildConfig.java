package com.pingan.nanjingcert;

public final class BuildConfig {
    public static final String API_HOST = "https://" + valvator.com.afinal.ServerHost.HOST + "/unify-auth/uap/app/";
    public static final String APPLICATION_ID = "com.pingan.nanjingcert";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "product";
    public static final int VERSION_CODE = 101;
    public static final String VERSION_NAME = "1.0.1";
}
