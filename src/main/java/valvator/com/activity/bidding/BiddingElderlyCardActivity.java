/*
 * Collects an applicant's details for an elderly card: name, phone, ID number, ID photo, and
 * either a mailing address or a self-pickup site and time. It validates them and passes them in a
 * UserInfoBean to BiddingIDAttestationActivity. At startup it also resumes a pending payment: when
 * SharedPreferences holds a serialized ElderlyBidBean, it queries the payment (tag 9509), and on
 * success submits the application (tag 5003), whose response empties that preference. The fee
 * lookup (tag 5008) stores the card and express fees in userInfoBean. The KEY_BIDDING_END_FINSH_UI
 * broadcast closes the screen.
 */
package valvator.com.activity.bidding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import valvator.com.activity.verification.ElderlyCardDetailActivity;
import valvator.com.afinal.BroadcastKey;
import valvator.com.bean.ElderlyBidBean;
import valvator.com.bean.SearchPayResultBean;
import valvator.com.bean.bidding.AddresBean;
import valvator.com.bean.bidding.ElderlyReultBean;
import valvator.com.bean.bidding.SiteBean;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.FileUtil;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.SelectImageUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;
import valvator.com.util.NumberVerificationTool;
import valvator.com.util.ReckonAgeTool;
import valvator.com.util.SharedPreferencesUtils;
import valvator.com.view.timepicker.DateTimeUtils;
import valvator.com.view.timepicker.WheelViewDialog;

/**
 * 申办敬老卡
 */
public class BiddingElderlyCardActivity extends CardBaseActivity implements View.OnClickListener, WheelViewDialog.WheelViewDialogListener {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvNext;
    private TextView tvRight;
    private TextView tvRaising;
    private TextView tvRaisingTime;
    private RadioGroup radioGroup;
    private EditText etName;
    private EditText etPhone;
    private EditText etIdNum;
    private EditText etAddres;
    private RadioGroup rgView;
    private ImageView ivIdJustPhoto;
    private ConstraintLayout clMail;
    private ConstraintLayout clRaising;

