/*
 * Shows the applicant details passed in from the previous screen for review, charges a card fee
 * plus an optional mailing fee through the Alipay or WeChat SDK, then submits the card application
 * with the payment reference. The payment flow uses two server calls tagged 5002 (fetch payment
 * order) and 5003 (submit application), and their replies arrive in requestSuccess or requestFail,
 * matched by tag. Before payment starts, the submission parameters are cached as JSON in
 * SharedPreferences. While that cache is non-empty, the pay button instead queries payment status
 * (tag 9509), and a zero result resubmits the cached application. A successful submission clears
 * the cache, opens the result screen and finishes, and a broadcast can also close this screen.
 */
package valvator.com.activity.bidding;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.ElderlyBidBean;
import valvator.com.bean.PayResult;
import valvator.com.bean.SearchPayResultBean;
import valvator.com.bean.bidding.ElderlyReultBean;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.FileUtil;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RechargeReqBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.AlertUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.ReckonAgeTool;
import valvator.com.util.SharedPreferencesUtils;

public class BiddingVerifyActivity extends CardBaseActivity implements View.OnClickListener {
    /**
     * Message.what value used to route the Alipay result from the worker thread to alipayHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Read from the "USER_INFO_BEAN" extra in initUI; if that extra is absent, every later request
     * that dereferences it fails.
     */
    private UserInfoBean userInfoBean;

    private TextView tvTitle,tvBack,tvSum,tvPay;

    private ConstraintLayout clZFB, clWx, clMail, clRaising;
    private ImageView ivZFBSelect, ivWXSelect;

    private TextView tvName, tvPhone, tvIdNumber, tvCardType, tvRaisingType, tvAddres, tvRaisingAddres, tvRaisingTime, tvCardMoney, tvMailMoney;

    private int paymentMode=1;//1:支付宝;2:微信
    private boolean canPayClick=true;//支付按钮防重复点击设置
    /**
     * Total sent to the 5002 request, built from the raw fee fields rather than from the displayed
     * sum.
     */
    private String money;
    /**
     * Fees are kept in the server's raw unit, where one displayed unit is 100; for example, a fee
     * string "1500" is stored here as 1500 and shown as "15".
     */
    private int expressMoney = 0;
    private int cardMoney = 0;

    private static final String PAY_SUC_KEY="isPaySuccessKey";

    /**
     * Both values come from the 5002 reply and are copied into the cached parameters and the 5003
     * submission, linking the application to the payment.
     */
    private String tradeAppPayResponse;
    private String IdTradeAppPayRequest;//支付总订单号
    private String recvInfo;//邮寄地址/收获地址
    /**
     * Passed to BiddingResultActivity as the "BDDDING_STATE" extra once the 5003 reply arrives.
     */
    private boolean biddingState = false;
    private MyReceiver receiver;


    /**
     * Created in onCreate, so getBidParam can only run after onCreate.
     */
    private Gson gson = null;

    /**
     * Parsed from the cached payment parameters when pay is tapped, then read by requestSearchCard
     * and by requestApplyHandle2 when the 9509 query reports a zero result.
     */
    private ElderlyBidBean elderlyBidBean = null;

    /**
     * Relaunches this screen with a payment outcome flag. FLAG_ACTIVITY_SINGLE_TOP makes an
     * instance already at the top of the task receive the intent in onNewIntent instead of a new
     * instance being created, which keeps the fees and the 5002 reply values held in fields.
     */
    public static void actionSingleTop(Activity activity,boolean isPaySuccess) {
        Intent intent = new Intent(activity, BiddingVerifyActivity.class);
        intent.putExtra(PAY_SUC_KEY, isPaySuccess);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
        activity.startActivity(intent);
    }

