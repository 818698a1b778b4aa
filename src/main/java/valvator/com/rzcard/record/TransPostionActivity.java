/*
 * Lists recharge or card-load outlets. callIntent stores the query type statically, initViews
 * titles the page and sends request 9012 with that type, and requestSuccess parses the shed_info
 * JSON into outlets for TransPostionAdapter.
 */
package valvator.com.rzcard.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import valvator.com.bean.TransPosBean;
import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.bean.TransPosData;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class TransPostionActivity extends CardBaseActivity {

    public static final String RECHARGE_TYPE="1";
    public static final String LOAD_TYPE="2";

    /**
     * Set only by callIntent. Any value other than LOAD_TYPE gets the recharge title but is still
     * sent to the server unchanged as query_type.
     */
    private static String sType;
    private RecyclerView mRecyclerView;
    private TransPostionAdapter mTransPostionAdapter;

    @Override
    protected void initVariables() {

    }

    public static void callIntent(Context context,String type){
        sType=type;
        Intent intent = new Intent(context, TransPostionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trans_postion);
        if(LOAD_TYPE.equals(sType)){//圈存
            initHeadLay("圈存机网点");
        }else{//充值
            initHeadLay("充值网点");
        }

        mRecyclerView = initRecyclerLayout();
        mTransPostionAdapter = new TransPostionAdapter(this);
        mRecyclerView.setAdapter(mTransPostionAdapter);

        RequestParams requestParams = new RequestParams.Builder()
                .putParam("query_type", sType)
                .build();
        // The request is sent on every creation; no result is cached here.
        requestData(9012, requestParams, TransPosData.class);
    }

    @Override
    public void requestSuccess(RequestBean response, Config config) {
        // Base handling runs first, before the response is cast and parsed.
        super.requestSuccess(response, config);
        List<TransPosBean> dataList=null;
        TransPosData transPosData = (TransPosData) response;
        if (response.getRequestTag() == 9012) {
            String shed_info = transPosData.getShed_info();
            // The adapter gets data only when shed_info is non-empty; otherwise it keeps its
            // current rows.
            if (transPosData != null&&!TextUtils.isEmpty(shed_info)) {
                dataList = JsonUtil.parseArray(shed_info, TransPosBean.class);
                mTransPostionAdapter.setData(dataList);
            }
            // Toasts both when shed_info was empty and when parsing produced no outlets.
            if (dataList == null || dataList.size() == 0) {
                ToastUtil.getInstance().toast("无法查询到站点信息");
            }
        }
    }
}
