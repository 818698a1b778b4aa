/*
 * Loads one order from ORDER_DETAIL each time the screen resumes, fills the labels, and decides
 * which action buttons show from the order's status and flags. Button and row clicks then go to
 * the renewal, return-station change, invoice, violation, map and phone screens. loadData reads
 * orderId, rentType and isClear from the intent and creates the loadingUtil that loadOrderDetail
 * needs. widgetClick reads the loaded order and the raw unpaidRenewal JSON from shared fields, so
 * clicks do nothing until a load has succeeded. rentType 2 switches every station field to its
 * store variant.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单详情：显示订单的车辆、取还车网点和时间、费用，并从这里续租、修改还车网点、申请发票、
 * 查看违章、查看网点位置和联系门店。rentType 1 为分时订单，2 为门店订单。
 */
public class OrderDetailActivity extends BaseActivity {
    /** OrderBean.STATUS_TYPE 中有状态文字的订单状态 */
    public static Integer[] displayStatuses = {0, 1, 2, 3, 6, 7};
    /**
     * Matches a run that starts and ends with a digit and has at least five digits or hyphens
     * between, so at least seven characters: "0532-88886666" matches and "123456" does not.
     */
    private static final Pattern PHONE = Pattern.compile("\\d[\\d-]{5,}\\d");

    private Toolbar toolbar;
    private TextView orderNumberText, statusText, carNameText, licenseText, pickTimeText, pickStationText,
            returnTimeText, returnStationText, amountText, storePhoneText;
    private RelativeLayout pickStationLayout, returnStationLayout, storePhoneLayout;
    private Button renewButton, changeStationButton, invoiceButton, violationButton;
    private LoadingUtil loadingUtil;

