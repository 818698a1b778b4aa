/*
 * Runs a card top-up from amount selection to balance refresh. A top-up starts when the pay button
 * calls getPayOrder, which requests an order (9006 or 9007) whose payment string requestSuccess
 * hands to callAlipay or callWXpay. Alipay reports back through alipayHandler, and WeChat Pay
 * through onNewIntent when actionSingleTop relaunches this activity. Both then call payFinishReq
 * (1002 or 1005), and its reply updates the shown balance and, for entity cards, offers load
 * points. The fields canPayClick, mPayReqId and the static sRcgType tie these steps together, so
 * payFinishReq must follow a callAlipay or callWXpay that stored mPayReqId.
 */
package valvator.com.rzcard.account;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import valvator.com.bean.PayResult;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RechargeFinishBean;
import valvator.com.rzcard.bean.RechargeReqBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.nfc.entitycard.NfcTransferActivity;
import valvator.com.rzcard.record.TransPostionActivity;
import valvator.com.rzcard.ui.ViewControl;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 卡充值
 */
public class RechargeActivity extends CardBaseActivity {

    /**
     * Payment type codes; they go into the order request as payment_mode and into Config as the
     * tag that requestSuccess uses to pick Alipay or WeChat Pay.
     */
    private static int ALIPAY = 1;
    private static int WEIXIN = 2;

    public static final String ALI_TAG = "ali_pay_tag";
    public static final String WX_TAG = "wx_pay_tag";

    /**
     * One radio button per preset amount; each button's tag string is parsed into rechargeMn by
     * setCheckRbt.
     */
    private RadioButton mMoney_10_rb, mMoney_30_rb, mMoney_50_rb, mMoney_100_rb, mMoney_150_rb, mMoney_200_rb;
    /**
     * 默认选择的金额
     */
    private RadioButton lastRb;
    /**
     * Amount in yuan; it is sent in cents, so 10 becomes (int)(10 * 100) = 1000. A value of -1
     * marks an unparseable tag and makes the pay button refuse.
     */
    private double rechargeMn = 10;
    private Button mPayBtn;
    private ImageView mCheck_ali_img, mCheck_wx_img;

    /**
     * Values of sRcgType: the virtual account flow uses requests 9006 and 1002, and the entity
     * card flow uses 9007 and 1005.
     */
    public static final String VR_RECHARGE = "vr_card_recharge";
    public static final String ENTITY_RECHARGE = "entity_card_recharge";

    /**
     * 增值标志
     */
    private static String sRcgType = "";
    /**
     * Intent extra keys read back in initViews.
     */
    public static final String CARD_NUM = "card_num";
    public static final String CARD_BALANCE = "card_balance";
    private String mCardNum = "";
    /**
     * Payment request id from the order reply; payFinishReq sends it back as Id_TradeAppPayRequest
     * so the server can link the result to the order.
     */
    private String mPayReqId = "";
    /**
     * Guard against double payment: cleared when an order is requested, and set again when the
     * order fails, the payment data is unusable, Alipay returns, or WeChat Pay relaunches this
     * activity.
     */
    private boolean canPayClick = true;
    /**
     * Extra flag set by actionSingleTop and read in onNewIntent.
     */
    private static final String PAY_SUC_KEY = "isPaySuccessKey";

