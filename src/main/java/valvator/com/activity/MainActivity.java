/*
 * Hosts the app's main screen: one fragment container whose pages are chosen by text tags through
 * setTabSelection, which detaches the current page, attaches or adds the target in one
 * transaction, commits it and records the tag in the static currFragTag. Back presses ask
 * BaseActivity.goBack for the tag to return to and map it back onto a page. A location client is
 * polled by a Timer every 30 seconds and publishes fixes into Constant, which driveNavigation
 * later reads to hand directions to an external map app. Login state lives in the "login_info"
 * SharedPreferences and is copied into Constant.userMap on each resume. Unfinished server trades
 * are checked on a worker thread and reported through a Handler that shows dialogs on the UI
 * thread.
 */
package valvator.com.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bean.LocationEntity;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.PermissionTest;
import valvator.com.constant.StringUtils;
import valvator.com.constant.WebbackListener;
import valvator.com.dialog.CustomProgressDialog;
import valvator.com.ui.HeadControlPanel;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * Package name of the map app that driveNavigation checks for, launches, or sends the user to
     * in the app market.
     */
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String MINI_MAP_PACKAGE = "com.autonavi.minimap";
    private static final String TENCENT_MAP_PACKAGE = "com.tencent.map";
    private static final String BAIDU_MAP = "百度地图";
    private static final String MINI_MAP = "高德地图";
    private static final String TENCENT_MAP = "腾讯地图";
    private static final String OTHERS = "其他应用";

    HeadControlPanel headPanel = null;
    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    private SharedPreferences sharedPreferences;
    /**
     * Tag of the page currently committed in the fragment container; empty means none is shown
     * yet. It is static, so it outlives an instance, which is why onDestroy and the finishing back
     * paths reset it to empty.
     */
    public static String currFragTag = "";

    private WebbackListener mWebbackListener;
    AlertDialog alertUnDialog;
    CustomProgressDialog loadingDialog;

    private PopupWindow mPopupWindow;

    /**
     * Runs RequestLocationTask on its own thread; cancelled in onDestroy.
     */
    Timer locationListenerTimer = new Timer();

    LocationClient mLocClient;

    /**
     * Bound to the thread that constructs the activity, so sendUnCompleteTrade's worker thread can
     * post here and have dialogs built on the UI thread. what 99 shows a request-timeout toast, 2
     * the charging-in-progress dialog and 1 the unpaid-trade dialog; other codes only reach the
     * default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                Toast.makeText(MainActivity.this, R.string.request_overtime, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                View dView = CommonUtil.getAlertDialogView(MainActivity.this, "提示", "正在充电中", true);
                // Cancel any earlier trade dialog so repeated checks never stack two on screen;
                // the field then holds the new one.
                if (null != alertUnDialog) {
                    alertUnDialog.cancel();
                }
                alertUnDialog = new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setView(dView)
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stop flag is set to "search" and the first-fetch flag raised
                                // before the charging detail page is switched in, so that page
                                // sees them when it is selected.
                                Constant.CHARGING_STOP_FLAG = "search";
                                Constant.GET_PROCESS_FIRST_FLAG = true;
                                setTabSelection("充 电 详 情");
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                alertUnDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
            } else if (msg.what == 1) {
                View dView = CommonUtil.getAlertDialogView(MainActivity.this, "提示", "您有充电完成尚未支付的交易", true);
                // Same one-dialog rule as the charging case above.
                if (null != alertUnDialog) {
                    alertUnDialog.cancel();
                }
                alertUnDialog = new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setView(dView)
                        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Constant.unCompleteTradeMap was already filled by
                                // sendUnCompleteTrade before message 1 was posted.
                                setTabSelection("订单支付");
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                alertUnDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        allActivitys.add(this);
        sharedPreferences = this.getSharedPreferences("login_info", MODE_PRIVATE);
        // initUI has to run before any page switch, because switchFragment calls
        // headPanel.updateHeadCss without checking for null.
        initUI();

        Intent intent = getIntent();
        String chargingDetail = intent.getStringExtra("chargingFunDetail");

        // setTabSelection needs fragmentManager, so it is set before the first page is chosen. A
        // non-empty "chargingFunDetail" extra names the opening page, e.g. "订单支付" opens the
        // payment page directly; a missing or empty extra opens the discount-info page.
        fragmentManager = getFragmentManager();
        if (null != chargingDetail && !chargingDetail.isEmpty()) {
            setDefaultFirstFragment(chargingDetail);
        } else {
            setDefaultFirstFragment("优 惠 信 息");
        }

        // Coordinates come back in bd09ll, GPS is switched off, and address lookup is on so
        // onReceiveLocation can read the city.
        mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        option.setScanSpan(10);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // First request at once, then every 30 * 1000 = 30000 ms, fired from the Timer's thread
        // rather than the UI thread.
        locationListenerTimer.schedule(new RequestLocationTask(), 0, 30 * 1000);

        loadingDialog = new CustomProgressDialog(MainActivity.this, "正在加载中..", R.anim.frame);
    }

    /**
     * Each tick only asks the client for a new fix; results arrive later through
     * bdLocationListener.
     */
    private class RequestLocationTask extends java.util.TimerTask {
        @Override
        public void run() {
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes Constant.userMap from preferences on every resume, so values written by the
        // login methods below take effect when the activity comes back to the front.
        initLoginInfoFromLocalhost();
    }

    @Override
    public void onBackPressed() {
        goBackDeal();
    }

    /**
     * Checks the server for an unfinished trade and reports through mHandler. isChargingStart
     * starts true and turns false only when the trade needs the user: trade_state "0" posts
     * message 2, trade_state "1" with cost above zero posts message 1, and in both cases the trade
     * map is stored in Constant.unCompleteTradeMap first. An error or empty reply, any other
     * state, or a cost that is empty or e.g. "0.00" leaves it true.
     */
    public void sendUnCompleteTrade() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Constant.isChargingStart = true;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userId", Constant.getUserId()));
                params.add(new BasicNameValuePair("loginId", Constant.getLoginName()));
                // Blocking network call, which is why the whole check runs on a new thread instead
                // of the UI thread.
                String result = HttpUtil.httpPost("uncompletetrade", params);
                if (!HttpUtil.HTTP_ERROR_MSG.equals(result) && !StringUtils.isEmpty(result)) {
                    Map trade = (Map) JSON.parse(result);
                    String tradeState = (String) trade.get("trade_state");
                    if ("0".equals(tradeState)) {
                        Constant.isChargingStart = false;
                        Constant.unCompleteTradeMap = trade;
                        mHandler.obtainMessage(2).sendToTarget();
                    } else if ("1".equals(tradeState)) {
                        String cost = (String) trade.get("cost");
                        if (StringUtils.isEmpty(cost) || Double.valueOf(cost) <= 0) {
                            Constant.isChargingStart = true;
                        } else {
                            Constant.isChargingStart = false;
                            Constant.unCompleteTradeMap = trade;
                            mHandler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Lets loadingDialogShow and loadingDialogHide be called from any thread: what 1 shows the
     * dialog with a transparent window background, 0 dismisses it, other codes are ignored.
     */
    private Handler loadingDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    break;
                case 1:
                    loadingDialog.show();
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    break;
            }
        }
    };

    public void loadingDialogShow() {
        loadingDialogHandler.obtainMessage(1).sendToTarget();
    }

    public void loadingDialogHide() {
        loadingDialogHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Shows a non-focusable popup labelled as paying, centred in the window holding headPanel, and
     * dims the activity window to alpha 0.3. The dismiss listener restores 1.0, so every way of
     * closing the popup, including hindLoading, undims the screen.
     */
    public void showPayLoading() {
        RelativeLayout popView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.stop_loading_popup, null);
        TextView payTextView = (TextView) popView.findViewById(R.id.loading_cont_tv);
        payTextView.setText("支付中");
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.showAtLocation(headPanel, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.3f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Alpha applies to the whole activity window, from 0 fully transparent to 1 opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams bgLayoutParams = this.getWindow().getAttributes();
        bgLayoutParams.alpha = bgAlpha;
        this.getWindow().setAttributes(bgLayoutParams);
    }

    public void hindLoading() {
        // Does nothing when showPayLoading never ran or the popup is already closed.
        if (null == mPopupWindow) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void requestLocation() {
        // Skips the request when the client is missing or not started, e.g. after onDestroy has
        // stopped it.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.requestLocation();
        else
            Log.d("LocSDK_2.0_Demo1", "locClient is null or not started");
    }

    /**
     * Last successful fix as decimal-degree strings, pointX longitude and pointY latitude.
     * locationType holds the last result code: "0" fix, "1" server error, "2" network error, "3"
     * criteria error, starting at "3" before any result.
     */
    String pointX = "", pointY = "";
    String locationType = "3";
    /**
     * 定位SDK监听函数
     */
    BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation ||
                    location.getLocType() == BDLocation.TypeOffLineLocation) {
                locationType = "0";
                pointX = location.getLongitude() + "";
                pointY = location.getLatitude() + "";
                Constant.bicyCity = location.getCity();
                Constant.setPositionXY(pointX, pointY);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                locationType = "1";
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                locationType = "2";
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                locationType = "3";
            }
            // Once Constant holds "0" it is never overwritten here, so a later failure does not
            // hide an earlier good fix; before that, each result's code is stored, e.g. results
            // "2" then "0" leave "0".
            if(!"0".equals(Constant.getPositionType())){
                Constant.setPositionType(locationType);
            }
        }

    };

    /**
     * 启动百度地图进行导航
     */
    public void driveNavigation(String targetLon, String targetLat) {
        // With the map app absent, the user is offered its market page and navigation stops here.
        if (!isAvailable(this, BAIDU_MAP_PACKAGE)) {

            View dView = CommonUtil.getAlertDialogView(MainActivity.this, "提示", "未安装百度地图，去应用商店下载", true);

            new AlertDialog.Builder(MainActivity.this)
                    .setCancelable(false)
                    .setView(dView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openApplicationMarket(BAIDU_MAP_PACKAGE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show()
                    .getWindow().setBackgroundDrawableResource(android.R.color.white);

            return;
        }

        // Codes "2" and "3" stop with a toast; "0" and also "1" go on to read the stored position.
        String locationType = Constant.getPositionType();
        String locationXY = Constant.getPositionXY();
        if ("2".equals(locationType)) {
            Toast.makeText(MainActivity.this, "定位失败，请检查网络是否通畅!", Toast.LENGTH_SHORT).show();
            return;
        } else if ("3".equals(locationType)) {
            Toast.makeText(MainActivity.this, "定位失败，请检查是否打开GPS，并添加应用权限!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored position is read as "lon;lat": for "116.40;39.91" the origin gets longitude
        // 116.40 and latitude 39.91. The target arguments arrive longitude first, while the URI
        // below lists latitude first.
        String[] sourceLL = locationXY.split(";");
        LocationEntity entity = new LocationEntity();
        entity.setsLat(Double.valueOf(sourceLL[1]));
        entity.setsLon(Double.valueOf(sourceLL[0]));
        entity.setsName("当前位置");
        entity.setdLat(Double.valueOf(targetLat));
        entity.setdLon(Double.valueOf(targetLon));
        entity.setdName("目标充电站");
        try {
            // Intent.getIntent parses this intent: URI into an Intent aimed at BAIDU_MAP_PACKAGE
            // asking for driving directions from origin to destination; a malformed URI is only
            // logged.
            Intent bdIntent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + entity.getsLat() + "," + entity.getsLon() +"|name:" + entity.getsName() + //起点
                    "&destination=latlng:" + entity.getdLat() + "," + entity.getdLon() + "|name:" + entity.getdName() +   //终点
                    "&mode=driving" +          //导航路线方式
                    "&src=yourCompanyName|yourAppName" +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(bdIntent);
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 检查设备上是否安装了指定应用
     */
    private boolean isAvailable(Context context,String mapPkgName) {
        // Builds the package name of every installed package and checks membership; a null package
        // list yields false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();
        if(packageInfos != null){
            for ( int i = 0; i < packageInfos.size(); i++ ) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(mapPkgName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 在应用商店打开指定应用，失败时用系统浏览器打开下载地址
     */
    private void openApplicationMarket(String pkg){
        // Any exception while starting the market intent, such as no app handling market: URIs,
        // falls back to opening a web page through openLinkBySystem.
        try{
            String str = "market://details?id=" + pkg;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"打开应用商店失败",Toast.LENGTH_SHORT).show();
            //打开应用商店失败 可能是没有应用商店或者没有客户端
            //可以选择调起系统浏览器下载 。
            openLinkBySystem("http://app.mi.com/detail/163525?ref=search");
        }

    }


    //调用系统浏览器
    private void openLinkBySystem(String url){
        // Plain ACTION_VIEW on the URL, leaving the choice of browser to the system.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    private void initUI(){
        // Looked up once; switchFragment later uses this field to restyle the header for each
        // page.
        headPanel = (HeadControlPanel)findViewById(R.id.head_layout);
        if(headPanel != null){
            headPanel.initHeadPanel(MainActivity.this);
        }
    }

    public void setWebbackListener(WebbackListener listener) {
        this.mWebbackListener = listener;
    }

    /**
     * Back handling reached through the web page's listener: the tag from BaseActivity.goBack
     * decides the outcome. The main charging page clears currFragTag and finishes the activity,
     * the charging detail page is replaced by the order edit page, and any other tag is shown as
     * it is.
     */
    public void webGoBackDeal() {
        String currFragment = super.goBack();
        if (TextUtils.equals(currFragment, "充电主页面")) {
            currFragTag = "";
            finish();
        } else {
            setTabSelection(currFragment.equals("充 电 详 情") ? "订 单 编 辑" : currFragment);
        }
    }

    public void goBackDeal(){
        Log.d("--result--","goBackDeal:=======" + currFragTag);
        // On the detail page, back is handed to the registered WebbackListener instead of the page
        // history.
        if(TextUtils.equals(currFragTag,"详 细 页 面")){
            mWebbackListener.webBackListener();
        }else{
            if(TextUtils.equals(currFragTag,"订单支付")){
                // Leaving the payment page closes the paying popup so it does not stay over the
                // next page.
                hindLoading();
            }
            String currFragment = super.goBack();
            if(TextUtils.equals(currFragment,"充电主页面")){
                currFragTag = "";
                finish();
            }else{
                // Returning to charging detail is redirected, e.g. goBack giving "充 电 详 情" shows
                // "订 单 编 辑".
                setTabSelection(currFragment.equals("充 电 详 情")?"订 单 编 辑":currFragment);
            }
        }
    }

    private void setDefaultFirstFragment(String tag) {
        Log.i("yan", "setDefaultFirstFragment enter... currFragTag = " + currFragTag);
        setTabSelection(tag);
        Log.i("yan", "setDefaultFirstFragment exit...");
    }

    private void commitTransactions(String tag) {
        // Commits only a non-empty transaction and only then records the tag and clears the field;
        // an empty one leaves currFragTag and fragmentTransaction as they were.
        if (null != fragmentTransaction && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            currFragTag = tag;
            fragmentTransaction = null;
        }
    }

    private FragmentTransaction ensureTransaction() {
        // A fade transaction is created only when none is pending; under setTabSelection one
        // already exists, so that one is returned without the fade being set on it.
        if(fragmentTransaction == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }

    /**
     * A detached page is reattached; a page never added is added into the container under its tag,
     * which lets getFragment find it later; an already attached page needs nothing.
     */
    private void attachFragment(int layout, Fragment f, String stag) {
        if(f != null) {
            if (f.isDetached()){
                ensureTransaction();
                fragmentTransaction.attach(f);
            } else if(!f.isAdded()) {
                ensureTransaction();
                fragmentTransaction.add(layout, f, stag);
            }
        }
    }

    private Fragment getFragment(String tag) {
        // Returns the manager's fragment for the tag, or a new BaseFragment.newInstance for it
        // that is not yet added.
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if(null == f) {
            f = BaseFragment.newInstance(getApplicationContext(), tag);
        }
        return f;
    }

    /**
     * Detaching keeps the fragment in the manager, so switching back later reattaches the same
     * instance.
     */
    private void detachFragment(Fragment f){
        if(f != null && !f.isDetached()){
            ensureTransaction();
            fragmentTransaction.detach(f);
        }
    }

    private void switchFragment(String tag){
        // Reselecting the current tag returns early without committing or restyling the header.
        if(TextUtils.equals(tag, currFragTag)){
            return;
        }

        // The current page, if any, is detached and the target attached in the same transaction,
        // so both changes commit together.
        if (currFragTag != null && !currFragTag.equals("")){
            detachFragment(getFragment(currFragTag));
        }

        attachFragment(R.id.fragment_content,getFragment(tag),tag);
        commitTransactions(tag);

        headPanel.updateHeadCss(tag);
        LogUtils.d("--result", "switchFragment: currentFrg" + currFragTag);
    }

    public void setTabSelection(String tag){
        // Starts a fresh transaction on every call, replacing any uncommitted one, and lets
        // BaseActivity.goTo see the tag before the switch.
        fragmentTransaction = fragmentManager.beginTransaction();
        goTo(tag);
        switchFragment(tag);
    }

    private void initLoginInfoFromLocalhost() {
        // userName and phone both come from login_user_mobile. With nothing stored the defaults
        // are logged out, empty strings, sex "0", regflg "0" and status "1".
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

    }

    public String getMobileFromLocalhost() {
        return sharedPreferences.getString("login_user_mobile", "");
    }

    /**
     * Written synchronously with commit; Constant.userMap is not touched here and picks these
     * values up on the next onResume. login_user_name is always stored empty.
     */
    public void loginDealLoginInfo(String userId, String phone, String password, String sex, String regflg) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("login_state", true);
        editor.putString("login_user_id", userId);
        editor.putString("login_user_name", "");
        editor.putString("login_user_mobile", phone);
        editor.putString("login_user_password", password);
        editor.putString("login_user_sex", sex);
        editor.putString("login_user_regflg", regflg);
        editor.commit();
    }
    /**
     * Persists the flag that onResume copies into userMap as "stopLoginSuc".
     */
    public void saveStopLogin(boolean suc){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("stop_login_state", suc);
        editor.commit();
    }

    /**
     * Read back into userMap as userXm and status on the next resume.
     */
    public void userInfoDealLoginInfo(String userXm,String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_user_xm", userXm);
        editor.putString("login_user_status", status);
        editor.commit();
    }

    /**
     * Clears both login flags, mobile and password, and resets Constant.socClickTime; user id,
     * sex, regflg, name and status stay stored.
     */
    public void logoutDealLoginInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("login_state", false);
        editor.putBoolean("stop_login_state", false);
        editor.putString("login_user_mobile", "");
        editor.putString("login_user_password", "");
        Constant.socClickTime = 0;
        editor.commit();
    }

    /**
     * Updates userMap and preferences together, so the flag holds at once without waiting for
     * onResume.
     */
    public void regflgDealLoginInfo(){
        Constant.userMap.put("regflg", "1");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_user_regflg", "1");
        editor.commit();
    }

    /**
     * Shows the protocol text; agreeing records acceptance on the server for the requested page
     * type, cancelling only closes the dialog.
     */
    public void chargingProtocolDeal(final String type) {
        View v = getLayoutInflater().inflate(R.layout.dialog_protocol_message, null);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(v)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regflgServiceDeal(type);
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show()
                .getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * Posts the user id to "regflg" and handles the reply in the callback: the HTTP error message
     * gets a toast of itself, "1" marks the user registered and opens the requested page, anything
     * else shows a generic error toast. The scan-code charging page is refused with a toast when
     * camera permission is missing, though regflg is already saved by then.
     */
    public void regflgServiceDeal(String type){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", Constant.getUserId()));
        HttpUtil.httpPost("regflg", params, mHandler, result -> {
            if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
                Toast.makeText(this,HttpUtil.HTTP_ERROR_MSG,Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isEmpty(result) && "1".equals(result)){
                regflgDealLoginInfo();
                if (type.equals("扫 码 充 电") && !PermissionTest.isCameraPermission()) {
                    Toast.makeText(this, "请开启应用相机权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                setTabSelection(type);
            } else {
                Toast.makeText(this,R.string.request_error,Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting currFragTag keeps a later instance from treating its first page as already
        // shown. The location client and loading dialog are stopped and the Timer cancelled, so no
        // further location ticks are scheduled.
        clearChargingBackTag();
        currFragTag = "";
        mLocClient.stop();
        loadingDialog.cancel();
        locationListenerTimer.cancel();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
