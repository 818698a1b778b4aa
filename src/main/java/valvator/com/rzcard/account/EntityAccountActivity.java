/*
 * Lists the user's physical bus cards with their account balance, plus entry points to add a card
 * or check an application's progress. A header row holding the count, the balance and two buttons
 * is inflated separately and given to RealCardAdapter as a header. Each onResume sends request
 * 9011 by login name, and requestSuccess parses the card JSON into the adapter. The last parsed
 * balance is kept in entityBalance for getEntityBalance.
 */
package valvator.com.rzcard.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.register.AuditProgressFragment;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.NumberUtils;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

public class EntityAccountActivity extends CardBaseActivity {

    private RecyclerView mRecyclerView;
    private TextView entity_balance_tv;
    private RealCardAdapter mRealCardAdapter;
    private TextView mEntityNunTv;
    private List<RealCardBean> mCardList;
    private String mIdNum;
    private LinearLayout mHeadView;

    private int entityBalance;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_entity_account);
        initHeadLay("日照通实体卡充值");
        // The header is inflated with no parent so it can be attached through addHeaderView rather
        // than through the activity layout. Its buttons are therefore looked up on mHeadView, not
        // on the activity.
        mHeadView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.entity_head_lay, null);
        mEntityNunTv = (TextView) mHeadView.findViewById(R.id.entity_count_tv);
        entity_balance_tv = (TextView) mHeadView.findViewById(R.id.entity_balance_tv);
        mHeadView.findViewById(R.id.add_real_btn).setOnClickListener(this);
        mHeadView.findViewById(R.id.query_real_btn).setOnClickListener(this);

        mRecyclerView = initRecyclerLayout();
        // The (Context, int) form keeps this activity for the recharge, transfer and record
        // clicks; EntityListActivity uses (Context, boolean) for loss reporting.
        mRealCardAdapter = new RealCardAdapter(this, 0);
        mRealCardAdapter.addHeaderView(mHeadView);

        mRecyclerView.setAdapter(mRealCardAdapter);
    }

    @Override
    protected void initVariables() {
    }

    private void getEitityInfo() {//查询我的实体卡
        String loginName = Constant.getLoginName();
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", loginName)
                .build();
        requestData(9011, params, EntityCards.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume reloads the count, balance and cards each time the activity
        // returns to the foreground.
        getEitityInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_real_btn://添加实体卡
                CardRegisterActivity.actionStart(this, "addRealCard");
                break;
            case R.id.query_real_btn://申领进度查询
                CardCommonActivity.callIntent(this, AuditProgressFragment.class);
                break;
        }
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {

        if (result.getRequestTag() == 9011) {
            super.requestSuccess(result, config);
            EntityCards entityCards = (EntityCards) result;
            String cardList = entityCards.getCardList();
            // The balance is parsed with 0 passed as the default and divided by 100 for display,
            // so "2550" shows ￥25.5.
            entityBalance = NumberUtils.parseInt(entityCards.getAccbalance(), 0);
            entity_balance_tv.setText("实名制账户余额：￥" + String.valueOf(entityBalance/100f));

            mCardList = JsonUtil.parseArray(cardList, RealCardBean.class);

            // When the card JSON does not parse, the count shows 0 but setData is not called, so
            // rows from an earlier reply stay visible.
            if (mCardList != null) {
                mEntityNunTv.setText("日照通实体卡(" + mCardList.size() + "张)");
                mRealCardAdapter.setData(mCardList);
            } else {
                mEntityNunTv.setText("日照通实体卡(" + 0 + "张)");
            }
        }
    }

    @Override
    public void requestFail(RequestBean resultBean, Config config) {
        super.requestFail(resultBean, config);
        // A failed query zeroes only the count text; the balance line and the adapter rows keep
        // their earlier values.
        mEntityNunTv.setText("日照通实体卡(" + 0 + "张)");
    }

    /**
     * Returns the raw integer balance from the last 9011 reply, before the division by 100, or 0
     * if no reply has arrived yet.
     */
    public int getEntityBalance() {
        return entityBalance;
    }
}
