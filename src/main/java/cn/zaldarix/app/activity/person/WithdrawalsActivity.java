/*
 * Lets the user withdraw part of the available balance passed in by the launching screen. loadData
 * reads "name" and "availableFunds" from the Intent extras, binds the views, sets up the back
 * toolbar and registers this activity as the submit button's click listener. widgetClick checks
 * the typed amount against availableFunds and only then calls submit, which posts the amount to
 * the withdraw endpoint. The button stays disabled while the request runs; success closes the
 * screen, and any other result re-enables the button and toasts the server message.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现：从账户可用余额中提出一笔钱，金额不能超过可提现余额
 */
public class WithdrawalsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView nameText, availableText;
    private EditText amountEdit;
    private Button submitButton;
    private LoadingUtil loadingUtil;
    /**
     * Kept as the raw extra string so it can be shown in loadData and parsed again on every click.
     */
    private String availableFunds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    public void loadData() {
        String name = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("name");
            availableFunds = extras.getString("availableFunds");
        }
        toolbar = findView(R.id.toolbar);
        nameText = findView(R.id.tv_name);
        availableText = findView(R.id.tv_available_funds);
        amountEdit = findView(R.id.et_withdraw_amount);
        submitButton = findView(R.id.btn_withdraw);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.withdrawals);
        setTextOrEmpty(nameText, name);
        // The ¥ prefix is added only to a non-empty balance, so a missing balance shows blank text
        // rather than a bare "¥".
        setTextOrEmpty(availableText, StrUtil.isEmpty(availableFunds) ? "" : "¥" + availableFunds);
        submitButton.setOnClickListener(this);
        loadingUtil = new LoadingUtil(this, "请稍后...");
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() != R.id.btn_withdraw) {
            return;
        }
        String amount = amountEdit.getText().toString().trim();
        Double value = StrUtil.getNumber(amount);
        Double available = StrUtil.getNumber(availableFunds);
        // Checks run in order. With availableFunds "100" the input "0" or "abc" gets the first
        // message and "150" gets the second. An unparsable or absent balance makes available null,
        // which rejects every amount.
        if (value == null || value <= 0) {
            ToastUtil.showShort(this, "请输入提现金额");
        } else if (available == null || value > available) {
            ToastUtil.showShort(this, "提现金额不能超过可提现余额");
        } else {
            submit(StrUtil.getTwodecimal(value));
        }
    }

    private void submit(String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        loadingUtil.startShowLoading();
        // Disabling blocks a second submit while the request is in flight. Only onResult
        // re-enables the button, because onSuccess finishes the activity.
        submitButton.setEnabled(false);
        NetHelper.request(this, ApiUrls.WITHDRAW, params, new EmptyCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(WithdrawalsActivity.this, "提现申请已提交");
                finish();
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                submitButton.setEnabled(true);
                ToastUtil.showShort(WithdrawalsActivity.this, msg);
            }
        });
    }
}
