/*
 * Runs the refund request for the virtual card as a chain of server calls. initViews loads the
 * stored account id, ID number and login phone, and needs a non-negative balance extra. A click
 * validates the form and asks for the fee (tag 9014). The fee feeds a confirmation dialog, and
 * confirming re-reads the account (tag 9000). An approved account triggers the refund request (tag
 * 9016). requestSuccess routes each reply by its tag to the next step, so each step is only
 * reached through the previous one's success.
 */
package valvator.com.rzcard.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import valvator.com.bean.ServiceChargeBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.LogoutBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 退卡
 */
public class LogoutActivity extends CardBaseActivity {
    /**
     * Virtual account id from shared preferences; it is shown on screen and sent as id_vaccount in
     * the refund request.
     */
    private String mVAccountId;
    private String mIdNum;
    private String mName;
    private String mTelNum;
    private String accountPay;
    /**
     * The order number and its timestamp are generated together in refundMoney, and the order
     * number is built from the phone number and that timestamp.
     */
    private String mOrderNum;
    private String mTransTime;
    /**
     * Balance in cents as returned by the account lookup (tag 9000) and sent as accbalance.
     * mIntBalance is separate: it comes from the launching screen and is only used to price the
     * fee.
     */
    private int mBal;
    /**
     * Refund channel code: "1" for the first radio button (checked by default in initViews) and
     * "2" for the second. Starting at "1" matches the default check without needing a change
     * event.
     */
    private String mType = "1";

    /**
     * Intent extra key for the balance in cents; callers must supply it or the screen closes.
     */
    public static final String BALANCE_EXT = "balance_ext";
    private TextView vrAccountTv;
    private TextView telNumTv;
    private TextView idNumEt;
    private TextView nameEt;
    private RadioGroup pay_type_group;
    private TextView accountEt;
    private int mIntBalance;

    /**
     * A null bundle starts the screen with no extras, which ends in the missing-balance exit in
     * initViews.
     */
    public static void callIntent(Context context, Bundle b) {
        Intent i = new Intent(context, LogoutActivity.class);
        if (b != null) {
            i.putExtras(b);
        }
        context.startActivity(i);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logout);
        initHeadLay("申请退款");
        //初始化控件
        vrAccountTv = findViewById(R.id.vr_account_tv);
        telNumTv = findViewById(R.id.tel_logout_tv);
        idNumEt = findViewById(R.id.id_card_logout_et);
        nameEt = findViewById(R.id.name_logout_et);
        pay_type_group = findViewById(R.id.pay_type_group);
        pay_type_group.check(R.id.apipay_rbt);
        accountEt = findViewById(R.id.account_logout_et);

