/*
 * Holds app-wide state as static fields: the Application instance, the last location, the cities
 * chosen on the list, map and rental screens, and file names for saved images. onCreate stores the
 * instance and initialises the PAAuth identity SDK, so the static context getters return null
 * before that point. The helper methods read and write SPUtils preferences. logout wipes the
 * cookie and then the saved user. The device id and device type are computed once and cached for
 * all later calls.
 */
package cn.zaldarix.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.pingan.nanjingcert.open.PAAuth;

import java.util.UUID;

import cn.zaldarix.app.bean.City;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

/**
 * 应用的 Application：全局上下文、定位与城市、设备标识、登录信息的清除；启动时初始化身份认证 SDK。
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** 最近一次定位结果 */
    public static BDLocation location;
    /** 城市列表中选中的城市 */
    public static City selectedCity;
    /** 地图页使用的当前城市 */
    public static City currentCity;
    /** 租车页使用的城市信息，字段直接赋值，所以预先创建 */
    public static City cityInfo = new City();

    /** 外部存储下的应用目录，以及其中的图片文件名 */
    public static String appDirName = "zaldarix";
    public static String idCardSavePath = "id_card.jpg";
    public static String driverCardSavePath = "driver_card.jpg";
    public static String imageDir = "head_img.jpg";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 身份认证 SDK：读 manifest 的 PA_AUTH_API，用 app 编号（字符串资源 pa_app_no）向认证服务器鉴权
        PAAuth.getInstance().init(this, getString(R.string.pa_app_no));
    }

    /**
     * Both context getters return the same instance that onCreate sets.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * 版本号，显示在应用名后面，如 "V1.0"
     */
    public String getClientVersion() {
        try {
            return "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found the version is an empty string, so no "V" prefix is
            // shown either.
            return "";
        }
    }

    /**
     * 登录失效：清除保存的会话 cookie 和用户信息
     */
    public static void logout(Context context) {
        // The cookie fields are overwritten with empty strings, while clearUserInfo writes null
        // for the user fields.
        SPUtils.saveString(context, "cookie", "");
        SPUtils.saveString(context, "cookie_time", "");
        clearUserInfo(context);
    }

    /**
     * 清除保存的登录用户、手机号和密码
     */
    public static void clearUserInfo(Context context) {
        SPUtils.saveString(context, "login_user", null);
        SPUtils.saveString(context, "user_phone", null);
        SPUtils.saveString(context, "user_pwd", null);
    }

    /**
     * 设备标识：由 ANDROID_ID、IMEI、SIM 序列号生成的 UUID，保存在 "device_id"，之后一直使用它
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // The cached value wins, so the id stays fixed after the first call even if permissions or
        // the SIM change later.
        String deviceId = SPUtils.getString(context, "device_id", "");
        if (StrUtil.isEmpty(deviceId)) {
            String tmDevice = "";
            String tmSerial = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Concatenating with "" turns a null result into the text "null", so the hashCode
                // calls below always have a string to work on.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            } catch (RuntimeException e) {
                // 没有 READ_PHONE_STATE 权限（Android 10 起普通应用都取不到），只用 ANDROID_ID
            }
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The ANDROID_ID hash forms the high 64 bits of the UUID; the low 64 bits take the
            // IMEI hash shifted into the upper half, ORed with the SIM serial hash.
            deviceId = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();
            SPUtils.saveString(context, "device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 设备型号：厂商（或品牌）-型号（或产品名）-用户（或设备名），保存在 "device_type"
     */
    public static String getDeviceType(Context context) {
        String deviceType = SPUtils.getString(context, "device_type", "");
        if (StrUtil.isEmpty(deviceType)) {
            StringBuilder type = new StringBuilder();
            // Each part falls back to a second Build field when empty; e.g. MANUFACTURER "Xiaomi",
            // MODEL "MI 8" and USER "builder" give "Xiaomi-MI 8-builder".
            type.append(StrUtil.isEmpty(Build.MANUFACTURER) ? Build.BRAND : Build.MANUFACTURER).append("-");
            type.append(StrUtil.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL).append("-");
            type.append(StrUtil.isEmpty(Build.USER) ? Build.DEVICE : Build.USER);
            deviceType = type.toString();
            SPUtils.saveString(context, "device_type", deviceType);
        }
        return deviceType;
    }

    /**
     * 车牌显示格式：省份简称和发牌机关代号后加 "·"，如 苏A12345 → 苏A·12345
     */
    public static String formatLicense(String license) {
        // Null or empty input, and input under three characters, comes back unchanged, as does a
        // plate that already holds "·", so formatting twice adds no second dot; "苏A1" becomes
        // "苏A·1".
        if (StrUtil.isEmpty(license) || license.length() < 3 || license.indexOf('·') >= 0) {
            return license;
        }
        return license.substring(0, 2) + "·" + license.substring(2);
    }
}
