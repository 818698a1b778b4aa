/*
 * Shows the wallet screen: the available and frozen balances loaded from the server, plus links to
 * top-up, withdrawal, bill detail and deposit. On every onResume it asks the server for account
 * info unless a request is already pending. On success, updateViews shows both amounts and
 * attaches the three link listeners, so those links do nothing until the first successful load.
 * The name read from the launching intent is forwarded, with the available balance, to the
 * withdrawal screen.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 我的钱包
 */

public class AccountInfoActivity extends BaseActivity {
    private static final Object TAG = "AccountInfoActivity";
    private Toolbar toolbar;
    private TextView availableMoneyText;
    private TextView frozenMoneyText;
    private TextView addMoneyText;
    private TextView withdrawText;
    private TextView tradeDetailText;
    private LinearLayout bailLayout;

    private String name;
    private String availableFunds;
    private String freezingFunds;

    private LoadingUtil loadingUtil;
    /**
     * True from the start of an onResume request until either callback clears it; it keeps
     * repeated onResume calls from sending duplicate requests.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void loadData() {
        // readIntent, then initViews, then initToolbar: the toolbar setup needs the view found in
        // initViews, and loadingUtil must exist before requestAccountInfo uses it.
        readIntent();
        initViews();
        initToolbar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent or no extras, name stays null and is forwarded as null to the withdrawal
        // screen.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        name = bundle.getString("name");
    }

    private void initToolbar() {
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.my_account);
        loadingUtil = new LoadingUtil(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        availableMoneyText = (TextView) findView(R.id.tv_money_can_get_value);
        frozenMoneyText = (TextView) findView(R.id.tv_money_cannot_get_value);
        addMoneyText = (TextView) findView(R.id.tv_add_money);
        withdrawText = (TextView) findView(R.id.tv_getout_money);
        tradeDetailText = (TextView) findView(R.id.tv_trade_detail);
        bailLayout = (LinearLayout) findView(R.id.ll_bail);
        // Only the deposit row is clickable from the start; the other three links get listeners in
        // updateViews.
        bailLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View widget) {
        switch (widget.getId()) {
            case R.id.tv_add_money:
                openActivity(AccountAddMoneyActivity.class);
                break;
            case R.id.tv_getout_money:
                // This case is reachable only after updateViews has attached the listener, so
                // availableFunds already holds the server value.
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("availableFunds", availableFunds);
                openActivity(WithdrawalsActivity.class, bundle);
                break;
            case R.id.tv_trade_detail:
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.ll_bail:
                openActivity(BailActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen while a request is in flight does not start a second one.
        if (!requesting) {
            requestAccountInfo();
            requesting = true;
        }
    }

    private void requestAccountInfo() {
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.ACCOUNT_INFO, null, new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                loadingUtil.stopShowLoading();
                // Cleared in both callbacks, so the next onResume refreshes again whether this
                // request succeeded or failed.
                requesting = false;
                LogUtil.i(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optString returns "" for a missing key, and the empty check in updateViews
                    // then keeps the previous text.
                    availableFunds = object.optString("availableFunds");
                    freezingFunds = object.optString("freezingFunds");
                    updateViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(String resultCode, String msg) {
                loadingUtil.stopShowLoading();
                requesting = false;
                // The retry calls requestAccountInfo directly, without setting requesting.
                handleNetError(resultCode, msg, new RetryListener() {
                    @Override
                    public void onRetry(View v) {
                        requestAccountInfo();
                    }
                });
            }
        });
    }

    private void updateViews() {
        // The listeners are attached again on every successful load, pointing to the same handler
        // each time.
        addMoneyText.setOnClickListener(this);
        withdrawText.setOnClickListener(this);
        tradeDetailText.setOnClickListener(this);
        if (!StrUtil.isEmpty(availableFunds)) {
            // For example, availableFunds "12.50" is shown as ￥12.50.
            availableMoneyText.setText("￥" + availableFunds);
        }
        if (!StrUtil.isEmpty(freezingFunds)) {
            frozenMoneyText.setText("￥" + freezingFunds);
        }
    }
}
