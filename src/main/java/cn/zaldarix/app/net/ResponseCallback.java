package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * Base callback contract: one error path, one success path, one message path.
 */
@Deprecated
public interface ResponseCallback {


    void onError(VolleyError volleyError);

    void onSuccess(String response);

    void onMessage(String message);


}
