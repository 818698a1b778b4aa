/*
 * Lets a user reset a forgotten password by entering a phone number, requesting an SMS code, then
 * entering the code and a new password twice. widgetClick sends the code button to
 * requestValidCode and the next button to checkInputs. checkInputs reads all four inputs into
 * fields, and submitReset posts them; a successful reset shows a dialog that leads to
 * LoginActivity. A successful code request stamps the static lastSendTime and starts a
 * once-a-second message loop on countdownHandler, which relabels the button until the interval has
 * passed. Because lastSendTime is static, every instance of this screen in the process shares that
 * send time.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
    /**
     * -1 means no countdown is running; otherwise it holds the wall-clock millis of the last
     * successful code request. Being static, it outlives this activity instance.
     */
    private static long lastSendTime = -1; //上次发送的时间
    private static int sendCount = 0;
    private static long lastRetryTime = -1;
    private static int countdownSeconds = 0;
    private ImageView codeIcon, phoneIcon, pwdIcon, confirmPwdIcon;
    /**
     * Resend lockout checked by the countdown tick: 60 000 ms.
     */
    private long codeIntervalMillis = 60 * 1000;

    private String phone, password, validCode, confirmPassword;
    private EditText phoneEdit, codeEdit;
    private Button getCodeButton;
    private static final Object TAG = "ForgetPwdActivity";
    private boolean isCounting = false;
    private boolean fromHome = false;
    /**
     * Gate for requestValidCode. It is false from a successful send until the countdown tick ends
     * the lockout.
     */
    private boolean canSendCode = true;
    boolean inputChecked = false;
    /**
     * The handler is built with no looper argument while the activity is being created, so its
     * messages run on the UI thread where the button can be updated. What 7 drives the resend
     * countdown; 6 sets the button to its ready state and 5 greys it out.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    long intervalMillis = System.currentTimeMillis() - lastSendTime;

                    //倒计时未开始或已超过间隔时间时，恢复按钮
                    if (lastSendTime < 0 || intervalMillis > codeIntervalMillis || intervalMillis < 0) {
                        lastSendTime = -1;
                        getCodeButton.setText("获取验证码");
                        String phoneNumber = phoneEdit.getText().toString();
                        // The button is re-enabled only when the phone field holds a valid mobile
                        // number, so an empty or malformed number keeps it disabled after the
                        // lockout.
                        if (StrUtil.isEmpty(phoneNumber) || !StrUtil.isMobileNumber(phoneNumber)) {
                            getCodeButton.setEnabled(false);
                        } else {
                            getCodeButton.setEnabled(true);
                        }

                        canSendCode = true;
                        isCounting = false;
                        return;
                    }
                    // Worked example: 12 400 ms after sending, integer division gives 12, so the
                    // label reads 48秒后获取.
                    long seconds = 60 - intervalMillis / 1000;

                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(seconds + "秒后获取");
                    // The tick reposts itself every second; the loop stops only through the reset
                    // branch above.
                    countdownHandler.sendEmptyMessageDelayed(7, 1000);
                    isCounting = true;
                    break;
                case 6:
                    getCodeButton.setClickable(true);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.selector_btn_green);
                    canSendCode = true;
                    sendCount = 0;
                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    getCodeButton.setText("获取验证码");
                    lastRetryTime = -1;//可以点击了，上一次时间
                    break;
                case 5:
                    canSendCode = false;
                    getCodeButton.setClickable(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.color_grays));
                    getCodeButton.setText(countdownSeconds + "秒后获取");
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void onBackPressed() {
        // fromHome comes from the back2homePage extra read in loadData. When it is set, back opens
        // HomeActivity with the stack above it cleared instead of returning to the previous
        // screen.
        if (fromHome)
            openActivityClearTop(this, HomeActivity.class, null);
        else
            super.onBackPressed();
    }

    /**
     * Shows the wrong-answer icon when res is false and hides the icon otherwise. Returns true
     * only when res holds and text is non-empty, so a null text always yields false.
     */
    private boolean setIcon(CharSequence text, boolean res, ImageView imageView) {
        boolean isE = false;
        if (res && text != null && !StrUtil.isEmpty(text.toString())) {
            isE = true;
            imageView.setImageResource(R.drawable.icon_answer_right);
            imageView.setVisibility(View.INVISIBLE);

        } else if (res) {
            imageView.setImageResource(R.drawable.icon_answer_right);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setImageResource(R.drawable.icon_answer_wrong);
            imageView.setVisibility(View.VISIBLE);
        }

        return isE;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                // The button is disabled before the request. The failure callbacks re-enable it,
                // while success leaves it to the countdown. If canSendCode is false, no request is
                // made and the button stays disabled until the countdown tick restores it.
                getCodeButton.setEnabled(false);
                requestValidCode();
                break;
            case R.id.btn_next://完成 去登录界面
                if (checkInputs()) {
                    submitReset();
                }

                break;
        }

    }

    private void showForbidDialog() {
        final Dialog dialog = new Dialog(this, R.style.update_dialog);
        dialog.setContentView(R.layout.dialog_forbid);
        Button btOk = (Button) dialog.findViewById(R.id.bt_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    private void requestValidCode() {
        phone = phoneEdit.getText().toString();
        validCode = codeEdit.getText().toString();
        if (canSendCode) {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("type", "1");

            ExtendedResponseCallback callback = new ExtendedResponseCallback() {
                @Override
                public void onSuccess(String msg) {
                    ToastUtil.showShort(ForgetPwdActivity.this, "验证码会以短信的形式发送到您输入的手机号，请注意查收!");
                    // The send time is set only on success, so a failed request starts no lockout.
                    lastSendTime = System.currentTimeMillis();
                    countdownHandler.sendEmptyMessageDelayed(7, 1000);
                    canSendCode = false;

                }

                @Override
                public void onResult(String code, String msg) {
                    getCodeButton.setEnabled(true);
                    // Result code ec00046 opens the blocking dialog; any other result code just
                    // toasts the server message.
                    if (code.equals("ec00046")) {
                        showForbidDialog();
                    } else {
                        ToastUtil.showShort(getApplicationContext(), msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    getCodeButton.setEnabled(true);
                }

                @Override
                public void onMessage(String msg) {
                    getCodeButton.setEnabled(true);
                }

            };
            NetHelper.request(this, ApiUrls.GET_VALID_CODE, map, callback);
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
    public void loadData() {
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_valid_code);
        getCodeButton = findView(R.id.btn_get_valid_code);
        phoneIcon = findView(R.id.iv_phone_error);
        codeIcon = findView(R.id.iv_valid_code_error);
        pwdIcon = findView(R.id.iv_pwd_error);
        confirmPwdIcon = findView(R.id.iv_pwd_confirm_error);
        fromHome = getIntent().getBooleanExtra("back2homePage", false);
    }

    /**
     * Reads all four inputs into the fields that submitReset posts, so it must run first. Returns
     * true only when all three checks pass: a valid phone, a valid code, and a password that
     * passes checkPassword and matches its confirmation.
     */
    private boolean checkInputs() {
        phone = phoneEdit.getText().toString();
        validCode = codeEdit.getText().toString();
        password = ((EditText) findView(R.id.et_pwd)).getText().toString();
        confirmPassword = ((EditText) findView(R.id.et_pwd_confirm)).getText().toString();
        // If any field is empty, each icon is refreshed from its validator with null text and no
        // further checks run.
        if (StrUtil.isEmpty(phone) || StrUtil.isEmpty(validCode) || StrUtil.isEmpty(confirmPassword) || StrUtil.isEmpty(password)) {
            setIcon(null, StrUtil.isPwd(confirmPassword), confirmPwdIcon);
            setIcon(null, StrUtil.isPwd(password), pwdIcon);
            setIcon(null, StrUtil.isMobileNumber(phone), phoneIcon);
            setIcon(null, StrUtil.isValidCode(validCode), codeIcon);
            ToastUtil.showShort(this, "请填写完整信息");
            return false;
        }
        // is records that a toast was already shown, so only the first problem is reported. For
        // example, a bad phone plus mismatched passwords toasts only the phone message; count ends
        // at 2 and the method returns false.
        boolean is = false;
        int count = 0;
        if (!StrUtil.isMobileNumber(phone)) {
            ToastUtil.showShort(this, "请输入正确的手机号码");
            is = true;
        } else {
            count += 1;
        }
        if (!StrUtil.isEmpty(validCode)) {
            if (StrUtil.isValidCode(validCode)) {
                count += 1;
            } else if (!is) {
                ToastUtil.showShort(this, "请输入6位数字的验证码");
                is = true;
            }
        } else {
            if (!is) {
                ToastUtil.showShort(this, "请输入验证码");
                is = true;
            }
        }

        if (checkPassword(password, confirmPassword, is)) {
            // The comparison trims both values, but submitReset sends the untrimmed password.
            if (password.trim().equals(confirmPassword.trim())) {
                count++;
            } else {
                if (!is) {
                    ToastUtil.showShort(this, "两次输入密码不一致,请重试");
                }
            }
        }

        return count == 3;
    }

    /**
     * Posts the values captured by checkInputs plus the device id. A network error gives the user
     * no feedback.
     */
    private void submitReset() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("validCode", validCode);
        map.put("password", password);
        map.put("commonDevice", MyApplication.getDeviceId(this));
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                System.out.println(msg);
                showResetSuccess();
            }

            @Override
            public void onMessage(String errorMsg) {
                ToastUtil.showShort(ForgetPwdActivity.this, errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        NetHelper.request(this, ApiUrls.RESET_PWD, map, callback);
    }

    private void showResetSuccess() {
        // Only the left button is labelled. It passes the phone to LoginActivity under the key
        // phone, clears the activities above it and closes this screen.
        CommonDialog mCommonDialog = new CommonDialog(this, false, new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick() {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                ForgetPwdActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        mCommonDialog.setTitleContentButtons("温馨提示", "密码修改成功", "现在登录", null);
        mCommonDialog.show();

    }

    /**
     * Checks that both entries are non-empty, then checks the format of the first one only.
     * tipShown suppresses the toast when an earlier message was already shown. The confirmation is
     * compared for equality only in checkInputs.
     */
    public boolean checkPassword(String pwd, String pwd2, boolean tipShown) {
        if (StrUtil.isEmpty(pwd)) {
            if (!tipShown) {
                ToastUtil.showShort(this, "请输入密码");
            }
            return false;
        }

        if (StrUtil.isEmpty(pwd2)) {
            if (!tipShown) {
                ToastUtil.showShort(this, "请输入确认密码");
            }
            return false;
        }

        if (!StrUtil.isPwd(pwd)) {
            if (!tipShown) {
                ToastUtil.showShort(this, "请输入6-16位字母、数字组合的密码");
            }
            return false;
        }

        return true;
    }


    public void test(View v) {
        openActivity(ViolationActivity.class);
    }

}
