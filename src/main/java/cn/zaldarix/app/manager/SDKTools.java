/*
 * Sends account requests to the server through NetHelper: login, verification code, registration,
 * password reset, logout, user info and the current order. Each request reports back by posting a
 * message bean on the default EventBus instead of returning a value. Locally built results use "0"
 * for success and "-1" for failure. Login and registration store the returned user json, the phone
 * and the password through SPUtils, and logout clears those same keys. The device id and device
 * type sent with requests are worked out once and then cached under their own keys.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.bean.ForgetPwdMsgBean;
import cn.zaldarix.app.bean.LoginMsgBean;
import cn.zaldarix.app.bean.RegistMsgBean;
import cn.zaldarix.app.bean.UnloginMsgBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserMsgBean;
import cn.zaldarix.app.bean.UserOrderingMsgBean;
import cn.zaldarix.app.bean.ValidCodeMsgBean;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SessionJsonRequest;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * sdk工具类: 登陆、注册、验证码及用户信息请求
 */

public class SDKTools {
    /**验证码类型*/
    public static final String CODE_TYPE_REGIST="0";
    /**
     * Code types accepted by req4code and sent as its "type" parameter; any other value is
     * rejected there before a request is made.
     */
    public static final String CODE_TYPE_FORGET_PWD="1";

    private static SDKTools instance;

    private SDKTools() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static SDKTools getInstance() {

        if (instance == null) {

            instance = new SDKTools();
        }

        return instance;
    }

    /**
     * 获取deviceid
     */
    private String getDeviceId(Activity ctx) {

        // A cached non-empty value under "device_id" is returned directly, so the telephony and
        // settings lookups run only when nothing is stored yet.
        String deviceid = SPUtils.getString(ctx, "device_id", "");
        // 在获取到deviceid的情况下进行保存
        if (StrUtil.isEmpty(deviceid)) {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id;
            // Prefixing with "" turns a null return into the text "null", so hashCode below never
            // sees null.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            // The high 64 bits come from the android id hash, sign-extended from int. The low 64
            // bits combine the device hash shifted left 32 with the SIM serial hash. For example,
            // device hash 1 and serial hash 2 give 0x0000000100000002.
            device_id = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();

            deviceid = device_id;
            if (!StrUtil.isEmpty(deviceid)) {

                SPUtils.saveString(ctx, "device_id", deviceid);
            }
        }
        // Fallback id: the prefix followed by the first 18 characters of a random UUID, saved so
        // the same value is reused on later calls.
        if (StrUtil.isEmpty(deviceid)) {

            deviceid = "unknown_device_id-" + UUID.randomUUID().toString().substring(0, 18);
            SPUtils.saveString(ctx, "device_id", deviceid);
        }
        return deviceid;
    }

    private String getDeviceType(Activity ctx) {

        // Cached the same way as the device id, under "device_type".
        String device_type = SPUtils.getString(ctx, "device_type", "");

        if (StrUtil.isEmpty(device_type)) {

            Build build = new Build();
            StringBuilder dtype = new StringBuilder();
            // Each of the three slots takes its first choice or else a fallback: maker or brand,
            // then model or product, then user or device. For example, maker "M", model "X" and
            // user "u" give "M-X-u". A trailing "-" remains when the last slot is empty.
            if (!StrUtil.isEmpty(build.MANUFACTURER)) {

                dtype.append(build.MANUFACTURER).append("-");
            } else if (!StrUtil.isEmpty(build.BRAND)) {

                dtype.append(build.BRAND).append("-");
            }

            if (!StrUtil.isEmpty(build.MODEL)) {

                dtype.append(build.MODEL).append("-");
            } else if (!StrUtil.isEmpty(build.PRODUCT)) {

                dtype.append(build.PRODUCT).append("-");
            }

            if (!StrUtil.isEmpty(build.USER)) {

                dtype.append(build.USER);
            } else if (!StrUtil.isEmpty(build.DEVICE)) {

                dtype.append(build.DEVICE);
            }

            device_type = dtype.toString();
            if (!StrUtil.isEmpty(device_type)) {

                SPUtils.saveString(ctx, "device_type", device_type);
            }
        }

        // Same fallback scheme as the device id, with the "unknown_device_type-" prefix.
        if (StrUtil.isEmpty(device_type)) {

            device_type = "unknown_device_type-" + UUID.randomUUID().toString().substring(0, 18);
            SPUtils.saveString(ctx, "device_type", device_type);
        }

        return device_type;
    }


