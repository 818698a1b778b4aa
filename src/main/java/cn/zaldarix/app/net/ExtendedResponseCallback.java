/*
 * Adds a two-string onResult to the three ResponseCallback methods.
 */
package cn.zaldarix.app.net;

public interface ExtendedResponseCallback extends ResponseCallback {

    void onResult(String result, String success);
}