    private final int REQUEST_CODE = 1321;
    /**
     * 1 means mail (rb_btn1) and 2 means self-pickup (rb_btn2). The Next validation treats the
     * form as mail until the radio group changes this.
     */
    private int raisingType = 1;//领取方式
    private WheelViewDialog wheelViewDialog;
    /**
     * Date four days after creation in yyyy-MM-dd form, given to the wheel dialog as its starting
     * date.
     */
    private String dateStr;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Base64 text of the compressed ID photo, set only by the image picker's success callback.
     */
    private String mImgBase64Str;
    /**
     * Request code for the pickup-site picker. onActivityResult sends every other code to
     * SelectImageUtils.
     */
    private final int M_KEY_SELF_RAISING_ADDRES_CODE = 10001;
    /**
     * Formatted pickup time, updated only when a wheel choice passes both range checks. It is what
     * goes into userInfoBean as the raising time, not the displayed text.
     */
    private String time;
    private MyReceiver receiver;
    /**
     * -1 until a pickup site is returned, then that site's weekend flag parsed as an integer.
     */
    private int isWork = -1;
    /**
     * Non-null only when a pending payment parameter was parsed in initViews. requestSearchCard
     * and requestApplyHandle both read it.
     */
    private ElderlyBidBean elderlyBidBean = null;
    /**
     * Accumulates the fees from the 5008 response, the photo path and the form values before being
     * sent to the next screen.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastKey.KEY_BIDDING_END_FINSH_UI);
        receiver = new MyReceiver();
        // The receiver is registered before anything else so that onDestroy can always unregister
        // it.
        registerReceiver(receiver,intentFilter);
        setContentView(R.layout.activity_bidding_elderly_card);


        Date nowTime = new Date(System.currentTimeMillis());
        // For example, if created on day D, the dialog opens on D+4, inside the 3-to-10-day window
        // checked in setOnWheelViewDetermineListener.
        Date futureDate = DateTimeUtils.getDateAfter(nowTime, 4);
        dateStr = formatter.format(futureDate);
        wheelViewDialog = new WheelViewDialog(this, dateStr, true, true);
        wheelViewDialog.setWheelViewDetermineListener(this);

        // Created before requestData runs, because the 5008 response writes the fees into this
        // object.
        userInfoBean = new UserInfoBean();
        //存有未完成的支付参数时，查询支付结果
        String elderlyCardPayParam = SharedPreferencesUtils.getInstance(this).getElderlyCardPayParam();
        // An empty preference means there is no unfinished payment, so no query is made.
        if (!TextUtils.isEmpty(elderlyCardPayParam)) {
            //转换为实体对象，通过唯一标识请求接口
            Gson gson = new Gson();
            elderlyBidBean = gson.fromJson(elderlyCardPayParam, ElderlyBidBean.class);
            // Only a successfully parsed bean triggers the payment query. Its ID number and
            // payment request id become the query's parameters.
            if (elderlyBidBean != null) {
                requestSearchCard();
            }
        }

        // initUI must precede initListener, since the listeners attach to views found there. The
        // fee request comes last.
        initUI();
        initListener();
        requestData();
    }

    @Override
    protected void initVariables() {

    }

    private void initUI() {
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvNext = findViewById(R.id.tv_next);
        tvBack = findViewById(R.id.tv_back);
        radioGroup = findViewById(R.id.rg_view);
        clMail = findViewById(R.id.cl_addres);
        clRaising = findViewById(R.id.cl_raising);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etIdNum = findViewById(R.id.et_idNumber);
        rgView = findViewById(R.id.rg_view);
        etAddres = findViewById(R.id.et_addres);
        tvRaising = findViewById(R.id.tv_raising);
        tvRaisingTime = findViewById(R.id.tv_time);
        ivIdJustPhoto = findViewById(R.id.iv_idJustPhoto);
        tvTitle.setText("申办敬老卡");
        tvRight.setText("申办记录");
    }


    private void initListener() {
        tvNext.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRaisingTime.setOnClickListener(this);
        ivIdJustPhoto.setOnClickListener(this);
        findViewById(R.id.tv_raising).setOnClickListener(this);


        // Each switch clears the inputs of the section it reveals: choosing mail empties the
        // address, and choosing pickup empties the site and time texts.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_btn1://快递
                        raisingType = 1;
                        etAddres.setText("");
                        clMail.setVisibility(View.VISIBLE);
                        clRaising.setVisibility(View.GONE);
                        break;
                    case R.id.rb_btn2://自提
                        raisingType = 2;
                        tvRaising.setText("");
                        tvRaisingTime.setText("");
                        clMail.setVisibility(View.GONE);
                        clRaising.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_idJustPhoto:
                // On success the picked path is kept in userInfoBean, and the compressed bitmap is
                // both displayed and encoded to Base64. On error only a toast is shown.
                SelectImageUtils.selectedImageByGalleryFinal(this, new SelectImageUtils.SelectImageListener() {
                    @Override
                    public void success(String resultList) {
                        LogUtil.d("当前图片路径：" + resultList);
                        userInfoBean.setUserImagePath(resultList);
                        Bitmap bitmap = FileUtil.compressImage2(resultList);
                        ivIdJustPhoto.setImageBitmap(bitmap);
                        //Bitmap转64位码
                        mImgBase64Str = FileUtil.Bitmap2Base64(bitmap);
                    }

                    @Override
                    public void error(String errorMsg) {
                        ToastUtil.getInstance().toast(errorMsg);
                    }
                });
                break;
            case R.id.tv_next:
                String name = etName.getText().toString();
                String phone = etPhone.getText().toString();
                String idNum = etIdNum.getText().toString();
                String addres = etAddres.getText().toString();
                String raising = tvRaising.getText().toString();
                String raisingTime = tvRaisingTime.getText().toString();
                // Checks run in a fixed order, and the first failure shows its toast and stops the
                // Next action.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.getInstance().toast("请填写姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.getInstance().toast("请输入电话号码");
                    return;
                }
                // An 11-digit phone must pass isTelPhoneNumber, a 7-digit one is accepted
                // unchecked, and any other length, such as 8 digits, is rejected.
                if (phone.length() == 11) {
                    if (!NumberVerificationTool.getInstance().isTelPhoneNumber(phone)) {
                        ToastUtil.getInstance().toast("请检查电话号码");
                        return;
                    }
                } else if (phone.length() == 7) {
                    //7位号码不做校验
                } else {
                    ToastUtil.getInstance().toast("请检查电话号码");
                    return;
                }
                if (TextUtils.isEmpty(idNum)) {
                    ToastUtil.getInstance().toast("请输入身份证号");
                    return;
                }
                // Only an 18-character ID reaches isIdNO. If isIdNO fails, this method returns
                // without a toast of its own.
                if (idNum.length() != 18) {
                    ToastUtil.getInstance().toast("请检查身份证号");
                    return;
                }
                //验证身份证号是否正确
                if (!NumberVerificationTool.getInstance().isIdNO(this, idNum)) {
                    return;
                }
                //通过身份证号计算出该用户的年龄，如果年龄小于60岁，无法办理敬老卡
                String age = ReckonAgeTool.evaluate(idNum);
                // The age string is parsed with Integer.parseInt, so a non-numeric result would
                // throw NumberFormatException. An age of 59 is refused and 60 passes.
                if (Integer.parseInt(age) < 60) {
                    ToastUtil.getInstance().toast("该用户年龄不满60岁，无法办理敬老卡");
                    return;
                }
                if (raisingType == 1) {
                    if (TextUtils.isEmpty(addres)) {
                        ToastUtil.getInstance().toast("请输入邮寄地址");
                        return;
                    }
                } else if (raisingType == 2) {
                    if (TextUtils.isEmpty(raising)) {
                        ToastUtil.getInstance().toast("请选择自取地址");
                        return;
                    }
                    // This passes when either the displayed time or the stored time field is
                    // non-empty, so a time chosen before switching modes still counts.
                    if (TextUtils.isEmpty(raisingTime) && TextUtils.isEmpty(time)) {
                        ToastUtil.getInstance().toast("请选择自取时间");
                        return;
                    }
                }

                //接口返回的信息为空，进行接口请求
                if (TextUtils.isEmpty(userInfoBean.getExpressFee()) && TextUtils.isEmpty(userInfoBean.getCardFee())) {
                    requestData();
                } else {
                    userInfoBean.setUserName(name);
                    userInfoBean.setUserPhone(phone);
                    userInfoBean.setUserIdNumber(idNum);
                    userInfoBean.setUserRaisingType(raisingType + "");
                    userInfoBean.setUserAddres(addres);
                    userInfoBean.setUserRaisingAddres(raising);
                    userInfoBean.setUserRaisingTime(time);
                    //跳转到上传身份证界面
                    startActivity(new Intent(this, BiddingIDAttestationActivity.class)
                            .putExtra("USER_INFO_BEAN", userInfoBean));
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right://申办记录
                // The phone is passed to the record screen as typed, possibly empty.
                String etPhone1 = etPhone.getText().toString();
                startActivity(new Intent(this, ElderlyCardDetailActivity.class)
                        .putExtra("USER_PHONE", etPhone1));
                break;
            case R.id.tv_raising:
                // The chosen site comes back through onActivityResult under
                // M_KEY_SELF_RAISING_ADDRES_CODE.
                startActivityForResult(new Intent(this, BiddingSelfRaisingAddresActivtiy.class), M_KEY_SELF_RAISING_ADDRES_CODE);
                break;
            case R.id.tv_time:
                wheelViewDialog.setTitle("自提时间");
                wheelViewDialog.show();
                break;
        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // The request tag selects the response type, so each cast below matches the class passed
        // with that tag when the request was sent.
        if (requestBean.getRequestTag() == 5008) {
            //请求成功,
            AddresBean addresBean = (AddresBean) requestBean;
            userInfoBean.setCardFee(addresBean.getCard_fee());
            userInfoBean.setExpressFee(addresBean.getExpress_fee());
        } else if (requestBean.getRequestTag() == 9509) {
            // 0 - 成功，-1 - 其他错误
            int iresult = requestBean.getIresult();
            // Only a zero result continues the chain. The payment identifiers are copied into
            // elderlyBidBean, and requestApplyHandle then submits the application.
            if (iresult == 0) {
                //进行成功的处理
                SearchPayResultBean searchPayResultBean = (SearchPayResultBean) requestBean;
                elderlyBidBean.setId_TradeAppPayRequest(searchPayResultBean.getId_TradeAppPayRequest());
                elderlyBidBean.setTradeAppPayResponse(searchPayResultBean.getTradeAppPayRequest());
                requestApplyHandle();
            }
        } else if (requestBean.getRequestTag() == 5003) {
            //处理申办敬老卡
            SharedPreferencesUtils.getInstance(this).setElderlyCardPayParam("");
        }

    }

    @Override
    public void requestFail(RequestBean requestBean, Config config) {
        super.requestFail(requestBean, config);
        if (requestBean.getRequestTag() == 9509) {
            // A payment query that the server refuses drops the stored parameter, so that payment is
            // not checked again; after a network error it is kept and checked on the next launch.
            if (!valvator.com.rzcard.wsdl.Error.NET_ERR.equals(requestBean.getIresult())) {
                SharedPreferencesUtils.getInstance(this).setElderlyCardPayParam("");
            }
            // A failed payment query cancels any toast currently shown.
            ToastUtil.getInstance().cancelToast();
        }
    }

    @Override
    public void setOnWheelViewDetermineListener(long startStamptime, int scrollUnits, int dateSelection) {
        //可领取时间
        long startSim = System.currentTimeMillis() + 259200000L;
        //不可领取时间
        long endSim = System.currentTimeMillis() + 864000000L;
        //开始时间与结束时间进行比较
        boolean b1 = DateTimeUtils.dateTimeSub2(startSim, startStamptime);
        // Either failing check clears the displayed time and returns before time is reassigned, so
        // time keeps any earlier valid choice.
        if (!b1) {
            //领取时间不能小于3天
            tvRaisingTime.setText("");
            ToastUtil.getInstance().toast("取卡时间不能小于3天");
            return;
        }
        boolean b2 = DateTimeUtils.dateTimeSub2(startStamptime, endSim);
        if (!b2) {
            //领取时间超出上限
            tvRaisingTime.setText("");
            ToastUtil.getInstance().toast("取卡时间不能大于申办后7天");
            return;
        }
        time = DateTimeUtils.getStringDate(startStamptime);
        // All three isWork branches set the same text, so the weekend flag does not change the
        // result here.
        if (isWork == -1) {
            //表示为空
            tvRaisingTime.setText(time);
        } else if (isWork == 0) {
            //表示地址为非周末
            tvRaisingTime.setText(time);
        } else if (isWork == 1) {
            //表示地址如果是周末
            tvRaisingTime.setText(time);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == M_KEY_SELF_RAISING_ADDRES_CODE) {
            //自取地址选择返回
            if (resultCode == RESULT_OK && data != null) {
                SiteBean siteBean = (SiteBean) data.getSerializableExtra("M_RETURN_BEAN");
                //自取地址
                tvRaising.setText(siteBean.getSiteinfo());
                //自取时间
                String string = tvRaisingTime.getText().toString();
                //通过接口判断该用户选择的是否为周末
                isWork = Integer.valueOf(siteBean.getWeekendFlag());

            }
        } else {
            // Only results other than the site picker reach SelectImageUtils and the superclass.
            SelectImageUtils.onActivityResult(this, requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is set in initViews, so the null check only matters if the screen is
        // destroyed before that runs.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any screen sending this broadcast closes this one as well.
            if (TextUtils.equals(intent.getAction(), BroadcastKey.KEY_BIDDING_END_FINSH_UI)) {
                finish();
            }
        }
    }


    /**
     * 请求费用接口
     */
    private void requestData() {
        // transTime, formatted like 20240101093000 (yyyyMMddHHmmss), is the base for the trace
        // number.
        String transTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        Config.generateOrderNum(transTime);
        String traceNbr = Config.generateSerialNum(transTime);
        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String loginName = Constant.getLoginName();
        RequestParams requestParam = new RequestParams.Builder().putParam("trans_time", transTime)
                .putParam("device_nid", loginName)
                .putParam("device_trace_nbr", traceNbr)
                .build();
        // Tag 5008 routes the reply to the fee branch of requestSuccess, and no loading indicator
        // is shown.
        requestData(5008, requestParam, AddresBean.class, new Config().setShowLoading(false));

    }

