/*
 * Shows the fee for one parking order and lets the user pay it through one of five channels.
 * onCreateView runs only when Constant.orderPayType is 2 and Constant.orderPayBean is set; it then
 * fills the order details, loads the wallet balance and fetches the fee for the default Alipay
 * channel. Each channel switch fetches the fee again on a worker thread, and mHandler fills in the
 * amounts and enables confirm. Confirm sends the order to the selected channel, and that channel's
 * handler or callback reports the result. The fetched mPayDetailBean, the clickAble flag and
 * static fields in Constant are shared across these steps, so a payment can start only after a fee
 * fetch for the current channel succeeds.
 */
package valvator.com.stop.stopfrg;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.zaldarix.app.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bean.PayResult;
import valvator.com.charge.BaseFragment;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.PaaCreator;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.PayDetailBean;
import valvator.com.stop.stopbean.PaymentBean;
import valvator.com.stop.stopbean.StopBaesBean;
import valvator.com.stop.stopbean.TonglianBean;

/**
 * A payment fragment whose state lives in the fields below and in static Constant fields. Its
 * handlers are created on the main thread, so messages posted from the worker threads here are
 * handled on that thread.
 */
public class StopPayFrg extends BaseFragment {

    private LinearLayout mStop_alipay_ll;
    private StopActivity mStopActivity;
    private ImageView mCheck_ali_img;
    private ImageView mCheck_wx_img;
    private ImageView mCheck_balance_img;
    private ImageView mCheck_card_img;
    private ImageView mCheck_tl_img;
    private TextView mCar_plat_num_p;
    private TextView mPark_start_time_p;
    private TextView mPark_total_time_p;
    private TextView mBilling_mny;
    private TextView mPayed_mny;
    private TextView mPrefer_mny;
    private TextView mPark_place_p;
    private LinearLayout mStop_wxpay_ll;
    private LinearLayout mStop_balancepay_ll;
    private LinearLayout mStop_card_ll;
    private LinearLayout mStop_tonglian_ll;
    private TextView mMny_remain_tv;
    private PayDetailBean mPayDetailBean;
    private TextView mReal_mny_tv;
    private TextView stop_pay_confirm;

    /**
     * Channel ids held in mPayType and lastPayType; getPaycode maps each one to the code sent to
     * the server, and the onClick row cases set them.
     */
    private static int WEIXIN = 1;
    private static int ALIPAY = 0;
    private static int BALANCE = 2;
    private static int TONGLIAN = 3;
    private static int PARKCARD = 4;

    /**
     * The selected channel; -1 matches no channel, and getPaycode then returns an empty code.
     */
    private int mPayType = -1;
    private IWXAPI payApi;
    /**
     * Starts at 0, the same as ALIPAY, which initUI selects by default, so tapping the Alipay row
     * first does not fetch the fee a second time.
     */
    private int lastPayType = 0;
    /**
     * Written by the park-card worker thread before it posts to cardPayHandler, which reads it and
     * then clears it.
     */
    private StopBaesBean mStopBaesBean;
    /**
     * True only while a successful fee fetch for the selected channel is shown; confirm does
     * nothing else until then.
     */
    private boolean clickAble = false;

