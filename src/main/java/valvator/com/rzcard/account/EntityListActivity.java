/*
 * Shows the user's physical cards for loss reporting, limited to certain statuses. Every onResume
 * sends request 9011 with the login name, and requestSuccess keeps only cards whose status is
 * "02", "07" or "09" before handing them to RealCardAdapter.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 日照通实体卡挂失
 */
public class EntityListActivity extends CardBaseActivity {

    private RecyclerView mRecyclerView;
    private RealCardAdapter mRealCardAdapter;
    private String mTelNum;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_entity_list);
        initHeadLay("日照通实体卡挂失");

        mRecyclerView = initRecyclerLayout();
        mRealCardAdapter = new RealCardAdapter(this, true);
        mRecyclerView.setAdapter(mRealCardAdapter);
        mTelNum = Constant.getLoginName();

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", mTelNum)
                .build();
        // Because the request runs on every resume, the list is reloaded each time the activity
        // returns to the foreground.
        requestData(9011, params, EntityCards.class);
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {
        if (result.getRequestTag() == 9011) {
            super.requestSuccess(result, config);
            EntityCards entityCards = (EntityCards) result;
            String cardList = entityCards.getCardList();
            // A fresh list is always passed to setData, so a null or empty parse clears the
            // earlier rows instead of keeping them.
            List<RealCardBean> realCardBeans = new ArrayList<>();
            List<RealCardBean> realCardBeans1 = JsonUtil.parseArray(cardList, RealCardBean.class);
            if (realCardBeans1 != null && realCardBeans1.size() != 0) {
                for (RealCardBean realCardBean : realCardBeans1) {
                    String status = realCardBean.getStatus();
                    // A card's status must equal one of the three exact two-digit strings. For
                    // cards with statuses "01", "02" and "09", the adapter receives only the
                    // second and third.
                    if ("02".equals(status) || "07".equals(status) || "09".equals(status)) {
                        realCardBeans.add(realCardBean);
                    }
                }
            }
            mRealCardAdapter.setData(realCardBeans);

        }

    }
}