    /**
     * 登陆
     */
    public void reqLogin(final String phone, final String password, final Activity activity) {

        // Sends the phone, the password, the device id and the device type. The outcome arrives
        // through the EmptyCallback below, and subscribers receive a LoginMsgBean.
        String url = ApiUrls.LOGIN;
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phone);
        param.put("password", password);
        param.put("commonDevice", getDeviceId(activity));
        param.put("deviceType", getDeviceType(activity));

        // Sets the shared NetHelper.autoLogoutEnabled flag to false before the request, and this
        // method never sets it back.
        NetHelper.autoLogoutEnabled = false;
        NetHelper.request(activity, url, param, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                // Result code "ec00044" opens ValidPhoneActivity with the phone, the password and
                // isLastPhone=true, and posts no LoginMsgBean.
                if ("ec00044".equals(result_code)) {

                    Intent intent = new Intent();
                    intent.setClass(activity, ValidPhoneActivity.class);
                    Bundle b = new Bundle();
                    b.putString("phone", phone);
                    b.putString("pwd", password);
                    b.putBoolean("isLastPhone", true);

                    intent.putExtras(b);

                    activity.startActivity(intent);

                } else {
                    // Any other code with an empty message shows no toast and posts nothing, so
                    // subscribers get no event.
                    if (!StrUtil.isEmpty(result_msg)) {
                        ToastUtil.showShort(activity, result_msg);

                        EventBus.getDefault().post(new LoginMsgBean(result_code, result_msg));
                    }
                }
            }

