/*
 * Computes age in whole years from the yyyyMMdd birth date at positions 6 to 13 of an ID number
 * and returns it as a decimal string.
 */
package valvator.com.util;

import java.util.Calendar;

/**
 * 代码作用：根据18位身份证号计算周岁年龄
 */
public class ReckonAgeTool {

    /**
     * @param idNo 18位身份证号（第7-14位为出生日期 yyyyMMdd）
     * @return 年龄的数字字符串
     */
    public static String evaluate(String idNo) {
        int year = Integer.parseInt(idNo.substring(6, 10));
        int month = Integer.parseInt(idNo.substring(10, 12));
        int day = Integer.parseInt(idNo.substring(12, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, hence the +1 above. A year is subtracted when this year's
        // birthday hasn't arrived: a birth month-day of 0615 checked on 0614 gives one less than
        // the plain year difference.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return String.valueOf(age);
    }
}
