// Stand-in for TimeSelector's org.feezu.liuli.timeselector.Utils.TextUtil.
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
