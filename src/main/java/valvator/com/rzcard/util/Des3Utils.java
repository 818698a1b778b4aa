package valvator.com.rzcard.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.kobjects.base64.Base64;

/**
 * 3DES helpers that derive the key from a string. The String forms use UTF-8 and Base64.
 */
public class Des3Utils {
    /**
     * 3DES加密
     *
     * @param src   明文
     * @param myKey 密钥
     * @return 密文
     * @throws Exception
     */
    public static String encryptECB(String src, String myKey) throws Exception {
        // PKCS5 padding rounds the data up to a multiple of 8 bytes, e.g. 5 bytes become 8 bytes,
        // which Base64 encodes as 12 characters.
        byte[] encrypted = des3EncodeECB(build3DesKey(myKey), src.getBytes("UTF-8"));

        return Base64.encode(encrypted);
    }

    /**
     * 3DES解密
     *
     * @param src   密文
     * @param myKey 密钥
     * @return 明文
     * @throws Exception
     */
    public static String decryptECB(String src, String myKey) throws Exception {
        // A key that does not match the one used for encryption usually fails the padding check
        // with BadPaddingException.
        byte[] decrypted = ees3DecodeECB(build3DesKey(myKey), Base64.decode(src));

        return new String(decrypted, "UTF-8");
    }


    /**
     * 3DES加密
     *
     * @param src   明文
     * @param myKey 密钥
     * @return 密文
     * @throws Exception
     */
    public static String encryptCBC(String src, String myKey) throws Exception {
        // decryptCBC can reverse this only because both methods use these same eight IV bytes. A
        // DESede IV must be exactly 8 bytes.
        final byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] encrypted = des3EncodeCBC(build3DesKey(myKey), iv, src.getBytes("UTF-8"));

        return Base64.encode(encrypted);
    }

    /**
     * 3DES解密
     *
     * @param src   密文
     * @param myKey 密钥
     * @return 明文
     * @throws Exception
     */
    public static String decryptCBC(String src, String myKey) throws Exception {
        final byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] decrypted = des3DecodeCBC(build3DesKey(myKey), iv, Base64.decode(src));

        return new String(decrypted, "UTF-8");
    }

    /**
     * ECB加密,不要IV
     *
     * @param key   密钥
     * @param bOut 明文
     * @return 密文
     * @throws Exception
     */
    public static byte[] des3EncodeECB(byte[] key, byte[] bOut)
            throws Exception {
        // DESedeKeySpec reads the first 24 bytes and throws InvalidKeyException for shorter keys.
        // build3DesKey always supplies 24.
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // 加密
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey);

        return cipher.doFinal(bOut);
    }

    /**
     * Always returns 24 bytes. Shorter UTF-8 keys are padded with zero bytes, e.g. a 10-character
     * ASCII key gives 10 bytes plus 14 zeros. Longer keys are cut at byte 24, which can split a
     * multi-byte character.
     */
    public static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
        byte[] key = new byte[24];
        byte[] temp = keyStr.getBytes("UTF-8");
        if (key.length > temp.length) {
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, key, 0, key.length);
        }

        return key;
    }

    /**
     * ECB解密，不要IV
     *
     * @param key      密钥
     * @param bOut 密文
     * @return 明文
     * @throws Exception
     */
    public static byte[] ees3DecodeECB(byte[] key, byte[] bOut)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // 解密
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, securekey);

        return cipher.doFinal(bOut);
    }

    /**
     * CBC加密
     *
     * @param key  密钥
     * @param iv   IV向量
     * @param data 待加密数据
     * @return 加密后的数据
     * @throws Exception
     */
    public static byte[] des3EncodeCBC(byte[] key, byte[] iv, byte[] data)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // 加密
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, securekey, ips);
        return cipher.doFinal(data);
    }


    /**
     * 3DES
     *
     * @param key  密钥
     * @param iv   IV向量
     * @param data 待解密数据
     * @return 解密后的数据
     * @throws Exception
     */
    public static byte[] des3DecodeCBC(byte[] key, byte[] iv, byte[] data)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // 解密
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        IvParameterSpec ips = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, securekey, ips);
        return cipher.doFinal(data);
    }
}
