/*
 * Shows the user's deposit amount, an action link and an info line, refreshed from the server on
 * every onResume. requestBondInfo parses the amount paid, the amount due and the payment type.
 * updateBondView then chooses the link text, whether the link is clickable and which info string
 * to show. widgetClick dispatches on the link's current text: top-up opens a payment screen, and
 * refund opens a confirmation dialog. A confirmed refund calls requestBondRefund, which reloads
 * the info on success; the single dialog field holds whichever dialog was created last.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {
    private Toolbar toolbar;
    private CommonDialog dialog;
    private TextView bailText;
    private TextView actionText;
    private TextView infoText;
    private String paied;
    private String needPay;
    private String bondPaymentType;
    private LoadingUtil loadingUtil;
    /**
     * Payment type (0 offline, 1 online) crossed with paid being zero or positive; showStatusText
     * maps each case to one info string.
     */
    private enum BondOperation {
        OFFLINE_PAY_RECHARGE,
        OFFLINE_PAY_REFUND, ONLINE_PAY_RECHARGE,
        ONLINE_PAY_REFUND
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bail;
    }

    @Override
    public void loadData() {
        initLoading();
        initViews();
    }

    private void initLoading() {
        loadingUtil = new LoadingUtil(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after the payment screen, so the amount
        // and action catch up with the server.
        requestBondInfo();
        super.onResume();
    }

    private void requestBondInfo() {
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.BOND_INFO, null, new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                loadingUtil.stopShowLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    paied = object.optString("paied");
                    needPay = object.optString("needPay");
                    bondPaymentType = object.optString("bondPaymentType");
                    // -1 marks a value that could not be read. If bondPaymentType is empty all
                    // three stay -1, and a non-numeric paied such as "abc" also leaves -1. A real
                    // value of -1 would be treated the same way.
                    double paiedNum = -1;
                    if (!StrUtil.isEmpty(bondPaymentType) && StrUtil.isNum(paied)) {
                        paiedNum = StrUtil.getNumber(paied);
                    }
                    double needPayNum = -1;
                    if (!StrUtil.isEmpty(bondPaymentType) && StrUtil.isNum(needPay)) {
                        needPayNum = StrUtil.getNumber(needPay);
                    }
                    int bondPayTypeInt = -1;
                    if (!StrUtil.isEmpty(bondPaymentType) && StrUtil.isNum(bondPaymentType)) {
                        bondPayTypeInt = StrUtil.getInteger(bondPaymentType);
                    }
                    // If any value is unreadable, a toast is shown and the views keep their
                    // previous state.
                    if (-1 == paiedNum || -1 == needPayNum || -1 == bondPayTypeInt) {
                        ToastUtil.showShort(getApplicationContext(), "服务器数据错误");
                        return;
                    }
                    updateBondView(paiedNum, needPayNum, bondPayTypeInt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResult(String resultCode, String msg) {
                loadingUtil.stopShowLoading();
                ToastUtil.showShort(getApplicationContext(), msg);
            }
        });
    }

    public void updateBondView(double paiedNum, double needPayNum, int bondPayTypeInt) {
        // First reset to "amount shown, no action, no listener"; the branches below re-enable only
        // where an action applies. For example, type 1 with paid 0 and due 500 shows a clickable
        // 充值, while due 0 shows no action but still the online recharge text.
        String paiedStr = StrUtil.getTwodecimal(paiedNum);
        setAmountAndAction(paiedStr, "");
        actionText.setOnClickListener(null);
        if (1 == bondPayTypeInt) {
            if (paiedNum == 0) {
                if (needPayNum > 0) {
                    setAmountAndAction(paiedStr, "充值");
                    actionText.setOnClickListener(this);
                }
                showStatusText(BondOperation.ONLINE_PAY_RECHARGE);
            } else if (paiedNum > 0) {
                setAmountAndAction(paiedStr, "退款");
                actionText.setOnClickListener(this);
                showStatusText(BondOperation.ONLINE_PAY_REFUND);
            }
        } else if (bondPayTypeInt == 0) {
            if (paiedNum == 0) {
                showStatusText(BondOperation.OFFLINE_PAY_RECHARGE);
            } else if (paiedNum > 0) {
                showStatusText(BondOperation.OFFLINE_PAY_REFUND);
            }
        }
    }

    public void showStatusText(BondOperation operation) {
        // Stays -1 only for a value not listed; every current enum constant sets a string, so
        // infoText is always updated.
        int infoStringId = -1;
        switch (operation) {
            case ONLINE_PAY_RECHARGE:
                infoStringId = R.string.bond_app_recharge;
                break;
            case ONLINE_PAY_REFUND:
                infoStringId = R.string.bond_app_refund;
                break;
            case OFFLINE_PAY_RECHARGE:
                infoStringId = R.string.bond_shop_recharge;
                break;
            case OFFLINE_PAY_REFUND:
                infoStringId = R.string.bond_shop_refund;
                break;
        }
        if (-1 != infoStringId) {
            infoText.setText(infoStringId);
        }
    }

    private void setAmountAndAction(String amount, String action) {
        // The amount is shown behind a ￥ sign, while action sets the link text that widgetClick
        // later compares.
        bailText.setText("￥" + amount);
        actionText.setText(action);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbarWithIcon(this, toolbar, R.string.bail);
        actionText = (TextView) findView(R.id.tv_value);
        bailText = (TextView) findView(R.id.tv_bail);
        infoText = (TextView) findView(R.id.tv_info);
    }

    @Override
    public void widgetClick(View widget) {
        if (widget.getId() == R.id.tv_value) {
            // Dispatch uses the displayed label, so these literals must match the ones set in
            // updateBondView exactly.
            String action = actionText.getText().toString();
            if (action.equals("充值")) {
                DividOrderBean dividOrderBean = new DividOrderBean();
                // Builds an order with type 8, using the amount due as both needPay and
                // orderAmount. It is serialized with GsonUtils and passed under the key "order".
                dividOrderBean.orderType = 8;
                dividOrderBean.needPay = needPay;
                dividOrderBean.orderAmount = dividOrderBean.needPay;
                Bundle bundle = new Bundle();
                String order = GsonUtils.getString(dividOrderBean);
                bundle.putString("order", order);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, DividTimePayActivity.class);
                startActivity(intent);
                return;
            }
            if (action.equals("退款")) {
                // Confirmation dialog: the left button only dismisses, and the right button
                // dismisses and sends the refund request.
                dialog = new CommonDialog(this, true);
                String notice = getResources().getString(R.string.notice);
                String content2 = getResources().getString(R.string.content2);
                String left = getResources().getString(R.string.left1);
                String right = getResources().getString(R.string.right);
                dialog.setAllWithListeners(notice, content2, left, right, new CommonDialog.LeftClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }, new CommonDialog.RightClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        requestBondRefund();
                    }
                });
                dialog.showTips();
            }
        }
    }

    private void requestBondRefund() {
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.BOND_REFUND, null, new EmptyCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(">>>>>>>", result);
                loadingUtil.stopShowLoading();
                // The info is reloaded so the amount and link reflect the refund, while a notice
                // combining content1 and the contact phone is shown. It has an empty left label, a
                // dismissing left listener and no right listener.
                requestBondInfo();
                dialog = new CommonDialog(BailActivity.this, true);
                String notice = getResources().getString(R.string.notice);
                String content1 = getResources().getString(R.string.content1) + getResources().getString(R.string.contact_phone);
                String right = getResources().getString(R.string.right);
                dialog.setAllWithListeners(notice, content1, "", right, new CommonDialog.LeftClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }, null);
                dialog.showTips();
            }

            @Override
            public void onResult(String resultCode, String msg) {
                loadingUtil.stopShowLoading();
                // For result code ec00061, a dialog offers the orders screen, opened with
                // bail=true, on its left button; the right button only dismisses.
                if (resultCode.equals("ec00061")) {
                    dialog = new CommonDialog(BailActivity.this, true);
                    String title = getResources().getString(R.string.notice);
                    String left = getResources().getString(R.string.left);
                    String right = getResources().getString(R.string.right);
                    dialog.setAllWithListeners(title, msg, left, right, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(BailActivity.this, OrdersManageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bail", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.showTips();
                } else if (resultCode.equals("ec00064")) {
                    ToastUtil.showShort(getApplicationContext(), msg);
                } else {
                    ToastUtil.showShort(getApplicationContext(), msg);
                }
            }
        });

    }
}
