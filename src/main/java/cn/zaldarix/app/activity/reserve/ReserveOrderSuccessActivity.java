/*
 * Shows the result of a successful reservation. The order arrives as a JSON string in the Intent
 * extra "data", is parsed into orderDetail, and is written into the car, company, store and time
 * views. onCreate must run initViews before readIntentData, because a successful parse fills the
 * views at once, and initDialog must run before any tap reaches callShop. Taps on the five
 * registered views go through widgetClick to go home, open the order detail, open the pickup
 * store's location or offer to call the store. Every handler except goHome returns early when
 * orderDetail is null, which happens when the extra is missing, empty or fails to parse.
 */
package cn.zaldarix.app.activity.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;
import feezu.wcz_lib.tools.ToastUtil;

/**
 * 预约成功
 */
public class ReserveOrderSuccessActivity extends BaseActivity {

    TextView carTypeView;
    TextView companyNameView;
    TextView shopNameView;
    TextView shopAddrView;
    TextView shopPhoneView;

    TextView startTimeView;
    TextView holdTimeView;
    TextView endTimeView;

    /**
     * Stays null unless a non-empty "data" extra parses; each action handler below checks it
     * before use.
     */
    private OrderDetailBean orderDetail;
    /**
     * Created once in initDialog with false as its second argument, then reused for every call
     * prompt.
     */
    private CommonDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_order_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readIntentData();
        initDialog();
    }

    public void initViews() {
        carTypeView = findView(R.id.tv_car_type);
        companyNameView = findView(R.id.tv_company_name_value);
        shopNameView = findView(R.id.tv_shop_name_value);
        shopAddrView = findView(R.id.tv_shop_addr_value);
        shopPhoneView = findView(R.id.tv_shop_phone_value);
        startTimeView = findView(R.id.tv_start_time);
        holdTimeView = findView(R.id.tv_hold_time);
        endTimeView = findView(R.id.tv_end_time);

        TextView homeBtn = findView(R.id.reserve_home);
        TextView confirmBtn = findView(R.id.reserve_confirm);

        RelativeLayout shopNameLayout = findView(R.id.rl_shop_name);
        RelativeLayout getCarLocationLayout = findView(R.id.rl_get_car_loc);
        RelativeLayout shopPhoneLayout = findView(R.id.rl_shop_phone);

        homeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        shopNameLayout.setOnClickListener(this);
        getCarLocationLayout.setOnClickListener(this);
        shopPhoneLayout.setOnClickListener(this);
    }

    /**
     * A missing Intent or an empty extra leaves orderDetail null and the views showing whatever
     * the layout defines.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String intentValue = intent.getStringExtra("data");
            if (!StrUtil.isEmpty(intentValue)) {
                parseOrderDetail(intentValue);
            }
        }
    }

    private void initDialog() {
        confirmDialog = new CommonDialog(this, false);
    }

    @Override
    public void loadData() {

    }

    private void parseOrderDetail(String json) {
        orderDetail = GsonUtils.parse2Bean(json, OrderDetailBean.class);
        if (orderDetail != null) {
            showOrderInfo();
        }
    }

    private void showOrderInfo() {
        setTextOrEmpty(carTypeView, orderDetail.carTypeName);
        setTextOrEmpty(companyNameView, orderDetail.companyName);
        setTextOrEmpty(shopNameView, orderDetail.storeName);
        setTextOrEmpty(shopAddrView, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(shopPhoneView, orderDetail.storeContract);

        // Times are shown only when the price detail holds exactly one sub-price entry; with none
        // or several, the three time views keep their layout text.
        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null) {
            if (orderDetail.detailPrice.orderSonPrice.size() == 1 && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
                OrderDetailBean.OrderSonPrice orderPrice = orderDetail.detailPrice.orderSonPrice.get(0);
                if (orderPrice != null) {
                    // Both ends are read as "yyyy-MM-dd HH:mm" and rewritten with a two-digit
                    // year, while the hold duration comes from DateUtils.getDiff applied to the
                    // same two raw strings.
                    String start = TimeUtils.changeDateFormat(orderPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                    String end = TimeUtils.changeDateFormat(orderPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                    String diff = DateUtils.getDiff(orderPrice.startTime, orderPrice.endTime, "yyyy-MM-dd HH:mm");
                    setTextOrEmpty(startTimeView, start);
                    setTextOrEmpty(endTimeView, end);
                    setTextOrEmpty(holdTimeView, diff);
                }
            }
        }
    }

    public void goHome() {
        // Opened with the application context through openActivityClearTop, with no extras.
        openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
    }

    public void goOrderDetail() {
        if (orderDetail == null)
            return;

        Bundle bundle = new Bundle();
        // orderId identifies the order for OrderDetailActivity; rentType 2 and isClear true are
        // fixed values for this entry point.
        bundle.putString("orderId", orderDetail.orderId);
        bundle.putInt("rentType", 2);
        bundle.putBoolean("isClear", true);

        openActivity(OrderDetailActivity.class, bundle);
    }

    public void openPickCarLocation() {
        if (orderDetail == null)
            return;
        // Both coordinates must be non-empty; otherwise a short toast says the pickup store has no
        // location and no screen opens.
        if ((!StrUtil.isEmpty(orderDetail.pickCarStoreLatitude)) && (!StrUtil.isEmpty(orderDetail.pickCarStoreLongitude))) {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
            bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
            // type "1" and stationType "0" are fixed values for CarOrStationLocActivity2; the
            // store address travels along as pickCarAddress.
            bundle.putString("type", "1");
            bundle.putString("stationType", "0");
            bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
            openActivity(CarOrStationLocActivity2.class, bundle);
        } else {
            ToastUtil.showShort(getApplicationContext(), "没有取车门店的地理位置信息");
        }
    }

    /**
     * Builds the same bundle as openPickCarLocation, so the store-name row and the location row
     * both open the same location screen.
     */
    public void openGetCarLocation() {
        if (orderDetail == null)
            return;
        if ((!StrUtil.isEmpty(orderDetail.pickCarStoreLatitude)) && (!StrUtil.isEmpty(orderDetail.pickCarStoreLongitude))) {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
            bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
            bundle.putString("type", "1");
            bundle.putString("stationType", "0");
            bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
            openActivity(CarOrStationLocActivity2.class, bundle);
        } else {
            ToastUtil.showShort(getApplicationContext(), "没有取车门店的地理位置信息");
        }
    }

    public void callShop() {
        if (orderDetail == null)
            return;
        // With no store phone the tap does nothing; otherwise the dialog shows the number under an
        // empty title, "取消" only closes it, and "呼出" closes it and then dials through callPhone.
        if (!StrUtil.isEmpty(orderDetail.storeContract)) {
            confirmDialog.setAllWithListeners("", orderDetail.storeContract, "取消", "呼出", new CommonDialog.LeftClickListener() {
                        @Override
                        public void onClick() {
                            confirmDialog.dismiss();
                        }
                    },
                    new CommonDialog.RightClickListener() {
                        @Override
                        public void onClick() {
                            confirmDialog.dismiss();
                            callPhone(orderDetail.storeContract);
                        }
                    });
            confirmDialog.showTips();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and goHome then opens HomeActivity as well.
        super.onBackPressed();
        goHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        // rl_shop_name and rl_get_car_loc lead to handlers that build identical bundles, so both
        // rows end at the same location screen.
        int id = v.getId();
        if (id == R.id.reserve_home) {   //返回主页
            goHome();
        } else if (id == R.id.reserve_confirm) {   //查看订单
            goOrderDetail();
        } else if (id == R.id.rl_shop_name) {   //定位取车门店地址
            openPickCarLocation();
        } else if (id == R.id.rl_get_car_loc) {   //定位取车门店地址
            openGetCarLocation();
        } else if (id == R.id.rl_shop_phone) {   //呼叫取车门店电话
            callShop();
        }
    }
}
