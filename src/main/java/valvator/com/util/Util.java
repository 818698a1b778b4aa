/*
 * Checks that every permission in an array is granted to the app, stopping at the first one that
 * is not.
 */
package valvator.com.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 代码作用：权限判断
 */
public class Util {

    /**
     * 是否已获得全部权限
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // For an empty array the loop never runs, so the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