            @Override
            public void onSuccess(String json) {

                // An empty payload returns without saving anything or posting any event.
                if (StrUtil.isEmpty(json))
                    return;

                // Stores the raw json, the plain password and the parsed phone; other methods here
                // read and clear these same keys.
                UserBean userBean = GsonUtils.parse2Bean(json, UserBean.class);
                // 保存用户信息
                SPUtils.saveString(activity, "login_user", json);
                // 保存pwd
                SPUtils.saveString(activity, "user_pwd", password);
                // 保存phone
                SPUtils.saveString(activity, "user_phone", userBean.phone);

                EventBus.getDefault().post(new LoginMsgBean("0", "success"));
            }
        });
    }

    public void req4code(final String phone, final String code_type, final Activity activity) {

        // An unknown type posts "-1" at once with the bad type attached, and no network call is
        // made.
        if (!CODE_TYPE_REGIST.equals(code_type) && !CODE_TYPE_FORGET_PWD.equals(code_type)) {

            EventBus.getDefault().post(new ValidCodeMsgBean("-1", "validcode type err", code_type));
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("type", code_type);

        NetHelper.request(activity, ApiUrls.VALID_CODE, param, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                // The code type is passed along in both paths so subscribers can tell a
                // registration code from a reset code.
                EventBus.getDefault().post(new ValidCodeMsgBean(result_code, result_msg, code_type));
            }

            @Override
            public void onSuccess(String json) {
                EventBus.getDefault().post(new ValidCodeMsgBean("0", "success", code_type));
            }
        });
    }

    /**
     * Unlike login, registration sends no deviceType and never leads to ValidPhoneActivity.
     */
    public void reqRegist(final String phone, final String pwd_new, final String code, final Activity activity) {

        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("password", pwd_new);
        param.put("validCode", code);
        param.put("commonDevice", getDeviceId(activity));

        NetHelper.request(activity, ApiUrls.REGIST, param, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                EventBus.getDefault().post(new RegistMsgBean(result_code, result_msg));
            }

            @Override
            public void onSuccess(String json) {

                // Saves the user only when the json is non-empty and parses to a UserBean; in
                // either failure case the code falls through to the "-1" event below.
                if (!StrUtil.isEmpty(json)) {
                    UserBean userBean = GsonUtils.parse2Bean(json, UserBean.class);
                    if (userBean != null) {
                        SPUtils.saveString(activity, "login_user", json);
                        // 保存phone
                        SPUtils.saveString(activity, "user_phone", userBean.phone);
                        // 保存pwd
                        SPUtils.saveString(activity, "user_pwd", pwd_new);

                        EventBus.getDefault().post(new RegistMsgBean("0", "success"));
                        return;
                    }
                }
                EventBus.getDefault().post(new RegistMsgBean("-1", "fail regist, because valid data fail."));
            }
        });
    }

    /**
     * On success nothing is stored locally; only a ForgetPwdMsgBean "0" is posted.
     */
    public void reqForgetPwd(final String phone, final String pwd_new, final String valid_code, final Activity activity) {

        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("validCode", valid_code);
        param.put("password", pwd_new);
        param.put("commonDevice", getDeviceId(activity));

        NetHelper.request(activity, ApiUrls.FORGET_PWD, param, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                EventBus.getDefault().post(new ForgetPwdMsgBean(result_code, result_msg));
            }

            @Override
            public void onSuccess(String json) {

                EventBus.getDefault().post(new ForgetPwdMsgBean("0", "success"));
            }
        });
    }

    public void reqUnlogin(final Activity activity) {

        // Sent with a null parameter map, as are the user-info and order requests below.
        NetHelper.request(activity, ApiUrls.UNLOGIN, null, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                EventBus.getDefault().post(new UnloginMsgBean(result_code, result_msg));
            }

            @Override
            public void onSuccess(String json) {

                // Clears the session cookie and writes null to the three keys that login and
                // registration filled, then reports success.
                SessionJsonRequest.sessionCookie = null;
                SPUtils.saveString(activity, "user_phone", null);
                SPUtils.saveString(activity, "user_pwd", null);
                SPUtils.saveString(activity, "login_user", null);
                EventBus.getDefault().post(new UnloginMsgBean("0", "success"));
            }
        });
    }

    public void reqUserInfo(final Activity activity) {

        NetHelper.request(activity, ApiUrls.USER_INFO, null, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                EventBus.getDefault().post(new UserMsgBean(result_code, result_msg));
            }

            @Override
            public void onSuccess(String json) {

                // A json that does not parse into a UserBean posts "-1". Otherwise only the
                // userName and status fields are forwarded.
                UserBean userBean = GsonUtils.parse2Bean(json, UserBean.class);
                if (userBean == null) {
                    EventBus.getDefault().post(new UserMsgBean("-1", "user info invalid"));
                    return;
                }
                UserMsgBean userMsg = new UserMsgBean("0", "success");
                userMsg.setName(userBean.userName);
                userMsg.setStatus(userBean.status);
                EventBus.getDefault().post(userMsg);
            }
        });
    }

    public void reqUserUsingOrder(final Activity activity) {

        NetHelper.request(activity, ApiUrls.USER_USING_ORDER, null, new EmptyCallback() {

            @Override
            public void onResult(String result_code, String result_msg) {

                UserOrderingMsgBean userOrderMsg = new UserOrderingMsgBean(result_code, result_msg);
                EventBus.getDefault().post(userOrderMsg);
            }

            @Override
            public void onSuccess(String json) {

                // Success needs a non-empty json holding a non-empty orderId. An empty json, a
                // missing orderId or a parse exception all fall through to the "-1" event below.
                try {
                    if (!StrUtil.isEmpty(json)) {
                        JSONObject jobj = new JSONObject(json);
                        String orderId = jobj.optString("orderId");
                        if (!StrUtil.isEmpty(orderId)) {
                            UserOrderingMsgBean userOrderMsg = new UserOrderingMsgBean("0", "success");
                            userOrderMsg.setOrderId(orderId);
                            EventBus.getDefault().post(userOrderMsg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This same "-1" message, meaning no order information, covers every failure case
                // above.
                UserOrderingMsgBean userOrderMsg = new UserOrderingMsgBean("-1", "无订单信息");
                EventBus.getDefault().post(userOrderMsg);
            }
        });
    }

}
