/*
 * Finds the user's in-use order, shows its car and enables the key buttons, then sends one
 * vehicle-control request per press or opens the car's position on the map. The buttons start
 * disabled with no listener. They are enabled only after USER_USING_ORDER leaves a non-empty order
 * id, so no command goes out without one. An orderId from the intent takes priority over the
 * server's. Car name, plate and coordinates come from the using-order response and are reused by
 * the find-car button.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子钥匙：对用户使用中订单的车辆开门、锁门、鸣笛，或在地图上找车
 */
public class VehicleControlActivity2 extends BaseActivity {
    /**
     * These codes are sent as the "type" parameter to VEHICLE_CONTROL.
     */
    private static final String TYPE_OPEN = "1";
    private static final String TYPE_LOCK = "2";
    private static final String TYPE_WHISTLE = "3";

    private Toolbar toolbar;
    private TextView carNameText, licenseText, tipText;
    private Button openButton, lockButton, whistleButton, findCarButton;
    private LoadingUtil loadingUtil;

    private String orderId;
    private String carName, license, latitude, longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void loadData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
        }
        toolbar = findView(R.id.toolbar);
        carNameText = findView(R.id.tv_car_name);
        licenseText = findView(R.id.tv_licence);
        tipText = findView(R.id.tv_tip);
        openButton = findView(R.id.btn_open_door);
        lockButton = findView(R.id.btn_lock_door);
        whistleButton = findView(R.id.btn_whistle);
        findCarButton = findView(R.id.btn_find_car);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.vehicle_control);
        loadingUtil = new LoadingUtil(this, "请稍后...");
        // Disabled before the request, so nothing can be pressed while the order loads.
        setButtonsEnabled(false);
        loadUsingOrder();
    }

    private void setButtonsEnabled(boolean enabled) {
        for (Button b : new Button[]{openButton, lockButton, whistleButton, findCarButton}) {
            b.setEnabled(enabled);
            // Dropping the listener as well as disabling the button keeps clicks from reaching
            // widgetClick while disabled.
            b.setOnClickListener(enabled ? this : null);
        }
    }

    /** 用户使用中的订单及其车辆 */
    private void loadUsingOrder() {
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.USER_USING_ORDER, null, new EmptyCallback() {
            @Override
            public void onSuccess(String json) {
                loadingUtil.stopShowLoading();
                try {
                    JSONObject obj = new JSONObject(json);
                    // An id passed in by the caller is kept; the server's value only fills a
                    // missing one.
                    if (StrUtil.isEmpty(orderId)) {
                        orderId = obj.optString("orderId");
                    }
                    // optString returns an empty string for a missing key, so these fields are
                    // never null after a successful parse.
                    carName = obj.optString("carName");
                    license = obj.optString("license");
                    latitude = obj.optString("latitude");
                    longitude = obj.optString("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no order id the buttons stay disabled and only the tip is shown.
                if (StrUtil.isEmpty(orderId)) {
                    tipText.setText("您当前没有使用中的订单");
                    return;
                }
                carNameText.setText(carName);
                licenseText.setText(StrUtil.isEmpty(license) ? "" : MyApplication.formatLicense(license));
                tipText.setText("");
                setButtonsEnabled(true);
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                handleNetError(code, msg, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadUsingOrder();
                    }
                });
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_door) {
            control(TYPE_OPEN, "开门指令已发送");
        } else if (id == R.id.btn_lock_door) {
            control(TYPE_LOCK, "锁门指令已发送");
        } else if (id == R.id.btn_whistle) {
            control(TYPE_WHISTLE, "鸣笛指令已发送");
        } else if (id == R.id.btn_find_car) {
            Bundle bundle = new Bundle();
            // Type "4" asks the location screen to show the car at the coordinates loaded earlier;
            // they are not refreshed before opening.
            bundle.putString("type", "4");
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            bundle.putString("license", license);
            bundle.putString("carName", carName);
            openActivity(CarOrStationLocActivity2.class, bundle);
        }
    }

    /**
     * Each press sends one request with the order id and type code. Success shows the fixed
     * doneText, failure shows the server's message, and there is no retry.
     */
    private void control(String type, final String doneText) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("type", type);
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.VEHICLE_CONTROL, params, new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(VehicleControlActivity2.this, doneText);
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(VehicleControlActivity2.this, msg);
            }
        });
    }
}
