/*
 * Fingerprints the app's own signing certificate as lowercase SHA-1 hex; any failure along the way
 * yields an empty string instead of an exception.
 */
package com.garneren.lib.userbase.base.secret;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SecureUtil {

    /**
     * 应用签名证书的 SHA-1，40 位小写十六进制；取不到签名时返回 ""。
     */
    public static String getSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, even if the package reports several.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(40);
            for (byte b : digest) {
                // Each of the 20 digest bytes becomes two hex digits, giving 40 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
