/*
 * Signs a user in with phone number and password. loadData binds the views and reads the launch
 * extras, plus the phone saved by the last successful login; widgetClick runs checkInput and then
 * login. The network callback either passes the response to onLoginResult or, for a device-change
 * code, forwards the credentials to SMS verification. A successful login stores the response JSON,
 * phone and password in preferences, then routes by comparing the new phone with the saved one and
 * by the optional target class name. The phone and pwd fields are filled by checkInput and read
 * later by login and both callbacks, so validation must run first.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Passed only to LogUtil.i as its tag.
     */
    private static final Object TAG = "LoginActivity";
    /**
     * Set from the back2homePage extra; when true, Back opens HomeActivity instead of the default
     * back handling.
     */
    private boolean fromHome = false;
    private TextView phoneView;
    private TextView pwdView;
    private ImageView phoneErrorIcon;
    private ImageView pwdErrorIcon;
    private LoadingUtil loadingUtil;
    private String phone ;
    private String pwd ;
    /**
     * Fully qualified class name from the target extra; after login it is loaded with
     * Class.forName and opened in place of this screen, and it is also forwarded to
     * ValidPhoneActivity.
     */
    private String target;
    private boolean pwdErrorShown = false;
    private String pwdErrorMsg = "密码输入错误,1小时内有4次输入机会.";
    private String accountLockedMsg = "账号已被锁定.请一小时后重试";
    /**
     * Phone saved by the previous successful login. It is read once in loadData, before
     * onLoginResult overwrites the preference, so later comparisons see the old account.
     */
    private String lastPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void loadData() {
        phoneView = findView(R.id.et_phone);
        pwdView = findView(R.id.et_pwd);
        phoneErrorIcon = findView(R.id.iv_phone_error);
        pwdErrorIcon = findView(R.id.iv_pwd_error);
        loadingUtil = new LoadingUtil(this, "正在登录...");
        lastPhone = SPUtils.getString(this, "user_phone", null); // 上次登录的手机号
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            target = extras.getString("target");
            fromHome = extras.getBoolean("back2homePage");
            // Prefills the phone box from the phone extra, falling back to user_phone, then to an
            // empty string.
            phoneView.setText(extras.getString("phone", extras.getString("user_phone", "")));
        }
    }

    @Override
    public void onBackPressed() {
        // 首页登录时，直接点击返回跳转到首页
        if (fromHome) {
            openActivity(HomeActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: // 登录
                boolean validInfo = checkInput();
                if (validInfo) {
                    login();
                }
                break;

            case R.id.tv_regist: // 注册
                openActivity(RegistStepOneActivity.class);
                break;
            case R.id.tv_forget_pwd: // 忘记密码
               openActivity(ForgetPwdActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Reads both boxes into phone and pwd and returns true only when both pass, so count reaches
     * 2. A phone problem takes the single toast: password toasts appear only when the phone is
     * valid, while both error icons are always updated. Example: phone 123 with an empty password
     * shows both icons but only the mobile-number toast, and returns false.
     */
    private boolean checkInput() {

        int count = 0;
        int enabledPhone = 0;
        phone = phoneView.getText().toString();
        pwd = pwdView.getText().toString();
        if (!StrUtil.isEmpty(phone))
            if (StrUtil.isMobileNumber(phone)) {
                enabledPhone = 1;
                count++;
                phoneErrorIcon.setVisibility(View.INVISIBLE);
            } else {
                enabledPhone = 0;
                phoneErrorIcon.setVisibility(View.VISIBLE);
                ToastUtil.showShort(getApplicationContext(), "请填写正确的手机号码");
            }
        else {
            enabledPhone = 0;
            phoneErrorIcon.setVisibility(View.VISIBLE);
            ToastUtil.showShort(getApplicationContext(), "请填写完整信息");
        }

        // 手机号已提示错误时，不再提示密码错误
        if (!StrUtil.isEmpty(pwd)) {
            if (StrUtil.isPwd(pwd)) {
                count++;
                pwdErrorIcon.setVisibility(View.INVISIBLE);
            } else {
                pwdErrorIcon.setVisibility(View.VISIBLE);
                if (enabledPhone == 1) {
                    // A password of allowed length that still fails isPwd gets the format message;
                    // abc (length 3) gets the 6~16 length message instead.
                    if (pwd.length() >= 6 && pwd.length() <= 16) {
                        ToastUtil.showShort(getApplicationContext(), "请输入正确格式的密码");
                    } else {
                        ToastUtil.showShort(getApplicationContext(), "请填写6~16位密码");
                    }
                }

            }

        } else {
            pwdErrorIcon.setVisibility(View.VISIBLE);
            if (enabledPhone == 1)
                ToastUtil.showShort(getApplicationContext(), "请填写完整信息");
        }

        return count == 2;// 两项均输入正确
    }

    /**
     * Sends phone, password, device id and device type to the login endpoint, relying on
     * checkInput having just filled phone and pwd.
     */
    private void login() {
        String url = ApiUrls.LOGIN;
        Map<String, String> userInfoMap = new HashMap<String, String>();
        userInfoMap.put("phone", phone);
        userInfoMap.put("password", pwd);

        String terminaFlag = MyApplication.getDeviceId(this);
        userInfoMap.put("commonDevice", terminaFlag);
        userInfoMap.put("deviceType", MyApplication.getDeviceType(this));
        // Static flag on NetHelper, switched off before the request; nothing in this class sets it
        // back.
        NetHelper.autoLogoutEnabled = false;
        loadingUtil.startShowLoading();
        NetHelper.request(this, url, userInfoMap,
                new EmptyCallback() {

                    // 登录成功
                    @Override
                    public void onSuccess(String result) {
                        loadingUtil.stopShowLoading();
                        onLoginResult(result);
                    }

                    // 登录失败
                    @Override
                    public void onResult(String code, String errorMessage) {
                        loadingUtil.stopShowLoading();

                        // Device change: forwards the credentials and target to
                        // ValidPhoneActivity. isLastPhone is true for the same phone, or when no
                        // phone was saved before. Clearing errorMessage suppresses the toast
                        // below.
                        if ("ec00044".equals(code)) { // 更换设备需要验证短信验证码

                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("pwd", pwd);
                            bundle.putString("target", target);
                            bundle.putBoolean("isLastPhone", phone.equals(lastPhone) || lastPhone  == null);
                            openActivity(ValidPhoneActivity.class, bundle);
                            errorMessage = "";
                        }

                        if (!StrUtil.isEmpty(errorMessage))
                            ToastUtil.showShort(getApplicationContext(), errorMessage);
                    }
                });
    }

    /**
     * 处理登录返回的数据
     */
    private void onLoginResult(String result) {
        LogUtil.i(TAG, "获得返回的数据：" + result);

        // An empty body saves nothing and leaves the screen open.
        if (StrUtil.isEmpty(result))
            return;

        SPUtils.saveString(this, "login_user", result); // 保存返回的json串
        SPUtils.saveString(this, "user_phone", phone); // 保存用户名(手机号码)
        SPUtils.saveString(this, "user_pwd", pwd); // 保存密码

        UserBean userBean = (UserBean) GsonUtils.parse2Bean(result, UserBean.class);

        ToastUtil.showShort(this, "登录成功！");

        // Logging in with a different account than the saved one clears the stack back to
        // HomeActivity and ignores target; a first login, with lastPhone null, falls through.
        if (!phone.equals(lastPhone) && lastPhone  != null) {
            openActivityClearTop(LoginActivity.this, HomeActivity.class, null);
            return;
        }

        if (!StrUtil.isEmpty(target)) {
            try {
                // On ClassNotFoundException the trace is printed and this activity stays open.
                replaceActivity(Class.forName(target));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            // With no target, the screen closes and returns to the caller.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first one.
        AppManager.getInstance().finishAllActivities();
    }
}