    /**
     * The receiver registered here is unregistered in onDestroy; Gson must exist before
     * getBidParam serialises the cached parameters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastKey.KEY_BIDDING_END_FINSH_UI);
        gson = new Gson();
        receiver = new MyReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Called by CardBaseActivity; layout inflation must come before initUI, which looks up every
     * view.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bidding_verify);
        initUI();
        initlistener();
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Handles a payment outcome delivered through actionSingleTop. The button guard is reset
     * whatever the outcome, and submission only follows when the flag is true and WeChat was
     * chosen, because Alipay results are handled in alipayHandler instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isPaySuccess = intent.getBooleanExtra(PAY_SUC_KEY, false);
        canPayClick = true;
        if(isPaySuccess && paymentMode==2) {
            requestApplyHandle();
        }
    }

    /**
     * Fills the review screen and derives the fee fields and recvInfo. Only raising types "1"
     * (mail) and "2" (pickup) set fees; any other value leaves both at 0 and recvInfo null.
     */
    private void initUI(){
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvPay = (TextView) findViewById(R.id.tv_submit);
        clZFB = (ConstraintLayout) findViewById(R.id.cl_zfb);
        clWx = (ConstraintLayout) findViewById(R.id.cl_wx);
        ivZFBSelect = (ImageView) findViewById(R.id.iv_zfbSelect);
        ivWXSelect = (ImageView) findViewById(R.id.iv_wxSelect);

        tvTitle.setText("核实申办信息");

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvIdNumber = (TextView) findViewById(R.id.tv_idNum);
        tvCardType = (TextView) findViewById(R.id.tv_card);
        tvRaisingType = (TextView) findViewById(R.id.tv_obtainType);
        tvAddres = (TextView) findViewById(R.id.tv_addres);
        tvRaisingAddres = (TextView) findViewById(R.id.tv_raising);
        tvRaisingTime = (TextView) findViewById(R.id.tv_raisingTime);
        tvCardMoney = (TextView) findViewById(R.id.tv_doCard);
        tvMailMoney = (TextView) findViewById(R.id.tv_mailMoney);
        tvSum = (TextView) findViewById(R.id.tv_sumMailMoney);
        clMail = (ConstraintLayout) findViewById(R.id.cl_mail);
        clRaising = (ConstraintLayout) findViewById(R.id.cl_raising);

        if(userInfoBean != null) {
            if (!TextUtils.isEmpty(userInfoBean.getUserName())) {
                tvName.setText(userInfoBean.getUserName());
            }
            if (!TextUtils.isEmpty(userInfoBean.getUserPhone())) {
                tvPhone.setText(userInfoBean.getUserPhone());
            }
            if (!TextUtils.isEmpty(userInfoBean.getUserIdNumber())) {
                tvIdNumber.setText(userInfoBean.getUserIdNumber());
                // The age from ReckonAgeTool must be a numeric string, or Integer.valueOf throws
                // NumberFormatException.
                int reckonAge = Integer.valueOf(ReckonAgeTool.evaluate(userInfoBean.getUserIdNumber()));
                // Under 60 shows a dash; 60 and over shows the free card label.
                if (reckonAge < 60) {
                    tvCardType.setText("—");
                } else if (reckonAge >= 60) {
                    tvCardType.setText("免费卡");
                }
            }
            if (!TextUtils.isEmpty(userInfoBean.getUserRaisingType())) {
                // Mail: both card fee and express fee are charged, and the mailing address becomes
                // recvInfo.
                if (TextUtils.equals(userInfoBean.getUserRaisingType(), "1")) {
                    tvRaisingType.setText("邮寄");
                    if (TextUtils.isEmpty(userInfoBean.getCardFee())) {
                        tvCardMoney.setText("0");
                    } else {
                        // Integer division for display: a fee string "1550" shows "15" while
                        // cardMoney keeps 1550.
                        tvCardMoney.setText(Integer.parseInt(userInfoBean.getCardFee()) / 100 + "");
                        cardMoney = Integer.parseInt(userInfoBean.getCardFee());
                    }
                    clMail.setVisibility(View.VISIBLE);
                    clRaising.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(userInfoBean.getUserAddres())) {
                        tvAddres.setText(userInfoBean.getUserAddres());
                    }
                    if (TextUtils.isEmpty(userInfoBean.getExpressFee())) {
                        tvMailMoney.setText("0");
                    } else {
                        expressMoney = Integer.parseInt(userInfoBean.getExpressFee());
                        tvMailMoney.setText(Integer.parseInt(userInfoBean.getExpressFee()) / 100 + "");
                    }
                    // Each fee is divided by 100 separately before adding, so 2000 and 1000 show
                    // "30".
                    tvSum.setText(String.valueOf(Integer.valueOf(cardMoney / 100 + expressMoney / 100)));
                    recvInfo = userInfoBean.getUserAddres();
                } else if (TextUtils.equals(userInfoBean.getUserRaisingType(), "2")) {
                    tvRaisingType.setText("自提");
                    if (TextUtils.isEmpty(userInfoBean.getCardFee())) {
                        tvCardMoney.setText("0");
                    } else {
                        tvCardMoney.setText(Integer.parseInt(userInfoBean.getCardFee()) / 100 + "");
                        cardMoney = Integer.parseInt(userInfoBean.getCardFee());
                    }
                    tvMailMoney.setText("0");
                    expressMoney = 0;
                    tvSum.setText(String.valueOf(Integer.valueOf(cardMoney / 100)));
                    clMail.setVisibility(View.GONE);
                    clRaising.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userInfoBean.getUserRaisingAddres())) {
                        tvRaisingAddres.setText(userInfoBean.getUserRaisingAddres());
                    }
                    if (!TextUtils.isEmpty(userInfoBean.getUserRaisingTime())) {
                        tvRaisingTime.setText(userInfoBean.getUserRaisingTime());
                    }
                    recvInfo = userInfoBean.getUserRaisingAddres();
                }
            }
        }
    }

    /**
     * Only back, pay and the two payment-method rows respond to taps.
     */
    private void initlistener() {
        tvBack.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        clWx.setOnClickListener(this);
        clZFB.setOnClickListener(this);
    }

    /**
     * Handles back, pay and payment-method selection; the method choice only changes paymentMode
     * and the two check icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_submit:
                // A non-empty cached parameter string means an earlier payment was started, so the
                // payment status is checked first instead of paying again.
                String elderlyCardPayParamStr = SharedPreferencesUtils.getInstance(this).getElderlyCardPayParam();
                if (!TextUtils.isEmpty(elderlyCardPayParamStr)) {
                    // If the cached JSON cannot be mapped, Gson throws; a null result skips the
                    // query silently.
                    elderlyBidBean = new Gson().fromJson(elderlyCardPayParamStr, ElderlyBidBean.class);
                    if (elderlyBidBean != null) {
                        requestSearchCard();
                    }
                } else {
                    // The dialog tells the user how to return from the payment app; the 5002
                    // request only starts after confirming.
                    AlertUtils.showConfirmDialog(BiddingVerifyActivity.this,
                            "温馨提示", "支付成功后请点击界面上的【完成】或【返回商户】按钮，完成网上申请办卡。", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertUtils.dismissDailog();
                                    String rechargeSum = tvSum.getText().toString();
                                    // Raw units are sent: card 2000 plus express 1000 gives money
                                    // "3000".
                                    money = String.valueOf(cardMoney + expressMoney);
                                    requestData(money);
                                }
                            });

                }
                break;
            case R.id.cl_zfb:
                paymentMode = 1;
                ivZFBSelect.setImageResource(R.drawable.select_yes);
                ivWXSelect.setImageResource(R.drawable.select_no);
                break;
            case R.id.cl_wx:
                paymentMode = 2;
                ivWXSelect.setImageResource(R.drawable.select_yes);
                ivZFBSelect.setImageResource(R.drawable.select_no);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the 5002 request that creates the payment order. The order number and device trace
     * number come from the same timestamp string, and the reply is handled in requestSuccess or
     * requestFail by tag.
     */
    private void requestData(String money) {

        // Timestamp in yyyyMMddHHmmss form, shared by the order number, trace number and
        // trans_time field.
        String transtime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(transtime);//随机生成订单号
        String device_trace_nbr = Config.generateSerialNum(transtime);//随机生成设备序列号
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device id sent to the server is the login name from Constant.
        String deviceNid = Constant.getLoginName();//设备号

        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", order_no)
                .putParam("Trans_amount", money)
                .putParam("payment_mode", paymentMode)
                .putParam("tel_number", userInfoBean.getUserPhone())
                .putParam("ID_number",userInfoBean.getUserIdNumber())
                .putParam("operator_nbr", "")
                .putParam("trans_time", transtime)
                .putParam("device_nid", deviceNid)
                .putParam("device_trace_nbr", device_trace_nbr)

                .build();
        // Uses the inherited overload with tag 5002; RechargeReqBean is the type the reply is cast
        // to in requestSuccess.
        requestData(5002, params, RechargeReqBean.class);
    }

    /**
     * 新发卡流程-弹出支付选择框后第二次调用接口
     */
    private void requestApplyHandle(){
        //图片转为base64值
        String imgb =userInfoBean.getUserImagePath();
        // The ID photo at the stored path is compressed and Base64-encoded to be sent inline as
        // IDcard_imgbuf.
        Bitmap bitmap = FileUtil.compressImage2(imgb);
        String base64Str = FileUtil.Bitmap2Base64(bitmap);

        // A fresh order number and trace number are made on every call, so they differ from those
        // in the cached copy built by getBidParam.
        String transtime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(transtime);//随机生成订单号
        String device_trace_nbr = Config.generateSerialNum(transtime);//随机生成设备序列号
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceNid = Constant.getLoginName();//设备号

        RequestParams params = new RequestParams.Builder()
                .putParam("order_no",order_no)//订单编号
                .putParam("user_name",userInfoBean.getUserName())//用户名
                .putParam("tel_number",userInfoBean.getUserPhone())//电话号码
                .putParam("ID_number",userInfoBean.getUserIdNumber())//证件号码
                .putParam("IDcard_imgbuf",base64Str)//二代证照
                .putParam("Id_TradeAppPayRequest", IdTradeAppPayRequest)//付款总交易流水号
                .putParam("TradeAppPayResponse", tradeAppPayResponse)
                .putParam("recv_mode", userInfoBean.getUserRaisingType())//1 代表邮寄,2 代表自提
                .putParam("RecvInfo", recvInfo)
                .putParam("Express_fee", expressMoney+"")
                .putParam("Card_fee", cardMoney+"")
                .putParam("operator_nbr","")//操作员
                .putParam("trans_time",transtime)//交易时间
                .putParam("device_nid",deviceNid)//设备号
                .putParam("device_trace_nbr",device_trace_nbr)//设备流水号
                .build();
        // Tag 5003 reply is handled in requestSuccess, which clears the cache and opens the result
        // screen.
        requestData(5003,params,ElderlyReultBean.class);
    }

    /**
     * Builds the same field set as requestApplyHandle but returns it as JSON instead of sending
     * it; this is what requestSuccess caches, and what onClick later parses as ElderlyBidBean. It
     * must run after the 5002 reply so the payment reference fields are filled.
     */
    private String getBidParam() {
        //图片转为base64值
        String imgb =userInfoBean.getUserImagePath();
        Bitmap bitmap = FileUtil.compressImage2(imgb);
        String base64Str = FileUtil.Bitmap2Base64(bitmap);

        String transtime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String order_no = Config.generateOrderNum(transtime);//随机生成订单号
        String device_trace_nbr = Config.generateSerialNum(transtime);//随机生成设备序列号
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceNid = Constant.getLoginName();//设备号

        RequestParams params = new RequestParams.Builder()
                .putParam("order_no",order_no)//订单编号
                .putParam("user_name",userInfoBean.getUserName())//用户名
                .putParam("tel_number",userInfoBean.getUserPhone())//电话号码
                .putParam("ID_number",userInfoBean.getUserIdNumber())//证件号码
                .putParam("IDcard_imgbuf",base64Str)//二代证照
                .putParam("Id_TradeAppPayRequest", IdTradeAppPayRequest)//付款总交易流水号
                .putParam("TradeAppPayResponse", tradeAppPayResponse)
                .putParam("recv_mode", userInfoBean.getUserRaisingType())//1 代表邮寄,2 代表自提
                .putParam("RecvInfo", recvInfo)
                .putParam("Express_fee", expressMoney+"")
                .putParam("Card_fee", cardMoney+"")
                .putParam("operator_nbr","")//操作员
                .putParam("trans_time",transtime)//交易时间
                .putParam("device_nid",deviceNid)//设备号
                .putParam("device_trace_nbr",device_trace_nbr)//设备流水号
                .build();
        // Serialises the RequestParams object with Gson, so the cached JSON reflects that object's
        // fields.
        return   gson.toJson(params);
    }

    /**
     * Routes server replies by request tag; the base class handling runs first.
     */
    @Override
    public void requestSuccess(RequestBean info, Config config) {
        super.requestSuccess(info, config);

        Integer tag= info.getRequestTag();
        if(5002==tag){//调用第一次接口：获取支付信息
            RechargeReqBean rechargeBean = (RechargeReqBean) info;
            // The payment request id and the payment payload are kept for the submission and the
            // cache before the payment SDK is started.
            IdTradeAppPayRequest = rechargeBean.getId_TradeAppPayRequest();
            tradeAppPayResponse = rechargeBean.getTradeAppPayRequest();
            // Cached before calling the payment SDK, so if the app is left during payment, the
            // next pay tap can look up the payment and resubmit from this copy.
            String elderlyCardPayParam = getBidParam();
            if (!TextUtils.isEmpty(elderlyCardPayParam)) {
                SharedPreferencesUtils.getInstance(this).setElderlyCardPayParam(elderlyCardPayParam);
            }
            // Any other paymentMode value starts no payment.
            if (paymentMode == 1) {//支付宝
                callAlipay(rechargeBean);
            } else if (paymentMode == 2) {//微信
                callWXpay(rechargeBean);
            }
        }else if(5003==tag){//调用第二次接口：老年卡申办提交
            // On success the submission is final: the cache is cleared either way, so a later pay
            // tap starts a new payment.
            ElderlyReultBean reultBean = (ElderlyReultBean) info;

            if(reultBean!=null){
                ToastUtil.getInstance().toast("敬老卡申办成功");
                biddingState = true;
            } else {
                ToastUtil.getInstance().toast("敬老卡申办失败");
                biddingState = false;
            }
            SharedPreferencesUtils.getInstance(this).setElderlyCardPayParam("");
            startActivity(new Intent(this, BiddingResultActivity.class).putExtra("BDDDING_STATE", biddingState));
            finish();

        } else if(info.getRequestTag()==9509) {//查询支付结果接口
            // A result of 0 means paid, so the cached application is resubmitted; any other
            // successful reply leaves the cache in place.
            if (info.getIresult() == 0) {//查询接口返回0表示支付成功，再调用一次申办接口
                requestApplyHandle2();
            }
        }
    }

    /**
     * Failed replies: a 5002 failure only re-enables paying, while a failed status query offers a
     * new payment.
     */
    @Override
    public void requestFail(RequestBean info, Config config) {
        super.requestFail(info, config);
        if(5002 ==Integer.valueOf(info.getRequestTag())){
            canPayClick=true;

        } else if (info.getRequestTag() == 9509) {
            // The cache is kept only on a network error, so the status query can be retried; any
            // other failure discards it.
            if (!valvator.com.rzcard.wsdl.Error.NET_ERR.equals(info.getIresult())) {
                SharedPreferencesUtils.getInstance(this).setElderlyCardPayParam("");
            }
            ToastUtil.getInstance().cancelToast();
            // Same flow as the pay button's dialog: confirming starts a new 5002 payment order
            // with the current fees.
            AlertUtils.showConfirmDialog(BiddingVerifyActivity.this,
                    "温馨提示", "支付成功后请点击界面上的【完成】或【返回商户】，完成网上申请办卡", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertUtils.dismissDailog();
                            String rechargeSum = tvSum.getText().toString();
                            money = String.valueOf(cardMoney + expressMoney);
                            requestData(money);
                        }
                    });
        }
    }

    /**
     * 调起支付宝支付
     */
    private void callAlipay(RechargeReqBean rechargeApplyResult) {

        //缓存关键字
        mPayReqId=rechargeApplyResult.getId_TradeAppPayRequest();
        // The payment payload string from the 5002 reply is passed unchanged to the Alipay SDK.
        final String payInfo = rechargeApplyResult.getTradeAppPayRequest();
        if(rechargeApplyResult==null||TextUtils.isEmpty(mPayReqId)||TextUtils.isEmpty(payInfo)){
            canPayClick=true;
            ToastUtil.getInstance().toast("无法获取支付信息");
            return;
        }
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // result back as a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BiddingVerifyActivity.this);
                String result = alipay.pay(payInfo);

                LogUtil.d("alipayResult:"+result);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sent to alipayHandler so the result is handled on the thread that created the
                // handler.
                alipayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to that thread's looper. It parses the Alipay result string and submits the application when
     * the status is "9000".
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    canPayClick=true;
                    // PayResult splits the raw SDK string into result, status and memo.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();

                    LogUtil.d("支付宝支付结果,resultInfo: "
                            + JSONObject.toJSONString(new RequestParams.Builder().
                            putParam("memo", memo).
                            putParam("result", resultInfo).
                            putParam("resultStatus", resultStatus).
                            build()));

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.getInstance().toast("付款成功");
                        // Submission uses the field values set from the 5002 reply.
                        requestApplyHandle();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.getInstance().toast("充值失败！" + memo);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    /**
     * Set from the 5002 reply in both payment paths.
     */
    private String mPayReqId;
    /**
     * Created per WeChat payment with the app id taken from the payment payload.
     */
    private IWXAPI api;
    /**
     * 调起微信支付
     */
    private void callWXpay(RechargeReqBean rechargeApplyResult) {

        // For WeChat the payment payload is a JSON string; its fields are copied into a PayReq.
        mPayReqId = rechargeApplyResult.getId_TradeAppPayRequest();
        String tradeAppPayRequest = rechargeApplyResult.getTradeAppPayRequest();
        if (rechargeApplyResult == null || TextUtils.isEmpty(mPayReqId) || TextUtils.isEmpty(tradeAppPayRequest)) {
            canPayClick = true;
            ToastUtil.getInstance().toast("无法获取支付信息");
            return;
        }

        JSONObject weixinPayJson = null;
        try {
            // A payload that is not valid JSON ends the payment here with a toast.
            weixinPayJson = JSON.parseObject(tradeAppPayRequest);
        } catch (Exception e) {
            ToastUtil.getInstance().toast("微信支付异常");
            return;
        }


        String appId = weixinPayJson.getString("appid");
        // The app id is also stored in the static Constant field, where other code can read it.
        Constant.APP_ID_ONECARD = appId;
        api = WXAPIFactory.createWXAPI(this, appId);
        LogUtil.d("--wxpayJson--", "appid:" + appId + "------" + weixinPayJson.getString("return_code") + "---weixinPayJson:" + weixinPayJson.toString());
        // Both return_code and result_code must be "SUCCESS" before a request is sent; if
        // result_code fails, the server's err_code_des text is shown, and if return_code fails
        // nothing is shown.
        String returnCode = weixinPayJson.getString("return_code");

        //支付
        if (weixinPayJson != null && "SUCCESS".equals(returnCode)) {
            String result_code = weixinPayJson.getString("result_code");
            // PayReq fields map one-to-one to the lower-case payload keys appid, partnerid,
            // prepayid, noncestr, timestamp, package and sign.
            if ("SUCCESS".equals(result_code)) {
                PayReq req = new PayReq();
                req.appId = weixinPayJson.getString("appid");
                req.partnerId = weixinPayJson.getString("partnerid");
                req.prepayId = weixinPayJson.getString("prepayid");
                req.nonceStr = weixinPayJson.getString("noncestr");
                req.timeStamp = weixinPayJson.getString("timestamp");
                req.packageValue = weixinPayJson.getString("package");
                req.sign = weixinPayJson.getString("sign");
                req.extData = "app data"; // optional

                // Static value stored before sending; the inline note says it tells payment
                // operation types apart.
                Constant.WXPAYTYPE = 5;//此数值可以区分支付操作类型
                LogUtil.d("发送req--：" + api.sendReq(req));
            } else {
                LogUtil.e("微信支付-----  返回错误" + weixinPayJson.getString("err_code_des"));
                ToastUtil.getInstance().toast("返回错误：" + weixinPayJson.getString("err_code_des"));
            }
        }
    }



    /**
     * Unregisters the receiver registered in onCreate; the null check covers a destroy before
     * registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Closes this screen when the bidding-end broadcast registered in onCreate arrives; any other
     * action is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastKey.KEY_BIDDING_END_FINSH_UI)) {
                BiddingVerifyActivity.this.finish();
            }
        }
    }
    /**
     * Queries the payment status for the cached application by ID number and payment request id,
     * with tag 9509. Only the trace number and time are new; elderlyBidBean must already be set by
     * onClick.
     */
    private void requestSearchCard(){

        String transtime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String device_trace_nbr = Config.generateSerialNum(transtime);//随机生成设备序列号
        String deviceNid = Constant.getLoginName();//设备号
        RequestParams params = new RequestParams.Builder()
                .putParam("ID_number",elderlyBidBean.getID_number())
                .putParam("Id_TradeAppPayRequest",elderlyBidBean.getId_TradeAppPayRequest())
                .putParam("operator_nbr","")//操作员
                .putParam("trans_time",transtime)//交易时间
                .putParam("device_nid",deviceNid)//设备号
                .putParam("device_trace_nbr",device_trace_nbr)//设备流水号
                .build();
        requestData(9509,params,SearchPayResultBean.class);
    }

    /**
     * 新发卡流程-用缓存的申办参数再次调用第二次接口
     */
    private void requestApplyHandle2(){


        // Resubmits exactly the cached values, including the original order number, trans time and
        // device trace number, instead of generating new ones as requestApplyHandle does.
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no",elderlyBidBean.getOrder_no())//订单编号
                .putParam("user_name",elderlyBidBean.getUser_name())//用户名
                .putParam("tel_number",elderlyBidBean.getTel_number())//电话号码
                .putParam("ID_number",elderlyBidBean.getID_number())//证件号码
                .putParam("IDcard_imgbuf",elderlyBidBean.getIDcard_imgbuf())//二代证照
                .putParam("Id_TradeAppPayRequest", elderlyBidBean.getId_TradeAppPayRequest())//付款总交易流水号
                .putParam("TradeAppPayResponse", elderlyBidBean.getTradeAppPayResponse())
                .putParam("recv_mode", elderlyBidBean.getRecv_mode())//1 代表邮寄,2 代表自提
                .putParam("RecvInfo", elderlyBidBean.getRecvInfo())
                .putParam("Express_fee", elderlyBidBean.getExpress_fee())
                .putParam("Card_fee", elderlyBidBean.getCard_fee())
                .putParam("operator_nbr","")//操作员
                .putParam("trans_time",elderlyBidBean.getTrans_time())//交易时间
                .putParam("device_nid",elderlyBidBean.getDevice_nid())//设备号
                .putParam("device_trace_nbr", elderlyBidBean.getDevice_trace_nbr())//设备流水号
                .build();

        // Shares tag 5003 with requestApplyHandle, so the same success path clears the cache and
        // opens the result screen.
        requestData(5003,params,ElderlyReultBean.class);
    }


}
