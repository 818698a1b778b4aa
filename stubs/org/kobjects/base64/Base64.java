// Stand-in for kobjects' org.kobjects.base64.Base64 (shipped with ksoap2): standard Base64 with '='
// padding, where encode ends every 60 output characters with "\r\n" (java.util.Base64 does not).
package org.kobjects.base64;

public class Base64 {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4 + data.length / 45 * 2);
        int full = data.length / 3 * 3;
        int groups = 0;
        for (int i = 0; i < full; i += 3) {
            int n = (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff);
            sb.append(ALPHABET.charAt(n >> 18 & 63)).append(ALPHABET.charAt(n >> 12 & 63))
                    .append(ALPHABET.charAt(n >> 6 & 63)).append(ALPHABET.charAt(n & 63));
            if (++groups == 15) {
                sb.append("\r\n");
                groups = 0;
            }
        }
        int rest = data.length - full;
        if (rest > 0) {
            int n = (data[full] & 0xff) << 16 | (rest == 2 ? (data[full + 1] & 0xff) << 8 : 0);
            sb.append(ALPHABET.charAt(n >> 18 & 63)).append(ALPHABET.charAt(n >> 12 & 63))
                    .append(rest == 2 ? ALPHABET.charAt(n >> 6 & 63) : '=').append('=');
        }
        return sb.toString();
    }

    /** Skips characters up to ' ' between four-character groups; other bad characters throw. */
    public static byte[] decode(String s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(s.length() * 3 / 4);
        int i = 0;
        int len = s.length();
        while (true) {
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == len) {
                break;
            }
            if (i + 4 > len) {
                throw new RuntimeException("incomplete Base64 group at " + i);
            }
            int n = value(s.charAt(i)) << 18 | value(s.charAt(i + 1)) << 12;
            out.write(n >> 16 & 0xff);
            if (s.charAt(i + 2) == '=') {
                break;
            }
            n |= value(s.charAt(i + 2)) << 6;
            out.write(n >> 8 & 0xff);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            n |= value(s.charAt(i + 3));
            out.write(n & 0xff);
            i += 4;
        }
        return out.toByteArray();
    }

    private static int value(char c) {
        int v = ALPHABET.indexOf(c);
        if (v < 0) {
            throw new RuntimeException("bad Base64 character: " + c);
        }
        return v;
    }
}
