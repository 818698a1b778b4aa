/*
 * Full-screen notice shown once the session has ended, which displays the message passed in the
 * msg extra inside a dialog. On the first resume it shows the dialog, keeps the stored phone
 * number and then clears stored user info. The buttons replace this page with login, carrying that
 * phone, or with the password reset page; both pass back2homePage. Back is ignored, so the dialog
 * is the only way out.
 */
package cn.zaldarix.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;

/**
 * 被踢下线
 */
public class BeenLogoutActivity extends BaseActivity {

    private static final Object TAG = "BeenLogoutActivity";
    /**
     * 提示用户是否修改了密码的弹窗
     */
    private CommonDialog tipDialog;
    private String userPhone;
    /**
     * Guards onResume so the dialog, the phone read and the clearing of user info happen once per
     * instance.
     */
    private boolean phoneLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * requestWindowFeature has to be called before setContentView, or Android throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 然后取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
    }

    @Override
    public void loadData() {
        // Defaults to an empty message when the extras or msg are missing.
        String infoTip = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // 获取错误信息
                String info1 = bundle.getString("msg");
                if (!StrUtil.isEmpty(info1)) {
                    infoTip = info1;
                }
            }
        }

        //初始化提醒修改密码的弹框
        View contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        final TextView contentText = (TextView) contentView.findViewById(R.id.tv_content_tips);
        contentText.setText("\t\t\t" + infoTip);

        tipDialog = new CommonDialog(this, false);
        tipDialog.setButtonTexts("确定", "修改密码");

        tipDialog.setTitleViewListeners("提示", contentText, new CommonDialog.LeftClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                // userPhone was read in onResume before user info was cleared, so it is still
                // available here.
                bundle.putString("user_phone", userPhone);
                replaceActivity(LoginActivity.class, bundle);
                tipDialog.dismiss();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onClick() {//修改密码
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                replaceActivity(ForgetPwdActivity.class, bundle);
                tipDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!phoneLoaded) {
            // tipDialog is built in loadData; if it is not built yet, nothing happens and the flag
            // stays false, so a later resume tries again.
            if (tipDialog != null) {
                tipDialog.showTips();
                // Read before clearUserInfo is called just below.
                userPhone = SPUtils.getString(BeenLogoutActivity.this, "user_phone", "");
                LogUtil.i(TAG, "获取用户的手机号" + userPhone + ", 之后清空保存的用户信息");
                MyApplication.clearUserInfo((Context) BeenLogoutActivity.this);
                phoneLoaded = true;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackPressed() {
        //不允许返回
    }
}
