/*
 * Hashes a password with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 lowercase
 * hex characters.
 */
package valvator.com.constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 代码作用：登录密码加密（MD5，32位小写）
 */
public class PasswordDecode {

    public static String encode(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each byte into 0..255, so %02x always gives exactly two
                // digits: byte -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return password;
        }
    }
}
