/*
 * Binds one card row: it looks up the row's text views and buttons once, registers the buttons and
 * the row layout as click targets with the base holder, and fills them from a RealCardBean in
 * setDisplay. The adapter calls approveCard or entityCard before setDisplay on every bind, and
 * that choice decides whether setDisplay may change the report-loss button.
 */
package valvator.com.rzcard.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.ParamsBean;
import valvator.com.rzcard.bean.RealCardBean;
import valvator.com.rzcard.register.ApproveMainActivity;
import valvator.com.rzcard.ui.recycler.MySimpleHolder;

public class RealAdpHolder extends MySimpleHolder {

    private final TextView cardIdTv;
    private final TextView cardBalanceTv;
    private final Button transferenceBtn;
    private final Button rechargeBtn;
    private final TextView cardStatusTv;
    private final Button reportLossBtn;
    private final TextView real_card_type;
    /**
     * Once entityCard sets this, nothing clears it, so from then on setDisplay leaves
     * reportLossBtn as it stands for this holder.
     */
    private boolean isEntity = false;

    public RealAdpHolder(View itemView, boolean isApprove) {
        super(itemView, isApprove);
        cardIdTv = itemView.findViewById(R.id.real_card_id);
        cardBalanceTv = itemView.findViewById(R.id.real_card_balance);
        cardStatusTv = itemView.findViewById(R.id.card_status_tv);

        transferenceBtn = itemView.findViewById(R.id.transference_btn);
        rechargeBtn = itemView.findViewById(R.id.recharge_real_btn);
        reportLossBtn = itemView.findViewById(R.id.report_loss_btn);
        real_card_type = itemView.findViewById(R.id.real_card_type);

        LinearLayout real_card_item_ll = itemView.findViewById(R.id.real_card_item_ll);

        // The whole row layout is registered along with the three buttons, so the adapter's click
        // handler also receives taps anywhere on the row.
        addClickView(transferenceBtn, rechargeBtn,reportLossBtn, real_card_item_ll);
    }

    //认证中心进行展示
    public void approveCard() {
        // In approval mode only the report-loss action is offered, though setDisplay may still
        // hide it again by status.
        transferenceBtn.setVisibility(View.GONE);
        rechargeBtn.setVisibility(View.GONE);
        reportLossBtn.setVisibility(View.VISIBLE);
    }

    public void entityCard() {
        isEntity = true;
    }

    public void setDisplay(RealCardBean realCardBean) {
        cardIdTv.setText(realCardBean.getCard_FaceNumber());

        // The card-type lookup table comes from static fields, and the approval screen's copy wins
        // when both are set; with neither set, the type label is hidden.
        ParamsBean paramsBean = null;
        if (ApproveMainActivity.sParamsBean != null) {
            paramsBean = ApproveMainActivity.sParamsBean;
        } else if (BusAccountActivity.sParamsBean != null) {
            paramsBean = BusAccountActivity.sParamsBean;
        }

        if (paramsBean != null) {
            String cardType = paramsBean.findCardType(realCardBean.getCard_type());
            // An unknown card type yields an empty name, which hides the label rather than showing
            // blank text.
            if (TextUtils.isEmpty(cardType)) {
                real_card_type.setVisibility(View.GONE);
            } else {
                real_card_type.setVisibility(View.VISIBLE);
                real_card_type.setText(cardType);
            }
        } else {
            real_card_type.setVisibility(View.GONE);
        }
        cardStatusTv.setText(RealCardBean.parseStatus(realCardBean.getStatus()));
        // With isEntity false, the button is shown only for status "02", so in approval mode this
        // overrides the VISIBLE set by approveCard for any other status.
        if (!isEntity) {
            if ("02".equals(realCardBean.getStatus())) {
                reportLossBtn.setVisibility(View.VISIBLE);
            } else {
                reportLossBtn.setVisibility(View.GONE);
            }
        }
    }
}
