/*
 * Runs the app's main screen. A bottom RadioGroup swaps tagged fragments in one container, and a
 * scan button leads to QR charging only after login, protocol consent and camera permission; toAct
 * opens other screens by an extra key. onCreate starts a one-minute online heartbeat on a Timer.
 * Each onResume reloads login data from the "login_info" preferences into Constant.userMap and
 * retries a saved elderly-card payment through services 9509 then 5003; unless the user postponed
 * updates, it also checks for unfinished charging orders and a newer app version. Worker threads
 * and remote callbacks report through Handlers that show dialogs, and the one-card and
 * face-registration flows start from account service 9000.
 */
package valvator.com.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.bidding.BiddingElderlyCardActivity;
import valvator.com.activity.face.FaceByBusAgainOpenActivity;
import valvator.com.activity.face.FaceByBusOpenActivity;
import valvator.com.activity.verification.VerificationStartActivity;
import valvator.com.bean.ElderlyBidBean;
import valvator.com.bean.SearchPayResultBean;
import valvator.com.bean.bidding.ElderlyReultBean;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.bean.face.FaceByBusOpenUserBean;
import valvator.com.afinal.ServerHost;
import valvator.com.bus.BusLineActivity;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.ChargingFragment;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.PermissionTest;
import valvator.com.constant.PermissionUtil;
import valvator.com.constant.StringUtils;
import valvator.com.constant.SystemStatusManager;
import valvator.com.dialog.CustomProgressDialog;
import valvator.com.rzcard.account.BusAccountActivity;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.record.QueryRecordActivity;
import valvator.com.rzcard.register.ApproveMainActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.register.OneCardInfoCallback;
import valvator.com.rzcard.scan.ScanBusActivity;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RemoteService;
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.stop.StopActivity;
import valvator.com.ui.FunhomeControl;
import valvator.com.util.SharedPreferencesUtils;

/**
 * 主页面
 */
