/*
 * Collects a phone number and an 18-character ID number, validates both, and sends request 5001
 * for the card holder's account. When the reply arrives, requestSuccess forwards the whole bean as
 * the USER_CARD_INFO extra to ElderlyCardAccountDetailActivity, which displays it. The back button
 * closes the screen.
 */
package valvator.com.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valvator.com.bean.bidding.ElderlyCardQueryDetailBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.NumberVerificationTool;

public class ElderlyCardQueryActivity extends CardBaseActivity {

    @Override
    protected void initVariables() {
    }

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tv_search;
    private EditText etIdNum;
    private EditText etPhone;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_elderly_card_query);
        initUI();
        initListener();
    }

    private void initUI() {
        tvTitle = findViewById(R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        tv_search = findViewById(R.id.tv_search);
        etPhone = findViewById(R.id.et_phone);
        etIdNum = findViewById(R.id.et_idNumber);
        tvTitle.setText("查询敬老卡信息");
    }

    private void initListener() {
        // The activity is registered as the listener through CardBaseActivity, and the onClick
        // below overrides that handler.
        tvBack.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                String phone = etPhone.getText().toString();
                String idNum = etIdNum.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.getInstance().toast("请输入电话号码");
                    return;
                }
                // Same phone rule as the application search: 11 characters must pass
                // isTelPhoneNumber, 7 characters pass unchecked, and other lengths are rejected
                // with a toast.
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
                if (TextUtils.isEmpty(idNum)) {
                    ToastUtil.getInstance().toast("请输入身份证号");
                    return;
                }
                // Length is checked first, so isIdNO only sees 18-character input; if it fails,
                // this method returns with no message of its own.
                if (idNum.length() != 18) {
                    ToastUtil.getInstance().toast("请检查身份证号");
                    return;
                }
                if (!NumberVerificationTool.getInstance().isIdNO(this, idNum)) {
                    return;
                }
                requestCardUserInfo(idNum, phone);
                break;
        }
    }

    private void requestCardUserInfo(String idNum, String phone) {
        // The request header matches ElderlyCardDetailActivity: one yyyyMMddHHmmss timestamp feeds
        // trans_time and the serial, and device_nid carries the login name.
        String transDate = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(transDate);
        String serialCode = Config.generateSerialNum(transDate);
        String operatorCode = "";//操作员代码
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String deviceId = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("id_number", idNum)
                .putParam("tel_number", phone)
                .putParam("operator_nbr", operatorCode)
                .putParam("trans_time", transDate)
                .putParam("device_nid", deviceId)
                .putParam("device_trace_nbr", serialCode)
                .build();
        // The reply is parsed as ElderlyCardQueryDetailBean and comes back in requestSuccess under
        // tag 5001.
        requestData(5001, params, ElderlyCardQueryDetailBean.class);
    }

    @Override
    public void requestSuccess(final RequestBean requestBean, final Config config) {
        super.requestSuccess(requestBean, config);
        if (requestBean.getRequestTag() == 5001) {
            ElderlyCardQueryDetailBean bean = (ElderlyCardQueryDetailBean) requestBean;
            // The key must match the one ElderlyCardAccountDetailActivity reads, and the bean
            // travels as a Serializable extra.
            startActivity(new Intent(this, ElderlyCardAccountDetailActivity.class).putExtra("USER_CARD_INFO", bean));
        }
    }
}
