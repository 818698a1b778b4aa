/*
 * Signs content with SHA1withRSA, using a Base64-encoded PKCS#8 RSA private key, and returns the
 * signature as single-line Base64. The content is signed as its UTF-8 bytes, and every failure
 * surfaces as IllegalArgumentException with the original cause attached.
 */
package cn.zaldarix.app.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：SHA1withRSA，私钥为 Base64 编码的 PKCS#8，签名结果 Base64 编码
 */
public class RsaSigner {

    /**
     * @throws IllegalArgumentException 私钥无效或签名失败
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP leaves out line breaks, so the signature comes back as one unbroken string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("签名失败", e);
        }
    }
}
