/*
 * Builds the self-service recharge screen around the user's virtual bus card and routes to the
 * physical-card, NFC, notice, registration and refund screens. initViews wires the buttons and
 * sends the record query 9012. initVariables shows the phone number and the advert image and
 * fetches parameters 9008 once per process, and every onResume asks for the virtual account with
 * 9000. requestSuccess and requestFail branch on the request tag: the 9000 reply decides which of
 * the register, recharge and refund buttons are visible and caches the balance, status and card
 * number that onClick later reads, while a 9011 success only opens EntityAccountActivity.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import valvator.com.bean.TransPosBean;
import valvator.com.charge.R;
import valvator.com.afinal.ServerHost;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.ParamsBean;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.TransPosData;
import valvator.com.rzcard.bean.VCardAccountBean;
import valvator.com.rzcard.nfc.recharge.NfcRechargeActivity;
import valvator.com.rzcard.notice.NoticeActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.register.LogoutActivity;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class BusAccountActivity extends CardBaseActivity {

    private String mPhoneNum;
    private TextView mAccountNumTv;
    private TextView mVirtualBalanceTv;
    private TextView mVirtualCardIdTv;
    private TextView vr_card_state_tv;

    private Button vr_regist_btn;
    private Button vr_recharge_btn;
    private Button vr_changeNum_btn;
    private Button logout_btn;
    /**
     * Holds the status string from the last successful 9000 reply; "5" and "6" block the refund
     * click. onResume does not clear it, so it keeps the previous value until a new reply arrives.
     */
    private String mStatus;
    /**
     * Holds the virtual balance as the raw integer from the server, one hundred times the
     * displayed amount. It is updated only when the account is approved or in status 5 or 6 and
     * otherwise keeps its last value, which is 0 on first load.
     */
    private int mBal;
    private ImageView advertImg;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private String mIdNum;
    private TextView entity_balance_tv;
    private TextView mEntityNunTv;
    private List<RealCardBean> mCardList;
    private RealCardAdapter mRealCardAdapter;
    /**
     * These are the displayed balance and card number passed to RechargeActivity. Every resume
     * resets both to empty strings, and the 9000 reply fills them again.
     */
    private String mBalance = "";
    private String mCardNum = "";

    /**
     * Being static, the parsed record list and parameters outlive this activity instance and stay
     * set for the rest of the process.
     */
    public static List<TransPosBean> sRecordList;
    public static ParamsBean sParamsBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bus_account);
        initHeadLay("自助充值");
        mAccountNumTv = (TextView) findViewById(R.id.account_num);
        mVirtualBalanceTv = (TextView) findViewById(R.id.virtual_balance_tv);
        mVirtualCardIdTv = (TextView) findViewById(R.id.virtual_cardid_tv);
        vr_card_state_tv = (TextView) findViewById(R.id.vr_card_state_tv);
        advertImg = (ImageView) findViewById(R.id.advertising_card);
        vr_recharge_btn = (Button) findViewById(R.id.vr_recharge_btn);
        vr_recharge_btn.setOnClickListener(this);
        logout_btn = (Button) findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this);
        vr_regist_btn = (Button) findViewById(R.id.vr_regist_btn);
        vr_regist_btn.setOnClickListener(this);
        vr_changeNum_btn = (Button) findViewById(R.id.vr_changeNum_btn);
        vr_changeNum_btn.setOnClickListener(this);
        findViewById(R.id.virtual_card_con).setOnClickListener(this);
        findViewById(R.id.real_card_rl).setOnClickListener(this);
        findViewById(R.id.nfc_real_card_rl).setOnClickListener(this);
        findViewById(R.id.notice_btn).setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // The same virtual_bg drawable is shown while loading, for an empty URI and on failure,
        // and the loaded image is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.virtual_bg)
                .showImageForEmptyUri(R.drawable.virtual_bg)
                .showImageOnFail(R.drawable.virtual_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // The record query is sent with an empty query_type. Its reply only fills sRecordList and,
        // unlike 9000, does not go through super.requestSuccess.
        String type ="";
        /*记录查询口*/
        RequestParams params9012 = new RequestParams.Builder()
                .putParam("query_type", type)
                .build();
        requestDataWithoutLoading(9012, params9012, TransPosData.class);
    }

    @Override
    protected void initVariables() {

        mPhoneNum = Constant.getLoginName();
        mAccountNumTv.setText("手机号：" + mPhoneNum);

        imageLoader.displayImage("http://" + ServerHost.HOST + ":8900/resources/images/card/cardadvertback.png", advertImg, options);

        // Once a 9008 reply has been stored in the static field, later visits skip the request. If
        // the request fails, the field stays null and the next visit asks again.
        if (sParamsBean == null) {/*防止重复请求*/
            RequestParams params = new RequestParams.Builder().build();
            requestDataWithoutLoading(9008, params, ParamsBean.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing these before the 9000 request means a recharge click made before the reply
        // arrives passes empty strings, not values left from an earlier resume.
        mBalance = "";
        mCardNum = "";
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", mPhoneNum)
                .build();
        requestData(9000, params, VCardAccountBean.class);
    }

    private void getEitityInfo() {//查询我的实体卡
        String loginName = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", loginName)
                .build();
        requestData(9011, params, EntityCards.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.virtual_card_con:

                break;
            case R.id.real_card_rl://查询实体卡账户

                getEitityInfo();
                break;
            case R.id.vr_recharge_btn://虚拟卡充值
                // mCardNum and mBalance come from the last 9000 reply, and mBalance is already
                // divided text such as "12.5".
                RechargeActivity.actionStart(this, mCardNum, mBalance, "vr_card_recharge");

                break;
            case R.id.vr_changeNum_btn://虚拟卡手机号修改
                actionStart(this, VrPhoneChangeActivity.class);
                break;
            case R.id.vr_regist_btn://虚拟卡注册
                CardRegisterActivity.actionStart(this, "cardRegister");
                break;
            case R.id.logout_btn://虚拟卡退款

                // The checks run in this order, so a zero balance reports that no refund is
                // possible even when the status is 5 or 6. Only a positive balance with any other
                // status opens LogoutActivity, passing the raw integer under balance_ext.
                if (mBal <= 0) {
                    ToastUtil.getInstance().toast("金额为0，无法退款");
                    return;
                }

                if ("5".equals(mStatus)) {
                    ToastUtil.getInstance().toast("已申请退款，正在审核中");
                    return;
                }

                if ("6".equals(mStatus)) {
                    ToastUtil.getInstance().toast("已退款");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("balance_ext", mBal);
                LogoutActivity.callIntent(this, bundle);

                break;
            case R.id.nfc_real_card_rl://nfc实体卡充值
                CardBaseActivity.actionStart(this, NfcRechargeActivity.class);
                break;
            case R.id.notice_btn://充值须知
                actionStart(this, NoticeActivity.class);
                break;
        }
    }


    @Override
    public void requestSuccess(RequestBean result, Config config) {
        // The 9008 reply is only stored in the static field, without calling super.requestSuccess.
        if (result.getRequestTag() == 9008) {
            sParamsBean = (ParamsBean) result;
        } else if (result.getRequestTag() == 9000) {
            super.requestSuccess(result, config);
            VCardAccountBean vCardAccountBean = (VCardAccountBean) result;
            String vCardAccount = vCardAccountBean.getVCardAccount();
            // The account arrives as a JSON string inside the bean and is parsed a second time. A
            // null parse result leaves the whole card area untouched.
            VCardAccountBean.VCardAccountData vCardAccountData = JsonUtil.parseObj(vCardAccount, VCardAccountBean.VCardAccountData.class);
            if (vCardAccountData != null) {
                vr_card_state_tv.setText("日照通虚拟卡");
                mStatus = vCardAccountData.getStatus();
                // Approved accounts and accounts in status "5" or "6" take the same path: the
                // balance is shown, recharge and refund become visible and register is hidden. For
                // example, accbalance "1250" gives mBal 1250 and mBalance "12.5", while "100"
                // gives "1.0" because of float formatting.
                if (vCardAccountData.isApprove()) {
                    mBal = NumberUtils.parseInt(vCardAccountData.getAccbalance(), 0);
                    mBalance = String.valueOf((float) mBal / 100);
                    mVirtualBalanceTv.setText(mBalance);
                    vr_recharge_btn.setVisibility(View.VISIBLE);
                    logout_btn.setVisibility(View.VISIBLE);
                    vr_regist_btn.setVisibility(View.GONE);
                }

                if ("5".equals(mStatus)) {
                    mBal = NumberUtils.parseInt(vCardAccountData.getAccbalance(), 0);
                    mBalance = String.valueOf((float) mBal / 100);
                    mVirtualBalanceTv.setText(mBalance);
                    vr_recharge_btn.setVisibility(View.VISIBLE);
                    logout_btn.setVisibility(View.VISIBLE);
                    vr_regist_btn.setVisibility(View.GONE);
                }

                if ("6".equals(mStatus)) {
                    mBal = NumberUtils.parseInt(vCardAccountData.getAccbalance(), 0);
                    mBalance = String.valueOf((float) mBal / 100);
                    mVirtualBalanceTv.setText(mBalance);
                    vr_recharge_btn.setVisibility(View.VISIBLE);
                    logout_btn.setVisibility(View.VISIBLE);
                    vr_regist_btn.setVisibility(View.GONE);
                }
                // The card number line is set for every parsed reply, not only for approved
                // accounts.
                mCardNum = vCardAccountData.getId_vaccount();
                String id_number = vCardAccountData.getID_number();
                mVirtualCardIdTv.setText("卡面号：" + mCardNum);

                // The phone-change button is shown, and the ID and card number are saved through
                // SPUtil, only when both values are present. Otherwise the button keeps its
                // previous visibility.
                if (!TextUtils.isEmpty(id_number) && !TextUtils.isEmpty(mCardNum)) {
                    vr_changeNum_btn.setVisibility(View.VISIBLE);
                    mIdNum = id_number;
                    SPUtil.getInstance().setCardInfo(mIdNum, mCardNum);
                }
            }
        } else if (result.getRequestTag() == 9011) {
            super.requestSuccess(result, config);
            // The 9011 reply is not inspected here; success alone opens the physical-card screen,
            // which runs its own query on every resume.
            actionStart(this, EntityAccountActivity.class);
        } else if (result.getRequestTag() == 9012) {

            TransPosData result1 = (TransPosData) result;
            if ( result.getRequestTag() == 9012) {
                String shed_info = result1.getShed_info();
                // An empty shed_info leaves any earlier sRecordList in place.
                if (result1 != null && !TextUtils.isEmpty(shed_info)) {
                    sRecordList = JsonUtil.parseArray(shed_info, TransPosBean.class);
                }
            }
        }
    }

    @Override
    public void requestFail(RequestBean resultBean, Config config) {
        super.requestFail(resultBean, config);
        if (resultBean.getRequestTag() == 9011) {
            ToastUtil.getInstance().toast("未查询到日照通实体卡，请先实名认证");
        } else if (resultBean.getRequestTag() == 9000) {
            // Any 9000 failure hides the phone-change button, whether or not an iresult code comes
            // back.
            vr_changeNum_btn.setVisibility(View.INVISIBLE);

            if (resultBean.getIresult() == null) return;

            // Codes 23 and 25 both reset the card area to placeholders and offer registration. Any
            // other code leaves the buttons and texts as they were.
            if (resultBean.getIresult().intValue() == 23) {
                vr_recharge_btn.setVisibility(View.GONE);
                logout_btn.setVisibility(View.GONE);
                vr_regist_btn.setVisibility(View.VISIBLE);
                mVirtualBalanceTv.setText("- -");
                mVirtualCardIdTv.setText("卡面号:- -");
            } else if (resultBean.getIresult().intValue() == 25) {
                vr_recharge_btn.setVisibility(View.GONE);
                logout_btn.setVisibility(View.GONE);
                vr_regist_btn.setVisibility(View.VISIBLE);
                mVirtualBalanceTv.setText("- -");
                mVirtualCardIdTv.setText("卡面号:- -");
            }
        }
    }

}
