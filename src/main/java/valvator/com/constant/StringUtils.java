/*
 * Provides a null-safe blank test; trim strips characters up to U+0020, so "  " counts as empty.
 */
package valvator.com.constant;

/**
 * 代码作用：字符串工具类
 */
public class StringUtils {

    /**
     * 判断字符串是否为空（null、空串或只有空白）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
