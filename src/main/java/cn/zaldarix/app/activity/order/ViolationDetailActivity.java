/*
 * Shows one traffic violation, passed in as a serialized PeccancyBean, and offers two actions on
 * it. loadData reads the extras first, because bindViews and fillDetails then write the bean's
 * fields into the views. The first button asks the user to confirm the violation was handled in
 * person, then posts the order and violation ids to the server and closes the screen when the code
 * is true. The second button shows a customer-service dialog when points are deducted, or
 * otherwise opens the divided-payment screen for the fine.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.HttpHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.GsonUtils;

import java.util.Date;

public class ViolationDetailActivity extends BaseActivity {
    private Button payButton, appealButton;
    private TextView codeView, plateView, moneyView, scoreView, descView,
            timeView, placeView, serviceView;
    private Toolbar toolbar;

    private PeccancyBean peccancy;
    /**
     * Defaults to 1 when the extra is absent; only type 1 can make the pay button visible in
     * fillDetails.
     */
    int type;
    /** 是否来自于订单,用于处理交完款以后,跳转回来的问题 */
    private boolean fromOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_details;
    }

    @Override
    public void loadData() {
        readIntent();
        bindViews();
        fillDetails();
    }

    /**
     * Requires extras that contain a peccancyBean. A missing bundle fails here with a
     * NullPointerException, and a missing bean fails later in fillDetails.
     */
    protected void readIntent() {
        Bundle bundle = getIntent().getExtras();
        peccancy = (PeccancyBean) bundle.getSerializable("peccancyBean");
        fromOrder = bundle.getBoolean("fromOrder",false);
        System.out.println(peccancy);
        type = bundle.getInt("type", 1);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        payButton = (Button) findView(R.id.bt_yijiao);
        appealButton = (Button) findView(R.id.bt_qujiao);
        codeView = (TextView) findView(R.id.tv_wzbh);
        plateView = (TextView) findView(R.id.tv_wzcl);
        serviceView = (TextView) findView(R.id.kefu);
        moneyView = (TextView) findView(R.id.tv_fk);
        scoreView = (TextView) findView(R.id.tv_kf);
        descView = (TextView) findView(R.id.tv_ms);
        timeView = (TextView) findView(R.id.tv_time);
        placeView = (TextView) findView(R.id.tv_address);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // bt_yijiao starts the confirm-and-submit flow and bt_qujiao starts the payment flow,
        // through handleAction codes 1 and 2.
        if (id == R.id.bt_yijiao) {
            this.handleAction(1);
        } else if (id == R.id.bt_qujiao) {
            this.handleAction(2);
        } else if (id == R.id.kefu) {
            openActivity(WaitressActivity.class);
        }
    }

    /**
     * Reports the violation as handled. Only onError acts: it closes the screen when its code
     * argument reads true, ignoring case, so every other outcome leaves the screen open.
     */
    private void submitAppeal() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderId", peccancy.orderId);
        params.addQueryStringParameter("sorId", peccancy.peccancyId);
        HttpHelper.send2(this, HttpRequest.HttpMethod.POST, ApiUrls.VIOLATION_HANDLED,
                params, new HttpHelper.HttpCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                           boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String json) {

                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }

                    @Override
                    public void onError(String message, String code) {
                        if ("true".equalsIgnoreCase(code)) {
                            ViolationDetailActivity.this.finish();
                        }
                    }
                });
    }

    /**処置现金交款和申诉*/
    private void handleAction(int actionType) {
        //处置
        if (actionType == 1) {
            showConfirmDialog();
        }else if(actionType ==2){//导账
            //需要扣分
            if(Integer.parseInt(peccancy.peccancyCore) > 0){
                showDeductionDialog();
            }else{//不需要扣分,直接进入支付界面
                Intent intent = new Intent();
                DividOrderBean divideOrder = new DividOrderBean();
                divideOrder.illegalRecordId = peccancy.peccancyId;
                // The fine is used as both the amount due and the order amount, and the violation
                // code is passed as the order number.
                divideOrder.needPay = peccancy.peccancyCost;
                divideOrder.orderAmount = peccancy.peccancyCost;
                divideOrder.orderId = peccancy.orderId;
                divideOrder.orderNumber = peccancy.peccancyCode;
                divideOrder.illegalRecordFromOrder = fromOrder;//用于处理交完款以后,会跳转回来
                // The payment bean travels as JSON in the order extra, and the screen is started
                // with request code 1.
                intent.putExtra("order", GsonUtils.getString(divideOrder));
                intent.setClass(this, DividTimePayActivity.class);
                startActivityForResult(intent,1);
            }
        }
    }

    private void showConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setAllWithListeners("温馨提示",
                "点击确定，即认为您已自行去车管所并处理完毕所有违章记录。我们将对处理结果进行核实。",
                "取消",
                "确定",
                new CommonDialog.LeftClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                },
                new CommonDialog.RightClickListener() {
                    @Override
                    public void onClick() {
                        // Result code 1 is set before the request, so the caller receives it
                        // however this screen later finishes.
                        ViolationDetailActivity.this.setResult(1);
                        submitAppeal();
                    }
                });
        // lifecycleState is inherited from the base class, and the dialog is shown only while it
        // is 0.
        if (this.lifecycleState == 0) {
            dialog.showTips();
        }
    }

    private void showDeductionDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog
                .setAllWithListeners(null,
                        "您的违章记录中有违章扣分，根据国家有关规定，需要您持驾照到就近车管所处理违章记录。",
                        "联系客服",
                        "确定",
                        new CommonDialog.LeftClickListener() {
                            @Override
                            public void onClick() {
                                // Opens the service screen and then dismisses the dialog, so the
                                // dialog is gone when the user comes back.
                                ViolationDetailActivity.this
                                        .openActivity(WaitressActivity.class);
                                dialog.dismiss();
                            }
                        },
                        new CommonDialog.RightClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        });
        if (this.lifecycleState == 0) {
            dialog.showTips();
        }
    }

    private void fillDetails() {
        ToolbarHelper.setupBackToolbar(this, toolbar,
                R.string.title_violationDetail_activity);
        serviceView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        appealButton.setOnClickListener(this);
        codeView.setText("违章编号：" + peccancy.peccancyCode);
        plateView.setText("违章车辆：" + peccancy.plates);
        moneyView.setText("¥" + peccancy.peccancyCost);
        scoreView.setText(peccancy.peccancyCore + "分");
        descView.setText(peccancy.peccancyDescribe);
        // peccancyTime must match yyyy-MM-dd HH:mm; the displayed form adds the full weekday name
        // with the EEEE pattern.
        Date date = DateUtils.parse(peccancy.peccancyTime, "yyyy-MM-dd HH:mm");
        timeView.setText(DateUtils.format(date, "yyyy年MM月dd日 EEEE HH:mm"));
        placeView.setText(peccancy.peccancyPlace);

        // status must be an integer string. With type 1, statuses 0 and 2 make the pay button
        // visible; any other status or type leaves it as the layout defines it.
        Integer status = Integer.parseInt(peccancy.status);
        if (type == 1) {
            switch (status) {
                case 0:
                    payButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    payButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

}
