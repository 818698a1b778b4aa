/*
 * First registration step: collects a phone, an SMS code and a password typed twice, with an
 * agreement checkbox gating the Next button. The get-code button calls requestValidCode; on
 * success it records lastSendTime and starts a one-second tick on timerHandler that counts down
 * countdownMillis on the button. validateInput re-reads all four fields into phone, pwd,
 * pwdConfirm and validCode before regist sends them. A phone that is already registered (code
 * ec0003) opens a dialog offering login or password recovery. A successful registration stores the
 * response and credentials in preferences and moves on to AuthenticateActivity.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RegistStepOneActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private static final Object TAG = "RegistStepOneActivity";
    private Button nextButton;
    private EditText phoneInput;
    private EditText pwdInput;
    private ImageView phoneErrorIcon;
    private EditText validCodeInput;
    private Button getCodeButton;
    private ImageView validCodeErrorIcon;
    private EditText pwdConfirmInput;
    private ImageView pwdErrorIcon;
    private ImageView pwdConfirmErrorIcon;
    private String phone;
    private String pwd;
    private String pwdConfirm;
    private String validCode;
    /**
     * Static, so it outlives this activity instance; -1 means no countdown is pending. It is set
     * on a successful code request and reset in onDestroy, by the timer when time is up, and by
     * validateInput once the window has passed.
     */
    private static long lastSendTime = -1;
    /**
     * Shown when the phone is already registered. The left button opens LoginActivity and the
     * right one opens ForgetPwdActivity, each replacing this screen.
     */
    private CommonDialog successDialog;
    private CommonDialog exitDialog;
    private LoadingUtil loadingUtil;
    private TextView tipText;
    /**
     * The xxx placeholder is replaced with the phone number before the dialog is shown.
     */
    private String tipMsg = "\t\t手机号码xxx已被注册."
            + "如果此账号为您本人注册,请直接登录,或者找回密码";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_one;
    }

    @Override
    public void loadData() {
        phoneInput = findView(R.id.et_phone);
        validCodeInput = findView(R.id.et_valid_code);
        pwdInput = findView(R.id.et_pwd);
        pwdConfirmInput = findView(R.id.et_pwd_confirm);
        phoneErrorIcon = findView(R.id.iv_phone_error);
        validCodeErrorIcon = findView(R.id.iv_valid_code_error);
        pwdErrorIcon = findView(R.id.iv_pwd_error);
        pwdConfirmErrorIcon = findView(R.id.iv_pwd_confirm_error);
        getCodeButton = findView(R.id.btn_get_valid_code);
        nextButton = findView(R.id.btn_next);
        ((CompoundButton) findView(R.id.cb_agree)).setOnCheckedChangeListener(this); // 同意协议
        loadingUtil = new LoadingUtil(this, "正在注册...");
        // 手机号已注册：直接登录或找回密码
        View tipView = View.inflate(this, R.layout.dialog_common_tips, null);
        tipText = (TextView) tipView.findViewById(R.id.tv_content_tips);
        successDialog = new CommonDialog(this, true);
        successDialog.setButtonTexts("直接登录", "找回密码");
        successDialog.setTitleViewListener("提示", tipView, null);
        successDialog.setCallback(new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                replaceActivity(LoginActivity.class);
            }

            @Override
            public void onRightClick() {
                replaceActivity(ForgetPwdActivity.class);
            }
        });
        // 返回时已有填写内容：确认是否放弃注册
        exitDialog = new CommonDialog(this, true);
        exitDialog.setTitleContentButtons("提示", "确定要放弃注册吗?", "放弃", "继续注册");
        exitDialog.setCallback(new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                // The left button finishes the screen; the right button's callback does nothing.
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static timestamp so a new instance starts without a countdown.
        lastSendTime = -1;
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        // Next runs regist only after full validation passes; the button is enabled only while the
        // agreement box is checked.
        switch (v.getId()) {
            case R.id.btn_next:
                if(validateAll()){
                    regist();
                }
                break;
            case R.id.btn_get_valid_code:
                // Disabled before the request to block repeat taps. requestValidCode re-enables it
                // on invalid input, on a server result code or on a network error; on success the
                // countdown keeps it disabled.
                getCodeButton.setEnabled(false);
                requestValidCode();
                break;

            case R.id.tv_protocol: // 阅读并同意协议
                openActivity(ProtocolActivity.class);
                break;
        }
    }

    private void requestValidCode() {
        phone = phoneInput.getText().toString();
        // Only a non-empty mobile number that passes the check after trimming leads to a request.
        if (StrUtil.isEmpty(phone) || !StrUtil.isMobileNumber(phone.trim())) {
            getCodeButton.setEnabled(true);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("type", "0");
        NetHelper.request(this, ApiUrls.GET_VALID_CODE, map,
                new EmptyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "获取校验码获得的数据：" + result);
                        ToastUtil.showShort(RegistStepOneActivity.this, "验证码会以短信的形式发送到"
                                + "您输入的手机号，请注意查收!");
                        // Starts the countdown: the first tick runs after one second, and each
                        // tick schedules the next.
                        lastSendTime = System.currentTimeMillis();
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                    }

                    @Override
                    public void onResult(String code, String errorMessage) {
                        getCodeButton.setEnabled(true);

                        // Phone already registered: the dialog shows the number masked by
                        // hiddenMobile instead of a toast.
                        if ("ec0003".equals(code)) {
                            tipMsg = tipMsg.replace("xxx",
                                    StrUtil.hiddenMobile(phoneInput.getText().toString()));
                            tipText.setText(tipMsg);
                            successDialog.showTips();
                        } else {
                            if (!StrUtil.isEmpty(errorMessage))
                                ToastUtil.showShort(RegistStepOneActivity.this, errorMessage);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        getCodeButton.setEnabled(true);
                    }
                });
    }

    /**
     * Sends phone, password, code and device id to the register endpoint, expecting validateAll to
     * have just refreshed those fields.
     */
    private void regist() {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("phone", phone);
        paramMap.put("password", pwd);
        paramMap.put("validCode", validCode);
        String terminalFlag = MyApplication.getDeviceId(this);
        LogUtil.i(TAG,terminalFlag);
        // Without a device id the request is not sent and only a log line records it; the user
        // sees no message and no loading indicator.
        if(StrUtil.isEmpty(terminalFlag)){
            LogUtil.i(TAG,"设备唯一标示为null");
            return;
        }else {
            paramMap.put("commonDevice", terminalFlag);
            // 日志中不输出密码
            Map<String, String> logMap = new HashMap<String, String>(paramMap);
            logMap.remove("password");
            LogUtil.showMap(TAG, logMap);
        }

        loadingUtil.startShowLoading();
        // 请求
        NetHelper.request(this, ApiUrls.REGIST,
                paramMap, new EmptyCallback() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResult(String code, String errorMessage) {
                        loadingUtil.stopShowLoading();
                        // 注册失败
                        if ("ec0003".equals(code)) {
                            // Here the full, unmasked number goes into the dialog text.
                            tipMsg = tipMsg.replace("xxx", phoneInput.getText().toString());
                            tipText.setText(tipMsg);
                            successDialog.showTips();
                        } else {
                            ToastUtil.showShort(RegistStepOneActivity.this, errorMessage);

                        }
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onSuccess(String result) {
                        loadingUtil.stopShowLoading();
                        // An empty body, or one that does not parse into a UserBean, ends here
                        // after the loading indicator is hidden, with no message.
                        if (StrUtil.isEmpty(result))
                            return;

                        UserBean userBean = (UserBean) GsonUtils.parse2Bean(
                                result, UserBean.class);

                        if (userBean == null)

                            return;

                        ToastUtil.showShort(RegistStepOneActivity.this, "注册成功！");

                        SPUtils.saveString(getApplicationContext(), "login_user", result); // 保存返回的json串
                        SPUtils.saveString(getApplicationContext(), "user_phone", phone); // 保存用户名(手机号码)
                        SPUtils.saveString(getApplicationContext(), "user_pwd", pwd);
                        Bundle bundle = new Bundle();
                        // Flag telling AuthenticateActivity it was opened straight after
                        // registration; this screen is not finished here.
                        bundle.putBoolean("isComefromRegist", true);
                        //注册成功后直接到下一个页面去
                         openActivity(AuthenticateActivity.class, bundle);
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /**
     * Full validation with toasts and error icons; true only when all four fields pass.
     */
    private boolean validateAll() {
        return validateInput(false);
    }

    /**
     * 验证输入, onTouch=true时不显示错误提示，只要有一项填写正确即返回true
     */
    private boolean validateInput(boolean onTouch) {
        // Two modes. With onTouch false, every failing field gets its error icon, and at most one
        // toast is shown because noEmpty turns false after the first message and silences the
        // rest; the result is count == 4. With onTouch true, noEmpty starts false, so no toast and
        // no error icon appear, though passing fields still hide their icons; the result is count
        // > 0.
        boolean noneWrong = false;

        boolean noEmpty = true;

        int count = 0;
        phone = phoneInput.getText().toString();
        pwd = pwdInput.getText().toString();
        pwdConfirm = pwdConfirmInput.getText().toString();
        validCode = validCodeInput.getText().toString();


        // Example: every box filled, phone valid, password abc. There is no empty-field toast, and
        // 请填写6~16位的密码 is the only toast, even if the confirmation also mismatches.
        if (!onTouch) {  // 先检查所有必填项是否为空
            if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(pwd)
                    || StrUtil.isEmpty(pwdConfirm)
                    || StrUtil.isEmpty(validCode)) {
                noEmpty = false;
                ToastUtil.showShort(getApplicationContext(), "请填写完整信息");
            }
        } else {
            noEmpty = false;
        }


        if(StrUtil.isEmpty(phone)){
            if(!onTouch){
                getCodeButton.setEnabled(false);

                phoneErrorIcon.setVisibility(View.VISIBLE);
                phoneErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }

            if (noEmpty) {
                noEmpty = false;
                ToastUtil.showShort(this, "请填写完整信息");
            }
        } else {
            // 1.检测手机号码
            if (StrUtil.isMobileNumber(phone.trim())) {
                count++;

                // Resyncs the get-code button with the countdown. Sent 20 s ago gives acc 20000,
                // below 60000, so the button is disabled and a tick is posted. After 60 s, or when
                // acc is not positive, the button is enabled and the timestamp cleared.
                if (lastSendTime > 0) {// 已经发送验证码
                    long acc = System.currentTimeMillis() - lastSendTime;// 距上次发送验证码的时间

                    if (acc < countdownMillis && acc > 0) {

                        getCodeButton.setEnabled(false);
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                    } else {
                        getCodeButton.setEnabled(true);
                        lastSendTime = -1;
                    }
                }

                phoneErrorIcon.setVisibility(View.GONE);
            } else {

                if (!onTouch) {
                    getCodeButton.setEnabled(false);
                    phoneErrorIcon.setVisibility(View.VISIBLE);
                    phoneErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }

                if (noEmpty) {
                    ToastUtil.showShort(this, "请输入正确的手机号码");
                    noEmpty = false;

                }
            }
        }

        // 2.验证密码
       if(StrUtil.isEmpty(this.pwd)){
           if(!onTouch){
               pwdErrorIcon.setVisibility(View.VISIBLE);
               pwdErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
           }

           if (noEmpty) {
               ToastUtil.showShort(this, "请填写完整信息");
               noEmpty = false;
           }
       } else {
            if (StrUtil.isPwd(this.pwd.trim())) {
                count++;
                pwdErrorIcon.setVisibility(View.GONE);
            }else {

                if(!onTouch){
                    pwdErrorIcon.setVisibility(View.VISIBLE);
                    pwdErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }

                if (noEmpty) {
                    ToastUtil.showShort(this, "请填写6~16位的密码");
                    noEmpty = false;
                }
            }
        }

        // 3.验证再次输入的密码
       if( StrUtil.isEmpty(pwdConfirm)){
           if(!onTouch){
               pwdConfirmErrorIcon.setVisibility(View.VISIBLE);
               pwdConfirmErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
           }

           if (noEmpty) {
               ToastUtil.showShort(this, "请填写完整信息");
               noEmpty = false;
           }
       } else{
            // The confirmation must pass isPwd after trimming and must equal the password exactly
            // as typed.
            if (StrUtil.isPwd(pwdConfirm.trim()) && pwdConfirm.equals(this.pwd)) {
                count++;
                pwdConfirmErrorIcon.setVisibility(View.GONE);
            } else {

                if(!onTouch){
                    pwdConfirmErrorIcon.setVisibility(View.VISIBLE);
                    pwdConfirmErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }

                if (noEmpty) {
                    ToastUtil.showShort(this, "两次密码输入不一致,请重新输入");
                    noEmpty = false;
                }


            }
        }


        // 4.验证校验码
        if(StrUtil.isEmpty(validCode)){

            if(!onTouch){
                validCodeErrorIcon.setVisibility(View.VISIBLE);
                validCodeErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }

            if (noEmpty) {
                ToastUtil.showShort(this, "请填写完整信息");
                noEmpty = false;
            }
        } else {
            if (StrUtil.isValidCode(validCode)) {
                count++;
                validCodeErrorIcon.setVisibility(View.GONE);
            } else {

                if(!onTouch){
                    validCodeErrorIcon.setVisibility(View.VISIBLE);
                    validCodeErrorIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }

                if (noEmpty) {
                    ToastUtil.showShort(this, "请填写正确的验证码");
                    noEmpty = false;
                }
            }
        }

        if (onTouch) {
            noneWrong = count > 0;
        } else {
            noneWrong = count == 4;
        }

        // 全部验证通过
        return noneWrong;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Next is usable only while the agreement box is checked; unchecking it also shows a
        // reminder toast.
        if (isChecked) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
            ToastUtil.showShort(getApplicationContext(), "请先阅读并同意用户服务协议");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppManager.getInstance().finishAllActivities();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // Back asks for confirmation only when at least one field holds a valid value; otherwise
        // it closes normally.
        if (validateInput(true)) {
            exitDialog.showTips();
        } else {

            super.onBackPressed();
        }
    }

    /**
     * Counts down on message 7, one tick per second, while lastSendTime lies inside
     * countdownMillis. When no send is recorded, time is up or the clock went backwards, it
     * restores the button text, enables the button only for a valid phone and stops rescheduling.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                long currentTime = System.currentTimeMillis();
                long acc = currentTime - lastSendTime;
                if (lastSendTime < 0 || acc > countdownMillis || acc < 0) {
                    lastSendTime = -1;
                    getCodeButton.setText("获取验证码");
                    String mobile = phoneInput.getText().toString();
                    if (StrUtil.isEmpty(mobile) || !StrUtil.isMobileNumber(mobile))
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);

                    toCounting = false;

                } else {

                    // Remaining whole seconds: acc 20500 gives 20500 / 1000 = 20, so 60 - 20 = 40
                    // and the button reads 40秒后获取.
                    int mill = (int) ((countdownMillis / 1000) - acc / 1000);

                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(mill + "秒后获取");
                    timerHandler.sendEmptyMessageDelayed(7, 1000);
                    toCounting = true;
                }
            }
        }
    };
    /**
     * Countdown length, 60 000 ms, shared by the timer and validateInput.
     */
    private long countdownMillis = 60 * 1000;
    /**
     * True while the timer is still counting; set only by the handler.
     */
    private boolean toCounting = false;
}