        mVAccountId = SPUtil.getInstance().getVAccountId();
        vrAccountTv.setText(mVAccountId);
        String idNumStr = SPUtil.getInstance().getIdNum();
        idNumEt.setText(idNumStr);
        mTelNum = Constant.getLoginName();
        telNumTv.setText(mTelNum);
        // A missing extra yields -1, so a caller that passes no balance closes the screen.
        mIntBalance = getIntent().getIntExtra(BALANCE_EXT, -1);
        if (mIntBalance < 0){
            ToastUtil.getInstance().toast("获取余额失败");
            // finish() only schedules the close, so the button listener below is still wired.
            finish();
        }
        findViewById(R.id.logout_act_btn).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // Keeps mType in step with the selected radio button; any other id leaves it unchanged.
        pay_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.apipay_rbt:
                        mType = "1";
                        break;
                    case R.id.wxpay_rbt:
                        mType = "2";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks ID number, name and refund account in that order and stops at the first empty
        // one. Only when all are filled does the chain start with the fee query.
        if (v.getId() == R.id.logout_act_btn){
            mIdNum = idNumEt.getText().toString();
            if (TextUtils.isEmpty(mIdNum)){
                ToastUtil.getInstance().toast("请输入身份证号");
                return;
            }
            mName = nameEt.getText().toString();
            if (TextUtils.isEmpty(mName)){
                ToastUtil.getInstance().toast("请输入姓名");
                return;
            }
            accountPay = accountEt.getText().toString();
            if (TextUtils.isEmpty(accountPay)){
                ToastUtil.getInstance().toast("请输入退款账号");
                return;
            }
            if (TextUtils.isEmpty(mType)){
                ToastUtil.getInstance().toast("请选择退款方式");
                return;
            }
            getFee();
        }
    }

    private void getFee() {
        // Asks the server (tag 9014) for the fee on the balance passed in by the caller. The type
        // parameter is fixed at "1" here, not taken from mType.
        RequestParams requestParams = new RequestParams.Builder().putParam("amount",mIntBalance).putParam("type","1").build();
        requestData(9014,requestParams, ServiceChargeBean.class);
    }

    private void logout(int fee) {
        LogUtil.d("手续费："+fee);
        // fee is in cents; for example 250 is formatted as "2.50" in the confirmation text.
        AlertUtils.showDialog2(this, "提示", "我们将会在3-7天工作日内把您的账户余额退还至您的退款账户中,"
                        +"会收取"+String.format("%.2f", (float)fee / 100).toString() + "元手续费，确定退款？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertUtils.dismissDailog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming does not refund yet. It first re-reads the account (tag
                        // 9000), so the refund carries the server's current balance and approval
                        // state.
                        RequestParams params = new RequestParams.Builder().putParam("tel_number", Constant.getLoginName()).build();
                        requestData(9000, params, VCardAccountBean.class);

                        AlertUtils.dismissDailog();
                    }
                });
    }

    private void refundMoney() {
        // One yyyyMMddHHmmss timestamp is used both inside the order number and as trans_time, so
        // both describe the same instant.
        mTransTime = DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        mOrderNum = Config.generateOrderNum(mTelNum, mTransTime);
        RequestParams requestParams = new RequestParams.Builder()
                .putParam("order_no", mOrderNum)
                .putParam("id_vaccount", mVAccountId)
                .putParam("user_name",mName)
                .putParam("tel_number",mTelNum)
                .putParam("ID_number",mIdNum)
                .putParam("trans_time",mTransTime)
                .putParam("accbalance",mBal)
                .putParam("payAccount",accountPay)
                .putParam("type",mType)
                .build();
        requestData(9016,requestParams, LogoutBean.class);
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config requestParams) {
        // Last step of the chain: the refund was accepted, so the screen closes.
        if (requestBean.getRequestTag() == 9016){
            super.requestSuccess(requestBean,requestParams);
            ToastUtil.getInstance().toast("申请退款成功,我们将会在3-7天工作日内将钱退回您的账户");
            finish();
        }
        if (requestBean.getRequestTag() == 9000){
            super.requestSuccess(requestBean,requestParams);
            VCardAccountBean bean = (VCardAccountBean) requestBean;
            String accountStr = bean.getVCardAccount();
            VCardAccountBean.VCardAccountData data =
                    JsonUtil.parseObj(accountStr, VCardAccountBean.VCardAccountData.class);
            // An unparsable or unapproved account stops the chain before any refund request is
            // sent.
            if (data == null || !data.isApprove()){
                ToastUtil.getInstance().toast("账号状态出错，请重试");
                return;
            }
            // An unparsable balance becomes 0 instead of aborting the refund.
            mBal = NumberUtils.parseInt(data.getAccbalance(),0);
            refundMoney();
        } else if (requestBean.getRequestTag() == 9014){
            super.requestSuccess(requestBean,requestParams);
            // -1 marks an unparsable fee; any negative fee closes the screen instead of showing
            // the confirmation.
            int feeResult = NumberUtils.parseInt(((ServiceChargeBean)requestBean).getFee(), -1);
            if (feeResult < 0){
                ToastUtil.getInstance().toast("退款手续费异常，请重试");
                finish();
            }else {
                logout(feeResult);
            }
        }
    }
}