    /**
     * The recharge type is kept in a static field, not in the intent, so it stays in effect for
     * any later instance until the next call.
     */
    public static void actionStart(Activity context, String cardface, String balance, String rcgType) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(CARD_NUM, cardface);
        intent.putExtra(CARD_BALANCE, balance);
        sRcgType = rcgType;
        context.startActivity(intent);
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top receives this intent in
     * onNewIntent instead of being created again, which keeps its card number, amount and
     * mPayReqId.
     */
    public static void actionSingleTop(Activity context, boolean isPaySuccess) {
        Intent it = new Intent(context, RechargeActivity.class);
        it.putExtra(PAY_SUC_KEY, isPaySuccess);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the screen, sets Alipay and 10 yuan as defaults, and shows the card balance
        // passed in by actionStart.
        setContentView(R.layout.activity_recharge);
        initHeadLay("充  值");

        // Null on devices without NFC; judgeNfc relies on this to choose the success dialog.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mBalance_tv = (TextView) findViewById(R.id.balance_tv);
        mMoney_10_rb = (RadioButton) findViewById(R.id.money_10_rb);
        mMoney_30_rb = (RadioButton) findViewById(R.id.money_30_rb);
        mMoney_50_rb = (RadioButton) findViewById(R.id.money_50_rb);
        mMoney_100_rb = (RadioButton) findViewById(R.id.money_100_rb);
        mMoney_150_rb = (RadioButton) findViewById(R.id.money_150_rb);
        mMoney_200_rb = (RadioButton) findViewById(R.id.money_200_rb);

        // Amount buttons are routed through this activity's onClick so setCheckRbt can keep
        // exactly one selected.
        ViewControl.addClick(this, mMoney_10_rb, mMoney_30_rb, mMoney_50_rb, mMoney_100_rb, mMoney_150_rb, mMoney_200_rb);

        mCheck_ali_img = (ImageView) findViewById(R.id.check_ali_img);
        mCheck_wx_img = (ImageView) findViewById(R.id.check_wx_img);

        /*  支付方式选择 */
        findViewById(R.id.balance_alipay_ll).setOnClickListener(this);
        findViewById(R.id.balance_wxpay_ll).setOnClickListener(this);

        /*  提交*/
        mPayBtn = (Button) findViewById(R.id.recharge_btn);
        mPayBtn.setOnClickListener(this);

        /*   默认选中参数赋值   */
        canPayClick = true;
        // These defaults match a fresh screen: Alipay selected, 10-yuan button checked and
        // remembered as lastRb.
        mPayType = ALIPAY;
        mMoney_10_rb.setChecked(true);
        lastRb = mMoney_10_rb;
        rechargeMn = 10;

        // finish() does not return from this method, so the lines below still run after an empty
        // card number or balance.
        mCardNum = getIntent().getStringExtra(CARD_NUM);
        if (TextUtils.isEmpty(mCardNum)) {
            ToastUtil.getInstance().toast("获取卡号失败！");
            finish();
        }

        String accbalance = getIntent().getStringExtra(CARD_BALANCE);
        if (TextUtils.isEmpty(accbalance)) {
            ToastUtil.getInstance().toast("获取余额失败！");
            finish();
        }
        mBalance_tv.setText(accbalance);
    }

    /**
     * Receives the actionSingleTop relaunch. On success it reports a payment result of
     * {"errCode":"0"} through payFinishReq, and it always re-enables the pay button.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isWxPaySuccess = intent.getBooleanExtra(PAY_SUC_KEY, false);
        if (isWxPaySuccess) {
            Map<String, String> map = new HashMap<>();
            // Only errCode 0 is reported; when the flag is false no finish request is sent.
            map.put("errCode", String.valueOf("0"));
            String info = JSONObject.toJSONString(map);
            payFinishReq(info);
        }
        canPayClick = true;
    }

    private NfcAdapter mNfcAdapter;
    private TextView mBalance_tv;

    /**
     * One click handler for the pay button, both payment-type rows and all six amount buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                // A failed tag parse leaves -1 here, so a bad amount stops before any order is
                // requested.
                if (rechargeMn <= 0) {
                    ToastUtil.getInstance().toast("充值金额异常，取消支付");
                    return;
                }
                // Ignores taps while an order or payment is still running.
                if (!canPayClick) {
                    return;
                }
                canPayClick = false;

                if (mPayType == ALIPAY) {
                    // Converts yuan to whole cents; 30 yields 3000, and 150 yields 15000.
                    getPayOrder(ALIPAY, (int) (rechargeMn * 100));

                } else if (mPayType == WEIXIN) {
                    getPayOrder(WEIXIN, (int) (rechargeMn * 100));

                } else {
                    ToastUtil.getInstance().toast("无法获取支付类型");
                }

                break;
            case R.id.balance_alipay_ll:
                changeCheckedState(ALIPAY);
                break;
            case R.id.balance_wxpay_ll:
                changeCheckedState(WEIXIN);
                break;
            case R.id.money_10_rb:
                setCheckRbt(mMoney_10_rb);
                break;
            case R.id.money_30_rb:
                setCheckRbt(mMoney_30_rb);
                break;
            case R.id.money_50_rb:
                setCheckRbt(mMoney_50_rb);
                break;
            case R.id.money_100_rb:
                setCheckRbt(mMoney_100_rb);
                break;
            case R.id.money_150_rb:
                setCheckRbt(mMoney_150_rb);
                break;
            case R.id.money_200_rb:
                setCheckRbt(mMoney_200_rb);
                break;
            default:
                break;
        }
    }

    /**
     * Starts at -1 and is set to ALIPAY in initViews; changeCheckedState only changes it.
     */
    private int mPayType = -1;//1表示支付宝,2表示微信

