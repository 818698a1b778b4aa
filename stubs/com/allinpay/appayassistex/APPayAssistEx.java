// Stand-in for the Allinpay payment helper com.allinpay.appayassistex.APPayAssistEx.
// The Allinpay payment app is not here: no payment screen opens and no result comes back.
package com.allinpay.appayassistex;

import android.app.Activity;

public class APPayAssistEx {

    /** The request code of the payment result that would come to onActivityResult. */
    public static final int REQUESTCODE = 1356;
    /** The key of the result code in that result's JSON, and the code of a payment made. */
    public static final String KEY_PAY_RES = "payResult";
    public static final String RES_SUCCESS = "success";

    public static void startPay(Activity activity, String payData, String mode) {
    }

    public static void startPay(Activity activity, String payData, String mode, String packageName) {
    }
}
