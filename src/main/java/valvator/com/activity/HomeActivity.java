/*
 * Startup screen that asks for runtime permissions, then tries to log in automatically with a
 * mobile number and password saved in the "login_info" preferences, and finally opens either a
 * first-install screen or an advertising screen. Control runs from onCreate through init_root and
 * dealLogin to gologin, which posts on a worker thread and returns its outcome to mHandler. On
 * success, mHandler fills Constant.userMap, saves the returned fields and starts stopLogin, whose
 * worker thread messages mStopHandler to trigger chooseJump. Empty credentials, an HTTP failure or
 * a non-success result clear the saved credentials and jump at once.
 */
package valvator.com.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bean.AndroidVersion;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.PasswordDecode;
import valvator.com.constant.PermissionUtil;
import valvator.com.constant.StringUtils;
import valvator.com.constant.SystemStatusManager;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.SPUtil;

public class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Set once in onCreate, before any path can reach chooseJump, which reads it to choose the
     * next screen.
     */
    private boolean isFirstInst = false;
    /**
     * Written by gologin's worker thread before it sends its message, so case 3 of mHandler reads
     * the response of that same request.
     */
    String dsResult = "";
    private SharedPreferences installSP;
    private SharedPreferences mLoginSP;
    private ImageButton homeLoginBtn;
    private String mPhone;
    private String mPassword;
    /**
     * Message 1 means no usable response and message 3 means a response body to parse; both arrive
     * on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            int what = message.what;
            switch (what) {
                case 1:
                    clearLoginInfo();
                    chooseJump();
                    break;
                case 3:
                    // The body is read as a JSON object, and only a "result" value of "1" counts
                    // as a successful login.
                    Map<String, Object> o = (Map<String, Object>) JSON.parse(dsResult);
                    if ("1".equals(o.get("result"))) {
                        Constant.userMap.put("loginSuccess", true);
                        Constant.userMap.put("userName", o.get("loginId"));
                        Constant.userMap.put("userId", o.get("user"));
                        Constant.userMap.put("sex", o.get("sex"));
                        Constant.userMap.put("phone", mPhone);
                        Constant.userMap.put("password", mPassword);
                        Constant.userMap.put("regflg", o.get("regflg"));
                        // Constant.memberId is taken from Constant.getLoginName() only after
                        // userMap has been filled above.
                        Constant.memberId = Constant.getLoginName();
                        loginDealLoginInfo((String) o.get("user"), mPhone, mPassword, (String) o.get("sex"), (String) o.get("regflg"));
                        // On success the jump waits for stopLogin's request to finish, so
                        // navigation comes from mStopHandler rather than from here.
                        stopLogin();
                    } else {
                        clearLoginInfo();
                        chooseJump();
                    }
                    break;
            }
        }

        ;
    };
    private PermissionUtil.PermissionTool permissionTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        //状态栏设置为白底
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setTranslucentStatus(com.zenvafen.R.color.white);

        // Registered here and removed in onDestroy.
        allActivitys.add(this);
        // isFirstInstall writes its flag on the first call, so a second call in the same launch
        // would already return false.
        isFirstInst = isFirstInstall();
        LogUtil.d("isFirstInst:" + isFirstInst);

        init_root();
    }

    /**
     * 申请权限
     */
    private void init_root() {
        LogUtil.d("WRITE_EXTERNAL_STORAGE:" + PermissionUtil.hasRefusePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        LogUtil.d("CAMERA:" + PermissionUtil.hasRefusePermission(this, Manifest.permission.CAMERA));

        if (Build.VERSION.SDK_INT >= 23) {
            // Both callbacks go to dealLogin, so auto-login proceeds even when some permissions
            // are denied.
            permissionTool = PermissionUtil.getPermissionTool(new PermissionUtil.PermissionListener() {
                @Override
                public void allGranted() {
                    dealLogin();
                }

                @Override
                public void partiallyGranted(String... denyPermission) {
                    dealLogin();
                }
            });

            // The system answers through onRequestPermissionsResult, which passes the result to
            // this tool to fire the listener.
            permissionTool.checkAndRequestPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // Below API 23 permissions are granted at install time, so login starts straight away.
            dealLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Below API 23 permissionTool is never assigned, hence the null check.
        if (null != permissionTool)
            permissionTool.onRequestPermissionResult(HomeActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 是否是首次进入程序
     *
     * @return
     */
    private boolean isFirstInstall() {
        installSP = getSharedPreferences("install_state", 0);
        // A missing key defaults to true, so the very first launch returns true and then stores
        // false with a synchronous commit.
        boolean isFirst = installSP.getBoolean("first_install", true);
        if (isFirst) {
            SharedPreferences.Editor editor = installSP.edit();
            editor.putBoolean("first_install", false);
            editor.commit();
        }
        return isFirst;
    }

    private void chooseJump() {
        Constant.is_show_version_upd = true;
        // finish() afterwards removes this screen from the back stack, so Back does not return to
        // it.
        Intent intent = new Intent(HomeActivity.this, isFirstInst ? StopWelcomeAct.class : AdvertisingActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * 逻辑处理
     */
    private void dealLogin() {
        // mLoginSP is first assigned here, and clearLoginInfo and loginDealLoginInfo both use it,
        // so they rely on dealLogin having run.
        mLoginSP = this.getSharedPreferences("login_info", 0);
        mPhone = mLoginSP.getString("login_user_mobile", "");
        mPassword = mLoginSP.getString("login_user_password", "");
        // If either saved value is empty, no request is made; the stored state is reset and the
        // next screen opens.
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mPassword)) {
            clearLoginInfo();
            chooseJump();
            return;
        } else {
            gologin();
        }
    }




    /**
     * 登录
     */
    public void gologin() {
        // The HTTP call runs on its own thread, and the result reaches the main thread only
        // through mHandler.
        Runnable r = new Runnable() {
            public void run() {
                Message msg = new Message();
                AndroidVersion androidVersion = CommonUtil.getAndroidVersion();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("loginId", mPhone));
                // The password goes through PasswordDecode.encode before sending, while the mobile
                // number is sent as stored.
                params.add(new BasicNameValuePair("password", PasswordDecode.encode(mPassword)));
                params.add(new BasicNameValuePair("phoneBrand", androidVersion.getPhoneBrand()));
                params.add(new BasicNameValuePair("phoneVersion", androidVersion.getAndroidVersion()));
                params.add(new BasicNameValuePair("phonePlatform", "Android"));
                dsResult = HttpUtil.httpPost("login", params);
                LogUtil.d("--充电登录--：" + dsResult);
                // An empty body or the HttpUtil.HTTP_ERROR_MSG marker is treated as failure
                // (message 1); any other text goes to parsing (message 3).
                if (StringUtils.isEmpty(dsResult) || HttpUtil.HTTP_ERROR_MSG.equals(dsResult)) {
                    msg.what = 1;
                } else {
                    msg.what = 3;
                }
                mHandler.sendMessage(msg);
            }
        };
        // 创建线程包含了上面定义的Runnable对线
        Thread t1 = new Thread(r);
        t1.start();
    }

    /**
     * Sends one account value as memberId, phoneNo and userName, ignores the response, and always
     * signals mStopHandler, so the jump happens whatever the request returns.
     */
    private void stopLogin() {
        Runnable r = new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String account = Constant.getLoginName();
                params.add(new BasicNameValuePair("memberId", account));
                params.add(new BasicNameValuePair("phoneNo", account));
                params.add(new BasicNameValuePair("userName", account));
                HttpUtil.stopHttpPost("shareMember.do", params);
                mStopHandler.sendEmptyMessage(1);
            }
        };
        // 创建线程包含了上面定义的Runnable对线
        Thread t1 = new Thread(r);
        t1.start();
    }

    /**
     * Handles only message 1, which stopLogin sends after its request.
     */
    private Handler mStopHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            int what = message.what;
            switch (what) {
                case 1:
                    chooseJump();
                    break;
            }
        }

        ;
    };

    /**
     * Blanking the mobile and password makes the next launch's dealLogin skip auto-login. Card
     * data kept by SPUtil is cleared too.
     */
    public void clearLoginInfo() {
        SharedPreferences.Editor editor = mLoginSP.edit();
        editor.putBoolean("login_state", false);// 是否登录
        editor.putBoolean("stop_login_state", false);// 是否暂停登录
        editor.putString("login_user_mobile", "");
        editor.putString("login_user_password", "");
        editor.commit();
        SPUtil.getInstance().clearCardInfo();
    }

    /**
     * Stores the server's user id, sex and regflg with the phone and password used, so the next
     * launch can log in again from these values. login_user_name is always stored as empty.
     */
    public void loginDealLoginInfo(String USERID, String USERMOBILE,
                                   String PASSWORD, String SEX, String REGFLG) {
        SharedPreferences.Editor editor = mLoginSP.edit();
        editor.putBoolean("login_state", true);// 是否登录
        editor.putString("login_user_id", USERID);
        editor.putString("login_user_name", "");
        editor.putString("login_user_mobile", USERMOBILE);
        editor.putString("login_user_password", PASSWORD);
        editor.putString("login_user_sex", SEX);
        editor.putString("login_user_regflg", REGFLG);
        editor.commit();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in onCreate so the shared list does not keep a finished activity.
        allActivitys.remove(this);
        LogUtil.i(TAG, "onDestroy");
    }
}
