/*
 * Runtime permission handling built around PermissionTool and a PermissionListener.
 * checkAndRequestPermission collects the permissions not yet granted, requests them with code 1026
 * and remembers them, or reports allGranted at once. The activity must forward its permission
 * result to onRequestPermissionResult. That method reports allGranted, or shows a dialog and then
 * reports partiallyGranted with the refused permissions that can still be asked. onActivityResult
 * rechecks the remembered permissions after a return from app settings (code 1027) and reports the
 * ones still missing.
 */
package valvator.com.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.LogUtil;

/**
 * 权限申请判断工具类
 *
 */
public class PermissionUtil {
    //跳转到应用appDetails页面url scheme
    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * 请求权限
     */
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 1026;
    /**
     * 跳转到设置
     */
    private static final int REQUEST_CODE_REQUEST_SETTING = 1027;

    /**
     * 获取权限管理工具
     *
     * @param listener 权限回调事件
     * @return 权限管理工具
     */
    public static PermissionTool getPermissionTool(PermissionListener listener) {
        // Each call makes a new tool, so the remembered missing permissions belong to that
        // instance alone.
        return new PermissionTool(listener);
    }

    /**
     * 检查是否缺少权限
     *
     * @param context    上下文对象
     * @param permission 要检查的权限
     * @return 是否缺少该权限
     */
    public static boolean lacksPermission(Context context, String permission) {
        // True only when ContextCompat reports PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 检查是否有权限被拒绝
     *
     * @param activity   当前页面
     * @param permission 要检查的权限
     * @return 是否有权限被拒绝
     */
    public static boolean hasRefusePermission(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is true when the user refused before and the system
        // still allows asking; it is false when the user chose not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
    }

    /**
     * 测试是否打开摄像头权限
     * @return
     */
    public static boolean isCameraPermission() {
        try {
            Camera mCamera = Camera.open();
            mCamera.release();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 权限管理工具类
     */
    public static class PermissionTool {
        private PermissionListener mListener;
        /**
         * Permissions found missing by the last request, reread by onActivityResult; null until a
         * request has been made.
         */
        private String lacksPermissions[];

        private PermissionTool(PermissionListener mListener) {
            this.mListener = mListener;
        }


        /**
         * 检查和请求权限
         *
         * @param mActivity   当前上下文
         * @param permissions 要检查的权限
         */
        public void checkAndRequestPermission(final Activity mActivity,
                                              String... permissions) {
            List<String> lackList = new ArrayList<>();
            for (String permission : permissions) {
                //检查每个权限的列表
                if (lacksPermission(mActivity, permission)) {
                    lackList.add(permission);
                }
            }

            //当缺少的权限大于0时，申请权限，否则回调全部授予
            if (lackList.size() > 0) {
                String[] lackArray = lackList.toArray(new String[lackList.size()]);
                // Kept so a later return from the settings screen can recheck exactly these
                // permissions.
                lacksPermissions = lackArray;
                //申请权限
                ActivityCompat.requestPermissions(mActivity, lackArray,
                        REQUEST_CODE_REQUEST_PERMISSION);
                LogUtil.d("====请求权限==="+lacksPermissions);
            } else {
                // Nothing is missing, so the listener is told at once and no system dialog
                // appears.
                mListener.allGranted();
            }
        }

        /**
         * 根据结果判断是否有权限被拒绝且仍可再次询问
         *
         * @param mActivity   当前页面
         * @param requestCode 请求码
         * @param permissions 权限列表
         * @param grantResult 结果列表
         */
        public void onRequestPermissionResult(final Activity mActivity, int requestCode,
                                              String[] permissions, int[] grantResult) {
            //当请求码等于请求权限时
            if (requestCode != REQUEST_CODE_REQUEST_PERMISSION) {
                // Results for any other request code are ignored and the listener is not called.
                return;
            }
            boolean hasAllPermission = true; //标记是否所有权限都给了，默认true
            List<String> refuses = new ArrayList<>(); //拒绝的列表
            //所有权限，请求结果
            for (int i = 0; i < grantResult.length; i++) {
                //如果这个结果 != 0，说明已经拒绝
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                    //只记录仍可再次询问的被拒权限
                    if (hasRefusePermission(mActivity, permissions[i])) {
                        // A refusal that can no longer be asked is not counted, so it leaves
                        // hasAllPermission true. Example: camera denied with don't-ask-again and
                        // storage granted still leads to allGranted.
                        hasAllPermission = false;
                        refuses.add(permissions[i]);
                        LogUtil.d(permissions[i] + "权限请求结果：" + grantResult[i]);
                    }
                }
            }
            if (hasAllPermission) {
                mListener.allGranted();
            } else {
                // The listener hears partiallyGranted only after the user taps OK in this dialog.
                AlertUtils.showConfirmDialog(mActivity, "权限获取失败",
                        "没有权限可能导致部分功能无法使用", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertUtils.dismissDailog();
                                mListener.partiallyGranted(refuses.toArray(new String[refuses.size()]));
                            }
                        });
            }
        }

        /**
         * 调用系统设置
         * @param mActivity
         */
        private void startAppSettings(Activity mActivity) {
            // Opens this app's details page in system settings with request code 1027, which
            // onActivityResult looks for.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, REQUEST_CODE_REQUEST_SETTING);
        }

        /**
         * 这是回调是否同意授权
         * @param requestCode
         * @param resultCode
         */
        public void onActivityResult(Activity mActivity,int requestCode, int resultCode) {
            List<String> lackList = new ArrayList<>();
            // Any other request code, or no earlier request, leaves lackList empty, so allGranted
            // is reported.
            if (requestCode == REQUEST_CODE_REQUEST_SETTING && lacksPermissions != null) {
                for (int i = 0; i < lacksPermissions.length; i++) {
                    if (lacksPermission(mActivity, lacksPermissions[i])) {
                        lackList.add(lacksPermissions[i]);
                    }
                }
            }
            if (lackList.size() > 0) {
                mListener.partiallyGranted(lackList.toArray(new String[lackList.size()]));
            } else {
                mListener.allGranted();
            }
        }
    }

    /**
     * 权限处理监听
     */
    public interface PermissionListener {
        /**
         * 所有权限是否已授予
         */
        void allGranted();

        /**
         * 部分权限没有授予
         *
         * @param permissions 没有授予的权限
         */
        void partiallyGranted(String... permissions);
    }
}
