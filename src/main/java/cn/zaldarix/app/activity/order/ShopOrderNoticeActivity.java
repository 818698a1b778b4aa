/*
 * Shows a store order's company, store, address, phone and rental period, and ends the flow by
 * returning the user to the home screen, with the back key ignored. loadData binds the views and
 * builds the shared loading indicator and phone dialog, then readIntent picks the data source. An
 * order JSON extra is parsed at once, while an orderId extra starts loadOrder, whose success
 * callback stores the JSON and calls the same showOrder. showOrder either fills the views or, when
 * parsing gives no order, schedules a return home. The orderId path also shows an unpaid-order
 * reminder whenever the screen resumes.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店订单通知Activity
 */
public class ShopOrderNoticeActivity extends BaseActivity {

    private final static Object logTag = "ShopOrderNoticeActivity";

    private Toolbar toolbar;
    private TextView companyNameView, shopNameView, shopAddrView,
            shopPhoneView, startTimeView, endTimeView,holdTimeView;
    private Button sureButton;
    private RelativeLayout shopPhoneLayout;

    /**
     * Created once in loadData and reused; each tap on the phone row rewrites its text and
     * callback before showing it.
     */
    private CommonDialog dialog;
    private OrderDetailBean order;
    private String orderJson;
    private LoadingUtil loading;
    /** 需要支付,但是又没有支付的这样一个订单  */
    private boolean showUnpaidNotice = false;
    /** 订单ID,用于查询一些信息 */
    private String orderId;

    /**
     * Handles only message 0, which showOrder posts 1000 ms after a parse failure so the toast is
     * seen before openActivityClearTop opens the home screen.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                openActivityClearTop(ShopOrderNoticeActivity.this, HomeActivity.class,null);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_notice;
    }

    /** 初始化布局 */
    @Override
    public void loadData() {
        bindViews();
        loading = new LoadingUtil(this);
        // These empty callbacks stay in place until a tap on the phone row installs the dialing
        // callback through setCallback.
        dialog = new CommonDialog(this,true,new CommonDialog.DialogCallback() {
            @Override
            public void onRightClick() {
                //nothing
            }
            @Override
            public void onLeftClick() {
             //nothing
            }
        });
        dialog.setTitleContentButtons("", getResources()
                .getString(R.string.contact_phone), "确定", null);
        // Runs after bindViews and after loading and dialog exist, because it may fill views or
        // start a request straight away.
        readIntent();
        ToolbarHelper.addTitleView(this, toolbar, R.string.store_order_notice);
    }