    /**
     * Stores the chosen type and swaps the check images; values other than ALIPAY or WEIXIN change
     * the stored type but not the images.
     */
    private void changeCheckedState(int state) {
        mPayType = state;
        if (state == ALIPAY) {
            mCheck_ali_img.setImageResource(R.drawable.select_yes);
            mCheck_wx_img.setImageResource(R.drawable.select_no);
        } else if (state == WEIXIN) {
            mCheck_ali_img.setImageResource(R.drawable.select_no);
            mCheck_wx_img.setImageResource(R.drawable.select_yes);
        }
    }

    /**
     * Keeps single selection by hand using lastRb. While a payment runs the tap is undone, so the
     * amount that was paid for stays in rechargeMn.
     */
    public void setCheckRbt(RadioButton rb) {
        if (lastRb == rb) {//如果选中自己本身则不进行更换
            return;
        }

        // During a payment the checked state is put back; lastRb and rechargeMn are not changed.
        if (!canPayClick) {
            lastRb.setChecked(true);
            rb.setChecked(false);
        } else {
            lastRb.setChecked(false);
            rb.setChecked(true);
            lastRb = rb;

            // The tag holds the amount in yuan as text; a tag of "50" gives rechargeMn = 50, later
            // sent as 5000 cents.
            String tag = (String) rb.getTag();
            LogUtil.d(tag);
            try {
                rechargeMn = Integer.valueOf(tag);
            } catch (Exception e) {
                rechargeMn = -1;
                LogUtil.e("充值金额异常：" + tag);
            }
        }
    }


    /**
     * 获取订单
     *
     * @param payType
     * @param money
     */
    public void getPayOrder(int payType, int money) {
        // The same timestamp text feeds both the order number and trans_time, so the two agree.
        String tradeDate = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(tradeDate);
        RequestParams.Builder builder = new RequestParams.Builder()
                .putParam("order_no", order_no)// 订单号
                .putParam("Trans_amount", money)// 交易金额
                .putParam("payment_mode", payType)// 支付方式
                .putParam("trans_time", tradeDate);

        // Only the account field name and request code differ by type; if sRcgType matches neither
        // constant, no request is sent.
        if (VR_RECHARGE.equals(sRcgType)) {
            RequestParams params = builder
                    .putParam("id_vaccount", mCardNum)//虚拟账户号
                    .build();
            Config config = new Config();
            // The payment type rides in the Config tag so requestSuccess knows which SDK to call
            // when the order reply arrives.
            config.setTag(payType);
            requestData(Integer.valueOf(9006), params, RechargeReqBean.class, config);
        } else if (ENTITY_RECHARGE.equals(sRcgType)) {
            RequestParams params = builder
                    .putParam("Card_FaceNumber", mCardNum)//实体卡号
                    .build();
            Config config = new Config();
            config.setTag(payType);
            requestData(Integer.valueOf(9007), params, RechargeReqBean.class, config);
        }
    }

