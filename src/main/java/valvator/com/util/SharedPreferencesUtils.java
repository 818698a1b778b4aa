/*
 * Persists one JSON string of pending payment parameters in a private preferences file named by
 * SP_NAME. Each getInstance call builds a new wrapper around the application context's
 * preferences, so separate wrappers share the stored data but hold no state of their own.
 */
package valvator.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 代码作用：本地保存的数据（未完成的敬老卡支付参数）
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "valvator_config";
    private static final String KEY_ELDERLY_CARD_PAY_PARAM = "elderly_card_pay_param";
    private final SharedPreferences sp;

    private SharedPreferencesUtils(Context context) {
        // The application context is used, so the wrapper keeps no reference to the Activity or
        // Service that was passed in.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    /**
     * 未完成的敬老卡支付参数（JSON），没有时为空串
     */
    public String getElderlyCardPayParam() {
        return sp.getString(KEY_ELDERLY_CARD_PAY_PARAM, "");
    }

    public void setElderlyCardPayParam(String param) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        sp.edit().putString(KEY_ELDERLY_CARD_PAY_PARAM, param).commit();
    }
}