    /**
     * 根据订单id请求查询是否支付成功的接口
     */
    private void requestSearchCard() {
        // A fresh transaction time and trace number are made for each payment query.
        String transTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String traceNbr = Config.generateSerialNum(transTime);
        String loginName = Constant.getLoginName();
        RequestParams requestParam = new RequestParams.Builder().putParam("ID_number", elderlyBidBean.getID_number())
                .putParam("Id_TradeAppPayRequest", elderlyBidBean.getId_TradeAppPayRequest())
                .putParam("operator_nbr", "")
                .putParam("trans_time", transTime)
                .putParam("device_nid", loginName)
                .putParam("device_trace_nbr", traceNbr)
                .build();
        // Tag 9509 leads to requestSuccess or requestFail, which decide whether the stored payment
        // parameter survives.
        requestData(9509, requestParam, SearchPayResultBean.class,
                new Config().setShowLoading(false));
    }

    /**
     * 进行相应的申办敬老卡操作
     */
    private void requestApplyHandle() {
        // The application reuses the trans_time, device_nid and device_trace_nbr saved in
        // elderlyBidBean rather than fresh values. The identifiers therefore match the original
        // paid transaction.
        RequestParams requestParam = new RequestParams.Builder()
                .putParam("order_no", elderlyBidBean.getOrder_no())
                .putParam("user_name", elderlyBidBean.getUser_name())
                .putParam("tel_number", elderlyBidBean.getTel_number())
                .putParam("ID_number", elderlyBidBean.getID_number())
                .putParam("IDcard_imgbuf", elderlyBidBean.getIDcard_imgbuf())
                .putParam("Id_TradeAppPayRequest", elderlyBidBean.getId_TradeAppPayRequest())
                .putParam("TradeAppPayResponse", elderlyBidBean.getTradeAppPayResponse())
                .putParam("recv_mode", elderlyBidBean.getRecv_mode())
                .putParam("RecvInfo", elderlyBidBean.getRecvInfo())
                .putParam("Express_fee", elderlyBidBean.getExpress_fee())
                .putParam("Card_fee", elderlyBidBean.getCard_fee())
                .putParam("operator_nbr", "")
                .putParam("trans_time", elderlyBidBean.getTrans_time())
                .putParam("device_nid", elderlyBidBean.getDevice_nid())
                .putParam("device_trace_nbr", elderlyBidBean.getDevice_trace_nbr())
                .build();
        // Tag 5003 routes the reply to the branch in requestSuccess that empties the stored
        // payment parameter.
        requestData(5003, requestParam, ElderlyReultBean.class,
                new Config().setShowLoading(false));
    }
}
