/*
 * Second login step: takes the phone and password passed in the intent, sends an SMS code to that
 * phone, and logs in with the phone, password and typed code. loadData reads the extras, binds and
 * formats the views, then either resumes a running resend countdown or requests a new code. The
 * static lastSendTime and lastSendPhone carry the countdown across instances, but only for the
 * same phone. countdownHandler relabels the button each second; onPause drops pending ticks and
 * onResume restarts them. A successful login stores the response and credentials, posts a
 * LoginMsgBean on EventBus and moves on to the next screen.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.bean.LoginMsgBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class InputValidCodeActivity extends BaseActivity {
    private Button getCodeButton, loginButton;
    private EditText validCodeInput;
    private String phone, password;
    private CheckBox agreeCheckBox;
    private static final Object TAG = "InputValidCodeActivity";
    /**
     * Phone that the static lastSendTime belongs to; null when no countdown is tracked.
     */
    private static String lastSendPhone;
    private String target;
    private boolean isLastPhone;
    /**
     * -1 means no code was sent in the current window; otherwise it holds the millis of the last
     * send.
     */
    private static long lastSendTime = -1;
    private boolean codeRequested = false;
    private LoadingUtil loading;
    private Toolbar toolbar;
    private TextView phoneText;
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    long intervalMillis = System.currentTimeMillis() - lastSendTime;

                    //倒计时未开始或超过60秒时，恢复按钮
                    if (lastSendTime < 0 || intervalMillis > 60 * 1000 || intervalMillis < 0) {
                        lastSendTime = -1;
                        lastSendPhone = null;
                        getCodeButton.setText("获取验证码");
                        getCodeButton.setEnabled(true);
                        return;
                    }
                    // Worked example: 30 500 ms after sending, 60 - 30 = 30, shown as 30秒后获取.
                    long seconds = 60 - intervalMillis / 1000;

                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(seconds + "秒后获取");
                    countdownHandler.sendEmptyMessageDelayed(7, 1000);
                    break;

            }
        }
    };
    private boolean isInitialized = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_valid_code;
    }

    @Override
    public void loadData() {
        readArguments();
        bindViews();
        initViews();

        // A phone different from the last one discards the old send time, so a new code is sent
        // for it at once.
        if (!phone.equals(lastSendPhone)) {
            lastSendTime = -1;
            lastSendPhone = null;
        }
        // On the same phone and inside the 60 s window, only the countdown resumes and no SMS is
        // sent; otherwise a new code is requested.
        if (lastSendTime > 0) {
            long intervalMillis = System.currentTimeMillis() - lastSendTime;
            if (intervalMillis < 60 * 1000 && intervalMillis > 0) {
                countdownHandler.sendEmptyMessageDelayed(7, 1000);
                getCodeButton.setEnabled(false);
            } else {
                requestValidCode();
                getCodeButton.setEnabled(false);
                // The send time is stamped before the response arrives, so the button locks even
                // while the request is pending. The success callback stamps it again.
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                countdownHandler.sendEmptyMessageDelayed(7, 1000);
            }
        } else {
            if (!codeRequested) {
                requestValidCode();
                getCodeButton.setEnabled(false);
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                countdownHandler.sendEmptyMessageDelayed(7, 1000);
                codeRequested = true;
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取校验码");
            }
        }
    }

    private void initViews() {
        loading = new LoadingUtil(this, "正在登陆...");
        ToolbarHelper.setupBackToolbar(this,toolbar,R.string.validMsgCode);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Worked example: 13812345678 gets a space at index 3 (138 12345678), then one at index 8
        // (138 1234 5678), then the prefix (+86 138 1234 5678). The phone needs at least 7
        // characters or insert throws.
        StringBuilder stringBuilder = new StringBuilder(phone);
        stringBuilder.insert(3, " ");
        stringBuilder.insert(8, " ");
        stringBuilder.insert(0, "+86 ");
        phoneText.setText(stringBuilder.toString());
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        getCodeButton = (Button) findView(R.id.btn_get_valid_code);
        agreeCheckBox = (CheckBox) findView(R.id.cbx);
        // Checked by default; its state is sent as isCommon when logging in.
        agreeCheckBox.setChecked(true);
        loginButton = (Button) findView(R.id.btn_login);
        validCodeInput = (EditText) findView(R.id.et_valid_code);
        phoneText = (TextView) findView(R.id.tv_phone);
    }

    private void readArguments() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        phone = bundle.getString("phone");
        password = bundle.getString("pwd");
        target = bundle.getString("target");
        isLastPhone = bundle.getBoolean("isLastPhone");
        LogUtil.i(TAG,"target = = "+target);
        LogUtil.i(TAG,"isLastPhone = = "+isLastPhone);
        // A missing phone or password ends the screen with an exception, because the requests here
        // need both. The log masks the password whenever it is non-empty.
        if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(password)) {
            // 不在日志中输出密码内容
            LogUtil.e(TAG, "传递过来的参数 phone= " + phone + ", pwd == " + (StrUtil.isEmpty(password) ? password : "***"));
            throw new RuntimeException();
        }
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                requestValidCode();
                getCodeButton.setEnabled(false);
                break;
            case R.id.btn_login://登录
                String validCode = validCodeInput.getText().toString();
                // An empty code and a code that fails isValidCode get different toasts; only a
                // valid code triggers doLogin.
                if (StrUtil.isEmpty(validCode)) {
                    ToastUtil.showShort(this, "请填写完整信息");
                } else if (StrUtil.isValidCode(validCode)) {
                    doLogin(validCode);

                } else {
                    ToastUtil.showShort(this, "请填写正确的验证码");
                }
                break;
        }
    }

    private void doLogin(String validCode) {
        Map<String, String> map = new HashMap<>();
        String isCommon = agreeCheckBox.isChecked()?"true":"false";
        map.put("phone", phone);
        map.put("password", password);
        map.put("validCode", validCode);
        map.put("isCommon", isCommon);
        map.put("commonDevice", MyApplication.getDeviceId(this));
        map.put("deviceType", MyApplication.getDeviceType(this));
        // 日志中隐藏密码
        Map<String, String> logMap = new HashMap<>(map);
        logMap.put("password", "***");
        LogUtil.showMap(TAG,logMap);
        loading.startShowLoading();
        NetHelper.request(this, ApiUrls.LOGIN_BY_CODE, map, new EmptyCallback() {
            @Override
            public void onSuccess(String obj) {
                loading.stopShowLoading();
                // The response, phone and password are stored before parsing, so they are saved
                // even if parsing fails.
                SPUtils.saveString(getApplicationContext(), "login_user", obj);
                SPUtils.saveString(getApplicationContext(), "user_phone", phone);
                SPUtils.saveString(getApplicationContext(), "user_pwd", password);
                UserBean userBean = (UserBean) GsonUtils.parse2Bean(obj, UserBean.class);
                // Subscribers receive code 0 when the response parses to a UserBean and -1 when it
                // does not.
                if (userBean!=null) {
                    EventBus.getDefault().post(new LoginMsgBean("0", "success"));
                }else{
                    EventBus.getDefault().post(new LoginMsgBean("-1", "fail, receive data is null, or parse to null."));
                }
                // isLastPhone decides where to go next. With a target class name, that activity is
                // opened by reflection and the login flow is finished; an unknown name just
                // finishes the flow. Without isLastPhone, the app goes to HomeActivity with the
                // stack cleared.
                if(isLastPhone){
                    if(!StrUtil.isEmpty(target)){
                        try {
                            Class clazz=Class.forName(target);
                            openActivity(clazz);
                            AppManager.getInstance().finishLoginFlow();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            AppManager.getInstance().finishLoginFlow();
                        }
                        return;
                    }
                    AppManager.getInstance().finishLoginFlow();
                } else {
                    openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
                }
            }

            @Override
            public void onResult(String errorCode, String errorMsg) {
                loading.stopShowLoading();
                // Hides the loading indicator, runs the default handling, then toasts the server
                // message.
                super.onResult(errorCode, errorMsg);
                ToastUtil.showShort(InputValidCodeActivity.this, errorMsg);
            }

        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Ticking restarts only inside the 60 s window, because onPause removed the pending
        // messages. Outside the window the button is re-enabled.
        if (lastSendTime > 0) {
            long intervalMillis = System.currentTimeMillis() - lastSendTime;
            if (intervalMillis < 60 * 1000 && intervalMillis > 0) {
                countdownHandler.sendEmptyMessageDelayed(7, 1000);
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取校验码");
            }
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取校验码");
        }
    }

    @Override
    public void onPause() {
        // Dropping all pending messages stops the countdown loop while the screen is hidden.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void requestValidCode() {
        // An empty or invalid phone sends nothing, and the button that the caller disabled stays
        // disabled.
        if (StrUtil.isEmpty(phone) || !StrUtil.isMobileNumber(phone.trim()))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "2");
        NetHelper.request(this, ApiUrls.GET_VALID_CODE, map, new EmptyCallback() {
            @Override
            public void onSuccess(String obj) {
                LogUtil.i(TAG, "获取校验码获得的数据：" + obj);
                ToastUtil.showShort(InputValidCodeActivity.this, "验证码会以短信的形式发送到您输入的手机号，请注意查收!");
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                countdownHandler.sendEmptyMessageDelayed(7, 1000);
            }

            @Override
            public void onResult(String code, String msg) {
                // A non-success result re-enables the button and shows the message if there is
                // one.
                getCodeButton.setEnabled(true);
                if (!StrUtil.isEmpty(msg)) {
                    ToastUtil.showShort(InputValidCodeActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
