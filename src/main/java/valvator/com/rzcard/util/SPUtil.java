/*
 * Stores the card holder's ID number, account ID and name in the private preferences file
 * rzcard_info. getInstance builds a new wrapper around the application context on each call, and
 * every wrapper reads and writes the same file.
 */
package valvator.com.rzcard.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zaldarix.app.MyApplication;

/**
 * 保存当前用户的一卡通信息（身份证号、虚拟账户号、姓名）
 */
public class SPUtil {

    private static final String FILE_NAME = "rzcard_info";
    private static final String KEY_ID_NUM = "id_num";
    private static final String KEY_V_ACCOUNT_ID = "v_account_id";
    private static final String KEY_NAME = "user_name";

    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        return new SPUtil(MyApplication.getContext());
    }

    public void setCardInfo(String idNum, String vAccountId) {
        mSp.edit().putString(KEY_ID_NUM, idNum).putString(KEY_V_ACCOUNT_ID, vAccountId).apply();
    }

    public String getIdNum() {
        // Returns an empty string, not null, before setCardInfo has stored a value or after
        // clearCardInfo.
        return mSp.getString(KEY_ID_NUM, "");
    }

    public String getVAccountId() {
        return mSp.getString(KEY_V_ACCOUNT_ID, "");
    }

    public void setName(String name) {
        mSp.edit().putString(KEY_NAME, name).apply();
    }

    /** 退出登录时清除 */
    public void clearCardInfo() {
        // clear removes every key in the file, including the name saved by setName.
        mSp.edit().clear().apply();
    }
}
