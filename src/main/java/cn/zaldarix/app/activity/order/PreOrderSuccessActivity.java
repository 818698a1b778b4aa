/*
 * Shows the confirmation of a just-placed order whose JSON arrives in the "data" intent extra.
 * loadData binds the views and keeps that JSON. onResume parses it into an OrderDetailBean each
 * time the screen resumes, fills the views, and saves the order id and a notice flag through
 * SPUtils. If parsing yields null, a toast appears and a delayed handler message returns the user
 * to HomeActivity. widgetClick starts online payment, store payment, a store map view or the order
 * details, all from the parsed order.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

public class PreOrderSuccessActivity extends BaseActivity{

    private static final Object logTag = "PreOrderSuccessActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preorder_success;
    }

    private Toolbar toolbar;
    private TextView carTypeView;
    private TextView orderNumberView;
    private TextView pickCarView;
    private TextView returnCarView;
    private TextView amountView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView holdTimeView;
    private Button shopPayButton;
    private Button onlinePayButton;

    /**
     * Raw order JSON from the intent; it is kept unchanged and passed as-is to
     * ShopOrderNoticeActivity.
     */
    private String orderJson;
    /**
     * Result of the latest parse: null until onResume runs, or when the JSON does not parse.
     */
    private OrderDetailBean orderDetail;
    private RelativeLayout pickCarLayout;
    private RelativeLayout returnCarLayout;
    private RelativeLayout orderNumberLayout;

    @Override
    public void loadData() {

        bindViews();

        readIntentData();

        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.preorder_success);
    }
    private void readIntentData() {
        Intent intent = getIntent();

        if (null == intent) {
            return;
        }

        String data = intent.getStringExtra("data");
        LogUtil.i(logTag, "在PreOrderSuccessActivity界面接受的data : " + data);

        // An empty extra leaves orderJson null, and onResume then does nothing.
        if (!StrUtil.isEmpty(data)) {
            orderJson = data;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Parsing lives in onResume, so returning to this screen parses again and rewrites both
        // saved values; the store-pay branch of widgetClick sets the notice flag to false.
        if (!StrUtil.isEmpty(orderJson)) {
            parseOrderDetail();

            // 保存长租订单id和提醒标记
            if (null != orderDetail) {
                SPUtils.saveString(this, "longOrderId", orderDetail.orderId);
                SPUtils.saveBoolean(this, "longOrderNotice", true);
            }
        }
    }

    private void parseOrderDetail() {

        orderDetail = GsonUtils.parse2Bean(orderJson, OrderDetailBean.class);

        if (null != orderDetail) {
            LogUtil.i(logTag, "获取到了订单详情信息,刷新界面显示");

            fillOrderViews();

        } else {
            ToastUtil.showShort(this, "app大姨妈了, 您体谅下!");
            // Message 0 is delivered after 1000 ms, so the toast shows first and HomeActivity
            // opens afterwards with the stack cleared.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Messages with what 0 and what 1 both go home with the stack cleared; any other value is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;

                case 1:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    /**
     * The four text fields are filled unconditionally. Times, amount and click listeners need a
     * non-null detailPrice whose orderSonPrice list has exactly one non-null entry.
     */
    private void fillOrderViews() {
        // 车辆类型
        setTextOrEmpty(carTypeView, orderDetail.carTypeName);
        // 订单号
        setTextOrEmpty(orderNumberView, orderDetail.orderNumber);
        // 取车门店
        setTextOrEmpty(pickCarView, orderDetail.pickCarStoreName);
        // 还车门店
        setTextOrEmpty(returnCarView, orderDetail.returnCarStoreName);

        if (null != orderDetail.detailPrice) {
            if (null != orderDetail.detailPrice.orderSonPrice) {
                if (1 == orderDetail.detailPrice.orderSonPrice.size()) {
                    OrderDetailBean.OrderSonPrice orderSonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
                    if (null != orderSonPrice) {
                        // Reformats from a four-digit year to a two-digit year, keeping the time
                        // part; holdTime is computed from the original, unformatted strings.
                        String startTime = TimeUtils.changeDateFormat(orderSonPrice.startTime,"yyyy-MM-dd HH:mm","yy-MM-dd HH:mm");
                        String endTime = TimeUtils.changeDateFormat(orderSonPrice.endTime,"yyyy-MM-dd HH:mm","yy-MM-dd HH:mm");
                        // 用时
                        String holdTime = DateUtils.getDiff(orderSonPrice.startTime, orderSonPrice.endTime, "yyyy-MM-dd HH:mm");
                        // 实际费用
                        String amount = null;
                        // An empty amount shows "¥0.00"; otherwise the amount string is prefixed
                        // with ¥ exactly as received, without reformatting.
                        if (!StrUtil.isEmpty(orderSonPrice.actuallyAmount)) {
                            amount = "¥" + orderSonPrice.actuallyAmount;
                            setTextOrEmpty(amountView, amount);
                        } else {
                            setTextOrEmpty(amountView, "¥0.00");
                        }


                        setTextOrEmpty(startTimeView, startTime);
                        setTextOrEmpty(endTimeView, endTime);
                        setTextOrEmpty(holdTimeView, holdTime);

                        // Listeners are attached only in this branch, so with zero or several
                        // price entries these views are not wired here at all. This is what lets
                        // the online-pay branch of widgetClick rely on get(0).
                        onlinePayButton.setOnClickListener(this);
                        shopPayButton.setOnClickListener(this);
                        pickCarLayout.setOnClickListener(this);
                        returnCarLayout.setOnClickListener(this);
                        orderNumberLayout.setOnClickListener(this);
                    }
                }
            }
        }


    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        carTypeView = (TextView) findView(R.id.tv_car_type);
        orderNumberView = (TextView) findView(R.id.tv_order_number_value);
        pickCarView = (TextView) findView(R.id.tv_get_car_loc);
        returnCarView = (TextView) findView(R.id.tv_return_car_loc);
        amountView = (TextView) findView(R.id.tv_order_amount);
        startTimeView = (TextView) findView(R.id.tv_start_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        holdTimeView = (TextView) findView(R.id.tv_hold_time);
        shopPayButton = (Button) findView(R.id.btn_shop_pay);
        onlinePayButton = (Button) findView(R.id.btn_online_pay);
        pickCarLayout = (RelativeLayout) findView(R.id.rl_get_car_loc);
        returnCarLayout = (RelativeLayout) findView(R.id.rl_return_car_loc);
        orderNumberLayout = (RelativeLayout) findView(R.id.rl_order_number);
    }


    @Override
    public void widgetClick(View v) {
        int id = v.getId();

        // Builds the pay request from the single price entry: orderAmount and needPay both take
        // actuallyAmount, and orderType is 7. replaceActivity passes the request as JSON under
        // "order", together with a flag naming this screen.
        if (id == R.id.btn_online_pay) { // 线上付款
            DividOrderBean order = new DividOrderBean();
            order.orderId = orderDetail.orderId;
            order.orderAmount = orderDetail.detailPrice.orderSonPrice.get(0).actuallyAmount;
            order.needPay = order.orderAmount;
            order.orderType = 7;
            order.orderNumber = orderDetail.orderNumber;
            Bundle bundle = new Bundle();
            String orderString = GsonUtils.getString(order);
            bundle.putString("order", orderString);
            bundle.putBoolean("comeFromPreOrderSuccessActivity", true);
            replaceActivity(DividTimePayActivity.class, bundle);
        } else if (id == R.id.btn_shop_pay) { // 门店付款
            // Store payment turns off the notice flag saved in onResume and forwards the original
            // JSON rather than a rebuilt bean.
            SPUtils.saveBoolean(this, "longOrderNotice", false);
            Bundle bundle = new Bundle();
            bundle.putString("order", orderJson);
            openActivity(ShopOrderNoticeActivity.class, bundle);
        } else if (id == R.id.rl_get_car_loc) {      //取车地址
            if (null == orderDetail) {
                return;
            }
            // Both coordinates must be non-empty to open the map; otherwise only a toast appears.
            if (!StrUtil.isEmpty(orderDetail.pickCarStoreLatitude) && !StrUtil.isEmpty(orderDetail.pickCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");    //门店
                bundle.putString("stationType", "0");    //取车
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            } else {
                 ToastUtil.showShort(getApplicationContext(), "没有取车门店的地理位置信息");


            }
        } else if (id == R.id.rl_return_car_loc) {    //还车地址
            if (null == orderDetail) {
                return;
            }
            if (!StrUtil.isEmpty(orderDetail.returnCarStoreLatitude) && !StrUtil.isEmpty(orderDetail.returnCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.returnCarStoreLatitude);
                bundle.putString("longitude", orderDetail.returnCarStoreLongitude);
                bundle.putString("type", "1");    //门店
                bundle.putString("stationType", "1");    //还车
                // The return store's address goes under the key "pickCarAddress", the same key the
                // pick-up branch uses.
                bundle.putString("pickCarAddress", orderDetail.returnCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            } else {
                ToastUtil.showShort(getApplicationContext(), "没有还车门店的地理位置信息");

            }
        } else if (id == R.id.rl_order_number) {       //点击查看订单详情
            // orderDetail is non-null here because this row's listener is attached only in
            // fillOrderViews, which runs after a successful parse.
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderDetail.orderId);
            bundle.putInt("rentType", 2);
            replaceActivity(OrderDetailActivity.class, bundle);
        }
    }

}
