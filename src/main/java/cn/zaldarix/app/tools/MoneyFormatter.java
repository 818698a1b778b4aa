/*
 * Formats a BigDecimal amount with exactly two decimals and treats null as zero: 3.456 becomes
 * "3.46", null becomes "0.00".
 */
package cn.zaldarix.app.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 类描述： 金额格式化工具类
 * <p>
 */
public class MoneyFormatter {
    private static DecimalFormat decimalFormat = new DecimalFormat();

    public static String format(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            bigDecimal = BigDecimal.ZERO;
        }
        decimalFormat.applyPattern("0.00");
        return decimalFormat.format(bigDecimal);
    }
}
