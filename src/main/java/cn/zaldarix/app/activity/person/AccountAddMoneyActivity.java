/*
 * Lets the user pick one of two payment rows and top up the account balance; the button leads to a
 * payment only when payType is 1. In that case requestAliPayInfo fetches merchant parameters from
 * the server, stores them in aliPayModel and orderId, and then calls payWithAliPay. payWithAliPay
 * builds a quoted key=value order string with buildOrderInfo, signs it and runs the Alipay SDK
 * PayTask on a worker thread. The SDK's result string returns to the main thread through
 * payHandler as a what-1 message, and a success status finishes the activity. The order matters
 * because buildOrderInfo reads the fields that the server response fills.
 */
package cn.zaldarix.app.activity.person;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.alipay.AliPayResult;
import cn.zaldarix.app.alipay.RsaSigner;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.bean.ALiPayModel;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 充值
 */

public class AccountAddMoneyActivity extends BaseActivity {
    private static final String TAG = "AccountAddMoneyActivity";
    private Toolbar toolbar;
    private EditText amountEditText;
    private RelativeLayout alipayLayout;
    private RelativeLayout unionPayLayout;
    private CheckBox alipayCheckBox;
    private CheckBox unionPayCheckBox;
    private Button addMoneyButton;
    private String orderId;
    /**
     * Created once and refilled on every server response, so values from an earlier request stay
     * until the next response overwrites them.
     */
    private ALiPayModel aliPayModel = new ALiPayModel();
    /**
     * Stays -1 until a row is tapped; widgetClick sets it to 1 or 2, and while it is -1 the button
     * does nothing.
     */
    private int payType = -1;
    /**
     * Once set to true it is never reset for this activity instance.
     */
    private boolean paySuccess = false;
    /**
     * The Handler is built with no Looper argument, so it is bound to the thread that creates the
     * activity (the main thread) and the worker thread's result is handled there.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AliPayResult payResult = new AliPayResult((String) msg.obj);
            switch (msg.what) {
                case 1:
                    // A what-1 message carries the string returned by PayTask.pay; a null result
                    // only shows the failure toast.
                    if (msg.obj == null) {
                        ToastUtil.showShort(AccountAddMoneyActivity.this, "充值失败,请稍后重试");
                        return;
                    }
                    AliPayResult result = new AliPayResult(msg.obj.toString());
                    // parse fills valid and resultStatus; when valid is false nothing is shown and
                    // the screen stays open.
                    result.parse();
                    if (result.valid) {
                        // The status text is looked up by the raw resultStatus and shown for every
                        // valid result, whether or not it is a success.
                        String statusMessage = AliPayResult.STATUS_MESSAGES.get(result.resultStatus);
                        ToastUtil.showShort(AccountAddMoneyActivity.this, statusMessage);
                        // 9000 表示支付成功
                        if (StrUtil.getNumber(result.resultStatus).doubleValue() == 9000) {
                            paySuccess = true;
                        }
                        if (paySuccess) {
                            finish();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(AccountAddMoneyActivity.this, payResult.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_add_money;
    }

    @Override
    public void loadData() {
        initViews();
        setListeners();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_money, menu);
        return true;
    }

    private void setListeners() {
        // Must run after initViews, because toolbar is only assigned there; loadData keeps that
        // order.
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.account_add_money);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the detail item opens the recharge log, but true is returned for every
                // item, so any menu click counts as consumed.
                if (item.getItemId() == R.id.action_add_money_detail) {
                    openActivity(RechargeLogActivity.class);
                }
                return true;
            }
        });
        // The activity itself is the click listener for these three views, and widgetClick tells
        // them apart by id.
        alipayLayout.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);
        addMoneyButton.setOnClickListener(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        amountEditText = (EditText) findView(R.id.et_add_money);
        alipayLayout = (RelativeLayout) findView(R.id.rl_alipay);
        unionPayLayout = (RelativeLayout) findView(R.id.rl_unionpay);
        alipayCheckBox = (CheckBox) findView(R.id.cbx_alipay);
        unionPayCheckBox = (CheckBox) findView(R.id.cbx_union_pay);
        addMoneyButton = (Button) findView(R.id.btn_add_money);
    }

    @Override
    public void widgetClick(View widget) {
        switch (widget.getId()) {
            case R.id.rl_alipay:
                // Both row branches mirror each other: each checks its own box, unchecks the other
                // and swaps the green and white backgrounds, so only one option ever shows as
                // selected.
                payType = 1;
                alipayCheckBox.setChecked(true);
                unionPayCheckBox.setChecked(false);
                alipayLayout.setBackgroundResource(R.drawable.green_rectange_bg);
                unionPayLayout.setBackgroundResource(R.drawable.white_rectange_bg);
                break;
            case R.id.rl_unionpay:
                alipayCheckBox.setChecked(false);
                unionPayCheckBox.setChecked(true);
                payType = 2;
                alipayLayout.setBackgroundResource(R.drawable.white_rectange_bg);
                unionPayLayout.setBackgroundResource(R.drawable.green_rectange_bg);
                break;
            case R.id.btn_add_money:
                if (1 == payType) {
                    requestAliPayInfo();
                } else if (2 == payType) {
                    ToastUtil.showShort(this, "银联充值");
                    onUnionPayClick();
                }
                break;
        }
    }

    private void onUnionPayClick() {
    }

    private void requestAliPayInfo() {
        // No parameters are sent. The response must be JSON with account, partner, privateKey,
        // signType and orderId, and getString throws JSONException if any is missing. That
        // exception is caught below, so no payment starts.
        NetHelper.request(this, ApiUrls.ALIPAY_RECHARGE, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    aliPayModel.account = object.getString("account");
                    aliPayModel.partner = object.getString("partner");
                    aliPayModel.privateKey = object.getString("privateKey");
                    aliPayModel.signType = object.getString("signType");
                    orderId = object.getString("orderId");
                    // Reached only after all five values are stored, which buildOrderInfo relies
                    // on.
                    payWithAliPay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onMessage(String errorMsg) {
                ToastUtil.showShort(AccountAddMoneyActivity.this, errorMsg);
            }
        });
    }

    private void payWithAliPay() {
        try {
            String orderInfo = buildOrderInfo();
            LogUtil.i(TAG, "充值订单信息---------" + orderInfo);
            if (StrUtil.isEmpty(orderInfo)) {
                ToastUtil.showShort(this, "订单信息不完整,请重试");
                return;
            }
            // Only the unsigned order string is signed. The signature is then URL-encoded so
            // characters with meaning in a key=value string cannot break the format.
            String sign = RsaSigner.sign(orderInfo, aliPayModel.privateKey);
            LogUtil.i(TAG, "sign-1---------" + sign);
            sign = URLEncoder.encode(sign);
            LogUtil.i(TAG, "sign-2---------" + sign);
            // sign and sign_type are appended after the signed part, giving
            // orderInfo&sign="…"&sign_type="…"; neither is covered by the signature.
            orderInfo += "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\"" + aliPayModel.signType + "\"";
            LogUtil.i(TAG, "充值订单最终信息---------" + orderInfo);
            final String payInfo = orderInfo;
            // PayTask.pay blocks until the user leaves the SDK's payment flow, so it runs on a new
            // thread, and its result is posted to payHandler with what 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    payHandler.obtainMessage(1, new PayTask(AccountAddMoneyActivity.this).pay(payInfo)).sendToTarget();
                }
            }).start();
        } catch (Exception e) {
            // Any failure while building or signing is only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

    private String buildOrderInfo() {
        // The amount is used exactly as typed; for example, "50" becomes total_fee="50".
        String amount = amountEditText.getText().toString();
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayModel.partner + "\"";
        // 商户订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + "充值" + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + "用户充值" + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + amount + "\"";
        // 服务器异步通知页面路径
        String notifyUrl = URLEncoder.encode(ApiUrls.ALIPAY_NOTIFY_URL);
        // The notify URL is encoded before it is quoted, so its own separators do not split the
        // order string.
        LogUtil.i(this, "充值回调地址:" + notifyUrl);
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 接口名称， 固定值
        orderInfo += "&service=" + "\"mobile.securitypay.pay" + "\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"UTF-8" + "\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"1" + "\"";
        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayModel.account + "\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"1d" + "\"";
        return new String(orderInfo);
    }
}