    /**接受从前面界面传递过来的数据*/
    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null){
            // A non-empty order extra takes priority; orderId is read only when order is missing
            // or empty.
            String orderJson = intent.getStringExtra("order");
            LogUtil.i(logTag,"ShopOrderNoticeActivity 接受到数据 : " + orderJson);
            if(!StrUtil.isEmpty(orderJson)){
                this.orderJson = orderJson;
                showOrder();
            }else{//从未支付界面进过来,需要加载订单的数据
                this.orderId = intent.getStringExtra("orderId");
                if(!StrUtil.isEmpty(orderId)){
                    // Set before the request is sent, so the reminder in onResume does not depend
                    // on the network result.
                    showUnpaidNotice = true;
                    loadOrder();
                }
            }
        }
    }

    /**
     * Requests the order detail for orderId and keeps the raw response in orderJson for showOrder
     * to parse. On a failure code, the base class handleNetError gets a retry listener that sends
     * this same request again.
     */
    public void loadOrder(){
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        loading.startShowLoading();
        NetHelper.request(this, ApiUrls.ORDER_DETAIL, params, new EmptyCallback() {
            @Override
            public void onSuccess(String json) {
                loading.stopShowLoading();
                LogUtil.i(logTag,json);
                orderJson = json;
                showOrder();
            }
            @Override
            public void onResult(String message, String code) {
                loading.stopShowLoading();
                handleNetError(message, code, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loading.startShowLoading();
                        loadOrder();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so on the orderId path the reminder dialog appears again each
        // time the screen comes back to the foreground.
        if(showUnpaidNotice){
            CommonDialog mDialog = new CommonDialog(this, false, new CommonDialog.DialogCallback() {
                @Override
                public void onRightClick() {
                   //nothing
                }
                @Override
                public void onLeftClick() {
                   //nothing
                }
            });
            mDialog.setTitleContentButtons("温馨提示",
                    "订单未支付，但已为您保留了此订单，请于租车前去门店完成支付", null, "确定");
            mDialog.showTips();
        }
    }

    /**解析订单的json为对象  */
    private void showOrder() {
        // A null result takes the else branch: a toast is shown and the user is sent home after
        // one second instead of staying on an empty screen.
        order = GsonUtils.parse2Bean(orderJson,
                OrderDetailBean.class);
        if (order != null) {
            LogUtil.i(logTag,"获取到了订单详情信息,刷新界面显示");
            fillOrderViews();
        }else{
            ToastUtil.showShort(this,"app大姨妈了, 您体谅下!");
            handler.sendEmptyMessageDelayed(0,1000);
        }
    }


    /** 填写界面 */
    private void fillOrderViews() {
        // Store fields and click listeners are set before the sub-price check, so they still work
        // when the time rows are skipped.
        setTextOrEmpty(companyNameView, order.companyName);
        setTextOrEmpty(shopNameView, order.storeName);
        setTextOrEmpty(shopAddrView, order.pickCarStoreAddress);
        setTextOrEmpty(shopPhoneView, order.storeContract);
        sureButton.setOnClickListener(this);
        shopPhoneLayout.setOnClickListener(this);
        // The time rows are filled only when there is exactly one sub-price entry; the confirm
        // button and the phone row respond in every case.
        if (order.detailPrice == null || order.detailPrice.orderSonPrice == null || order.detailPrice.orderSonPrice.size() != 1 || order.detailPrice.orderSonPrice.get(0) == null) {
            return;
        }

        OrderDetailBean.OrderSonPrice mOrderSonPrice = order.detailPrice.orderSonPrice.get(0);
        if (mOrderSonPrice != null) {

            // Shortens the year to two digits in both end times and keeps the minutes. holdTime is
            // computed from the original strings, parsed with the same input pattern.
            String startTime = TimeUtils.changeDateFormat(mOrderSonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            String endTime = TimeUtils.changeDateFormat(mOrderSonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            String holdTime = DateUtils.getDiff(mOrderSonPrice.startTime, mOrderSonPrice.endTime, "yyyy-MM-dd HH:mm");
            setTextOrEmpty(startTimeView, startTime);
            setTextOrEmpty(endTimeView, endTime);
            setTextOrEmpty(holdTimeView, holdTime);
        }

    }

    /** 获取控件 */
    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        companyNameView = (TextView) findView(R.id.tv_company_name_value);
        shopNameView = (TextView) findView(R.id.tv_shop_name_value);
        shopAddrView = (TextView) findView(R.id.tv_shop_addr_value);
        shopPhoneView = (TextView) findView(R.id.tv_shop_phone_value);
        startTimeView = (TextView) findView(R.id.tv_start_time);
        holdTimeView = (TextView) findView(R.id.tv_hold_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        sureButton = (Button) findView(R.id.btn_sure);

        shopPhoneLayout = (RelativeLayout) findView(R.id.rl_shop_phone);
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        // Confirm opens the home screen, which is the user's way out because onBackPressed does
        // nothing here.
        if (id == R.id.btn_sure) {
            openActivityClearTop(ShopOrderNoticeActivity.this,
                    HomeActivity.class, null);
        } else if (id == R.id.rl_shop_phone) {
            // The phone row does nothing until an order has been parsed, or when the order has no
            // store phone.
            if (order == null)
                return;
            if (StrUtil.isEmpty(order.storeContract))
                return;
            // The left button does nothing and the right button dials. parsePhoneNumber extracts
            // the number from storeContract, and an empty result means no call is made.
            dialog.setTitleContentButtons(null,
                    order.storeContract, "稍后联系", "现在联系");
            dialog.setCallback(new CommonDialog.DialogCallback() {

                @Override
                public void onRightClick() {
                    String phone = OrderDetailActivity
                            .parsePhoneNumber(order.storeContract);
                    if (!StrUtil.isEmpty(phone))
                        callPhone(phone);
                }

                @Override
                public void onLeftClick() {//nothing
                }
            });
            dialog.showTips();
        }
    }

    /** 在这个界面不允许返回 */
    @Override
    public void onBackPressed() {
    }

}
