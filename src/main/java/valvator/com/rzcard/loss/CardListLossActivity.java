/*
 * Fetches the user's physical cards with request 9011, keyed by the login phone, and lists each
 * card's face number and status. Tapping a row opens RecordActivity in loss-record mode for that
 * card's face number. The adapter is created in initViews and filled in requestSuccess, so the
 * reply handling relies on initViews having already run.
 */
package valvator.com.rzcard.loss;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.EntityCards;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.record.RecordActivity;
import valvator.com.rzcard.ui.recycler.MySimpleAdapter;
import valvator.com.rzcard.ui.recycler.MySimpleHolder;
import valvator.com.rzcard.util.JsonUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 挂失记录：列出用户的实体卡，点击一张卡查看它的挂失记录
 */
public class CardListLossActivity extends CardBaseActivity {

    private CardAdapter mAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_list_loss);
        initHeadLay("挂失记录");
        RecyclerView recyclerView = initRecyclerLayout();
        mAdapter = new CardAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initVariables() {
        RequestParams params = new RequestParams.Builder()
                .putParam("tel_number", Constant.getLoginName())
                .build();
        requestData(9011, params, EntityCards.class);
    }

    @Override
    public void requestSuccess(RequestBean result, Config config) {
        super.requestSuccess(result, config);
        // Only the 9011 reply is handled here; other tags go no further than super.
        if (result.getRequestTag() == 9011) {
            // getCardList is parsed by JsonUtil.parseArray into a list of RealCardBean.
            List<RealCardBean> cards = JsonUtil.parseArray(((EntityCards) result).getCardList(), RealCardBean.class);
            mAdapter.setData(cards);
            // A null parse result and an empty list both count as having no cards.
            if (cards == null || cards.isEmpty()) {
                ToastUtil.getInstance().toast("未查询到日照通实体卡");
            }
        }
    }

    /**
     * A static nested class holds no hidden reference to the activity and uses only the context
     * passed to its constructor.
     */
    private static class CardAdapter extends MySimpleAdapter<RealCardBean, CardHolder> {

        CardAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.card_loss_item;
        }

        @Override
        protected CardHolder findViewHolder(View view, boolean isItem) {
            return new CardHolder(view, isItem);
        }

        @Override
        protected void setViewDisplay(int position, RealCardBean card, CardHolder holder) {
            holder.cardNumTv.setText(card.getCard_FaceNumber());
            holder.cardStatusTv.setText(RealCardBean.parseStatus(card.getStatus()));
        }

        @Override
        public void onItemClick(int position, RealCardBean card, CardHolder holder, View view) {
            Bundle bundle = new Bundle();
            // The card face number is passed under ACCOUNT_ID, together with LOSS_RECORD_TYPE, so
            // the next screen shows loss records for this one card.
            bundle.putString(RecordActivity.ACCOUNT_ID, card.getCard_FaceNumber());
            RecordActivity.callIntent(mContext, bundle, RecordActivity.LOSS_RECORD_TYPE);
        }
    }

    private static class CardHolder extends MySimpleHolder {
        final TextView cardNumTv;
        final TextView cardStatusTv;

        CardHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            cardNumTv = itemView.findViewById(R.id.card_loss_num_tv);
            cardStatusTv = itemView.findViewById(R.id.card_loss_status_tv);
            // The whole row is registered as the click view, so a tap anywhere on it counts as the
            // item click.
            addClickView(itemView);
        }
    }
}
