package valvator.com.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import valvator.com.bean.AndroidVersion;
import valvator.com.charge.R;

/**
 * 代码作用：通用工具类
 */
public class CommonUtil {

    /**
     * 提示框内容视图
     *
     * @param title       标题，为空时不显示
     * @param msg         提示内容
     * @param isMsgCenter 内容是否居中显示
     */
    public static View getAlertDialogView(Context context, String title, String msg, boolean isMsgCenter) {
        // Inflated with no parent, so the caller attaches the returned view itself, for example as
        // a dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_message, null);
        TextView titleView = (TextView) view.findViewById(R.id.alert_title);
        TextView msgView = (TextView) view.findViewById(R.id.alert_msg);
        // An empty or null title hides the title view with GONE, so it takes no space and the
        // message moves up.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        msgView.setText(msg);
        msgView.setGravity(isMsgCenter ? Gravity.CENTER : Gravity.START);
        return view;
    }

    /**
     * 当前手机的品牌与系统版本
     */
    public static AndroidVersion getAndroidVersion() {
        AndroidVersion version = new AndroidVersion();
        version.setAndroidSdk(String.valueOf(Build.VERSION.SDK_INT));
        version.setPhoneBrand(Build.BRAND);
        version.setAndroidVersion(Build.VERSION.RELEASE);
        return version;
    }

    /**
     * 应用版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package manager cannot find this package, so
            // callers never get the exception.
            return "";
        }
    }

    /**
     * 本机 IPv4 地址
     */
    public static String getHostIP() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when there are no interfaces, hence the check.
            // The first IPv4 non-loopback address in enumeration order is returned.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.d("CommonUtil", "getHostIP: " + e);
        }
        // Reached when no interface has a usable IPv4 address or when enumeration threw.
        return "127.0.0.1";
    }

    /**
     * 当前网络类型名称，如 "WIFI"、"MOBILE"；无网络时返回空串
     */
    public static String getNetworkStateName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to the "" result below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected network that is not Wi-Fi, such as ethernet, is also reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
