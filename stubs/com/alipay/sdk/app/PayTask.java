// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (old one-argument pay API).
// There is no Alipay app or server here: every payment comes back not paid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once in the SDK's result form; 6001 means the user left without paying. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public String getVersion() {
        // The SDK returns its version.
        return "stand-in";
    }
}