    /**
     * 接口回调
     */
    @Override
    public void requestSuccess(RequestBean bean, Config config) {
        // Dispatches by request code: order replies (9006, 9007) start the chosen SDK, and finish
        // replies (1002, 1005) refresh the balance.
        super.requestSuccess(bean, config);
        Integer requestTag = bean.getRequestTag();
        if (9007 == requestTag || 9006 == requestTag) {
            RechargeReqBean reqBean = (RechargeReqBean) bean;
            // The tag was set to ALIPAY or WEIXIN in getPayOrder.
            if (config.getTag().equals(ALIPAY)) {
                callAlipay(reqBean);//调取支付宝
            } else if (config.getTag().equals(WEIXIN)) {
                callWXpay(reqBean);//调取微信支付
            }
        } else if (1005 == requestTag || 1002 == requestTag) {
            // Finish replies are sent without a Config, so only the bean is used here.
            RechargeFinishBean oBean = (RechargeFinishBean) bean;
            if (oBean == null || TextUtils.isEmpty(oBean.getAccbalance())) {
                ToastUtil.getInstance().toast("获取余额失败！");
                mBalance_tv.setText("- -");
            } else {
                // The balance arrives in cents, with 0 passed as the parse default; "1050" shows
                // as 10.5.
                int accbalance = NumberUtils.parseInt(oBean.getAccbalance(), 0);
                mBalance_tv.setText(String.valueOf(accbalance / 100f));
            }

            // Only entity-card top-ups prompt for loading the card; virtual accounts stop after
            // the balance update.
            if (ENTITY_RECHARGE.equals(sRcgType)) {
                //充值成功(必须是实体卡充值)后，提示圈存操作地点
                if (judgeNfc()) {   //有nfc优先展示nfc
                    AlertUtils.showDialog2(RechargeActivity.this, true,
                            "提示",
                            "充值成功，检测到您手机含有NFC功能，可通过手机NFC进行公交卡圈存，也可选择到附近圈存机进行圈存",
                            "手机圈存", "查看圈存机", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cards whose number starts with "493170" pass false as the
                                    // last argument, others pass true. The card number must have
                                    // at least six characters, or substring throws.
                                    if (mCardNum.substring(0, 6).equals("493170")) {
                                        NfcTransferActivity.actionStart(RechargeActivity.this, (int) (rechargeMn * 100), mCardNum, false);
                                    } else {
                                        NfcTransferActivity.actionStart(RechargeActivity.this, (int) (rechargeMn * 100), mCardNum, true);
                                    }
                                    LogUtil.d("圈存金额：" + rechargeMn * 100);
                                    AlertUtils.dismissDailog();
                                    // Closes this screen after handing the amount in cents and the
                                    // card number to the NFC transfer screen.
                                    finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the load point list with "2" and leaves the dialog's
                                    // host screen open.
                                    TransPostionActivity.callIntent(RechargeActivity.this, "2");
                                    AlertUtils.dismissDailog();

                                }
                            });
                } else {//如果没有nfc则提示去附近圈存机圈存
                    AlertUtils.showDialog2(RechargeActivity.this,
                            "提示",
                            "充值成功，您可到附近的圈存机进行圈存，是否查看圈存机地点",
                            "确定", "查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertUtils.dismissDailog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TransPostionActivity.callIntent(RechargeActivity.this, "2");
                                    AlertUtils.dismissDailog();
                                }
                            });
                }
            }
        }

    }

    /**
     * On a failed order request the pay button is re-enabled. On a failed finish request the
     * balance shows "- -", because the payment result could not be reported.
     */
    @Override
    public void requestFail(RequestBean bean, Config config) {
        super.requestFail(bean, config);
        int failTag = bean.getRequestTag();
        if (failTag == 1005 || failTag == 1002) {
            ToastUtil.getInstance().toast("获取余额失败！");
            mBalance_tv.setText("- -");
        } else if (9007 == failTag || 9006 == failTag) {
            canPayClick = true;
        }
    }

    /**
     * 调取支付宝
     */
    private void callAlipay(RechargeReqBean oBean) {
        // mPayReqId is stored before the check, so it holds whatever the reply contained, even an
        // empty value.
        mPayReqId = oBean.getId_TradeAppPayRequest();
        final String message = oBean.getTradeAppPayRequest();
        // Without an id or payment string no SDK call is made, and the button is re-enabled here.
        if (oBean != null && !TextUtils.isEmpty(mPayReqId) && !TextUtils.isEmpty(message)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread
                    // and hands its result string to alipayHandler.
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    final String result = alipay.pay(message);
                    LogUtil.d("alipayResult:" + result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    alipayHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            canPayClick = true;
            ToastUtil.getInstance().toast("无法获取支付信息");
        }
    }

    /**
     * Message code that alipayHandler acts on; other codes are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created as a field with no Looper argument, so it is bound to the thread that builds the
     * activity and handles the Alipay result there.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The button comes back after any Alipay outcome, success or failure.
                    canPayClick = true;
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    // The three PayResult parts are packed and serialized to JSON, and that text
                    // is sent unchanged as TradeAppPayResponse.
                    RequestParams params = new RequestParams.Builder()
                            .putParam("memo", memo)
                            .putParam("result", resultInfo)
                            .putParam("resultStatus", resultStatus)
                            .build();
                    String info = JSONObject.toJSONString(params);
                    LogUtil.d("支付宝支付结果,resultInfo: " + info);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (ENTITY_RECHARGE.equals(sRcgType)) {
                            // Entity cards report at once; virtual accounts report only after the
                            // user confirms the dialog below.
                            ToastUtil.getInstance().toast("充值成功！");
                            payFinishReq(info);
                        } else {
                            AlertUtils.showConfirmDialog(RechargeActivity.this,
                                    "提示",
                                    "充值成功！",
                                    "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertUtils.dismissDailog();
                                            payFinishReq(info);
                                        }
                                    }
                            );
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.getInstance().toast("充值失败！" + memo);
                        // Nothing is reported to the server on a non-9000 status.
                        LogUtil.d("充值金额：" + rechargeMn);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private IWXAPI api;

    /**
     * Parses the order's payment string as JSON and, when both return_code and result_code are
     * "SUCCESS", sends a PayReq to WeChat. The outcome comes back through actionSingleTop and
     * onNewIntent, not here.
     */
    private void callWXpay(RechargeReqBean rechargeReqBean) {
        mPayReqId = rechargeReqBean.getId_TradeAppPayRequest();
        String wxpayRequest = rechargeReqBean.getTradeAppPayRequest();

        if (rechargeReqBean != null && !TextUtils.isEmpty(mPayReqId) && !TextUtils.isEmpty(wxpayRequest)) {
            JSONObject weixinPayJson;
            try {
                // A payment string that is not valid JSON stops here with a toast.
                weixinPayJson = JSON.parseObject(wxpayRequest);
            } catch (Exception e) {
                ToastUtil.getInstance().toast("微信支付异常");
                return;
            }

            // The app id from the reply is stored in the shared Constant field, and the API
            // instance is created with it.
            Constant.APP_ID_ONECARD = weixinPayJson.getString("appid");
            api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_ONECARD); // 注册到微信
            LogUtil.d("--wxpayJson--", "appid:" + weixinPayJson.getString("appid") + "------" + weixinPayJson.getString("return_code") + "---weixinPayJson:" + weixinPayJson.toString());
            // Despite its name, this variable holds return_code, the reply's communication status.
            String out_trade_no = weixinPayJson.getString("return_code");
            if (weixinPayJson != null && "SUCCESS".equals(out_trade_no)) {//返回成功
                // return_code only says the call went through; result_code must also be "SUCCESS"
                // before a payment is sent.
                if ("SUCCESS".equals(weixinPayJson.getString("result_code"))) {
                    PayReq request = new PayReq();
                    request.appId = weixinPayJson.getString("appid");
                    request.partnerId = weixinPayJson.getString("partnerid");
                    request.prepayId = weixinPayJson.getString("prepayid");
                    request.nonceStr = weixinPayJson.getString("noncestr");
                    request.timeStamp = weixinPayJson.getString("timestamp");
                    request.packageValue = weixinPayJson.getString("package");
                    request.sign = weixinPayJson.getString("sign");
                    request.extData = "app data"; // optional
                    // Stores the value 3 in the shared Constant.WXPAYTYPE field before the request
                    // goes out.
                    Constant.WXPAYTYPE = 3;
                    // sendReq only hands the request to WeChat; canPayClick stays false until
                    // onNewIntent sets it again.
                    LogUtil.d("发送req--：" + api.sendReq(request));
                } else {
                    LogUtil.e("微信支付-----  返回错误" + weixinPayJson.getString("err_code_des"));
                    canPayClick = true;
                    ToastUtil.getInstance().toast("返回错误：" + weixinPayJson.getString("err_code_des"));
                }
            } else {
                // A return_code other than "SUCCESS" re-enables the button with no message.
                canPayClick = true;
            }

        } else {
            canPayClick = true;
            ToastUtil.getInstance().toast("无法获取支付信息");
        }

    }

    /**
     * Reports the payment platform's result for the stored mPayReqId. A new order number and time
     * are generated for this report, separate from the ones used in getPayOrder.
     */
    private void payFinishReq(String platformInfo) {
        String tradeDate = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(tradeDate);

        RequestParams.Builder builder = new RequestParams.Builder();
        RequestParams params;
        // This chain only fills the builder; each branch below calls build() again for the params
        // it sends.
        builder.putParam("order_no", order_no)
                .putParam("Id_TradeAppPayRequest", mPayReqId)
                .putParam("TradeAppPayResponse", platformInfo)
                .putParam("trans_time", tradeDate)
                .build();
        // The reply is handled in requestSuccess under 1002 or 1005, which updates mBalance_tv;
        // with an unknown sRcgType nothing is sent.
        if (VR_RECHARGE.equals(sRcgType)) {
            params = builder.build();
            requestData(Integer.valueOf(1002), params, RechargeFinishBean.class);

        } else if (ENTITY_RECHARGE.equals(sRcgType)) {
            params = builder.build();
            requestData(Integer.valueOf(1005), params, RechargeFinishBean.class);

        }

    }

    /**
     * True whenever the device has a default NFC adapter; whether NFC is switched on is not
     * checked.
     */
    private boolean judgeNfc() {
        if (mNfcAdapter != null) {
            return true;
        } else {
            return false;
        }
    }

}
