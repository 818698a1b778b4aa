/*
 * Hosts the parking screens in one container and switches among fragments by a text tag. It also
 * provides the shared header, loading indicators, map navigation and payment-result handling that
 * those fragments call. onCreate opens the tag passed as stopFunDetail, or the main parking page.
 * setTabSelection hands the tag to BaseActivity.goTo and then shows the fragment, while goBackDeal
 * asks goBack for the previous tag. currFragTag is static and is reset on create and destroy.
 */
package valvator.com.stop;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allinpay.appayassistex.APPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

import valvator.com.activity.BaseActivity;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.dialog.CustomProgressDialog;

/**
 * 停车：按标签切换停车各页面（默认"停车主界面"），提供页面用到的加载提示、导航和通联支付结果。
 */
public class StopActivity extends BaseActivity {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    /**
     * This field is static, so other classes can read which page is showing. An empty value means
     * no page yet, which lets the first setTabSelection get past the equality check in
     * switchFragment.
     */
    public static String currFragTag = "";

    private View headView;
    private TextView headTitle;
    private View contentView;
    private View loadingView;
    private PopupWindow mPopupWindow;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);
        allActivitys.add(this);
        // The field is cleared because a previous instance may have left its last tag in the
        // static field, and that would make switchFragment skip the first page.
        currFragTag = "";

        headView = findViewById(R.id.stop_head);
        headTitle = (TextView) findViewById(R.id.stop_head_title);
        contentView = findViewById(R.id.stop_fragment_content);
        loadingView = findViewById(R.id.stop_loading);
        findViewById(R.id.stop_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackDeal();
            }
        });
        loadingDialog = new CustomProgressDialog(this, "正在加载中..", R.anim.frame);

        String stopDetail = getIntent().getStringExtra("stopFunDetail");
        setTabSelection(TextUtils.isEmpty(stopDetail) ? "停车主界面" : stopDetail);
    }

    @Override
    public void onBackPressed() {
        goBackDeal();
    }

    public void goBackDeal() {
        // Any loading popup is dismissed first, so it does not stay over the page being returned
        // to.
        hindLoading();
        String tag = super.goBack();
        // 已是第一个页面（返回栈到底时 goBack 返回"充电主页面"）
        if (TextUtils.equals(tag, "充电主页面")) {
            finish();
        } else {
            setTabSelection(tag);
        }
    }

    public void setTabSelection(String tag) {
        // goTo runs before switchFragment, so BaseActivity receives the tag even when it equals
        // the current page and switchFragment returns early.
        goTo(tag);
        switchFragment(tag);
    }

    private void switchFragment(String tag) {
        // Reselecting the page already shown does nothing, and Constant.fromPage and the header
        // stay unchanged.
        if (TextUtils.equals(tag, currFragTag)) {
            return;
        }
        // 页面据此判断从哪个页面回来
        Constant.fromPage = currFragTag;
        // currFragTag changes only when showFragment reports success. A failed switch keeps the
        // old tag, but the header below still shows the new one.
        if (showFragment(R.id.stop_fragment_content, currFragTag, fragmentByTag(tag), tag)) {
            currFragTag = tag;
        }

        // 消息列表、订单缴费详情有自己的标题栏
        boolean ownHead = TextUtils.equals(tag, "消息列表") || TextUtils.equals(tag, "订单缴费详情");
        headView.setVisibility(ownHead ? View.GONE : View.VISIBLE);
        headTitle.setText(tag);
    }

    /**
     * 加载提示框，hindLoading 关闭
     */
    public void showPopupWindow() {
        showLoadingPopup(null);
    }

    public void showPayLoading() {
        showLoadingPopup("支付中");
    }

    /**
     * Only one popup exists at a time: any earlier one is dismissed first, and the new one becomes
     * mPopupWindow.
     */
    private void showLoadingPopup(String text) {
        hindLoading();
        View popView = LayoutInflater.from(this).inflate(R.layout.stop_loading_popup, null);
        if (text != null) {
            ((TextView) popView.findViewById(R.id.loading_cont_tv)).setText(text);
        }
        // The popup is not focusable, so key events, including back, stay with the activity and
        // onBackPressed still reaches goBackDeal while it shows.
        final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Dismissal by any path, including hindLoading, restores full window opacity.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        mPopupWindow = popup;
        // 页面创建时窗口可能还未显示，等内容视图挂到窗口上再弹出
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The identity check drops a stale post: if hindLoading or a newer popup replaced
                // mPopupWindow before this ran, this popup is never shown.
                if (popup == mPopupWindow && !isFinishing()) {
                    popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    setBackgroundAlpha(0.5f);
                }
            }
        });
    }

    /**
     * This can be called with nothing showing. Clearing mPopupWindow also cancels a show still
     * waiting in the post from showLoadingPopup.
     */
    public void hindLoading() {
        if (null == mPopupWindow) {
            return;
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void showLoad() {
        loadingDialog.show();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void hindLoad() {
        loadingDialog.dismiss();
    }

    public void loadingVisible(int visibility) {
        loadingView.setVisibility(visibility);
    }

    /**
     * 启动百度地图驾车导航
     */
    public void driveNavigation(double startLng, double startLat, double endLng, double endLat) {
        // A null launch intent means the map package is not installed, so the user is offered its
        // store page instead of navigation.
        if (getPackageManager().getLaunchIntentForPackage(BAIDU_MAP_PACKAGE) == null) {
            View dView = CommonUtil.getAlertDialogView(this, "提示", "未安装百度地图，去应用商店下载", true);
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(dView)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Without a store app nothing handles ACTION_VIEW, so
                                // ActivityNotFoundException is caught and a toast is shown.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE)));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(StopActivity.this, "打开应用商店失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .getWindow().setBackgroundDrawableResource(android.R.color.white);
            return;
        }
        try {
            // Coordinates go into the URI as latitude then longitude, the reverse of the parameter
            // order, so a start of (118.5, 35.4) becomes latlng:35.4,118.5. The #Intent;...;end
            // suffix lets parseUri build an intent with the bdapp scheme aimed at the map package.
            Intent bdIntent = Intent.parseUri("intent://map/direction?"
                    + "origin=latlng:" + startLat + "," + startLng + "|name:我的位置"
                    + "&destination=latlng:" + endLat + "," + endLng + "|name:目的地"
                    + "&mode=driving"
                    + "#Intent;scheme=bdapp;package=" + BAIDU_MAP_PACKAGE + ";end", 0);
            startActivity(bdIntent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通联支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != APPayAssistEx.REQUESTCODE) {
            return;
        }
        String payRes = null;
        // payRes stays null when there is no data, no result extra or malformed JSON, and null
        // counts as failure below.
        if (data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("result");
            if (result != null) {
                try {
                    payRes = new JSONObject(result).optString(APPayAssistEx.KEY_PAY_RES);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (APPayAssistEx.RES_SUCCESS.equals(payRes)) {
            Constant.STOP_PAY_SUC = true;
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            // The activity leaves the payment page only if it is still showing, so a result that
            // arrives after the user moved elsewhere does not pop another page.
            if (TextUtils.equals(currFragTag, "停车支付")) {
                goBackDeal();
            }
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed and the dialog cancelled so neither outlives the activity's
        // window.
        hindLoading();
        loadingDialog.cancel();
        // The static tag is reset so a later instance does not start with this instance's page.
        currFragTag = "";
    }
}
