// Stand-in for the UnionPay plugin helper com.unionpay.UPPayAssistEx.
// The UnionPay payment plugin is not installed here and cannot be: nothing is ever paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

    /** -1: the payment plugin is not installed. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }

    /** There is no plugin to install: nothing happens. */
    public static void installUPPayPlugin(Context context) {
    }
}
