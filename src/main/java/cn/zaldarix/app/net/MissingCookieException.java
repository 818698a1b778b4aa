/*
 * MultipartUploader throws this checked exception when no session cookie is stored.
 */
package cn.zaldarix.app.net;


public class MissingCookieException extends Exception {
}
