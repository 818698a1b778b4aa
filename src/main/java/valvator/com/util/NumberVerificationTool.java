/*
 * Validates 11-digit mobile numbers and 18-character ID numbers through one lazily created shared
 * instance. isIdNO delegates to checkIdNo, which returns null on success or a user-facing reason.
 * isIdNO shows that reason as a short toast and returns false. The ID checks run in a fixed order:
 * shape, then birth date, then check character, and the first failure decides the message.
 */
package valvator.com.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 代码作用：手机号与身份证号校验
 */
public class NumberVerificationTool {

    /**
     * Weights for the first 17 digits. checkIdNo sums each digit times its weight and uses the sum
     * modulo 11 as an index into ID_CHECK, so a remainder of 2 selects 'X'.
     */
    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static NumberVerificationTool instance;

    public static synchronized NumberVerificationTool getInstance() {
        if (instance == null) {
            instance = new NumberVerificationTool();
        }
        return instance;
    }

    /**
     * 是否为11位手机号（1开头）
     */
    public boolean isTelPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 校验18位身份证号（格式、出生日期、校验位），不正确时提示原因
     */
    public boolean isIdNO(Context context, String idNo) {
        String msg = checkIdNo(idNo);
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private String checkIdNo(String idNo) {
        // A null input fails here as well. Passing this pattern guarantees exactly 18 characters,
        // so the substring and charAt calls below stay in range.
        if (idNo == null || !idNo.matches("^\\d{17}[\\dXx]$")) {
            return "身份证号格式不正确";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as month 13 or day 32 instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idNo.substring(6, 14));
            if (birthday.after(new Date())) {
                return "身份证号出生日期不正确";
            }
        } catch (ParseException e) {
            return "身份证号出生日期不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // Upper-casing lets a lowercase x match 'X' in the table.
        if (Character.toUpperCase(idNo.charAt(17)) != ID_CHECK[sum % 11]) {
            return "身份证号校验位不正确";
        }
        return null;
    }
}