    private String orderId;
    private int rentType;
    /** 返回时回到首页 */
    private boolean isClear;
    private OrderDetailBean order;
    /** 待支付的续租订单（JSON），没有时为空 */
    private String unpaidRenewal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void loadData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, orderId stays null and isClear stays false. rentType stays 0, and
        // because only 2 counts as a store order, 0 is handled like a time-share order.
        if (extras != null) {
            orderId = extras.getString("orderId");
            // A missing rentType defaults to 1, the time-share type.
            rentType = extras.getInt("rentType", 1);
            isClear = extras.getBoolean("isClear", false);
        }
        findViews();
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.order_detail);
        loadingUtil = new LoadingUtil(this);
    }

    private void findViews() {
        toolbar = findView(R.id.toolbar);
        orderNumberText = findView(R.id.tv_order_number);
        statusText = findView(R.id.tv_order_status);
        carNameText = findView(R.id.tv_car_name);
        licenseText = findView(R.id.tv_licence);
        pickTimeText = findView(R.id.tv_pick_time);
        pickStationText = findView(R.id.tv_pick_station);
        returnTimeText = findView(R.id.tv_return_time);
        returnStationText = findView(R.id.tv_return_station);
        amountText = findView(R.id.tv_order_amount);
        storePhoneText = findView(R.id.tv_store_phone);
        pickStationLayout = findView(R.id.rl_pick_station);
        returnStationLayout = findView(R.id.rl_return_station);
        storePhoneLayout = findView(R.id.rl_store_phone);
        renewButton = findView(R.id.btn_renew);
        changeStationButton = findView(R.id.btn_change_station);
        invoiceButton = findView(R.id.btn_invoice);
        violationButton = findView(R.id.btn_violation);
        // All seven clickable views share this activity as their listener, so every click arrives
        // in widgetClick.
        for (View v : new View[]{pickStationLayout, returnStationLayout, storePhoneLayout, renewButton,
                changeStationButton, invoiceButton, violationButton}) {
            v.setOnClickListener(this);
        }
    }

    /** 从续租、改还车网点等界面回来时重新加载 */
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so the detail is fetched on every return to the screen
        // rather than once in loadData.
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.ORDER_DETAIL, params, new EmptyCallback() {
            @Override
            public void onSuccess(String json) {
                loadingUtil.stopShowLoading();
                order = GsonUtils.parse2Bean(json, OrderDetailBean.class);
                // The same JSON is parsed a second time as a JsonObject only to keep unpaidRenewal
                // as raw JSON text, which is forwarded unchanged to DelayOrderUnPaidActivity.
                JsonObject detail = GsonUtils.parse2Bean(json, JsonObject.class);
                // A missing key or a JSON null leaves unpaidRenewal null, which later sends the
                // renew button to the normal renewal form.
                unpaidRenewal = detail != null && detail.has("unpaidRenewal") && !detail.get("unpaidRenewal").isJsonNull() ? detail.get("unpaidRenewal").toString() : null;
                // If parsing fails, order becomes null, so the labels keep their old text and
                // clicks are ignored until the next successful load.
                if (order != null) {
                    showOrder();
                }
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                // On failure the base class handles the error, and its retry callback runs this
                // same request again.
                handleNetError(code, msg, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    private void showOrder() {
        boolean store = rentType == 2;
        setTextOrEmpty(orderNumberText, order.orderNumber);
        Integer status = StrUtil.getInteger(order.status);
        // The status label is filled only for statuses in displayStatuses; a null status, or one
        // such as 4 or 5, leaves it blank instead of indexing STATUS_TYPE.
        boolean hasText = status != null && Arrays.asList(displayStatuses).contains(status);
        setTextOrEmpty(statusText, hasText ? OrderBean.STATUS_TYPE[status] : "");
        // Falls back to the car type name when no car name is present.
        setTextOrEmpty(carNameText, StrUtil.isEmpty(order.carName) ? order.carTypeName : order.carName);
        setTextOrEmpty(licenseText, StrUtil.isEmpty(order.license) ? "" : MyApplication.formatLicense(order.license));
        setTextOrEmpty(pickTimeText, order.pickCarDate);
        setTextOrEmpty(returnTimeText, order.returnCarDate);
        setTextOrEmpty(pickStationText, store ? order.pickCarStoreName : order.pickCarAddress);
        setTextOrEmpty(returnStationText, store ? order.returnCarStoreName : order.returnCarAddress);
        // The yuan sign is added only when an amount exists; e.g. "128.50" shows as "¥128.50".
        setTextOrEmpty(amountText, StrUtil.isEmpty(order.orderAmount) ? "" : "¥" + order.orderAmount);
        setTextOrEmpty(storePhoneText, order.storeContract);
        // The phone row is hidden when there is no store contact, so its click cannot fire with an
        // empty contact.
        storePhoneLayout.setVisibility(StrUtil.isEmpty(order.storeContract) ? View.GONE : View.VISIBLE);

        // 使用中的分时订单可以改还车网点
        int s = status == null ? -1 : status;
        // Renewal depends only on the server's allowRenewal flag, not on status.
        renewButton.setVisibility("1".equals(order.allowRenewal) ? View.VISIBLE : View.GONE);
        changeStationButton.setVisibility(!store && s == 2 ? View.VISIBLE : View.GONE);
        // Invoices are offered at status 6 and violations at status 3 or 6; the invoice label
        // switches to progress once invoice is "1".
        invoiceButton.setVisibility(s == 6 ? View.VISIBLE : View.GONE);
        invoiceButton.setText("1".equals(order.invoice) ? "发票进度" : "申请发票");
        violationButton.setVisibility(s == 3 || s == 6 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        if (order == null) {
            return;
        }
        boolean store = rentType == 2;
        Bundle bundle = new Bundle();
        int id = v.getId();
        // A pending unpaid renewal takes priority: the renew button then opens the payment screen
        // with the raw JSON and the order number, instead of a new renewal form.
        if (id == R.id.btn_renew && !StrUtil.isEmpty(unpaidRenewal)) {
            bundle.putString("data", unpaidRenewal);
            bundle.putString("orderNum", order.orderNumber);
            openActivity(DelayOrderUnPaidActivity.class, bundle);
        } else if (id == R.id.btn_renew) {
            bundle.putString("orderId", orderId);
            bundle.putString("type", order.businessType);
            openActivity(DelayOrderActivity.class, bundle);
        } else if (id == R.id.btn_change_station) {
            fetchReturnStations();
        } else if (id == R.id.btn_invoice) {
            bundle.putString("orderId", orderId);
            // submit is true when no invoice exists yet, so InvoiceActivity is told to apply;
            // otherwise it is told to show progress.
            bundle.putBoolean("submit", !"1".equals(order.invoice));
            openActivity(InvoiceActivity.class, bundle);
        } else if (id == R.id.btn_violation) {
            bundle.putString("orderId", orderId);
            bundle.putString("rentType", String.valueOf(rentType));
            openActivity(ViolationActivity.class, bundle);
        } else if (id == R.id.rl_pick_station) {
            bundle.putString("type", "1");
            bundle.putString("stationType", "0");
            // Opens location screen type "1" with stationType "0" for pick-up. Store orders send
            // the store's coordinates and address; time-share orders send the order's own pick-up
            // point.
            bundle.putString("latitude", store ? order.pickCarStoreLatitude : order.pickCarLatitude);
            bundle.putString("longitude", store ? order.pickCarStoreLongitude : order.pickCarLongitude);
            bundle.putString("pickCarAddress", store ? order.pickCarStoreAddress : order.pickCarAddress);
            openActivity(CarOrStationLocActivity2.class, bundle);
        } else if (id == R.id.rl_return_station) {
            bundle.putString("type", "1");
            bundle.putString("stationType", "1");
            bundle.putString("latitude", store ? order.returnCarStoreLatitude : order.returnCarLatitude);
            bundle.putString("longitude", store ? order.returnCarStoreLongitude : order.returnCarLongitude);
            // The return row reuses the key "pickCarAddress" for the return address, with
            // stationType "1".
            bundle.putString("pickCarAddress", store ? order.returnCarStoreAddress : order.returnCarAddress);
            openActivity(CarOrStationLocActivity2.class, bundle);
        } else if (id == R.id.rl_store_phone) {
            // Only the extracted number is dialled; if none is found, the click does nothing.
            String phone = parsePhoneNumber(order.storeContract);
            if (!StrUtil.isEmpty(phone)) {
                callPhone(phone);
            }
        }
    }

    /** 取可还车的网点，在地图上选择新的还车网点 */
    private void fetchReturnStations() {
        Map<String, String> params = new HashMap<>();
        // Needs the carId of the loaded order, which is present because widgetClick returns early
        // while order is null.
        params.put("carId", order.carId);
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.RETURN_STATIONS, params, new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                // An empty station list opens nothing and shows no message.
                if (StrUtil.isEmpty(data)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Type "3" asks the location screen to choose a new return station, using the raw
                // station JSON, the order id and the current return address.
                bundle.putString("type", "3");
                bundle.putString("data", data);
                bundle.putString("orderId", orderId);
                bundle.putString("returnCarStationAddr", order.returnCarAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                // Unlike the detail load, this has no retry; the server's message is simply shown.
                ToastUtil.showShort(OrderDetailActivity.this, msg);
            }
        });
    }

    /**
     * 从门店联系方式中取出电话号码，如 "王经理 0532-88886666" 得到 "0532-88886666"；没有号码时返回空串
     */
    public static String parsePhoneNumber(String contact) {
        if (StrUtil.isEmpty(contact)) {
            return "";
        }
        Matcher matcher = PHONE.matcher(contact);
        // find stops at the first match, so a contact holding two numbers yields the first one.
        return matcher.find() ? matcher.group() : "";
    }

    @Override
    public void onBackPressed() {
        // When opened with isClear, back opens HomeActivity through openActivityClearTop and
        // finishes this screen, instead of returning to the previous one.
        if (isClear) {
            openActivityClearTop(this, HomeActivity.class, null);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /** 通知订单列表刷新 */
    @Override
    protected void onDestroy() {
        // The refresh event is posted on every destroy, whether or not anything changed, and
        // before super.onDestroy.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        super.onDestroy();
    }
}
