/*
 * Mutable endpoint values filled by NanjingCertProxy.initHost. Until then PRODUCT_HOST and
 * TEST_HOST equal API_PATH alone, and HOST is empty.
 */
package com.pingan.nanjingcert.open;

public class UrlConstants {
    public static final String API_PATH = "unify-auth/uap/app/";

    public static String ROOTURL = "";
    public static String ROOTURL_TEST = "";

    public static String PRODUCT_HOST = ROOTURL + API_PATH;
    public static String TEST_HOST = ROOTURL_TEST + API_PATH;
    public static String HOST = "";

}
