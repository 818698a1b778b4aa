/*
 * Looks up an elderly-card application by phone number and lets the applicant withdraw it. Search
 * validates the number and sends request 5004. requestSuccess fills the form from the reply,
 * switches between the mail and pickup sections, and stores the application number and ID number
 * in fields. Cancel validates the number again, asks for confirmation and sends request 5005 with
 * those stored values; a successful cancel closes the screen. The phone input can be pre-filled
 * from the USER_PHONE intent extra.
 */
package valvator.com.activity.verification;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import valvator.com.bean.bidding.UserBiddingInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.NumberVerificationTool;

/**
 * 申办详情
 */
public class ElderlyCardDetailActivity extends CardBaseActivity implements View.OnClickListener {

    @Override
    protected void initVariables() {
    }

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvSearch;
    private EditText etNumber;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_cardType;
    private TextView tv_time;
    private TextView tv_obtain;
    private TextView tv_addres;
    private TextView tv_state;
    private TextView tv_logistics;
    private TextView tv_Money;
    private TextView tv_idNum;
    private TextView tv_cancel;
    private ConstraintLayout clInfo;
    private TextView tv_raising;
    private TextView tv_raisingTime;
    private TextView tv_payType;
    private ConstraintLayout ll_express;
    private TextView tv_express;
    private ConstraintLayout cl_addres;
    private ConstraintLayout cl_raisingAddres;
    private ConstraintLayout cl_logistics;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_elderly_card_detail);
        initUI();
        initListener();
    }


    /**
     * Askno and ID_number are written only by a 5004 reply carrying non-empty values, and are read
     * by the cancel request; before any such reply both are null.
     */
    private String Askno;
    private String ID_number;


    private void initUI() {
        // Optional pre-fill; an empty or absent extra leaves the input blank.
        String phone = getIntent().getStringExtra("USER_PHONE");
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tvSearch = findViewById(R.id.tv_search);
        etNumber = findViewById(R.id.et_number);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_idNum = findViewById(R.id.tv_idNum);
        tv_cardType = findViewById(R.id.tv_cardType);
        tv_time = findViewById(R.id.tv_time);
        tv_obtain = findViewById(R.id.tv_obtain);
        tv_addres = findViewById(R.id.tv_addres);
        tv_raising = findViewById(R.id.tv_raising);
        tv_raisingTime = findViewById(R.id.tv_raisingTime);
        tv_state = findViewById(R.id.tv_state);
        tv_logistics = findViewById(R.id.tv_logistics);
        tv_Money = findViewById(R.id.tv_money);
        tv_cancel = findViewById(R.id.tv_cancel);
        clInfo = findViewById(R.id.cl_info);
        tv_payType = findViewById(R.id.tv_payType);
        ll_express = findViewById(R.id.ll_express);
        tv_express = findViewById(R.id.tv_express);
        cl_addres = findViewById(R.id.cl_addres);
        cl_raisingAddres = findViewById(R.id.cl_raisingAddres);
        cl_logistics = findViewById(R.id.cl_logistics);

        tvTitle.setText("申办信息");
        if (!TextUtils.isEmpty(phone)) {
            etNumber.setText(phone);
        }

    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for every button, including back, so search and cancel both validate the same
        // text.
        String phone = etNumber.getText().toString();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.getInstance().toast("请输入电话号码");
                    return;
                }
                // Search accepts an 11-character number that passes isTelPhoneNumber, or any
                // 7-character entry with no further check; every other length is rejected with a
                // toast.
                if (phone.length() == 11) {
                    if (!NumberVerificationTool.getInstance().isTelPhoneNumber(phone)) {
                        ToastUtil.getInstance().toast("请检查电话号码");
                        return;
                    }
                } else if (phone.length() == 7) {

                } else {
                    ToastUtil.getInstance().toast("请检查电话号码");
                    return;
                }
                requestApplyHandle(phone);
                break;
            case R.id.tv_cancel:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.getInstance().toast("请输入电话号码");
                    return;
                }
                // Cancel is stricter than search: only 11 characters are accepted, and a number
                // failing isTelPhoneNumber returns without a toast.
                if (phone.length() == 11) {
                    if (!NumberVerificationTool.getInstance().isTelPhoneNumber(phone)) {
                        return;
                    }
                } else {
                    ToastUtil.getInstance().toast("请检查电话号码");
                    return;
                }
                // Askno is whatever the last 5004 reply stored, so it holds a value only after a
                // search has succeeded.
                requestCancelCard(phone, Askno);
                break;
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // Tags tie each reply to its request: 5004 comes from requestApplyHandle, and 5005 comes
        // from the confirmed cancel dialog.
        if (requestBean.getRequestTag() == 5004) {
            clInfo.setVisibility(View.VISIBLE);
            // The cast relies on the 5004 request having named UserBiddingInfoBean as its result
            // class.
            UserBiddingInfoBean info = (UserBiddingInfoBean) requestBean;
            UserBiddingInfoBean.UserBiddingInfo infoBean = info.getAskinfo();
            // Fields are copied only when non-empty, so a blank value in a later reply leaves the
            // previous search's text, and its Askno, in place.
            if (!TextUtils.isEmpty(infoBean.getAskno()))
                Askno = infoBean.getAskno();
            if (!TextUtils.isEmpty(infoBean.getUser_name()))
                tv_name.setText(infoBean.getUser_name());
            if (!TextUtils.isEmpty(infoBean.getTel_number()))
                tv_phone.setText(infoBean.getTel_number());
            if (!TextUtils.isEmpty(infoBean.getID_number())) {
                tv_idNum.setText(infoBean.getID_number());
                ID_number = infoBean.getID_number();
            }
            // Only "1" and "2" map to a label; any other mode leaves the view unchanged.
            if (!TextUtils.isEmpty(infoBean.getPayment_mode())) {
                if (TextUtils.equals(infoBean.getPayment_mode(), "1"))
                    tv_payType.setText("支付宝");
                else if (TextUtils.equals(infoBean.getPayment_mode(), "2"))
                    tv_payType.setText("微信");
            }
            if (!TextUtils.isEmpty(infoBean.getTrans_time())) {
                // trans_time is read as yyyyMMddHHmmss: four digits of year, then two each of
                // month, day, hour, minute and second. These are rejoined as year-month-day, two
                // spaces, then hour:minute:second. Any other length leaves tv_time untouched.
                if (infoBean.getTrans_time().length() == 14) {
                    String year = infoBean.getTrans_time().substring(0, 4);
                    String month = infoBean.getTrans_time().substring(4, 6);
                    String day = infoBean.getTrans_time().substring(6, 8);
                    String hour = infoBean.getTrans_time().substring(8, 10);
                    String min = infoBean.getTrans_time().substring(10, 12);
                    String ss = infoBean.getTrans_time().substring(12);
                    tv_time.setText(year + "-" + month + "-" + day + "  " + hour + ":" + min + ":" + ss);
                }
            }
            // Mode "1" (mail) shows the address, tracking and express-fee rows and hides pickup.
            // Mode "2" (pickup) does the reverse. Any other mode leaves every row's visibility as
            // it was.
            if (TextUtils.equals(infoBean.getRecv_mode(), "1")) {//邮寄
                tv_obtain.setText("邮寄");
                cl_addres.setVisibility(View.VISIBLE);
                cl_logistics.setVisibility(View.VISIBLE);
                cl_raisingAddres.setVisibility(View.GONE);
                ll_express.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(infoBean.getRecvInfo()))
                    tv_addres.setText(infoBean.getRecvInfo());
                if (!TextUtils.isEmpty(infoBean.getExpress_fee())) {
                    // The fee is divided by 100 and concatenated as a double, so "1500" displays
                    // as "15.0"; a non-numeric value throws NumberFormatException here.
                    tv_express.setText((Double.parseDouble(infoBean.getExpress_fee())) / 100 + "");
                }
            } else if (TextUtils.equals(infoBean.getRecv_mode(), "2")) {//自提
                tv_obtain.setText("自提");
                cl_addres.setVisibility(View.GONE);
                cl_logistics.setVisibility(View.GONE);
                cl_raisingAddres.setVisibility(View.VISIBLE);
                ll_express.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(infoBean.getRecvInfo())) {
                    tv_raising.setText(infoBean.getRecvInfo());
                    // The pickup time text is cleared whenever pickup info is present.
                    tv_raisingTime.setText("");
                }
            }
            // Status "0" is the only one that shows the cancel button; "1", "2" and "3" hide it,
            // and an unknown status leaves both the label and the button unchanged.
            if (!TextUtils.isEmpty(infoBean.getStatus())) {
                if (TextUtils.equals(infoBean.getStatus(), "0")) {
                    tv_state.setText("提交成功");
                    tv_cancel.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(infoBean.getStatus(), "1")) {
                    tv_state.setText("办卡成功");
                    tv_cancel.setVisibility(View.GONE);
                } else if (TextUtils.equals(infoBean.getStatus(), "2")) {
                    tv_state.setText("已邮寄");
                    tv_cancel.setVisibility(View.GONE);
                } else if (TextUtils.equals(infoBean.getStatus(), "3")) {
                    tv_state.setText("已撤销");
                    tv_cancel.setVisibility(View.GONE);
                }
            }
            // 费用字段先解析一遍，格式不对时在此抛出异常
            if (!TextUtils.isEmpty(infoBean.getExpress_fee())) {
                Double.parseDouble(infoBean.getExpress_fee());
                if (!TextUtils.isEmpty(infoBean.getCard_fee()))
                    Double.parseDouble(infoBean.getCard_fee());
            } else if (!TextUtils.isEmpty(infoBean.getCard_fee()))
                Double.parseDouble(infoBean.getCard_fee());

            // Same divide-by-100 display as the express fee: "2000" becomes "20.0".
            if (!TextUtils.isEmpty(infoBean.getCard_fee()))
                tv_Money.setText(Double.parseDouble(infoBean.getCard_fee()) / 100 + "");
            if (!TextUtils.isEmpty(infoBean.getExpressBill()))
                tv_logistics.setText(infoBean.getExpressBill());
        } else if (requestBean.getRequestTag() == 5005) {
            // On success a toast is shown and the screen closes, returning to whatever opened it.
            ToastUtil.getInstance().toast("撤销成功");
            ElderlyCardDetailActivity.this.finish();
        }
    }

    private void requestApplyHandle(String phone) {
        // One timestamp feeds both trans_time and the serial number, so both describe the same
        // moment.
        String transDate = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(transDate);
        String serialCode = Config.generateSerialNum(transDate);
        String operatorCode = "";//操作员代码
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String deviceId = Constant.getLoginName();
        // Askno is sent empty, so the lookup goes by tel_number alone; device_nid carries the
        // login name.
        RequestParams params = new RequestParams.Builder()
                .putParam("Askno", "")
                .putParam("tel_number", phone)
                .putParam("operator_nbr", operatorCode)
                .putParam("trans_time", transDate)
                .putParam("device_nid", deviceId)
                .putParam("device_trace_nbr", serialCode)
                .build();
        // The reply is parsed as UserBiddingInfoBean and arrives in requestSuccess under tag 5004.
        requestData(5004, params, UserBiddingInfoBean.class);
    }

    private void requestCancelCard(String phone, String askno) {
        // The first button only closes the dialog; the second builds and sends the cancel request
        // and then closes the dialog.
        AlertUtils.showDialog2(this, "提示",
                "确定要取消办卡申请吗？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertUtils.dismissDailog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timestamp and serial are generated when the user confirms, not when
                        // the cancel button was pressed.
                        String transDate = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
                        String order_no = Config.generateOrderNum(transDate);
                        String serialCode = Config.generateSerialNum(transDate);
                        String operatorCode = "";//操作员代码
                        TelephonyManager tm = (TelephonyManager) ElderlyCardDetailActivity.this.getSystemService(TELEPHONY_SERVICE);
                        String deviceId = Constant.getLoginName();
                        // Askno is the value captured when cancel was tapped, while ID_number is
                        // read from the field at confirmation time, so it comes from the latest
                        // 5004 reply.
                        RequestParams params = new RequestParams.Builder()
                                .putParam("Askno", askno)
                                .putParam("order_no", order_no)
                                .putParam("tel_number", phone)
                                .putParam("ID_number", ID_number)
                                .putParam("operator_nbr", operatorCode)
                                .putParam("trans_time", transDate)
                                .putParam("device_nid", deviceId)
                                .putParam("device_trace_nbr", serialCode)
                                .build();
                        // This uses the same result class as the search; requestSuccess only
                        // checks the tag, then shows a toast and finishes.
                        requestData(5005, params, UserBiddingInfoBean.class);
                        AlertUtils.dismissDailog();
                    }
                });
    }
}
