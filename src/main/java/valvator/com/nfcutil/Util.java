/*
 * Converts card bytes into uppercase hex text and into big-endian integers, reading either forward
 * or backward.
 */
package valvator.com.nfcutil;

/**
 * 卡片数据的字节转换
 */
public final class Util {

    /** d[start] 起 n 个字节的十六进制文本（大写） */
    public static String toHexString(byte[] d, int start, int n) {
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = start; i < start + n; i++) {
            sb.append(String.format("%02X", d[i] & 0xFF));
        }
        return sb.toString();
    }

    /** b[start] 起 n 个字节按高位在前转为整数 */
    public static int toInt(byte[] b, int start, int n) {
        int ret = 0;
        for (int i = start; i < start + n; i++) {
            // Each step shifts in the next byte, so 01 02 gives 258. Beyond four bytes, only the
            // last four bytes read survive in the int.
            ret = (ret << 8) | (b[i] & 0xFF);
        }
        return ret;
    }

    /** 逆序：b[start] 为最高位，向前取 n 个字节（b[start - n + 1] 为最低位） */
    public static int toIntR(byte[] b, int start, int n) {
        int ret = 0;
        // Walks downward from start: b {0x02,0x01} with start 1 and n 2 gives 0x0102 = 258. start
        // - n + 1 must not be negative.
        for (int i = start; i > start - n; i--) {
            ret = (ret << 8) | (b[i] & 0xFF);
        }
        return ret;
    }
}