public class FunctionHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Bottom tab group. Its checked id drives onCheckedChanged, and it is also the anchor view for
     * the popup in showPopupWindow.
     */
    private RadioGroup mFun_home_rg;
    /**
     * mScan_footbar_img is the clickable scan button handled in onClick; scan_x is the image moved
     * by setScanAnim.
     */
    private ImageView mScan_footbar_img, scan_x;
    /**
     * The "login_info" preferences, opened in onCreate. Every login read and write method below
     * uses it, so none may be called before onCreate.
     */
    private SharedPreferences sharedPreferences;
    private FragmentManager fragmentManager = null;
    /**
     * Pending transaction shared by setTabSelection, ensureTransaction and the attach/detach
     * helpers; commitTransactions sets it back to null after committing.
     */
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Tag of the fragment currently shown, read by onKeyDown and switchFragment. Being static it
     * is shared by all instances, so onDestroy resets it to "". initUI does not set it, so it
     * stays "" until the first committed tab switch.
     */
    public static String currFragTag = "";
    private PopupWindow mPopupWindow;
    private long mLastPressBackTime = 0;
    /**
     * Window in milliseconds within which a second Back press exits from a main tab.
     */
    private static final int INTERVAL_OF_TWO_CLICK_TO_QUIT = 2000;
    /**
     * Unfinished-trade dialog. mHandler cancels the old one before building a new one, so repeated
     * resumes never stack two of these dialogs.
     */
    AlertDialog alertUnDialog;
    private Intent mIntent;
    /**
     * Created in onCreate and shown or dismissed only through loadingDialogHandler.
     */
    CustomProgressDialog loadingDialog;//显示进度加载条
    /**
     * Set by getOneCardRegInfo and called from oneCardHandler cases 0 and 1, so those cases need
     * it to be non-null.
     */
    private OneCardInfoCallback mOneCardInfoCallback;
    /**
     * Parsed in onResume from the saved payment parameters. requestSearchCard fills in the payment
     * fields before requestApplyHandle sends the whole bean.
     */
    private ElderlyBidBean elderlyBidBean = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 捕捉返回键
            if ("新 出 行".equals(currFragTag) || "个 人 中 心".equals(currFragTag) || "订单入口".equals(currFragTag) || "反馈入口".equals(currFragTag)) {// 判断Fragment的TAG是否为主页、订单页、个人页、反馈页。
                // Example: a press at 10000 ms stores that time; a press at 11500 ms gives 1500 <
                // 2000 and exits; a press at 12500 ms instead gives 2500, which shows the toast
                // again and restarts the window.
                if ((System.currentTimeMillis() - mLastPressBackTime) < INTERVAL_OF_TWO_CLICK_TO_QUIT) {
                    finishAll();
                } else {
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                    mLastPressBackTime = System.currentTimeMillis();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_home);
        // Registers this instance in BaseActivity's allActivitys list, which finishAll is called
        // on when the user exits with Back.
        allActivitys.add(this);
        sharedPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
        // Must be set before initUI, which commits the first fragment transaction through it.
        fragmentManager = getFragmentManager();
        initUI();
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Replaces the thread policy with one that allows every operation, including disk and
            // network access, on the calling thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
        //获取屏幕的宽和高
        WindowManager wm = this.getWindowManager();
        // The display size is stored in Constant so other screens can read it without a
        // WindowManager.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Constant.setWindowWidth(width);
        Constant.setWindowHeight(height);
        //设置页面导航栏颜色与顶部颜色
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setTranslucentStatus(R.color.colorStatuBG);
        // Created before any request can call loadingDialogShow, because loadingDialogHandler
        // dereferences it.
        loadingDialog = new CustomProgressDialog(this, "正在加载中..", R.anim.frame);
        // Starts the heartbeat timer; its first run fires immediately.
        onlineRequest();
    }

    /**
     * 界面初始化
     */
    private void initUI() {
        mFun_home_rg = (RadioGroup) findViewById(R.id.fun_home_rg);
        mScan_footbar_img = (ImageView) findViewById(R.id.scan_footbar_img);
        scan_x = (ImageView) findViewById(R.id.scan_x);
        // The activity itself handles both tab changes and the scan button click.
        mFun_home_rg.setOnCheckedChangeListener(this);
        mScan_footbar_img.setOnClickListener(this);
        // mChargingFragment is added under the tag "新 出 行", so getFragment later finds this
        // instance by tag instead of creating a new one. A field initializer built it before
        // onCreate ran, so it is non-null here.
        fragmentManager.beginTransaction().add(R.id.fun_fragment_content, mChargingFragment, "新 出 行").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty value means an elderly-card payment was saved and not yet confirmed.
        // requestApplyHandle clears it only on success, so every resume retries until the apply
        // call succeeds.
        String elderlyCardPayParam = SharedPreferencesUtils.getInstance(this).getElderlyCardPayParam();
        if (!TextUtils.isEmpty(elderlyCardPayParam)) {
            elderlyBidBean = new Gson().fromJson(elderlyCardPayParam, ElderlyBidBean.class);
            if (elderlyBidBean != null) {
                requestSearchCard();
            }
        }

        // The animation is rebuilt and restarted on each resume.
        setScanAnim();

        // Refreshes Constant.userMap from preferences on every resume, so values saved by the
        // login methods below are picked up here.
        initLoginInfoFromLocalhost();

        if (Constant.is_show_version_upd) {// 用户未选择“以后再说”时检测版本更新
            if (Constant.isLoginSuccess()) {//如果是登录状态，查询用户未完成的订单
                sendUnCompleteTrade();
            }
            // The version check runs whether or not the user is logged in; only the
            // unfinished-order query needs login.
            checkAppVersion();
        }
    }

    /**
     * Created with the activity on the main thread, so show and dismiss always run there even when
     * loadingDialogShow or loadingDialogHide is called from a worker thread or a remote callback.
     * Message 0 dismisses the dialog and message 1 shows it.
     */
    private Handler loadingDialogHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    loadingDialog.dismiss();
                    break;
                }
                case 1: {
                    // Overlapping requests may each ask to show the dialog; the second request
                    // returns early instead of showing it again.
                    if (loadingDialog.isShowing()) {
                        return;
                    }
                    loadingDialog.show();
                    loadingDialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    break;
                }
            }
        }
    };

    /**
     * 设置扫码图标动画
     */
    private void setScanAnim() {
        // End offset as a fraction of the parent's height. For a parent 1000 px tall the image
        // travels 280 px down, then back, 1800 ms each way, forever.
        final float scanY = 0.28f;
        TranslateAnimation scanAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, scanY);
        scanAnim.setDuration(1800);
        scanAnim.setRepeatMode(Animation.REVERSE);
        scanAnim.setRepeatCount(Animation.INFINITE);
        // setAnimation attaches the animation to scan_x, and start() begins it.
        scan_x.setAnimation(scanAnim);
        scanAnim.start();
    }

    /**
     * 加载条显示
     */
    public void loadingDialogShow() {
        // Posts message 1 (show) to the main-thread handler, so it may be called from any thread.
        loadingDialogHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * 加载条隐藏
     */
    public void loadingDialogHide() {
        // Posts message 0 (dismiss) to the main-thread handler.
        loadingDialogHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Maps a FunhomeControl tag to the one-card screen it opens: scan, account recharge, approval
     * or transaction records. A tag matching none of them opens nothing.
     */
    public void jumpOneCard(final String tag) {
        if (tag == FunhomeControl.card_scan) {
            CardBaseActivity.actionStart(this, ScanBusActivity.class);

        } else if (tag == FunhomeControl.card_recharge) {
            CardBaseActivity.actionStart(this, BusAccountActivity.class);

        } else if (tag == FunhomeControl.card_approve) {
            ApproveMainActivity.actionStart(this);

        } else if (tag == FunhomeControl.card_transaction) {
            CardBaseActivity.actionStart(this, QueryRecordActivity.class);
        }


    }

    /**
     * 获取开卡信息，结果通过回调返回
     *
     * @param mOneCardInfoCallback 结果回调
     */
    public void getOneCardRegInfo(OneCardInfoCallback mOneCardInfoCallback) {
        // Clears the cached ids and posts message 1 to oneCardHandler, which answers through
        // mOneCardInfoCallback.getInfoFail. The callback is stored before the message is sent, so
        // the handler always sees it.
        mIdNum = "";
        vCardNum = "";
        this.mOneCardInfoCallback = mOneCardInfoCallback;
        loadingDialogShow();
        Message message = oneCardHandler.obtainMessage();
        message.what = 1;
        oneCardHandler.sendMessage(message);
    }

    /**
     * Posts message 3 from a new thread. oneCardHandler then hides the loading dialog and calls
     * jumpOneCard(oneCardTag) on the main thread, so oneCardTag must be set before this call.
     */
    public void sendCardInfo() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = oneCardHandler.obtainMessage();
                message.what = 3;
                oneCardHandler.sendMessage(message);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Message 0 passes mIdNum and vCardNum to the callback, message 1 reports failure, and
     * messages 2 and 3 both hide the loading dialog and open the screen for oneCardTag.
     */
    private Handler oneCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //隐藏加载条
                    loadingDialogHide();
                    mOneCardInfoCallback.getInfoSuccess(mIdNum, vCardNum);
                    break;
                case 1:
                    //显示状态获取失败
                    mOneCardInfoCallback.getInfoFail();
                    break;
                case 2:
                    //先隐藏加载条，再跳转
                    loadingDialogHide();
                    jumpOneCard(oneCardTag);
                    break;
                case 3:
                    //先隐藏加载条，再跳转
                    loadingDialogHide();
                    jumpOneCard(oneCardTag);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Id number and virtual account id filled by queryOneCardRegState; both are reset to "" at the
     * start of each query.
     */
    private String mIdNum = "";
    private String vCardNum = "";
    /**
     * Tag of the one-card screen to open once the account lookup succeeds.
     */
    private String oneCardTag = "";


    /**
     * 开卡状态查询
     */
    public void queryOneCardRegState(String regType, final String tag) {
        //显示加载条
        loadingDialogShow();
        mIdNum = "";
        vCardNum = "";
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("tel_number", Constant.getLoginName()).build();

        RemoteService.getInstance().invoke(Integer.valueOf(9000), requestParams, VCardAccountBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config serviceConfig) {
                VCardAccountBean accountBean = (VCardAccountBean) requestBean;
                String vCardAccountStr = accountBean.getVCardAccount();
                LogUtil.d(vCardAccountStr);
                // The account details arrive as a JSON string inside the response bean and are
                // parsed a second time here; a null result means the string could not be parsed.
                VCardAccountBean.VCardAccountData vCardAccountData = JsonUtil.parseObj(vCardAccountStr, VCardAccountBean.VCardAccountData.class);
                LogUtil.d(String.valueOf(vCardAccountData));
                if (vCardAccountData != null) {
                    String accountId = vCardAccountData.getId_vaccount();
                    String idNumber = vCardAccountData.getID_number();
                    LogUtil.d(vCardAccountData.toString());
                    // The screen opens only when both ids are non-empty. Otherwise the dialog is
                    // hidden and an error toast is shown, so no screen opens with missing ids.
                    if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(accountId)) {
                        mIdNum = idNumber;
                        vCardNum = accountId;
                        // Stored before sendCardInfo because oneCardHandler reads oneCardTag when
                        // its message arrives.
                        oneCardTag = tag;
                        // The pair is also stored through SPUtil; logoutDealLoginInfo clears it
                        // again.
                        SPUtil.getInstance().setCardInfo(mIdNum, vCardNum);
                        sendCardInfo();
                    } else {
                        //隐藏加载条
                        loadingDialogHide();
                        ToastUtil.getInstance().toast("服务异常:无法获取ID");
                    }
                } else {
                    //隐藏加载条
                    loadingDialogHide();
                    ToastUtil.getInstance().toast("无法查询到信息");
                }
            }

            @Override
            public void requestFail(RequestBean requestBean, Config serviceConfig) {
                //隐藏加载条
                loadingDialogHide();
                // getIresult returns a boxed Integer, so it is checked for null before the ==
                // comparisons unbox it.
                if (requestBean.getIresult() != null) {
                    if (requestBean.getIresult() == 23) {
                        ToastUtil.getInstance().toast("虚拟账户不存在,请进行注册");
                        // The return skips the generic error toast below.
                        CardRegisterActivity.actionStart(FunctionHomeActivity.this, "cardRegister");
                        return;
                    } else if (requestBean.getIresult() == 25) {
                        ToastUtil.getInstance().toast("审核未通过,请重新填写信息");
                        CardRegisterActivity.actionStart(FunctionHomeActivity.this, "cardRegister");
                        return;
                    }
                }
                ToastUtil.getInstance().toast(requestBean.getMsg());
            }
        });
    }

    ChargingFragment mChargingFragment = new ChargingFragment();

    /**
     * Asks the server for an unfinished charging trade on a worker thread.
     * Constant.isChargingStart is set true first and turned false only when a trade needs
     * attention. Trade state "0" (charging) posts message 2 and state "1" with a positive cost
     * posts message 1; any other state, an HTTP error or an empty reply posts nothing.
     */
    public void sendUnCompleteTrade() {
        //开启线程，获取未完成的订单
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Constant.isChargingStart = true;
                String url = "uncompletetrade";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("userId", Constant.getUserId()));
                nameValuePairs.add(new BasicNameValuePair("loginId", Constant.getLoginName()));
                String httpResult = HttpUtil.httpPost(url, nameValuePairs);
                if (HttpUtil.HTTP_ERROR_MSG.equals(httpResult) || StringUtils.isEmpty(httpResult)) {
                    return;
                }
                // Parsed with fastjson into a Map whose trade_state and cost values are read as
                // Strings.
                Map unCompleteTrade = (Map) JSON.parse(httpResult);
                String state = (String) unCompleteTrade.get("trade_state");
                if ("0".equals(state)) {//充电中
                    Constant.isChargingStart = false;
                    // The trade map is stored in Constant before the message is posted, so it is
                    // already set when the dialog's "查看" button opens the detail screen.
                    Constant.unCompleteTradeMap = unCompleteTrade;
                    mHandler.obtainMessage(2).sendToTarget();
                } else if ("1".equals(state)) {//充电完成，未支付
                    String cost = (String) unCompleteTrade.get("cost");// 花费额度
                    // Example: a cost of "0.00" gives 0 <= 0, so it counts as nothing to pay and
                    // no dialog appears; a cost of "3.5" stores the trade and posts message 1.
                    if (StringUtils.isEmpty(cost) || Double.valueOf(cost) <= 0) {
                        Constant.isChargingStart = true;
                        return;
                    }
                    Constant.isChargingStart = false;
                    Constant.unCompleteTradeMap = unCompleteTrade;
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Message 99 shows the request-timeout toast, message 2 the charging-in-progress dialog and
     * message 1 the unpaid-trade dialog. This handler is also passed to HttpUtil.httpPost in
     * regflgServiceDeal.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                Toast.makeText(FunctionHomeActivity.this, R.string.request_overtime, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                View dialogView = CommonUtil.getAlertDialogView(FunctionHomeActivity.this, "提示", "正在充电中", true);
                // Any earlier trade dialog is cancelled first, so only one is visible.
                if (alertUnDialog != null) {
                    alertUnDialog.cancel();
                }
                alertUnDialog = new AlertDialog.Builder(FunctionHomeActivity.this).setCancelable(false).setView(dialogView)
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both flags are set before opening the detail screen, marking
                                // this as a search of a running charge.
                                Constant.CHARGING_STOP_FLAG = "search";
                                Constant.GET_PROCESS_FIRST_FLAG = true;
                                toAct("chargingFunDetail", "充 电 详 情");
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                alertUnDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

            } else if (msg.what == 1) {
                View dialogView = CommonUtil.getAlertDialogView(FunctionHomeActivity.this, "提示", "您有充电完成尚未支付的交易", true);
                if (alertUnDialog != null) {
                    alertUnDialog.cancel();
                }
                alertUnDialog = new AlertDialog.Builder(FunctionHomeActivity.this).setCancelable(false).setView(dialogView)
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the same detail screen with the value "订单支付" instead of
                                // the charging-details value.
                                toAct("chargingFunDetail", "订单支付");
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                alertUnDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Written by the worker thread in checkAppVersion and read by versionmHandler after the
     * message is sent.
     */
    String appVersion = "";

    /**
     * Posts "getappversion" with platform "1" on a worker thread. enforce "1" sends message 1
     * (forced update, no postpone button); any other value sends message 0. HTTP errors and empty
     * replies send nothing, so no dialog appears.
     */
    private void checkAppVersion() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = "getappversion";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("platform", "1"));
                String httpResult = HttpUtil.httpPost(url, nameValuePairs);
                if (HttpUtil.HTTP_ERROR_MSG.equals(httpResult) || StringUtils.isEmpty(httpResult)) {
                    return;
                }
                Map returnMap = (Map) JSON.parse(httpResult);
                appVersion = (String) returnMap.get("version");
                String enforce = (String) returnMap.get("enforce");
                if ("1".equals(enforce)) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                versionmHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Compares the server version with the installed version name as doubles. Example: "2.1"
     * against "2.0" shows the dialog, but "2.10" against "2.9" parses as 2.1 < 2.9 and shows none.
     * A null or non-numeric value throws, the catch logs it and flag stays false.
     */
    private Handler versionmHandler = new Handler() {
        public void handleMessage(Message msg) {
            boolean flag = false;//appVersion 可能为null
            try {
                double nowVersion = Double.valueOf(CommonUtil.getAppVersionName(FunctionHomeActivity.this));
                if (Double.valueOf(appVersion) > nowVersion) {
                    flag = true;
                }
            } catch (Exception e) {
                Log.d("Version_UPD","error:"+e.getMessage());
            }

            if (flag) {
                String title = "发现新版本" + appVersion;
                String message = "";
                // The dialog text depends on whether the network type name is exactly "WIFI".
                String netType = CommonUtil.getNetworkStateName(FunctionHomeActivity.this);
                if ("WIFI".equals(netType)) {
                    message = "当前为wifi网络，建议您下载更新。";
                } else {
                    message = "当前为非wifi网络，不建议您继续下载更新。";
                }
                View dialogView = CommonUtil.getAlertDialogView(FunctionHomeActivity.this, title, message, false);
                // Any earlier update dialog is cancelled first, so repeated resumes show only one.
                if (versionUpdDialog != null) {
                    versionUpdDialog.cancel();
                }
                switch (msg.what) {
                    case 1:
                        // Forced update: the dialog is not cancelable and has only the update
                        // button. Because every resume checks again, the dialog comes back when
                        // the user returns.
                        versionUpdDialog = new AlertDialog.Builder(FunctionHomeActivity.this).setCancelable(false).setView(dialogView)
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the download page on ServerHost.HOST with
                                        // ACTION_VIEW, handing it to whatever app handles the
                                        // link.
                                        Uri uri = Uri.parse("http://" + ServerHost.HOST + ":8900/register/download/download");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).show();
                        versionUpdDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
                        break;
                    case 0:
                        versionUpdDialog = new AlertDialog.Builder(FunctionHomeActivity.this).setCancelable(false).setView(dialogView)
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("http://" + ServerHost.HOST + ":8900/register/download/download");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                })
                                .setNeutralButton("以后再说", new DialogInterface.OnClickListener() { // 用户点此按钮后不再提示版本更新
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // onResume reads this flag, so clearing it stops both the
                                        // version check and the unfinished-order query for as long
                                        // as the Constant value holds.
                                        Constant.is_show_version_upd = false;
                                    }
                                }).show();
                        versionUpdDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
                        break;
                }
            }
        }
    };
    AlertDialog versionUpdDialog;
    private Timer onlineTimer = null;

    /**
     * Runs on the Timer's background thread. While logged in it posts "online" with the login name
     * once per period and ignores the reply.
     */
    private class onlineTask extends TimerTask {
        @Override
        public void run() {
            if (Constant.isLoginSuccess()) {
                String url = "online";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("loginId", Constant.getLoginName()));
                HttpUtil.httpPost(url, nameValuePairs);
            }
        }
    }

    /**
     * Any previous timer is cancelled first, so only one heartbeat runs. The schedule has zero
     * delay and a 60000 ms period, which is once a minute until onDestroy cancels it.
     */
    private void onlineRequest() {
        if (onlineTimer != null) {
            onlineTimer.cancel();
        }
        onlineTimer = new Timer();
        onlineTimer.schedule(new onlineTask(), 0, 60000);
    }

    /**
     * Commits only a non-empty pending transaction, and only then updates currFragTag. A switch
     * that added or detached nothing therefore keeps the old tag.
     */
    private void commitTransactions(String tag) {
        if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            currFragTag = tag;//更新当前显示的fragment
            fragmentTransaction = null;// 提交完更换为null
        }
    }

    /**
     * Starts a transaction with a fade transition only when none is pending; otherwise it reuses
     * the pending one unchanged.
     */
    private FragmentTransaction ensureTransaction() {
        if (fragmentTransaction == null) {
            // 建立对事务的获取
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }

    /**
     * A detached fragment is re-attached and one never added is added with its tag. A fragment
     * already attached leaves the transaction untouched.
     */
    private void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            if (f.isDetached()) {
                ensureTransaction();
                fragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                fragmentTransaction.add(layout, f, tag);
            }
        }
    }

    /**
     * Looks the fragment up by tag and falls back to BaseFragment.newInstance; a new instance is
     * not added until attachFragment queues it.
     */
    private Fragment getFragment(String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (null == f) {
            f = BaseFragment.newInstance(getApplicationContext(), tag);
        }
        return f;
    }

    private void detachFragment(Fragment f) {
        // Detaches only a fragment that is not already detached, so repeated switches do not queue
        // duplicate detaches.
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            fragmentTransaction.detach(f);
        }
    }

    /**
     * Example: with "新 出 行" showing, switching to "订单入口" detaches the charging fragment, attaches
     * or adds the order fragment, commits, and sets currFragTag to "订单入口". Selecting the current
     * tag returns at once.
     */
    private void switchFragment(String tag) {
        if (TextUtils.equals(tag, currFragTag)) {
            return;
        }
        // With no current tag (the initial ""), nothing is detached before the new fragment is
        // attached.
        if (null == currFragTag || currFragTag.equals("")) {
        } else {
            detachFragment(getFragment(currFragTag));
        }
        attachFragment(R.id.fun_fragment_content, getFragment(tag), tag);// 获取
        commitTransactions(tag);// 提交事务
    }

    public void setTabSelection(String tag) {
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        switchFragment(tag);
    }

    /**
     * 从Sp 中获取 用户信息，并存储值用户map
     */
    private void initLoginInfoFromLocalhost() {
        // Defaults apply when a key is missing: login flags false, sex and regflg "0", status "1",
        // strings "". Both userName and phone come from the same "login_user_mobile" key.
        Constant.userMap.put("loginSuccess", sharedPreferences.getBoolean("login_state", false));
        Constant.userMap.put("userName", sharedPreferences.getString("login_user_mobile", ""));
        Constant.userMap.put("userId", sharedPreferences.getString("login_user_id", ""));
        Constant.userMap.put("sex", sharedPreferences.getString("login_user_sex", "0"));
        Constant.userMap.put("phone", sharedPreferences.getString("login_user_mobile", ""));
        Constant.userMap.put("password", sharedPreferences.getString("login_user_password", ""));
        Constant.userMap.put("regflg", sharedPreferences.getString("login_user_regflg", "0"));
        Constant.userMap.put("userXm", sharedPreferences.getString("login_user_xm", ""));
        Constant.userMap.put("status", sharedPreferences.getString("login_user_status", "1"));
        Constant.userMap.put("stopLoginSuc", sharedPreferences.getBoolean("stop_login_state", false));
        // memberId is taken from Constant.getLoginName() after the map is filled.
        Constant.memberId = Constant.getLoginName();
        LogUtils.d("--result--", "memberId: " + Constant.memberId);
    }

    /**
     * 从Sp 中获取 用户信息-手机
     */
    public String getMobileFromLocalhost() {
        // Reads the stored mobile directly and returns "" when none is stored.
        return sharedPreferences.getString("login_user_mobile", "");
    }

    /**
     * 登录成功后处理SharedPreferences
     *
     * @param userId 用户ID
     * @param mobile 手机号
     * @param sex    性别
     * @param regflg 注册状态
     */
    public void loginDealLoginInfo(String userId, String mobile, String sex, String regflg) {
        // Writes the login flag and identity with a synchronous commit and clears login_user_name.
        // This method does not touch Constant.userMap; initLoginInfoFromLocalhost copies the
        // values there on the next resume.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("login_state", true);
        editor.putString("login_user_id", userId);
        editor.putString("login_user_name", "");
        editor.putString("login_user_mobile", mobile);
        editor.putString("login_user_sex", sex);
        editor.putString("login_user_regflg", regflg);
        editor.commit();
    }

    /**
     * 信息获取成功去存储
     */
    public void userInfoDealLoginInfo(String name, String userStatus) {
        // Saves the name and status that initLoginInfoFromLocalhost loads as userXm and status.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_user_xm", name);
        editor.putString("login_user_status", userStatus);
        editor.commit();
    }

    /**
     * 注销--请空登录信息
     */
    public void logoutDealLoginInfo() {
        // Only the two login flags and the mobile are cleared; the stored user id, sex, regflg,
        // name and password keys stay. The click counter is reset, and the cached one-card ids are
        // cleared after the commit.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("login_state", false);
        editor.putBoolean("stop_login_state", false);
        editor.putString("login_user_mobile", "");
        Constant.socClickTime = 0;
        editor.commit();
        SPUtil.getInstance().clearCardInfo();
    }

    /**
     * 成功更新个人信息
     */
    public void regflgDealLoginInfo() {
        // Updates both the in-memory map and the preferences, so the new regflg takes effect at
        // once and still holds after a restart.
        Constant.userMap.put("regflg", "1");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_user_regflg", "1");
        editor.commit();
    }

    /**
     * 提示用户同意充电协议
     */
    public void chargingProtocolDeal(final String goToTag) {
        // Shows a dialog that cannot be cancelled. "同意" calls regflgServiceDeal with goToTag, and
        // "取消" only closes the dialog.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_protocol_message, null);
        new AlertDialog.Builder(FunctionHomeActivity.this).setCancelable(false).setView(dialogView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regflgServiceDeal(goToTag);
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show().getWindow()
                .setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * 点击用户同意充电协议后修改注册信息为已注册
     */
    public void regflgServiceDeal(String action) {
        // Posts "regflg" for the user. Only a body of exactly "1" counts as success; an HTTP error
        // or any other reply shows a toast. On success regflg is saved, and then the target screen
        // opens, except that the scan action first requires camera permission.
        String url = "regflg";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", Constant.getUserId()));
        HttpUtil.httpPost(url, nameValuePairs, mHandler, httpResult -> {
            if (HttpUtil.HTTP_ERROR_MSG.equals(httpResult)) {
                Toast.makeText(FunctionHomeActivity.this, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isEmpty(httpResult) || !"1".equals(httpResult)) {
                Toast.makeText(FunctionHomeActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                return;
            }
            regflgDealLoginInfo();
            // The camera check applies only to the scan action; any other action goes straight to
            // toAct.
            if (action.equals("扫 码 充 电") && !PermissionTest.isCameraPermission()) {
                Toast.makeText(FunctionHomeActivity.this, "请开启应用相机权限", Toast.LENGTH_SHORT).show();
                return;
            }
            toAct("chargingFunDetail", action);// 成功修改后跳转激活页面
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag = "";
        switch (checkedId) {
            case R.id.home_btn:
                //选择主页 ，界面。
                tag = "新 出 行";
                break;
            case R.id.community_btn:
                //选择社区 ，界面。
                boolean isLoginSuccess = Constant.isLoginSuccess();// 用户是否登陆
                if (!isLoginSuccess) {
                    // Re-checking the previous id fires this listener again with that id, whose
                    // tag equals currFragTag, so no fragment changes.
                    mFun_home_rg.check(lastChekId);
                    Toast.makeText(FunctionHomeActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    toAct("chargingFunDetail", "登　　录");
                    // Returning here skips the lastChekId update, so lastChekId still points to
                    // the tab that was shown.
                    return;
                }
                tag = "反馈入口";
                break;
            case R.id.mine_btn:
                //选择个人中心 ，界面。
                tag = "个 人 中 心";
                break;
            case R.id.order_btn:
                tag = "订单入口";
                break;
        }
        // An id that matched no case leaves tag empty and switches nothing, but lastChekId is
        // still updated below.
        if (!TextUtils.isEmpty(tag)) {
            setTabSelection(tag);
        }
        lastChekId = checkedId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_footbar_img:
                boolean isLoginSuccess = Constant.isLoginSuccess();// 用户是否登陆
                // prefer_id is cleared on every tap, even when a gate below stops the flow.
                Constant.prefer_id = "";
                if (!isLoginSuccess) {
                    Toast.makeText(FunctionHomeActivity.this, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FunctionHomeActivity.this, MainActivity.class);
                    intent.putExtra("chargingFunDetail", "登　　录");
                    startActivity(intent);
                    return;
                }
                boolean isRegflgOk = Constant.isRegflgOk();// 是否同意协议
                if (!isRegflgOk) {
                    // After consent succeeds, regflgServiceDeal performs its own camera check and
                    // then opens the scan screen.
                    chargingProtocolDeal("扫 码 充 电");
                    return;
                }
                final String[] permissions = new String[]{Manifest.permission.CAMERA};
                if (PermissionUtil.lacksPermission(this, permissions[0])) {//没有权限
                    // The request code 0x402 is matched again in onRequestPermissionsResult, which
                    // opens the scan screen if the user grants the camera permission.
                    ActivityCompat.requestPermissions(this, permissions, 0x402);
                } else {//有权限
                    toAct("chargingFunDetail", "扫 码 充 电");// 扫码跳转激活页面
                }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x402) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(FunctionHomeActivity.this, "请开启应用相机权限", Toast.LENGTH_SHORT).show();
                    } else {
                        toAct("chargingFunDetail", "扫 码 充 电");// 扫码跳转激活页面
                    }
                }

            }
        }
    }

    /**
     * 跳转到对应功能页面
     *
     * @param key   功能标识
     * @param value 传递的参数
     */
    public void toAct(String key, String value) {
        // The key selects the target activity and is also used as the extra's name, so the target
        // reads value under the same key.
        if (key.equals("chargingFunDetail")) {
            mIntent = new Intent(FunctionHomeActivity.this, MainActivity.class);
        } else if (key.equals("busFunDetail")) {
            mIntent = new Intent(FunctionHomeActivity.this, BusLineActivity.class);
        } else if (key.equals("stopFunDetail")) {
            mIntent = new Intent(FunctionHomeActivity.this, StopActivity.class);
        } else if (key.equals("BIDDING_ELDERLY_CARD")) {
            mIntent = new Intent(FunctionHomeActivity.this, BiddingElderlyCardActivity.class);
        } else if (key.equals("ACTION_ELDERLY_CARD_VERIFICATION")) {
            mIntent = new Intent(FunctionHomeActivity.this, VerificationStartActivity.class);
        }
        mIntent.putExtra(key, value);
        startActivity(mIntent);
    }

    /**
     * 弹出 停订单 加载框
     */
    public void showPopupWindow() {
        // Shows a focusable loading popup centred over the tab group's window and dims the
        // activity window to 0.3. The dismiss listener restores full opacity.
        View loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.stop_loading_popup, null);
        mPopupWindow = new PopupWindow(loadingView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation(mFun_home_rg, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);//设置屏幕透明度
        mPopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window alpha applies to the whole activity window, not just the background behind the
        // popup.
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * PopupWindow消失监听
     */
    class poponDismissListener implements android.widget.PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setBackgroundAlpha(1f);
        }
    }

    public boolean firstLoadSoc = false;// 是否已经加载过社区界面
    /**
     * Starts at the home tab, which is the fragment initUI adds.
     */
    private int lastChekId = R.id.home_btn;

    /**
     * 隐藏停订单加载框
     */
    public void hindLoading() {
        // Returns quietly if showPopupWindow was never called.
        if (mPopupWindow == null) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled so it is not left attached to the destroyed window.
        loadingDialog.cancel();
        // Stops the heartbeat; otherwise the Timer thread would keep posting "online" after the
        // activity is gone.
        if (onlineTimer != null) {
            onlineTimer.cancel();
        }
        // Resets the static tag so a new instance of this screen does not start with the previous
        // tab as current.
        currFragTag = "";//置空;
    }

    //查询老年卡支付结果
    private void requestSearchCard() {
        String trans_time = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String device_trace_time = Config.generateSerialNum(trans_time);
        String memberId = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("ID_number", elderlyBidBean.getID_number())
                .putParam("Id_TradeAppPayRequest", elderlyBidBean.getId_TradeAppPayRequest())
                .putParam("operator_nbr", "")
                .putParam("trans_time", trans_time)
                .putParam("device_nid", memberId)
                .putParam("device_trace_nbr", device_trace_time).build();

        RemoteService.getInstance().invoke(Integer.valueOf(9509), params, SearchPayResultBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config serviceConfig) {
                if (requestBean.getIresult() == 0) {
                    SearchPayResultBean result = (SearchPayResultBean) requestBean;
                    //设置需要的参数
                    elderlyBidBean.setId_TradeAppPayRequest(result.getId_TradeAppPayRequest());
                    elderlyBidBean.setTradeAppPayResponse(result.getTradeAppPayRequest());
                    requestApplyHandle();
                }
            }

            @Override
            public void requestFail(RequestBean requestBean, Config serviceConfig) {

            }
        });
    }


    private void requestApplyHandle() {
        // Sends the whole saved application to service 5003, reusing the trans_time, device_nid
        // and device_trace_nbr stored in the bean rather than fresh values.
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", elderlyBidBean.getOrder_no())
                .putParam("user_name", elderlyBidBean.getUser_name())
                .putParam("tel_number", elderlyBidBean.getTel_number())
                .putParam("ID_number", elderlyBidBean.getID_number())
                .putParam("IDcard_imgbuf", elderlyBidBean.getIDcard_imgbuf())
                .putParam("Id_TradeAppPayRequest", elderlyBidBean.getId_TradeAppPayRequest())
                .putParam("TradeAppPayResponse", elderlyBidBean.getTradeAppPayResponse())
                .putParam("recv_mode", elderlyBidBean.getRecv_mode())
                .putParam("RecvInfo", elderlyBidBean.getRecvInfo())
                .putParam("Express_fee", elderlyBidBean.getExpress_fee())
                .putParam("Card_fee", elderlyBidBean.getCard_fee())
                .putParam("operator_nbr", "")
                .putParam("trans_time", elderlyBidBean.getTrans_time())
                .putParam("device_nid", elderlyBidBean.getDevice_nid())
                .putParam("device_trace_nbr", elderlyBidBean.getDevice_trace_nbr()).build();

        RemoteService.getInstance().invoke(Integer.valueOf(5003), params, ElderlyReultBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config serviceConfig) {
                // Clearing the saved parameters is what stops onResume from retrying; a failed
                // apply keeps them for the next attempt.
                SharedPreferencesUtils.getInstance(FunctionHomeActivity.this).setElderlyCardPayParam("");
            }

            @Override
            public void requestFail(RequestBean requestBean, Config serviceConfig) {

            }
        });
    }

    /**
     * 查看一卡通 注册状态-跳转至刷脸注册页面
     */
    public void queryCardRegState() {
        // Unlike queryOneCardRegState, parsed account data is passed on to searchUserInfo, and the
        // loading dialog stays up until that request finishes. Missing data and result codes 23 or
        // 25 open registration with the extra true argument.
        loadingDialogShow();
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("tel_number", Constant.getLoginName()).build();

        RemoteService.getInstance().invoke(Integer.valueOf(9000), requestParams, VCardAccountBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config serviceConfig) {
                VCardAccountBean accountBean = (VCardAccountBean) requestBean;
                String vCardAccountStr = accountBean.getVCardAccount();
                VCardAccountBean.VCardAccountData vCardAccountData = JsonUtil.parseObj(vCardAccountStr, VCardAccountBean.VCardAccountData.class);
                if (vCardAccountData != null) {
                    searchUserInfo(vCardAccountData);
                } else {
                    loadingDialogHide();
                    // No parseable account data means the user is not registered, so registration
                    // opens directly.
                    CardRegisterActivity.actionStart(FunctionHomeActivity.this, "cardRegister", true);
                }
            }

            @Override
            public void requestFail(RequestBean requestBean, Config serviceConfig) {
                loadingDialogHide();
                if (requestBean.getIresult() != null) {
                    if (requestBean.getIresult() == 23) {
                        ToastUtil.getInstance().toast("虚拟账户不存在,请进行注册");
                        CardRegisterActivity.actionStart(FunctionHomeActivity.this, "cardRegister", true);
                        return;
                    } else if (requestBean.getIresult() == 25) {
                        ToastUtil.getInstance().toast("审核未通过,请重新填写信息");
                        CardRegisterActivity.actionStart(FunctionHomeActivity.this, "cardRegister", true);
                        return;
                    }
                }
                ToastUtil.getInstance().toast(requestBean.getMsg());
            }
        });
    }


    //查询用户刷脸开通信息
    private void searchUserInfo(final VCardAccountBean.VCardAccountData data) {
        // Pre-fills a UserInfoBean from the account data, then asks service 9902 about existing
        // face enrolment. A non-null reply sets face mode "2" and opens the repeat-enrolment
        // screen; a null reply or failure code 100 sets mode "1" and opens first-time enrolment.
        final UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUserName(data.getUser_name());
        userInfoBean.setUserPhone(data.getTel_number());
        userInfoBean.setUserIdNumber(data.getID_number());
        userInfoBean.setImageStr(data.getIDcard_imgbuf());
        final String transTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        final String deviceTrace = Config.generateSerialNum(transTime);
        final String loginName = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("id_number", data.getID_number())
                .putParam("tel_number", data.getTel_number())
                .putParam("operator_nbr", "")
                .putParam("trans_time", transTime)
                .putParam("device_nid", loginName)
                .putParam("device_trace_nbr", deviceTrace).build();

        RemoteService.getInstance().invoke(Integer.valueOf(9902), params, FaceByBusOpenUserBean.class, new RequestCallback() {
            @Override
            public void requestSuccess(RequestBean requestBean, Config serviceConfig) {
                loadingDialogHide();
                FaceByBusOpenUserBean userBean = (FaceByBusOpenUserBean) requestBean;
                if (userBean != null) {
                    userInfoBean.setFaceMode("2");//二次开通
                    // The ID card image from the service reply replaces the one copied from the
                    // account data.
                    userInfoBean.setImageStr(userBean.getIdcard_imgbuf());
                    Intent intent = new Intent(FunctionHomeActivity.this, FaceByBusAgainOpenActivity.class);
                    intent.putExtra("USER_INFO_BEAN", userInfoBean);
                    startActivity(intent);
                    // Only the repeat-enrolment path finishes this activity; the first-time path
                    // leaves it on the back stack.
                    finish();
                } else {
                    userInfoBean.setFaceMode("1");//首次刷脸
                    Intent intent = new Intent(FunctionHomeActivity.this, FaceByBusOpenActivity.class);
                    intent.putExtra("USER_INFO_BEAN", userInfoBean);
                    startActivity(intent);
                }
            }

            @Override
            public void requestFail(RequestBean requestBean, Config serviceConfig) {
                loadingDialogHide();
                // Comparing with Integer.valueOf(100).equals also handles a null result code
                // without unboxing.
                if (Integer.valueOf(100).equals(requestBean.getIresult())) {
                    userInfoBean.setFaceMode("1");
                    Intent intent = new Intent(FunctionHomeActivity.this, FaceByBusOpenActivity.class);
                    intent.putExtra("USER_INFO_BEAN", userInfoBean);
                    startActivity(intent);
                } else {
                    // Any other failure shows the server message, and no enrolment screen opens.
                    ToastUtil.getInstance().toast(requestBean.getMsg());
                }
            }
        });
    }
}
