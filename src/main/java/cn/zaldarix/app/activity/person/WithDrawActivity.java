/*
 * Requests one refund from REFUND_DETAIL using the orderId and refundId intent extras. It then
 * fills the header fields and builds one inflated row per refund entry. The entry rows are rebuilt
 * from scratch on each successful load, so a retry through the error handler never duplicates
 * them.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.UserRefundDetail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款详情：一笔退款的订单、总额，以及每一笔退回的金额、账户和进度
 */
public class WithDrawActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView typeText, carNameText, orderNumberText, totalText;
    private LinearLayout detailsLayout;
    private LoadingUtil loadingUtil;
    private String orderId, refundId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    public void loadData() {
        Bundle extras = getIntent().getExtras();
        // Without extras both ids stay null; orderId is then sent as an empty string and refundId
        // as given.
        if (extras != null) {
            orderId = extras.getString("orderId");
            refundId = extras.getString("refundId");
        }
        toolbar = findView(R.id.toolbar);
        typeText = findView(R.id.tv_consumer_type);
        carNameText = findView(R.id.tv_car_name);
        orderNumberText = findView(R.id.tv_order_number);
        totalText = findView(R.id.tv_total_refund);
        detailsLayout = findView(R.id.ll_refund_details);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.refund_detail);
        loadingUtil = new LoadingUtil(this);
        loadRefundDetail();
    }

    private void loadRefundDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId == null ? "" : orderId);
        params.put("refundId", refundId);
        loadingUtil.startShowLoading();
        NetHelper.request(this, ApiUrls.REFUND_DETAIL, params, new EmptyCallback() {
            @Override
            public void onSuccess(String json) {
                loadingUtil.stopShowLoading();
                UserRefundDetail detail = GsonUtils.parse2Bean(json, UserRefundDetail.class);
                // If parsing fails, nothing on screen changes.
                if (detail != null) {
                    showDetail(detail);
                }
            }

            @Override
            public void onResult(String code, String msg) {
                loadingUtil.stopShowLoading();
                handleNetError(code, msg, new RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadRefundDetail();
                    }
                });
            }
        });
    }

    private void showDetail(UserRefundDetail detail) {
        setTextOrEmpty(typeText, detail.consumerType);
        setTextOrEmpty(carNameText, detail.carName);
        setTextOrEmpty(orderNumberText, detail.orderNumber);
        // The yuan sign appears only when a total exists.
        setTextOrEmpty(totalText, StrUtil.isEmpty(detail.totalRefund) ? "" : "¥" + detail.totalRefund);
        // Old rows are removed before the null check, so a response without details leaves the
        // list empty.
        detailsLayout.removeAllViews();
        if (detail.details == null) {
            return;
        }
        for (UserRefundDetail.Detail item : detail.details) {
            // Each entry gets a freshly inflated row; rows are not reused.
            View row = View.inflate(this, R.layout.item_refund_detail, null);
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_refund_price), "¥" + item.refundPrice);
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_account_type), item.accountType);
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_create_time), item.createTime);
            String progress;
            // Progress text is chosen in order: a success time wins over a fail reason, and with
            // neither the refund shows as in progress. E.g. an empty successTime with failInfo set
            // gives "退款失败：" followed by the reason.
            if (!StrUtil.isEmpty(item.successTime)) {
                progress = "已退款 " + item.successTime;
            } else if (!StrUtil.isEmpty(item.failInfo)) {
                progress = "退款失败：" + item.failInfo;
            } else {
                progress = "退款中";
            }
            setTextOrEmpty((TextView) row.findViewById(R.id.tv_refund_status), progress);
            detailsLayout.addView(row);
        }
    }

    @Override
    public void widgetClick(View v) {
    }
}
