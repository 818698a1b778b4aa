/*
 * Reads a contactless CPU card over NFC, lets the user pick a top-up amount and a payment channel,
 * orders the payment from the server, and after a reported successful payment hands off to
 * NfcRechargeFinishActivity. Tag intents arrive through foreground dispatch into onNewIntent and
 * readCard. readCard checks the card with judgeCard and fills the card number and balance views,
 * and onClick treats those filled views as proof that a card was read. The confirm button calls
 * getPayOrder, and requestSuccess routes the server reply by the Config tag to callAlipay or
 * callWXpay. The canPayClick flag is shared by all these steps and blocks a second order while one
 * is pending.
 */
package valvator.com.rzcard.nfc.recharge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.Utils.TextUtil;

import valvator.com.bean.PayResult;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RechargeReqBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.nfc.BaseCard;
import valvator.com.rzcard.nfc.CardManager;
import valvator.com.rzcard.ui.ViewControl;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class NfcRechargeActivity extends CardBaseActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private Button recharge_rg_btn;

    /**
     * Also freezes the amount buttons: while it is false, setCheckRbt restores the previous choice
     * instead of taking the new one.
     */
    private boolean canPayClick = true;

    /**
     * Starts at -1, but initViews sets it to ALIPAY and changeCheckedState changes it afterwards.
     */
    private int mPayType = -1;
    /**
     * These values serve at once as the selected pay type, the payment_mode request parameter and
     * the Config tag that requestSuccess compares against.
     */
    private static int ALIPAY = 1;
    private static int WEIXIN = 2;

    /**
     * The amount button currently shown as checked; setCheckRbt compares against it to ignore
     * repeat taps and unchecks it when another is chosen.
     */
    private RadioButton lastRb;
    private RadioButton mMoney_30_rb;
    private RadioButton mMoney_50_rb;
    private RadioButton mMoney_100_rb;
    private ImageView mCheck_ali_img;
    private ImageView mCheck_wx_img;
    /**
     * Chosen amount in yuan, or -1 after a bad button tag; it is multiplied by 100 wherever it is
     * sent, so 30 becomes 3000.
     */
    private double rechargeMn = 30;
    private TextView balanceTv;
    private TextView nfc_card_num;

    /**
     * Response to the ADF1 select command from the last judgeCard call; readCard takes the card
     * type from it.
     */
    private byte[] mCpuAdf1;

    /**
     * Intent extra set by actionSingleTop and read by onNewIntent, defaulting to false when
     * absent.
     */
    private static final String PAY_SUC_KEY="isPaySuccessKey";

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nfc_recharge);

        initHeadLay("非实名制卡充值");

        mMoney_30_rb = (RadioButton) findViewById(R.id.money_30_rb);
        mMoney_50_rb = (RadioButton) findViewById(R.id.money_50_rb);
        mMoney_100_rb = (RadioButton) findViewById(R.id.money_100_rb);

        ViewControl.addClick(this, mMoney_30_rb, mMoney_50_rb, mMoney_100_rb);

        mCheck_ali_img = (ImageView) findViewById(R.id.check_ali_img);
        mCheck_wx_img = (ImageView) findViewById(R.id.check_wx_img);
        findViewById(R.id.balance_alipay_ll).setOnClickListener(this);
        findViewById(R.id.balance_wxpay_ll).setOnClickListener(this);
        findViewById(R.id.recharge_rg_btn).setOnClickListener(this);

        // Defaults: ordering allowed, the first channel preselected and 30 as the amount, matching
        // the checked 30 button.
        canPayClick = true;
        mPayType = ALIPAY;

        mMoney_30_rb.setChecked(true);
        lastRb=mMoney_30_rb;
        rechargeMn=30;

        balanceTv=(TextView) findViewById(R.id.nfc_card_rg_balance);
        nfc_card_num=(TextView) findViewById(R.id.nfc_card_rg_num);
        recharge_rg_btn=(Button) findViewById(R.id.recharge_rg_btn);

        // With FLAG_ACTIVITY_SINGLE_TOP, tags dispatched through this intent reach this same
        // instance in onNewIntent instead of starting a new screen.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // readCard also runs on the launching intent, so a tag that started this screen is read at
        // once; for any other action it returns early.
        initLoading("加载中...");
        readCard(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Tag intents and payment-result intents share this entry point; only the tag-discovered
        // action is read as a card, anything else is treated as a return from payment.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            readCard(intent);
        } else {
            boolean isPaySuc=intent.getBooleanExtra(PAY_SUC_KEY,false);
            // Any return from payment re-enables ordering, whether or not the payment succeeded.
            canPayClick = true;

            if(isPaySuc){
                // Builds the JSON {"errCode":"0"} as the result info handed to the finish screen.
                String retCode="0";
                Map resInfoMap=new HashMap();
                resInfoMap.put("errCode",retCode);
                String resInfo= JSONObject.toJSONString(resInfoMap);
                LogUtil.d("微信resInfo:"+resInfo);
                ToastUtil.getInstance().toast("付款成功,请重贴卡片完成充值");

                // Passes the amount in hundredths, the card number read earlier and mPayReqId from
                // the order reply; finish() then drops this screen from the back stack.
                NfcRechargeFinishActivity.actionStart(this, (int)(rechargeMn*100),mCardReadNum,mPayReqId,resInfo);
                finish();
            }

        }
    }

    /**
     * If this screen is on top, FLAG_ACTIVITY_SINGLE_TOP delivers the intent to its onNewIntent,
     * where PAY_SUC_KEY decides whether to move to the finish screen.
     */
    public static void actionSingleTop(Activity activity, boolean isPaySuc){
        Intent intent=new Intent(activity,NfcRechargeActivity.class);
        intent.putExtra(PAY_SUC_KEY,isPaySuc);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Taken from the ADF1 response and sent as card_type with each order.
     */
    private int mCardType;
    /**
     * Card number from the tag id, and the payment request id from the order reply; both go on to
     * the finish screen.
     */
    private String mCardReadNum,mPayReqId;

    private void readCard(Intent intent){
        // Clearing both views first means any failed read leaves them empty, and onClick refuses
        // to order while either is empty.
        balanceTv.setText("");
        nfc_card_num.setText("");
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            loadingState(true);
        } else {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            loadingState(false);
            return;
        }
        String[] techList = tag.getTechList();
        for (String string : techList) {
        }
        if(!judgeCard(tag)){   //仅判断CPU卡
            loadingState(false);
            return;
        }
        // 卡类型取自ADF1响应的倒数第四个字节
        mCardType=mCpuAdf1[mCpuAdf1.length-1-3];
        LogUtil.d("---------卡类型---------"+mCardType);

        // The face number is derived only from the tag's id bytes.
        mCardReadNum=BaseCard.getCardFaceNum(tag.getId());

        if(TextUtils.isEmpty(mCardReadNum)){
            loadingState(false);
            ToastUtil.getInstance().toast("读取卡号失败");
            return;
        }else{
            nfc_card_num.setText(mCardReadNum);
        }

        // A null card or empty money string leaves the balance view empty, which still blocks
        // ordering even though the card number is shown.
        BaseCard card = CardManager.load(tag);
        //========处理卡余额
        if(card==null || TextUtil.isEmpty(card.getMoney())) {
            ToastUtil.getInstance().toast("读取余额失败");
        }else{
            balanceTv.setText(card.getMoney());
            ToastUtil.getInstance().toast("读取信息成功");
        }
        loadingState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is enabled here and disabled in onPause, so tags are routed to this
        // screen only while it is in front.
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,
                    CardManager.FILTERS, CardManager.TECHLISTS);
        }
        // Runs on every resume, so the button is re-enabled after the user switches NFC on and
        // comes back.
        judgeNfc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Enables the confirm button only when the device has an NFC adapter and it is switched on;
     * otherwise it shows a toast and disables the button.
     */
    private void judgeNfc(){
        if (mNfcAdapter == null) {
            ToastUtil.getInstance().toast(R.string.without_nfc);
            recharge_rg_btn.setEnabled(false);
            return;
        } else if (!mNfcAdapter.isEnabled()) {
            ToastUtil.getInstance().toast(R.string.open_nfc);
            recharge_rg_btn.setEnabled(false);
            return;
        }
        recharge_rg_btn.setEnabled(true);
    }

    /**
     * Accepts the tag only if it supports IsoDep, a connection succeeds, and both the ADF1 select
     * and the PIN command pass CardManager.isOkey; the ADF1 response is kept in mCpuAdf1.
     */
    private boolean judgeCard(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return false;
        }
        try {
            // A failed connect is only logged here; the isConnected check below then rejects the
            // card.
            isoDep.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!isoDep.isConnected()){
            return false;
        }
        LogUtil.d("-----------------选择CPU卡ADF1目录（CPU卡）--------------");
        mCpuAdf1 = CardManager.transceive(isoDep,
                CardManager.CPUADF1);
        if (!CardManager.isOkey(mCpuAdf1)) {
            return false;
        }
        LogUtil.d("-----------------卡片认证PIN--------------");
        byte[] pin = CardManager.transceive(isoDep, CardManager.PIN);
        if (!CardManager.isOkey(pin)) {
            return false;
        }
        try {
            // A failure while closing also rejects the card.
            isoDep.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Records the channel and swaps the two check images; any other id changes mPayType but leaves
     * the images as they are.
     */
    private void changeCheckedState(int id) {
        mPayType = id;
        if (id == ALIPAY) {
            mCheck_ali_img.setImageResource(R.drawable.select_yes);
            mCheck_wx_img.setImageResource(R.drawable.select_no);
        } else if (id == WEIXIN) {
            mCheck_ali_img.setImageResource(R.drawable.select_no);
            mCheck_wx_img.setImageResource(R.drawable.select_yes);
        }
    }

    /** 选择的金额，改变充值的金额 */
    public void setCheckRbt(RadioButton rb) {
        if (lastRb == rb) { // 重复点击
            return;
        }
        // While an order is pending the new choice is undone, so the amount shown stays the one
        // being paid.
        if (!canPayClick) {
            lastRb.setChecked(true);
            rb.setChecked(false);
        } else {

            lastRb.setChecked(false);
            rb.setChecked(true);

            lastRb = rb;
            // Each amount button carries its value as a String tag, e.g. "50" gives 50.0; a
            // non-numeric tag sets -1, which the confirm button rejects.
            String tag= (String) rb.getTag();
            LogUtil.d(tag);
            try {
                rechargeMn = Integer.valueOf(tag);
            }catch (Exception e){
                rechargeMn = -1;
                LogUtil.e("充值金额异常："+tag);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 选择30，50，100按钮 */
            case R.id.money_30_rb:
                setCheckRbt(mMoney_30_rb);
                break;
            case R.id.money_50_rb:
                setCheckRbt(mMoney_50_rb);
                break;
            case R.id.money_100_rb:
                setCheckRbt(mMoney_100_rb);
                break;

            /** 选择支付宝按钮 */
            case R.id.balance_alipay_ll:
                changeCheckedState(ALIPAY);
                break;
            /** 选择微信支付按钮 */
            case R.id.balance_wxpay_ll:
                changeCheckedState(WEIXIN);
                break;


            /** 选择确定充值按钮 */
            case R.id.recharge_rg_btn:
                // Catches the -1 set by a bad button tag.
                if(rechargeMn<=0){
                    ToastUtil.getInstance().toast("充值金额异常，取消支付");
                    return;
                }

                // Both views are filled only by a successful readCard, so empty text means no card
                // has been read since the last tag.
                String balanceStr=balanceTv.getText().toString();
                if(TextUtils.isEmpty(balanceStr)){
                    ToastUtil.getInstance().toast("请先读取卡片信息");
                    return;
                }
                String cardNum=nfc_card_num.getText().toString();
                if(TextUtils.isEmpty(cardNum)){
                    ToastUtil.getInstance().toast("请先读取卡片信息");
                    return;
                }
                // A balance that does not parse falls back to -1 and is rejected below.
                double balanceMn=NumberUtils.parseDouble(balanceStr,-1);
                if(balanceMn<0){
                    ToastUtil.getInstance().toast("获取余额错误，请重新读取卡片");
                    return;
                }
                // Works in hundredths: a balance of 975.50 plus 30 gives 97550 + 3000 = 100550,
                // which is refused; a total of exactly 1000 is refused too.
                if((balanceMn*100+rechargeMn*100)>=100000){
                    ToastUtil.getInstance().toast("充值之后卡内金额将大于1000元，无法充值");
                    return;
                }
                LogUtil.d("充值金额(分)："+(balanceMn*100+rechargeMn*100));

                // canPayClick stays false until the order request fails, the payment SDK reports
                // back, or the payment info is missing or refused, so repeated taps make no second order.
                if (!canPayClick) {
                    return;
                }
                canPayClick=false;
                if (mPayType == ALIPAY) {
                    // The amount is converted to whole hundredths, so 30.0 becomes 3000.
                    getPayOrder(ALIPAY,(int)(rechargeMn*100),cardNum);

                }else if (mPayType == WEIXIN) {
                    getPayOrder(WEIXIN,(int)(rechargeMn*100),cardNum);
                }else{
                    ToastUtil.getInstance().toast("无法获取支付类型");
                }
                break;
            default:
                break;
        }
    }

    public void getPayOrder( int payType, int transMn, String cardNum) {
        // One timestamp feeds both the order number and trans_time, so the two agree to the
        // second.
        String transTime=DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String orderNo=Config.generateOrderNum(transTime);
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", orderNo)
                .putParam("card_type", mCardType)
                .putParam("Trans_amount", transMn)
                .putParam("payment_mode", payType)
                .putParam("trans_time", transTime)
                .putParam("tel_number", Constant.getLoginName())
                .putParam("Card_FaceNumber", cardNum)
                .build();

        Config config = new Config();
        // The pay type travels in the Config tag so requestSuccess knows which payment SDK to
        // call; 1010 marks this order request in both callbacks.
        config.setTag(payType);
        requestData(Integer.valueOf(1010), params, RechargeReqBean.class, config);
    }

    private static final int SDK_PAY_FLAG = 1;
    /** 支付宝的回调接口callback */
    private Handler alipayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Any payment outcome re-enables ordering.
                    canPayClick = true;

                    PayResult payResult = new PayResult((String)msg.obj);
                    String resultinfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resultMemo=payResult.getMemo();
                    // Repackages the three result fields as JSON for the log and for the finish
                    // screen.
                    String resultInfo= JSONObject.toJSONString(new RequestParams.Builder()
                            .putParam("memo",resultMemo)
                            .putParam("result",resultinfo)
                            .putParam("resultStatus",resultStatus).build());
                    LogUtil.d("支付宝支付结果,resultInfo: "+resultInfo);

                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        ToastUtil.getInstance().toast("付款成功,请重贴卡片完成充值");

                        NfcRechargeFinishActivity.actionStart(NfcRechargeActivity.this, (int)(rechargeMn*100),mCardReadNum,mPayReqId,resultInfo);
                       finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtil.getInstance().toast("充值失败！"+resultMemo);
                    }
                    break;
                }
                default:
                    break;
            }
        };
        ;
    };

    /** 调用支付宝，向支付宝发送请求支付信息 */
    private void callAlipay(RechargeReqBean bean) {
        // The order reply carries a request id and the payment request string; both must be
        // non-empty.
        mPayReqId=bean.getId_TradeAppPayRequest();
        final String message=bean.getTradeAppPayRequest();
        if (bean == null || TextUtils.isEmpty(mPayReqId) ||  TextUtils.isEmpty(message)) {
            canPayClick = true;
            ToastUtil.getInstance().toast("无法获取支付信息");
            return;
        }

        // PayTask.pay blocks until the user finishes paying, so it runs on a new thread and posts
        // the result to alipayHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NfcRechargeActivity.this);
                String result = alipay.pay(message);
                LogUtil.d("alipayResult:"+result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private IWXAPI api;
    /** 调用微信，向微信发送请求支付信息 */
    private void callWXpay(RechargeReqBean bean) {
        // For this channel the request string is JSON holding the fields that PayReq needs.
        mPayReqId=bean.getId_TradeAppPayRequest();
        String weixinPay=bean.getTradeAppPayRequest();
        if (bean == null || TextUtils.isEmpty(mPayReqId) || TextUtils.isEmpty(weixinPay)) {
            canPayClick = true;
            ToastUtil.getInstance().toast("无法获取支付信息");
            return;
        }

        JSONObject wxpayJson;
        try{
            wxpayJson=JSON.parseObject(weixinPay);
        }catch (Exception e){
            ToastUtil.getInstance().toast("微信支付异常");
            return;
        }
        // The app id from the reply is stored in Constant.APP_ID_ONECARD and used to create the
        // API object.
        String appid=wxpayJson.getString("appid");
        Constant.APP_ID_ONECARD=appid;
        api = WXAPIFactory.createWXAPI(this, appid);
        LogUtil.d("--wxpayJson--", "appid:"+appid +"------"+wxpayJson.getString("return_code")+"---weixinPayJson:"+wxpayJson.toString());
        String retCode=wxpayJson.getString("return_code");
        // Only a reply whose return_code and result_code are both SUCCESS leads to a payment
        // request; every other parsed reply re-enables ordering.
        if(wxpayJson!=null && "SUCCESS".equals(retCode)){
            String resultCode=wxpayJson.getString("result_code");
            if("SUCCESS".equals(resultCode)){
                PayReq req = new PayReq();
                req.appId				= wxpayJson.getString("appid");
                req.partnerId			= wxpayJson.getString("partnerid");
                req.prepayId			= wxpayJson.getString("prepayid");
                req.nonceStr			= wxpayJson.getString("noncestr");
                req.timeStamp			= wxpayJson.getString("timestamp");
                req.packageValue		= wxpayJson.getString("package");
                req.sign				= wxpayJson.getString("sign");
                req.extData				= "app data"; // optional
                Constant.WXPAYTYPE = 4;
                // sendReq only hands the request to the payment app; the outcome arrives later, so
                // canPayClick stays false until then.
                boolean isSendReq=api.sendReq(req);//向微信发送支付请求
                LogUtil.d("发送req--："+isSendReq);
            }else {
                String errMsg=wxpayJson.getString("err_code_des");
                LogUtil.e("微信支付-----  返回错误"+errMsg);
                ToastUtil.getInstance().toast("返回错误："+wxpayJson.getString("err_code_des"));
                canPayClick = true;
            }

        }else{
            canPayClick = true;
        }
    }
    @Override
    public void requestSuccess(RequestBean resp, Config config) {
        super.requestSuccess(resp, config);
        // The request tag is compared as a number; 1010 is the order request placed by
        // getPayOrder.
        if (1010 == Integer.valueOf(resp.getRequestTag())) {// 获取充值订单请求
            RechargeReqBean rechargeResp = (RechargeReqBean) resp;
            // The Config tag holds a boxed int, so equals with ALIPAY or WEIXIN autoboxes the
            // constant and compares values.
            if (config.getTag().equals(ALIPAY)) { // 支付宝
                callAlipay(rechargeResp);
            } else if (config.getTag().equals(WEIXIN)) {// 微信
                callWXpay(rechargeResp);
            }
        }
    }

    @Override
    public void requestFail(RequestBean resp, Config config) {
        super.requestFail(resp, config);
        if (1010 == Integer.valueOf(resp.getRequestTag())) {// 获取充值订单请求
            // A failed order request re-enables the confirm button.
            canPayClick = true;
        }
    }



    /**
     * 截取byte数组 不改变原数组
     *
     * @param b
     *          原数组
     * @param off
     *          偏差值（索引）
     * @param length
     *          长度
     * @return 截取后的数组
     */
    public byte[] subByte(byte[] b, int off, int length) {
        // Copies length bytes starting at off into a new array; off + length beyond b.length
        // throws ArrayIndexOutOfBoundsException, and length 0 gives an empty array.
        byte[] b1 = new byte[length];
        for (int i = 0; i < length; i++) {
            b1[i] = b[i + off];
        }
        return b1;
    }

    /**
     * 描述：byte数组转String.
     *
     * @param bytes
     *          the bytes
     * @return the string
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 avoids negative values; single-digit results get a leading 0, so
            // {0x0A, (byte)0xFF} becomes "0aff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

}
