/*
 * Lists pickup sites fetched from the server and returns the one the user taps to the caller.
 * initUI attaches an adapter over dataList and sends a request under tag 5008 straight away.
 * requestSuccess casts the reply to AddresBean and gives its site list to the adapter. Tapping a
 * row returns that SiteBean under M_RETURN_BEAN with RESULT_OK and finishes, while the back button
 * finishes without setting a result.
 */
package valvator.com.activity.bidding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import valvator.com.adapter.BiddingSelfRaisingAddresAdapter;
import valvator.com.bean.bidding.AddresBean;
import valvator.com.bean.bidding.SiteBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class BiddingSelfRaisingAddresActivtiy extends CardBaseActivity implements View.OnClickListener {


    /**
     * 头部
     */
    private TextView tvTitle, tvBack;

    private RecyclerView recyclerView;

    private BiddingSelfRaisingAddresAdapter addresAdapter;

    /**
     * The list starts empty so the adapter has data before the reply arrives. It is later replaced
     * by the reply's own list rather than filled in place.
     */
    private List<SiteBean> dataList = new ArrayList<>();

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bidding_self_raising_addres);
        initUI();
        initListener();
    }

    private void initUI() {
        tvTitle = findViewById(com.zenvafen.R.id.tv_title);
        tvBack = findViewById(R.id.tv_back);

        recyclerView = findViewById(R.id.rvcycler);
        tvTitle.setText("自提地址");

        addresAdapter = new BiddingSelfRaisingAddresAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(addresAdapter);


        // The request is sent from initUI, so the sites are fetched each time this screen's views
        // are built.
        requestData();
    }

    private void initListener() {
        addresAdapter.setOnItemClickListener((adapter, view, position) -> {
            // This guards against a stale position. For example, position 3 is rejected when only
            // 3 sites (indices 0 to 2) are loaded.
            if (adapter.getData() == null || position >= adapter.getData().size()) {
                return;
            }

            SiteBean siteBean = (SiteBean) adapter.getData().get(position);


            Intent intent = new Intent();
            intent.putExtra("M_RETURN_BEAN", siteBean);
            // This is the only result the screen sets. Leaving by the back button gives the caller
            // the platform's default canceled result.
            setResult(RESULT_OK,intent);

            finish();


        });

        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    public void requestSuccess(RequestBean requestBean, Config config) {
        super.requestSuccess(requestBean, config);
        // Only the 5008 reply is handled here. The cast holds because that tag is always requested
        // with AddresBean.class.
        if (requestBean.getRequestTag() == 5008) {

            if (dataList.size() > 0){
                dataList.clear();
            }
            AddresBean addresBean = (AddresBean) requestBean;
            // dataList now refers to the reply's list, and setNewData hands that same list to the
            // adapter.
            dataList = addresBean.getSiteList();

            addresAdapter.setNewData(dataList);
        }

    }


    private void requestData() {
        //交易时间
        String tradingTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
        //订单号
        String serialNumber = Config.generateOrderNum(tradingTime);
        //终端流水号
        String deviceNumber = Config.generateSerialNum(tradingTime);

        //手机设备号
        TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = Constant.getLoginName();

        // The request carries only the transaction time, login name and terminal trace number.
        RequestParams params = new RequestParams.Builder()
                .putParam("trans_time", tradingTime)//交易时间yyyyMMddHHmmss
                .putParam("device_nid", phoneNumber)

                .putParam("device_trace_nbr", deviceNumber)//终端流水号


                .build();
        requestData(5008, params, AddresBean.class);
    }
}
