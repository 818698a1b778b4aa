/*
 * Shows one of five kinds of card record lists (scan rides, recharges, refunds, card loads, loss
 * reports) for a date range the user picks. The kind comes from a static type that callIntent sets
 * before the activity starts. initViews sets the title, reads the account id and card kind from
 * the extras, and builds the adapter and date picker. It then either fetches query parameters
 * first (request 9008) or queries records directly. recordInfo maps the type to a request tag and
 * key field, and requestSuccess picks that tag's JSON field, parses it, filters it, sorts it
 * newest first and hands it to the adapter.
 */
package valvator.com.rzcard.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.ParamsBean;
import valvator.com.rzcard.bean.RecordBean;
import valvator.com.rzcard.bean.RecordCommonBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.ViewControl;
import valvator.com.rzcard.ui.dataChoose.CustomDatePicker;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class RecordActivity extends CardBaseActivity {
    /*日照通实体卡*/
    public static final int ENTITY_CARD = 2;
    /*日照通虚拟卡*/
    public static final int VR_CARD = 1;
    /**
     * 扫码乘车记录类型--实体卡、虚拟卡公用
     */
    public static final int SCANNER_RECORD_TYPE = 1;
    /**
     * 充值记录
     */
    public static final int TRANS_RECORD_TYPE = 2;
    /**
     * 退款记录
     */
    public static final int REFUND_RECORD_TYPE = 3;
    /**
     * 充值圈存记录
     */
    public static final int LOAD_RECORD_TYPE = 4;
    /**
     * 挂失列表
     */
    public static final int LOSS_RECORD_TYPE = 5;
    /**
     * Extra key for the account value; recordInfo sends it as id_vaccount for scan and refund
     * records and as Card_FaceNumber for load and loss records.
     */
    public static final String ACCOUNT_ID = "account_id";
    /**
     * Extra key for the card kind, read only for TRANS_RECORD_TYPE.
     */
    public static final String CARD_KIND="card_kind";
    /**
     * Static rather than carried in the intent, so each instance uses the type from the latest
     * callIntent call. While it is -1, no title branch matches and recordInfo sends no request.
     */
    private static int sType = -1;

    private RecyclerView mRecyclerView;
    private RecordAdapter mRecordAdapter;

    private TextView fromDataTv;
    private TextView toDataTv;
    private CustomDatePicker customDatePicker;
    private boolean isFrom = true;
    private String mStartTime;
    private String mEndTime;
    /**
     * Replaced by the ACCOUNT_ID extra whenever the activity was started with extras.
     */
    private String mMAccountId = "";

    /**
     * 用来确定 开始时间大于结束时间
     */
    private long startL;
    /**
     * startL and endL are millisecond bounds used only for the start-before-end check in onClick;
     * the server gets the yyyyMMdd strings instead.
     */
    private long endL;
    /**
     * Stays -1 for every type except recharge records.
     */
    private int mCardKind=-1;//1:虚拟卡，2：实体卡
    /**
     * 查询参数
     */
    public static ParamsBean sParamsBean;

    @Override
    protected void initVariables() {

    }

    /**
     * Launch through this method: it stores the type that initViews and recordInfo branch on. The
     * bundle is optional and is copied into the intent only when non-null.
     */
    public static void callIntent(Context context,Bundle bundle, int type) {
        sType = type;
        Intent intent = new Intent(context, RecordActivity.class);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle bundle) {
        setContentView(R.layout.activity_record);
        Bundle bundle1=getIntent().getExtras();
        if (sType == SCANNER_RECORD_TYPE) {
            initHeadLay("扫码乘车记录");
        } else if(sType == TRANS_RECORD_TYPE) {
            // A missing CARD_KIND yields 0, which shows the virtual-card title, but recordInfo
            // then sends no request because 0 matches neither kind.
            mCardKind=bundle1.getInt(CARD_KIND);
            if(ENTITY_CARD == mCardKind){
                initHeadLay("日照通实体卡充值记录");
            }else{
                initHeadLay("日照通虚拟卡充值记录");
            }
        } else if(sType == REFUND_RECORD_TYPE){
            initHeadLay("退款记录");
        }else if(sType == LOAD_RECORD_TYPE){
            initHeadLay("充值圈存记录");
        }else if(sType == LOSS_RECORD_TYPE){
            initHeadLay("挂失记录");
        }

        if(bundle1!=null){
            mMAccountId = bundle1.getString(ACCOUNT_ID);
        }

        fromDataTv = findViewById(R.id.from_data_tv);
        toDataTv = findViewById(R.id.to_data_tv);
        findViewById(R.id.query_data_Btn).setOnClickListener(this);
        ViewControl.addClick(this, fromDataTv, toDataTv);

        // The same adapter instance is reused for every query; recordInfo and requestSuccess
        // replace its data.
        mRecyclerView = initRecyclerLayout();
        mRecordAdapter = new RecordAdapter(this,sType);
        mRecyclerView.setAdapter(mRecordAdapter);

        // Must run before recordInfo, because it sets mStartTime and mEndTime, which are sent as
        // Start_date and End_date.
        initDatePicker();

        // On first entry the parameter request goes out, and both requestSuccess and requestFail
        // for tag 9008 then call recordInfo, so the record query runs either way.
        if (sParamsBean == null) {
            RequestParams requestParams = new RequestParams.Builder().build();
            requestData(9008, requestParams, ParamsBean.class);
        } else {
            recordInfo();
        }

    }

    private void recordInfo() {
        // Clears the list first so that rows from the previous range do not stay visible while the
        // new request is pending.
        mRecordAdapter.setData(null);

        RequestParams.Builder rb = new RequestParams.Builder()
                .putParam("Start_date", mStartTime)
                .putParam("End_date", mEndTime);

        // Both card kinds send the same request 9013 with the login name; only the Card_kind value
        // differs.
        if (sType == TRANS_RECORD_TYPE) {//充值记录
            if(mCardKind==ENTITY_CARD){//实体卡
                RequestParams requestParams = rb
                        .putParam("tel_number", Constant.getLoginName())
                        .putParam("Card_kind", mCardKind)
                        .build();
                requestData(9013, requestParams, RecordBean.class);
            }else if(mCardKind==VR_CARD){//虚拟卡
                RequestParams requestParams = rb
                        .putParam("tel_number", Constant.getLoginName())
                        .putParam("Card_kind", mCardKind)
                        .build();
                requestData(9013, requestParams, RecordBean.class);
            }
        } else if (sType == SCANNER_RECORD_TYPE) {//扫码记录
            RequestParams requestParams = rb
                    .putParam("id_vaccount", mMAccountId)
                    .build();
            requestData(9004, requestParams, RecordBean.class);
        }else if(sType == REFUND_RECORD_TYPE){//退款记录
            RequestParams requestParams = rb
                    .putParam("id_vaccount", mMAccountId)
                    .build();
            requestData(9009, requestParams, RecordBean.class);
        }else if(sType == LOAD_RECORD_TYPE){//充值圈存记录
            RequestParams requestParams = rb
                    .putParam("Card_FaceNumber", mMAccountId)
                    .build();
            requestData(9010, requestParams, RecordBean.class);
        }else if(sType ==LOSS_RECORD_TYPE){
            RequestParams requestParams = rb
                    .putParam("Card_FaceNumber", mMAccountId)
                    .build();
            requestData(9017, requestParams, RecordBean.class);
        }
    }


    @Override
    public void onClick(View v) {
        // isFrom tells the picker callback which end of the range the chosen date belongs to.
        switch (v.getId()) {
            case R.id.from_data_tv://开始时间
                isFrom = true;
                customDatePicker.show(fromDataTv.getText().toString());
                break;
            case R.id.to_data_tv://结束时间
                isFrom = false;
                customDatePicker.show(toDataTv.getText().toString());
                break;
            case R.id.query_data_Btn://查询数据
                TextUtils.equals(mStartTime, mEndTime);
                // With the defaults (start at midnight yesterday, end at now), this check passes.
                // Picking a start later than the end shows a toast and sends no query.
                if (startL > endL) {
                    ToastUtil.getInstance().toast("开始时间不能大于结束时间！");
                    return;
                }
                recordInfo();
                break;
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {

        // Both ends are kept in two formats: yyyyMMdd for the request and yyyy-MM-dd for the
        // labels. The default range is yesterday to today.
        long centerTime = System.currentTimeMillis();///当前时间
        mEndTime = DateUtils.formatData(centerTime,"yyyyMMdd");///结束时间yyyyMMdd
        mStartTime = DateUtils.changeDay(centerTime, -1, "yyyyMMdd");//yyyyMMdd

        String formatEndTime = DateUtils.formatData(centerTime,"yyyy-MM-dd");///结束时间yyyy-MM-dd
        String formatStartTime = DateUtils.changeDay(centerTime, -1, "yyyy-MM-dd");//yyyy-MM-dd

        toDataTv.setText(formatEndTime);
        fromDataTv.setText(formatStartTime);

        endL = centerTime;
        // startL is the start of yesterday, matching the default start date shown.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(centerTime);
        startCal.add(Calendar.DAY_OF_MONTH, -1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        startL = startCal.getTimeInMillis();

        // The picker cannot go beyond the current minute; its lower bound is fixed.
        String now = DateUtils.formatData(centerTime,"yyyy-MM-dd HH:mm");

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time, long l) {
                // Each pick updates the request string, the millisecond bound and the label
                // together, so the check in onClick matches what is shown and sent.
                if (isFrom) {
                    mStartTime = DateUtils.formatData(l,"yyyyMMdd");
                    startL = l;
                    fromDataTv.setText(DateUtils.formatData(l,"yyyy-MM-dd"));
                } else {
                    mEndTime = DateUtils.formatData(l,"yyyyMMdd");
                    endL = l;
                    toDataTv.setText(DateUtils.formatData(l,"yyyy-MM-dd"));

                }

            }
        }, "2010-01-01 00:00", now);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
    }

    @Override
    public void requestSuccess(RequestBean response, Config config) {
        // The parameter response is stored and the record query started. It returns before
        // super.requestSuccess, so the base handling is not applied to it.
        if (response.getRequestTag() == 9008) {
            sParamsBean = (ParamsBean) response;
            recordInfo();
            return;
        }
        super.requestSuccess(response, config);
        // Every tag other than 9008 comes from recordInfo, and each of those was requested with
        // RecordBean.class.
        RecordBean recordBean = (RecordBean) response;
        List<RecordCommonBean> dataList = null;
        List<RecordCommonBean> copyList = null;
        String sData=null;
            // Each request tag puts its list in a different JSON string field; an unknown tag
            // leaves sData null, and no list is shown.
            if(response.getRequestTag() == 9013){
                sData=recordBean.getRecharge_record();
            }else if(response.getRequestTag() == 9004){
                sData=recordBean.getTrans_record();
            }else if(response.getRequestTag() == 9009){
                sData=recordBean.getRefund_record();
            }else if(response.getRequestTag() == 9010){
                sData=recordBean.getRecord();
            }else if(response.getRequestTag() == 9017){
                sData=recordBean.getLost_record();
            }
        if (recordBean != null && !TextUtils.isEmpty(sData)) {
            dataList = JsonUtil.parseArray(sData, RecordCommonBean.class);
            if (dataList != null) {
                copyList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    // Refund and loss rows are all kept. Other rows are kept only when
                    // trans_amount parses to more than 0: "150" is kept, while "0", null or
                    // unparsable (which becomes -999) are dropped.
                    if(response.getRequestTag() == 9009){//退款记录
                        copyList.add(dataList.get(i));
                    }else if(response.getRequestTag() == 9017){//挂失记录
                        copyList.add(dataList.get(i));
                    }else {//充值记录和扫码记录
                        int transAmount = NumberUtils.parseInt(dataList.get(i).getTrans_amount(), -999);//为null时默认值设置-999记录扫码记录
                        if (transAmount > 0) {
                            copyList.add(dataList.get(i));
                        }
                    }
                }
                // Sorted newest first by trans_time before display.
                Collections.sort(copyList, new RecordComparator());
                mRecordAdapter.setData(copyList);
            }
        }
        // Toasts when nothing was parsed or when filtering removed every row. For example, three
        // rows that all have amount "0" leave copyList empty, so the adapter gets an empty list
        // and the toast shows.
        if (dataList == null || dataList.size() == 0 || copyList == null || copyList.size() == 0) {
            ToastUtil.getInstance().toast("暂无相关记录");
        }
    }

    @Override
    public void requestFail(RequestBean response, Config config) {
        // A failed parameter request still runs the record query. sParamsBean stays null, so the
        // next launch asks for the parameters again.
        if (response.getRequestTag() == 9008) {
            recordInfo();
            return;
        }
        super.requestFail(response, config);
    }
}
