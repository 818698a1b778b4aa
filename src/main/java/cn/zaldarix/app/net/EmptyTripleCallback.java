/*
 * Same no-op methods as EmptyCallback, plus onTripleResult.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;


public class EmptyTripleCallback implements ExtendedResponseCallback {

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onResult(String result, String success) {

    }

    /**
     * Not an override, so only a caller typed as EmptyTripleCallback or a subclass can reach it.
     */
    public void onTripleResult(String first, String second, String third) {

    }

    @Override
    public void onMessage(String msg) {
    }

}
