/*
 * Supplies card rows to a list on one of three screens, chosen by the constructor used: the
 * Context one for the bus account screen, the Context-and-int one for the entity account screen,
 * and the Context-and-boolean one for the approval list. Each bind first sets the holder's mode
 * from mIsApprove, then fills it, and taps on the registered views arrive in onItemClick, which
 * opens recharge, NFC transfer, records or report-loss screens for the card's face number.
 */
package valvator.com.rzcard.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.nfc.entitycard.NfcTransferActivity;
import valvator.com.rzcard.record.RecordActivity;
import valvator.com.rzcard.register.CardRegisterActivity;
import valvator.com.rzcard.ui.recycler.MySimpleAdapter;
import valvator.com.rzcard.util.ToastUtil;

public class RealCardAdapter extends MySimpleAdapter<RealCardBean, RealAdpHolder> {

    private BusAccountActivity mBusAccountActivity;
    private EntityAccountActivity mEntityAccountActivity;
    private EntityListActivity mApproveMainActivity;
    private boolean mIsApprove = false;

    /**
     * Each constructor casts the context to its own screen type, so passing a different activity
     * throws ClassCastException.
     */
    public RealCardAdapter (Context context) {
        super(context);
        mBusAccountActivity = (BusAccountActivity) context;
        mIsApprove = false;
    }

    /**
     * The int argument only selects this overload; its value is never read.
     */
    public RealCardAdapter(Context context, int i) {
        super(context);
        mEntityAccountActivity = (EntityAccountActivity) context;
        mIsApprove = false;
    }

    //认证中心用
    public RealCardAdapter (Context context, boolean isApprove) {
        super(context);
        mApproveMainActivity = (EntityListActivity) context;
        mIsApprove = isApprove;
    }

    @Override
    protected RealAdpHolder findViewHolder(View itemView, boolean isApprove) {
        return new RealAdpHolder(itemView, isApprove);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.realcard_item_layout;
    }

    @Override
    protected void setViewDisplay(int position, RealCardBean data, RealAdpHolder holder) {
        if (mIsApprove) {
            holder.approveCard();
        } else {
            holder.entityCard();
        }
        holder.setDisplay(data);
    }

    @Override
    public void onItemClick(int position, RealCardBean data, RealAdpHolder holder, View view) {
        if (view.getId() == R.id.recharge_real_btn) {
            //进入充值页面
            float balance = (float) mEntityAccountActivity.getEntityBalance() / (float) 100;
            RechargeActivity.actionStart(mEntityAccountActivity, data.getCard_FaceNumber(), String.valueOf(balance), "entity_card_recharge");
       } else if (view.getId() == R.id.transference_btn) {   //进入NFC卡片界面
           String status = data.getStatus();
           if (!"02".equals(status)) {      //如果卡片为非正常状态，不可圈存
                ToastUtil.getInstance().toast("当前卡片状态:" + RealCardBean.parseStatus(status) + ",无法圈存");
                return;
            }
           // The last argument is true when the face number does not begin with "493170".
           NfcTransferActivity.actionStart(mEntityAccountActivity, mEntityAccountActivity.getEntityBalance(), data.getCard_FaceNumber(), !data.getCard_FaceNumber().startsWith("493170"));
       } else if (view.getId() == R.id.real_card_item_ll) {
            // Rows shown in approval mode open nothing when tapped.
            if (mIsApprove) {
                return;
            }
            String accountId = data.getCard_FaceNumber();
            Bundle bundle = new Bundle();
            bundle.putString("account_id", accountId);
            RecordActivity.callIntent(mEntityAccountActivity, bundle, 4);
       } else if (view.getId() == R.id.report_loss_btn){  //挂失
           // Report loss is started from whichever screen owns the list in the current mode.
           if (mIsApprove) {       //如果是认证中心进入的
               CardRegisterActivity.actionStart(mApproveMainActivity, "reportLoss", data.getCard_FaceNumber());
           } else {
               CardRegisterActivity.actionStart(mEntityAccountActivity, "reportLoss", data.getCard_FaceNumber());
           }
       }
    }
}
