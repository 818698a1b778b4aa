/*
 * Lets the user replace the phone number bound to the virtual account. The screen shows the
 * account id and the current login phone, then checks the new number locally. It sends request
 * 1007 with the account id, the ID number and the old and new phones. On success it shows a toast
 * and closes.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 虚拟卡手机号修改：把虚拟账户绑定的手机号改为新号码
 */
public class VrPhoneChangeActivity extends CardBaseActivity {

    private EditText mNewPhoneEt;
    private String mOldPhone;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vr_phone_change);
        initHeadLay("手机号修改");
        // The login name serves as the current phone number for the display, the tel_number
        // parameter and the same-number check.
        mOldPhone = Constant.getLoginName();
        ((TextView) findViewById(R.id.vr_account_change_tv)).setText(SPUtil.getInstance().getVAccountId());
        ((TextView) findViewById(R.id.old_phone_tv)).setText(mOldPhone);
        mNewPhoneEt = findViewById(R.id.new_phone_et);
        findViewById(R.id.phone_change_btn).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_change_btn) {
            String newPhone = mNewPhoneEt.getText().toString().trim();
            // Only exactly 11 digits pass after trimming the ends. A space or dash inside the
            // number fails, because isDigitsOnly rejects any non-digit.
            if (newPhone.length() != 11 || !TextUtils.isDigitsOnly(newPhone)) {
                ToastUtil.getInstance().toast("请输入正确的手机号");
                return;
            }
            // Re-binding the same number is refused before any request is sent.
            if (newPhone.equals(mOldPhone)) {
                ToastUtil.getInstance().toast("新手机号与原手机号相同");
                return;
            }
            // One timestamp feeds both the order number and trans_time, so the two always agree.
            String transTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
            RequestParams params = new RequestParams.Builder()
                    .putParam("order_no", Config.generateOrderNum(transTime))
                    .putParam("id_vaccount", SPUtil.getInstance().getVAccountId())
                    .putParam("ID_number", SPUtil.getInstance().getIdNum())
                    .putParam("tel_number", mOldPhone)
                    .putParam("new_tel_number", newPhone)
                    .putParam("trans_time", transTime)
                    .build();
            requestData(1007, params, RequestBean.class);
        }
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {
        // The request tag is not checked because 1007 is the only request this class sends. super
        // runs before the success toast and finish.
        super.requestSuccess(result, config);
        ToastUtil.getInstance().toast("修改成功");
        finish();
    }
}
