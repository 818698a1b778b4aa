/*
 * Recharge-record menu with two rows. The vr row reuses the account check from
 * QueryRecordActivity: if the id number and account id are cached in SPUtil, RecordActivity opens
 * directly; otherwise request 9000 fetches and caches them first. The entity row sends request
 * 9011 with the login phone number and opens RecordActivity when it succeeds. Both paths open
 * RecordActivity with type 2 and differ only in the card_kind extra.
 */
package valvator.com.rzcard.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class RechargeRecordeActivity extends CardBaseActivity {

    /**
     * Set from Constant.getLoginName each time the entity request is built.
     */
    private String mTelNum;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_recorde);
        initHeadLay("充值记录");
        findViewById(R.id.vr_record_rl).setOnClickListener(this);
        findViewById(R.id.entity_record_rl).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vr_record_rl: {
                dealOneCardReg();
            }
            break;
            case R.id.entity_record_rl: {
                getEitityInfo();
            }
            break;
        }
    }

    public void dealOneCardReg() {
        String idNumber = SPUtil.getInstance().getIdNum();
        String accountId = SPUtil.getInstance().getVAccountId();
        // If either value is missing, a fresh account lookup is sent; stored values are not
        // checked any further.
        if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(accountId)) {
            RequestParams params = new RequestParams.Builder()
                    .putParam("tel_number", Constant.getLoginName())
                    .build();
            requestData(9000, params, VCardAccountBean.class);
        } else {
            Bundle bundle = new Bundle();
            // card_kind 1 is used on the account path and 2 on the entity path in requestSuccess;
            // both open record type 2.
            bundle.putInt("card_kind", 1);
            RecordActivity.callIntent(this, bundle, 2);
        }
    }

    @Override
    public void requestSuccess(RequestBean bean, Config config) {
        super.requestSuccess(bean, config);
        if (bean.getRequestTag() == 9000) {
            VCardAccountBean vCardAccountBean = (VCardAccountBean) bean;
            // Parsing and checks match QueryRecordActivity: the account JSON is parsed, and all
            // three fields must be non-empty before they are cached and the list opens.
            VCardAccountBean.VCardAccountData accountData = JsonUtil.parseObj(vCardAccountBean.getVCardAccount(), VCardAccountBean.VCardAccountData.class);
            LogUtil.d(String.valueOf(accountData));
            if (accountData != null) {
                String accountId = accountData.getId_vaccount();
                String idNumber = accountData.getID_number();
                String userName = accountData.getUser_name();
                if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(userName)) {
                    SPUtil.getInstance().setCardInfo(idNumber, accountId);
                    SPUtil.getInstance().setName(userName);
                    Bundle bundle = new Bundle();
                    bundle.putInt("card_kind", 1);
                    RecordActivity.callIntent(this, bundle, 2);
                } else {
                    ToastUtil.getInstance().toast("服务异常:无法获取ID");
                }
            } else {
                ToastUtil.getInstance().toast("无法查询到信息");
            }
        } else if (bean.getRequestTag() == 9011) {
            super.requestSuccess(bean, config);
            Bundle bundle = new Bundle();
            bundle.putInt("card_kind", 2);
            RecordActivity.callIntent(this, bundle, 2);
        }
    }

    @Override
    public void requestFail(RequestBean bean, Config config) {
        super.requestFail(bean, config);
        // Codes 23 and 25 send the user to registration and return early. Other codes, or a null
        // code, show the server's message.
        if (bean.getRequestTag() == 9000) {
            if (bean.getIresult() != null) {
                if (bean.getIresult() == 23) {
                    ToastUtil.getInstance().toast("虚拟账户不存在,请进行注册");
                    CardRegisterActivity.actionStart(this, "cardRegister");
                    return;
                } else if (bean.getIresult() == 25) {
                    ToastUtil.getInstance().toast("审核未通过,请重新填写信息");
                    CardRegisterActivity.actionStart(this, "cardRegister");
                    return;
                }
            }
            ToastUtil.getInstance().toast(bean.getMsg());
        } else if (bean.getRequestTag() == 9011) {
            // A failed entity request always shows the same fixed message, whatever the server
            // replied.
            ToastUtil.getInstance().toast("未查询到日照通卡，请先实名认证");
        }
    }

    /**
     * Unlike the account path, nothing is cached here, so each tap on the entity row sends the
     * request again.
     */
    private void getEitityInfo() {
        mTelNum = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", mTelNum)
                .build();
        requestData(9011, params, EntityCards.class);
    }
}
