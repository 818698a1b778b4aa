/*
 * Implements every ExtendedResponseCallback method as a no-op, so a subclass overrides only the
 * calls it cares about.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;


public class EmptyCallback implements ExtendedResponseCallback {

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onResult(String result, String success) {

    }

    @Override
    public void onMessage(String msg) {

    }

}
