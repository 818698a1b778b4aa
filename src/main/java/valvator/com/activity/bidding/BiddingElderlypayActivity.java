/*
 * Lets the user choose between two payment modes and submits a fee payment for the applicant
 * passed in from the previous screen. initVariables reads the applicant bean from the intent, and
 * initViews inflates the layout and wires the clicks. Each option row sets paymentMode and swaps
 * the two check icons. Tapping pay builds a request from the current time, generated order and
 * trace numbers, the login name, and the applicant's fees and identity. The request is handed to
 * the base class under tag 5002.
 */
package valvator.com.activity.bidding;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RechargeReqBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class BiddingElderlypayActivity extends CardBaseActivity implements View.OnClickListener {

    /**头部*/
    private TextView tvTitle, tvBack;

    /**
     * These are tappable rows for the two payment options. Tapping one sets paymentMode and swaps
     * the icons so that only the chosen row shows select_yes.
     */
    private ConstraintLayout clZFB, clWx;
    private ImageView ivZFBSelect, ivWXSelect;

    /** 1：支付宝 2：微信*/
    private int paymentMode = 1;
    private TextView tvPay;
    /** 申请人信息，由上一步传入 */
    private UserInfoBean userInfoBean;

    @Override
    protected void initVariables() {
        // If the extra is missing, this field stays null, but requestData still reads the fees and
        // identity fields from it.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("USER_INFO_BEAN");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before initUI, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.activity_bidding_elderly_pay);
        initUI();
        initListener();
    }

    private void initUI() {
        tvTitle = findViewById(com.zenvafen.R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);
        clZFB = findViewById(R.id.cl_zfb);
        clWx = findViewById(R.id.cl_wx);
        ivZFBSelect = findViewById(R.id.iv_zfbSelect);
        ivWXSelect = findViewById(R.id.iv_wxSelect);
        tvPay = findViewById(R.id.tv_pay);
        tvTitle.setText("申请敬老卡缴费");
    }

    private void initListener() {
        tvBack.setOnClickListener(this);
        clWx.setOnClickListener(this);
        clZFB.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.cl_zfb:
                // paymentMode starts at 1, so tapping pay without choosing a row sends mode 1.
                paymentMode = 1;
                ivZFBSelect.setImageResource(R.drawable.select_yes);
                ivWXSelect.setImageResource(R.drawable.select_no);
                break;
            case R.id.cl_wx:
                paymentMode = 2;
                ivWXSelect.setImageResource(R.drawable.select_yes);
                ivZFBSelect.setImageResource(R.drawable.select_no);
                break;
            case R.id.tv_pay:
                requestData();
                break;
        }
    }

    /**
     * Each call stamps the current time and passes it to the order and trace number generators, so
     * every tap on pay sends a new request.
     */
    private void requestData() {
        //交易时间
        String tradingTime = DateUtils.formatData(System.currentTimeMillis(),"yyyyMMddHHmmss");
        //订单号
        String serialNumber = Config.generateOrderNum(tradingTime);
        //流水号
        String deviceNumber = Config.generateSerialNum(tradingTime);

        //手机设备号
        TelephonyManager tel= (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // The login name, not a hardware identifier, is what goes out as device_nid.
        String phoneNumber = Constant.getLoginName();


        // The amount in fen is the card fee, plus the express fee when the card is mailed; phone
        // and ID number are the applicant's.
        int amount = Integer.parseInt(userInfoBean.getCardFee())
                + ("1".equals(userInfoBean.getUserRaisingType()) ? Integer.parseInt(userInfoBean.getExpressFee()) : 0);
        // For example, card fee "2000", raising type "1" and express fee "1000" give Trans_amount
        // "3000"; any other raising type gives "2000". A fee string that is not a number makes
        // parseInt throw a NumberFormatException here.
        RequestParams params = new RequestParams.Builder()
                .putParam("order_no", serialNumber)
                .putParam("Trans_amount", String.valueOf(amount))
                .putParam("payment_mode", paymentMode)
                .putParam("tel_number", userInfoBean.getUserPhone())
                .putParam("ID_number", userInfoBean.getUserIdNumber())
                .putParam("operator_nbr","")
                .putParam("trans_time",tradingTime)
                .putParam("device_nid", phoneNumber)
                .putParam("device_trace_nbr",deviceNumber)//终端流水号

                .build();
        // Tag 5002 marks this request. requestSuccess below only calls the base class and does not
        // branch on the tag.
        requestData(5002, params, RechargeReqBean.class);
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);

    }

}
