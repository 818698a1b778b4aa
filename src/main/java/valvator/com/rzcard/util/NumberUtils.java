/*
 * Parses numbers from strings after trimming whitespace, and returns the caller's default for null
 * or unparseable text instead of throwing.
 */
package valvator.com.rzcard.util;

/**
 * 数字解析，无法解析时返回默认值
 */
public class NumberUtils {

    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 按数值比较两个卡号（忽略前导0），任一无法解析时返回 false
     */
    public static boolean equalLong(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        try {
            // Comparing as longs makes 00123 and 123 equal, while digits beyond the long range
            // throw NumberFormatException and so give false.
            return Long.parseLong(a.trim()) == Long.parseLong(b.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