    /**
     * Runs on the main thread after payOrderInfo. what=1 shows the fetched fees and enables
     * confirm, and what=2 keeps confirm disabled. Both cases hide the loading view first. A fetch
     * for a channel that is no longer selected, or that ends after onDestroy reset the channel, is
     * dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without a "payType" string also fails this test and is dropped, because
            // the selected code never equals null.
            if (!getPaycode(mPayType).equals(msg.getData().getString("payType"))) return;
            // On what=2 the bean becomes null, so fees from an earlier channel can't be sent by
            // getOrderParams.
            mPayDetailBean = (PayDetailBean) msg.obj;
            mStopActivity.loadingVisible(View.GONE);
            switch (msg.what) {
                case 1:

                    mBilling_mny.setText("￥"+mPayDetailBean.getRealCost());
                    mPayed_mny.setText("￥"+mPayDetailBean.getHasPaid());
                    mPrefer_mny.setText("￥"+mPayDetailBean.getDerateFee());
                    // The confirm handler later parses this text as the amount to pay, so it must
                    // hold a plain number rather than a currency sign.
                    mReal_mny_tv.setText(String.valueOf(mPayDetailBean.getRealNeedPay()));
                    //设置可点击
                    stop_pay_confirm.setBackgroundColor(getResources().getColor(valvator.com.charge.R.color.confirm_bg));
                    clickAble = true;
                    break;
                case 2:
                    Toast.makeText(mStopActivity,"获取支付信息失败",Toast.LENGTH_SHORT).show();
                    //设置不可点击
                    stop_pay_confirm.setBackgroundColor(getResources().getColor(R.color.gray));
                    clickAble = false;
                    break;
            }
        }
    };
    /**
     * The what value that onAliPayInfo's worker thread uses for the Alipay SDK result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Turns the raw Alipay result string into a dialog; type 1 (success) lets the dialog take the
     * user back, and -1 keeps them on this page.
     */
    private Handler mAliHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    String showMsg = "";
                    int type = 0;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showMsg = "支付成功";
                        type = 1;
                        // Set only on the success branch; the pending and failure branches leave
                        // it unchanged.
                        Constant.STOP_PAY_SUC = true;
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showMsg = "支付结果确认中";
                            type = -1;
                        } else {
                            // 其他值判断为支付失败
                            showMsg = "支付失败";
                            type = -1;
                        }
                    }
                    showAlert(showMsg,type);

                    break;
                }
            }
        }
    };

    /**
     * msg.what is the server's integer "result" from walletPay, or 0 when the request failed; it
     * is also passed to showAlert, so only 1 takes the user back. A value outside 0 to 3 leaves
     * showMsg empty and shows a dialog with no text.
     */
    private Handler walletPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mStopActivity.hindLoading();
            String showMsg = "";
            switch (msg.what) {
                case 0:
                    showMsg = "支付失败";
                    break;
                case 1:
                    Constant.STOP_PAY_SUC = true;
                    showMsg = "支付成功";
                    break;
                case 2:
                    showMsg = "参数错误";
                    break;
                case 3:
                    showMsg = "账户余额不足";
                    break;
            }
            showAlert(showMsg,msg.what);
        }
    };

    /**
     * Shows the park-card outcome. type stays -1, so the dialog doesn't go back, unless the server
     * code is exactly "0"; any other code shows the server's own message.
     */
    private Handler cardPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mStopActivity.hindLoading();
            String showMsg = "";
            int type = -1;
            switch (msg.what) {
                case 0:
                    showMsg = "网络异常";
                    break;
                case 1:
                    // what=1 only means a non-empty reply arrived; the parse may still have given
                    // null, which this branch handles.
                    if (mStopBaesBean != null) {
                        showMsg = mStopBaesBean.getMessage();
                        String code = mStopBaesBean.getCode();
                        if (code != null) {
                            if (code.equals("0")) {
                                type = 1;
                                showMsg = "支付成功";
                                Constant.STOP_PAY_SUC = true;
                            }
                        } else {
                            showMsg = "无法获取支付信息";
                        }
                    } else {
                        showMsg = "获取数据失败";
                    }
                    break;
            }
            // Cleared so that a later park-card message can't show this reply again.
            mStopBaesBean = null;
            showAlert(showMsg,type);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(valvator.com.charge.R.layout.fragment_stop_pay,container,false);
        // Cast without a check; this fragment expects to be hosted by StopActivity, whose loading
        // and back methods it calls.
        mStopActivity = (StopActivity) getActivity();
        mPayDetailBean = null;
        // In the else branch no views are looked up and no listeners are set, so the returned
        // layout shows only a toast and does not respond to taps.
        if (Constant.orderPayType == 2 && Constant.orderPayBean != null) {
            //初始化视图
            initUI(view);
            //初始化监听
            initListener();
            //设置信息
            showPayData();
            //获取支付信息
            payOrderInfo("1202");
        } else {
            Toast.makeText(mStopActivity,"无法获取支付信息",Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void initUI(View view) {
        mPark_place_p = view.findViewById(valvator.com.charge.R.id.park_place_p);
        mCar_plat_num_p = view.findViewById(valvator.com.charge.R.id.car_plat_num_p);
        mPark_start_time_p = view.findViewById(valvator.com.charge.R.id.park_start_time_p);
        mPark_total_time_p = view.findViewById(valvator.com.charge.R.id.park_total_time_p);
        mBilling_mny = view.findViewById(valvator.com.charge.R.id.billing_mny);
        mPayed_mny = view.findViewById(valvator.com.charge.R.id.payed_mny);
        mPrefer_mny = view.findViewById(valvator.com.charge.R.id.prefer_mny);
        mReal_mny_tv = view.findViewById(valvator.com.charge.R.id.real_mny_tv);

        mStop_alipay_ll = view.findViewById(valvator.com.charge.R.id.stop_alipay_ll);
        mStop_wxpay_ll = view.findViewById(valvator.com.charge.R.id.stop_wxpay_ll);
        mStop_balancepay_ll = view.findViewById(valvator.com.charge.R.id.stop_balancepay_ll);
        mStop_tonglian_ll = view.findViewById(valvator.com.charge.R.id.stop_tonglian_ll);
        mStop_card_ll = view.findViewById(valvator.com.charge.R.id.stop_card_ll);
        mCheck_ali_img = view.findViewById(valvator.com.charge.R.id.check_ali_img);
        mCheck_wx_img = view.findViewById(valvator.com.charge.R.id.check_wx_img);
        mCheck_balance_img = view.findViewById(valvator.com.charge.R.id.check_balance_img);
        mCheck_tl_img = view.findViewById(valvator.com.charge.R.id.check_tl_img);
        mCheck_card_img = view.findViewById(valvator.com.charge.R.id.check_card_img);
        mMny_remain_tv = view.findViewById(valvator.com.charge.R.id.mny_remain_tv);

        stop_pay_confirm = view.findViewById(valvator.com.charge.R.id.stop_pay_confirm);
        // Confirm starts gray and disabled; only a successful fee fetch in mHandler enables it.
        clickAble = false;
        stop_pay_confirm.setBackgroundColor(getResources().getColor(R.color.gray));
        mCheck_ali_img.setImageResource(R.drawable.cbx_checked_big);
        // Set directly, not through changeCheckedState, so no second fetch starts; onCreateView
        // starts the first one itself.
        mPayType = ALIPAY;
    }

    private void showPayData() {
        mPark_place_p.setText(Constant.orderPayBean.getParkName());
        mCar_plat_num_p.setText(Constant.orderPayBean.getPlateNo());
        mPark_start_time_p.setText(Constant.orderPayBean.getTimeIn()+" ~ "+Constant.orderPayBean.getTimeOut());
        // DateUtils derives the parking duration from the entry and exit time strings shown on the
        // line above.
        String total_time = DateUtils.getTime(Constant.orderPayBean.getTimeIn(), Constant.orderPayBean.getTimeOut());
        mPark_total_time_p.setText("总共停车"+total_time);
        // getBalance makes its HTTP post on a worker thread and shows the balance when it arrives.
        getBalance();
    }

    private void initListener() {
        mStop_alipay_ll.setOnClickListener(this);
        mStop_wxpay_ll.setOnClickListener(this);
        mStop_balancepay_ll.setOnClickListener(this);
        mStop_tonglian_ll.setOnClickListener(this);
        mStop_card_ll.setOnClickListener(this);
        stop_pay_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case valvator.com.charge.R.id.stop_alipay_ll:
                mPayType = ALIPAY;
                changeCheckedState(mPayType);
                break;
            case valvator.com.charge.R.id.stop_balancepay_ll:
                mPayType = BALANCE;
                changeCheckedState(mPayType);
                break;
            case valvator.com.charge.R.id.stop_card_ll:
                mPayType = PARKCARD;
                changeCheckedState(mPayType);
                break;
            case valvator.com.charge.R.id.stop_pay_confirm:
                // Without a connection the tap is ignored with no message.
                if (!NetworkUtils.isConnect(mStopActivity)) {
                    return;
                }
                if(clickAble){
                    // With "12.5" shown, realCost is 12.5 and the selected channel is called; "0"
                    // shows the no-payment toast; the "-- --" placeholder would throw, but
                    // clickAble is false while it is shown.
                    String realCount = mReal_mny_tv.getText().toString();
                    double realCost = 0;
                    try {
                        realCost = Double.valueOf(realCount);
                        if(realCost>0) {
                            if (mPayType == WEIXIN) {
                                // Every channel makes its HTTP post on a worker thread.
                                weixinPay();
                            } else if (mPayType == ALIPAY) {
                                aliPay();
                            } else if (mPayType == BALANCE) {
                                walletPay();
                            } else if (mPayType == TONGLIAN) {
                                tonglianPay();
                            } else if (mPayType == PARKCARD) {
                                parkCardPay();
                            }
                        }else {
                            Toast.makeText(mStopActivity,"支付金额为0，不需支付",Toast.LENGTH_SHORT).show();
                        }

                    }catch (NumberFormatException e){
                        Toast.makeText(mStopActivity,"支付无法获取金额",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mStopActivity,"无法获取订单信息",Toast.LENGTH_SHORT).show();
                }
                break;
            case valvator.com.charge.R.id.stop_tonglian_ll:
                mPayType = TONGLIAN;
                changeCheckedState(mPayType);
                break;
            case valvator.com.charge.R.id.stop_wxpay_ll:
                mPayType = WEIXIN;
                changeCheckedState(mPayType);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, and the first line copies it into the field. Each branch
     * checks exactly one mark. A fee fetch starts only when the channel really changed: Alipay (0)
     * to WeChat (1) fetches "1205" and then stores 1 in lastPayType.
     */
    private void changeCheckedState(int mPayType) {
        this.mPayType = mPayType;
        if (mPayType == ALIPAY) {
            mCheck_ali_img.setImageResource(R.drawable.cbx_checked_big);
            mCheck_wx_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_balance_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_card_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_tl_img.setImageResource(R.drawable.cbx_uncheck_big);
        } else if (mPayType == WEIXIN) {
            mCheck_ali_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_wx_img.setImageResource(R.drawable.cbx_checked_big);
            mCheck_balance_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_card_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_tl_img.setImageResource(R.drawable.cbx_uncheck_big);
        } else if (mPayType == PARKCARD) {
            mCheck_ali_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_wx_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_card_img.setImageResource(R.drawable.cbx_checked_big);
            mCheck_balance_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_tl_img.setImageResource(R.drawable.cbx_uncheck_big);
        } else if (mPayType == BALANCE) {
            mCheck_ali_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_wx_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_card_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_balance_img.setImageResource(R.drawable.cbx_checked_big);
            mCheck_tl_img.setImageResource(R.drawable.cbx_uncheck_big);
        } else if (mPayType == TONGLIAN) {
            mCheck_ali_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_wx_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_card_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_balance_img.setImageResource(R.drawable.cbx_uncheck_big);
            mCheck_tl_img.setImageResource(R.drawable.cbx_checked_big);
        }
        if(lastPayType != mPayType){
            //重新获取支付信息
            payOrderInfo(getPaycode(mPayType));
        }
        lastPayType = mPayType;
    }
    /**
     * For example WEIXIN (1) gives "1205" and BALANCE (2) gives "1201"; any other value, such as
     * -1 after onDestroy, gives the empty string.
     */
    private String getPaycode(int payType) {
        return payType == WEIXIN?"1205" :
                payType == ALIPAY ? "1202" :
                        payType == BALANCE ? "1201" :
                                payType == PARKCARD ? "1211" :
                                        payType == TONGLIAN ? "1217" : "";
    }

    /**
     * 获取支付金额
     */
    private void payOrderInfo(final String payCode) {
        // An empty code does nothing at all, so the views shown before are kept as they were.
        if (payCode.isEmpty()) return;
        //reset info view
        reShowInfo();
        // The request runs off the main thread. The fetched bean and its pay code travel in the
        // message, and mHandler keeps the bean only for the channel selected then.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String,Object> map = new HashMap<>();
                map.put("orderType", Constant.orderPayBean.getOrderType());
                map.put("orderNo",Constant.orderPayBean.getOrderNo());
                map.put("payType",payCode);
                // A later channel switch can start a second thread; mHandler drops the answer of
                // an earlier channel, whichever thread finishes last.
                msg.obj = payData(map);
                msg.getData().putString("payType", payCode);
                if (msg.obj != null) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    private void reShowInfo() {
        mBilling_mny.setText("-- --");
        mPayed_mny.setText("-- --");
        mPrefer_mny.setText("-- --");
        mReal_mny_tv.setText("-- --");
        stop_pay_confirm.setBackgroundColor(getResources().getColor(R.color.gray));
        clickAble = false;
    }

    /**
     * 得到停车费用详情
     */
    private PayDetailBean payData(Map<String,Object> map) {
        // Runs on the worker thread started by payOrderInfo. It returns null, and so produces
        // what=2, for an HTTP error marker, an empty reply, a reply that parses to null, or any
        // message other than the exact success text.
        String dsResult = HttpUtil.httpGet("getOrderFeeBeforePay.do", map);
        PayDetailBean detailBean = new PayDetailBean();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + dsResult);
        if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult) || StringUtils.isEmpty(dsResult)) {
            return null;
        }

        StopBaesBean stopBaesBean = JSON.parseObject(dsResult, StopBaesBean.class);
        if (stopBaesBean == null) {
            return null;
        }
        String msg = stopBaesBean.getMessage();
        if (!"操作成功".equals(msg)) {
            return null;
        }
        // The reply is parsed a second time, because the fee fields sit under its "data" object,
        // which is mapped on its own into PayDetailBean.
        JSONObject jsonObject = JSON.parseObject(dsResult);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        detailBean = JSON.parseObject(dataObject.toJSONString(), PayDetailBean.class);

        return detailBean;
    }

    /**
     * 获取用户的余额
     */
    private void getBalance() {
        // Posts the user id and login name to "getbalance"; the lambda receives the raw reply
        // string.
        String cid = Constant.getUserId();
        String phone = Constant.getLoginName();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", cid));
        params.add(new BasicNameValuePair("loginName", phone));
        HttpUtil.httpPost("getbalance", params, mHandler, result -> {
            String tag ="";
            if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
                Toast.makeText(mStopActivity,"获取账户余额失败",Toast.LENGTH_SHORT).show();
                tag = "- -";
            }else {
                Map map = (Map) JSON.parse(result);
                String res = (String) map.get("result");
                // Only result "1" shows the "account" value; every other reply shows "- -" with a
                // toast. The shown text is also kept in Constant.user_wallet_money.
                if("1".equals(res)){
                   tag = "￥"+(String) map.get("account");
                }else {
                    Toast.makeText(mStopActivity,"获取账户余额失败",Toast.LENGTH_SHORT).show();
                    tag = "- -";
                }
            }
            Constant.user_wallet_money = tag;

            mMny_remain_tv.setText(tag);
        });
    }

    /**
     * Builds the fifteen form fields for "parkpay" from the order in Constant.orderPayBean and the
     * fees fetched for the current channel. mPayDetailBean must not be null; the confirm path
     * ensures this, because clickAble is true only after mHandler stored a non-null bean.
     */
    private List<NameValuePair> getOrderParams(String payType) {
        List<NameValuePair> params = new ArrayList<>();
        PaymentBean paymentBean = Constant.orderPayBean;
        params.add(new BasicNameValuePair("userId", Constant.getUserId()));
        params.add(new BasicNameValuePair("orderNo", paymentBean.getOrderNo()));
        params.add(new BasicNameValuePair("parkCode", paymentBean.getParkCode()));
        params.add(new BasicNameValuePair("spaceCode", paymentBean.getSpaceCode()));
        params.add(new BasicNameValuePair("leaguerId", Constant.memberId));
        params.add(new BasicNameValuePair("payType", payType));
        params.add(new BasicNameValuePair("plateNo", paymentBean.getPlateNo()));
        params.add(new BasicNameValuePair("plateType", paymentBean.getPlateType()));
        params.add(new BasicNameValuePair("parkInv",String.valueOf(paymentBean.getParkInv())));

        params.add(new BasicNameValuePair("hasPaid",String.valueOf(mPayDetailBean.getHasPaid())));
        params.add(new BasicNameValuePair("needPay",String.valueOf(mPayDetailBean.getNeedPay())));
        params.add(new BasicNameValuePair("realPay",String.valueOf(mPayDetailBean.getRealNeedPay())));
        params.add(new BasicNameValuePair("orderType",paymentBean.getOrderType()));
        params.add(new BasicNameValuePair("derateFee",String.valueOf(mPayDetailBean.getDerateFee())));
        params.add(new BasicNameValuePair("couponeFee",String.valueOf(mPayDetailBean.getCouponFee())));

        return params;
    }

    /**
     * 支付宝
     */
    public void aliPay() {
        // Sends the order with code "1202"; onAliPayInfo receives the reply and hands it to the
        // Alipay SDK unchanged as the order string.
        HttpUtil.httpPost("parkpay", getOrderParams("1202"), mHandler, this::onAliPayInfo);
    }

    private void onAliPayInfo(final String payInfo) {
        LogUtils.d("--result--", "aliPay: " + payInfo);
        if (HttpUtil.HTTP_ERROR_MSG.equals(payInfo) || StringUtils.isEmpty(payInfo)) {
            Toast.makeText(mStopActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
            return;
        }
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and its
        // result goes back to mAliHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mStopActivity);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mAliHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        // The WeChat API object is created once, on the first WeChat payment, and reused for later
        // payments while this fragment lives.
        if (payApi == null) {
            payApi = WXAPIFactory.createWXAPI(mStopActivity, "WX_APP_ID_PLACEHOLDER");
        }
        HttpUtil.httpPost("parkpay", getOrderParams("1205"), mHandler, this::onWeixinPayInfo);
    }

    private void onWeixinPayInfo(String response) {
        LogUtils.d("--result--", "weixinPay: " + response);
        if (HttpUtil.HTTP_ERROR_MSG.equals(response) || StringUtils.isEmpty(response)) {
            Toast.makeText(mStopActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
            return;
        }
        String appId;
        String partnerId;
        String prepayId;
        String nonceStr;
        String timeStamp;
        String packageValue;
        String sign;
        JSONObject object = JSON.parseObject(response);
        String return_code = object.getString("return_code");
        String result_code;
        // A PayReq is built only when both return_code and result_code are "SUCCESS". If only
        // result_code fails, err_code_des is shown; if return_code fails, return_msg is logged and
        // a general message is shown.
        if (object != null && "SUCCESS".equals(return_code)) {
            result_code = object.getString("result_code");
            if ("SUCCESS".equals(result_code)) {
                PayReq payReq = new PayReq();
                appId = object.getString("appid");
                partnerId = object.getString("partnerid");
                prepayId = object.getString("prepayid");
                nonceStr = object.getString("noncestr");
                timeStamp = object.getString("timestamp");
                packageValue = object.getString("package");
                sign = object.getString("sign");
                payReq.appId = appId;
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                // Set just before the request goes to WeChat; the payment result arrives outside
                // this fragment, not through any handler here.
                Constant.WXPAYTYPE = 2;
                payApi.sendReq(payReq);
            } else {
                LogUtils.d("PAY_GET", "返回错误" + object.getString("err_code_des"));
                Toast.makeText(mStopActivity, "返回错误：" + object.getString("err_code_des"), Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtils.d("PAY_GET", "返回错误" + object.getString("return_msg"));
            Toast.makeText(mStopActivity, "支付请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 余额支付
     */
    public void walletPay() {
        // The loading view stays up until walletPayHandler hides it. The post is synchronous, so
        // it runs on its own thread, and the reply's "result" string becomes msg.what: a result of
        // "3", for example, shows the insufficient-balance text.
        mStopActivity.showPayLoading();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();
                // The wallet call sends code "1216", which differs from the "1201" that getPaycode
                // used for this channel's fee fetch.
                List<NameValuePair> params = getOrderParams("1216");
                String dsResult = HttpUtil.httpPost("parkpay", params);
                if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult) || StringUtils.isEmpty(dsResult)) {
                    msg.what = 0;
                } else {
                    Map map = (Map) JSON.parse(dsResult);
                    msg.what = Integer.valueOf((String) map.get("result"));
                }
                walletPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The dialog can't be cancelled with the back key. Its button takes the user back through
     * goBackDeal only when resType is 1; every other type just closes the dialog and leaves the
     * page open.
     */
    private void showAlert(String tips,final int resType){
        View view = CommonUtil.getAlertDialogView(mStopActivity, "提示", tips, true);
        AlertDialog dialog=new AlertDialog.Builder(mStopActivity)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //返回
                        if(resType==1) {
                            mStopActivity.goBackDeal();
                        }
                    }
                })
                .show();
        //白色背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * 通联支付
     */
    public void tonglianPay() {
        // Sends the order with code "1217"; onTonglianPayInfo turns the reply into the request for
        // the Allinpay SDK.
        HttpUtil.httpPost("parkpay", getOrderParams("1217"), mHandler, this::onTonglianPayInfo);
    }

    private void onTonglianPayInfo(final String response) {
        LogUtils.d("--result--", "tonglian: " + response);
        if (HttpUtil.HTTP_ERROR_MSG.equals(response) || StringUtils.isEmpty(response)) {
            Toast.makeText(mStopActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply is mapped into TonglianBean, and PaaCreator builds the JSON request that
        // APPayAssistEx.startPay takes from it.
        TonglianBean tonglianBean = JSON.parseObject(response, TonglianBean.class);
        if(tonglianBean==null){
            Toast.makeText(mStopActivity,"获取支付信息失败",Toast.LENGTH_SHORT).show();
            return;
        }
        org.json.JSONObject orderInfoEntity =PaaCreator.randomPaa(tonglianBean);
        // Both branches use the same request and mode "00"; on newer systems one more argument
        // names the app's package.
        if (Build.VERSION.SDK_INT > 23) {// android 7.0处理
            APPayAssistEx.startPay(mStopActivity,orderInfoEntity.toString(),"00","valvator.com.charge");
        } else {
            APPayAssistEx.startPay(mStopActivity,orderInfoEntity.toString(),"00");
        }
    }

    /**
     * 停车卡支付
     */
    public void parkCardPay(){
        // The park-card path uses a different endpoint, HttpUtil.stopPostPay with "orderPay.do",
        // and sends only the order number, a pay code and the order type; no fees from
        // mPayDetailBean are sent.
        mStopActivity.showPayLoading();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                Message msg = new Message();

                List<NameValuePair> params = new ArrayList<>();
                PaymentBean paymentBean = Constant.orderPayBean;
                //封装参数
                params.add(new BasicNameValuePair("orderNo",paymentBean.getOrderNo()));
                params.add(new BasicNameValuePair("payType","1201"));
                params.add(new BasicNameValuePair("orderType",paymentBean.getOrderType()));

                String dsResult = HttpUtil.stopPostPay("orderPay.do", params);
                LogUtils.d("getNewsData--:", "orderNo:"+paymentBean.getOrderNo()+"     orderType:"+paymentBean.getOrderType()+"     dsResult:" + dsResult);
                if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult) || StringUtils.isEmpty(dsResult)) {
                    msg.what = 0;
                } else {
                    // Stored in the shared field before the message is sent; cardPayHandler reads
                    // it on the main thread and then sets it back to null.
                    mStopBaesBean = JSON.parseObject(dsResult, StopBaesBean.class);
                    msg.what = 1;
                }
                cardPayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDestroy() {
        mPayType = -1;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is set on every resume. The WeChat flag is set outside this fragment and cleared
        // here before going back, so one setting causes one return.
        StopActivity.currFragTag = "停车支付";
        if(Constant.isWXStopPay) {
            Constant.isWXStopPay = false;
            mStopActivity.goBackDeal();
        }
    }

    @Override
    public void onDestroyView() {
        // Adds nothing to the default teardown; the view fields keep their references after the
        // view is gone.
        super.onDestroyView();
    }
}
