/*
 * Menu screen for record queries. Most rows open another screen directly. The scan and refund rows
 * first make sure a virtual-account id is known, reading it from SPUtil. If the stored id number
 * or account id is missing, request 9000 looks up the account by the login phone number. The
 * callbacks then either cache the account and go on, or send the user to registration, or show a
 * toast. queryType links the tap to the later asynchronous callback by recording which record list
 * to open once the id is available.
 */
package valvator.com.rzcard.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import valvator.com.activity.verification.ElderlyCardDetailActivity;
import valvator.com.activity.verification.ElderlyCardQueryActivity;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.loss.CardListLossActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class QueryRecordActivity extends CardBaseActivity {

    /**
     * These are the two possible values of queryType. They are only compared with equals, so their
     * text just has to differ.
     */
    public static final String SCANNER_RECORD = "scanner_record";
    public static final String REFUND_RECORD = "recharge_record";

    /**
     * Set in onClick before dealOneCardReg runs and read again in requestSuccess. It stays null
     * until the scan or refund row is tapped.
     */
    private String queryType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_query_record);
        initHeadLay("记录查询");
        // Every view registered here goes to onClick below, which switches on the view id.
        findViewById(R.id.scan_rl).setOnClickListener(this);
        findViewById(R.id.recharge_rl).setOnClickListener(this);
        findViewById(R.id.refund_rl).setOnClickListener(this);
        findViewById(R.id.recharge_tras_rl).setOnClickListener(this);
        findViewById(R.id.load_trans_rl).setOnClickListener(this);
        findViewById(R.id.lost_rl).setOnClickListener(this);
        findViewById(R.id.tv_bidding).setOnClickListener(this);
        findViewById(R.id.tv_elderlyAccount).setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_rl: {
                // queryType is set before dealOneCardReg is called, because both that method and
                // the later request callback branch on it.
                queryType = REFUND_RECORD;
                dealOneCardReg();
            }
            break;
            case R.id.scan_rl: {
                queryType = SCANNER_RECORD;
                dealOneCardReg();
            }
            break;
            case R.id.recharge_rl: {
                actionStart(this, RechargeRecordeActivity.class);
            }
            break;
            case R.id.recharge_tras_rl: {
                // The two transfer rows open the same screen and differ only in the string
                // argument, "1" or "2".
                TransPostionActivity.callIntent(this, "1");
            }
            break;
            case R.id.load_trans_rl: {
                TransPostionActivity.callIntent(this, "2");
            }
            break;
            case R.id.lost_rl: {
                actionStart(this, CardListLossActivity.class);
            }
            break;
            // The last two rows start their screens with plain Intents and pass no extras.
            case R.id.tv_bidding:
                startActivity(new Intent(QueryRecordActivity.this, ElderlyCardDetailActivity.class));
                break;
            case R.id.tv_elderlyAccount:
                startActivity(new Intent(QueryRecordActivity.this, ElderlyCardQueryActivity.class));
                break;
        }
    }

    /**
     * Opens the record list only when both stored values are present; otherwise it fetches the
     * account. For example, a stored id number with an empty account id still sends request 9000.
     */
    public void dealOneCardReg() {
        String idNumber = SPUtil.getInstance().getIdNum();
        String accountId = SPUtil.getInstance().getVAccountId();
        if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(accountId)) {
            RequestParams params = new RequestParams.Builder()
                    .putParam("tel_number", Constant.getLoginName())
                    .build();
            requestData(9000, params, VCardAccountBean.class);
        } else {
            // RecordActivity gets type 1 for scans and type 3 for refunds. Each carries the
            // account id under account_id.
            if (queryType.equals(SCANNER_RECORD)) {
                Bundle bundle = new Bundle();
                bundle.putString("account_id", accountId);
                RecordActivity.callIntent(this, bundle, 1);
            } else if (queryType.equals(REFUND_RECORD)) {
                Bundle bundle = new Bundle();
                bundle.putString("account_id", accountId);
                RecordActivity.callIntent(this, bundle, 3);
            }
        }
    }

    @Override
    public void requestSuccess(RequestBean bean, Config config) {
        super.requestSuccess(bean, config);
        // Only the account lookup is handled here; successes with other tags get only the base
        // class handling.
        if (bean.getRequestTag() == 9000) {
            VCardAccountBean vCardAccountBean = (VCardAccountBean) bean;
            // The account arrives as a JSON string inside the bean and is parsed separately. A
            // null result means nothing usable was parsed.
            VCardAccountBean.VCardAccountData accountData = JsonUtil.parseObj(vCardAccountBean.getVCardAccount(), VCardAccountBean.VCardAccountData.class);
            LogUtil.d(String.valueOf(accountData));
            if (accountData != null) {
                String accountId = accountData.getId_vaccount();
                String idNumber = accountData.getID_number();
                String userName = accountData.getUser_name();
                // All three fields must be non-empty before anything is saved. A partial record
                // leaves SPUtil untouched, so the next tap queries again.
                if (!TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(userName)) {
                    // Caching the values here lets the next dealOneCardReg call skip the network
                    // request.
                    SPUtil.getInstance().setCardInfo(idNumber, accountId);
                    SPUtil.getInstance().setName(userName);
                    // This repeats the branching in dealOneCardReg, so the user reaches the list
                    // they tapped whether or not the id was already cached.
                    if (queryType.equals(SCANNER_RECORD)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account_id", accountId);
                        RecordActivity.callIntent(this, bundle, 1);
                    } else if (queryType.equals(REFUND_RECORD)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account_id", accountId);
                        RecordActivity.callIntent(this, bundle, 3);
                    }
                } else {
                    ToastUtil.getInstance().toast("服务异常:无法获取ID");
                }
            } else {
                ToastUtil.getInstance().toast("无法查询到信息");
            }
        }
    }

    @Override
    public void requestFail(RequestBean bean, Config config) {
        super.requestFail(bean, config);
        // Only failures of request 9000 get extra handling; other tags get only the base class
        // handling.
        if (bean.getRequestTag() == 9000) {
            // getIresult is checked for null before comparing with a number. The comparison
            // unboxes the value, and unboxing a null would throw.
            if (bean.getIresult() != null) {
                // Codes 23 and 25 each show their own message and open CardRegisterActivity, then
                // return early so the server message is not shown as well.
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
            // Any other failure, including a null result code, shows the server's message.
            ToastUtil.getInstance().toast(bean.getMsg());
        }
    }
}
