/*
 * Fills one record row from a RecordCommonBean, choosing which views to show by record type and by
 * which values are present. Amounts arrive in cents and are shown in yuan. Times are converted
 * from yyyyMMddHHmmss to a readable form, and load addresses are resolved to outlet names through
 * the static outlet list in BusAccountActivity. Some views are made visible in one branch and
 * never hidden in another, which holds only because every row of one adapter has the same type.
 */
package valvator.com.rzcard.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.TransPosBean;
import valvator.com.charge.R;
import valvator.com.constant.DateUtils;
import valvator.com.rzcard.account.BusAccountActivity;
import valvator.com.rzcard.bean.RecordCommonBean;
import valvator.com.rzcard.ui.recycler.MySimpleHolder;
import valvator.com.rzcard.util.NumberUtils;

public class RecordAdpHolder extends MySimpleHolder {
    private final TextView orderNumTv;//订单号
    private final TextView cardNumTv;//卡号
    private final TextView transAmountTv;//交易金额
    private final TextView transTimeTv;//交易时间
    private final TextView paymentMode;//支付方式
    private final TextView recharge_tv;//充值方式
    private final TextView transferPos;//充值网点
    private final TextView transferTime;//圈存时间
    private final TextView transferType;//圈存状态
    private final TextView refundStateTv;//退款状态

    private final TextView loss_type_tv;//挂失类型
    private final TextView loss_state_tv;//挂失状态
    private final TextView loss_res_tv;//失败原因
    public RecordAdpHolder(View baseView, boolean isItem) {
        super(baseView, isItem);

        orderNumTv = baseView.findViewById(R.id.order_num_recode_tv);
        cardNumTv = baseView.findViewById(R.id.card_num_recode_tv);
        transAmountTv = baseView.findViewById(R.id.trans_amount_tv);
        transTimeTv = baseView.findViewById(R.id.trans_time_tv);
        paymentMode = baseView.findViewById(R.id.payment_mode_tv);
        recharge_tv = baseView.findViewById(R.id.recharge_tv);
        transferType = baseView.findViewById(R.id.transfer_type_tv);
        transferTime = baseView.findViewById(R.id.transfer_time_tv);
        transferPos = baseView.findViewById(R.id.transfer_pos_tv);
        refundStateTv= baseView.findViewById(R.id.refund_state_tv);

        loss_type_tv=baseView.findViewById(R.id.loss_type_tv);
        loss_state_tv=baseView.findViewById(R.id.loss_state_tv);
        loss_res_tv=baseView.findViewById(R.id.loss_res_tv);
    }

    /**
     * Runs on every bind of a recycled view, so each field it touches is reset here or depends on
     * the fixed type.
     */
    public void setDisplay(RecordCommonBean data,int type) {
        String orderNum=data.getOrder_no();
        if(!TextUtils.isEmpty(orderNum)){
            orderNumTv.setVisibility(View.VISIBLE);
            orderNumTv.setText("订单号:"+orderNum);//订单号
        }else{
            orderNumTv.setVisibility(View.GONE);
        }

        // Refund rows read refund_amount and all others read trans_amount. A missing or unparsable
        // value becomes the -999 marker, which is shown as "- -".
        int transAmout = 0;
        if(type==RecordActivity.REFUND_RECORD_TYPE){
            transAmout=NumberUtils.parseInt(data.getRefund_amount(),-999);
        }else{
            transAmout=NumberUtils.parseInt(data.getTrans_amount(),-999);//交易金额
        }
        if(transAmout==-999){
            transAmountTv.setText("- -");
        }else{
            // Float division turns cents into yuan: 1250 becomes 12.5元 and 5 becomes 0.05元.
            transAmountTv.setText(transAmout/100f + "元");
        }

        // Cleared before the type branches, so types that set no text here show an empty payment
        // field.
        paymentMode.setText("");//支付方式
        if(type==RecordActivity.TRANS_RECORD_TYPE){//充值记录
           paymentMode.setVisibility(View.VISIBLE);
           paymentMode.setText(RecordCommonBean.parsePayMode(data.getPayment_mode()));
           cardNumTv.setVisibility(View.GONE);
           recharge_tv.setVisibility(View.VISIBLE);
        }else if(type==RecordActivity.SCANNER_RECORD_TYPE){//扫码记录
            paymentMode.setVisibility(View.GONE);
            cardNumTv.setText("卡号:"+data.getId_vaccount());

        }else if(type==RecordActivity.REFUND_RECORD_TYPE){//退款记录
           refundStateTv.setVisibility(View.VISIBLE);
            String refundSt= RecordCommonBean.parseRefundStatu(data.getStatus());
            if(!TextUtils.isEmpty(refundSt)){//退款状态
                refundStateTv.setText("退款状态:"+refundSt);
            }else{
                refundStateTv.setVisibility(View.GONE);
            }
            // For refunds this view shows the refund mode instead of the payment mode.
            paymentMode.setText(RecordCommonBean.parsePayMode(data.getRefund_mode()));//到帐类型
            cardNumTv.setText("卡号:"+data.getId_vaccount());
            // A zero refund shows a blank amount rather than 0.0元.
            if(transAmout==0){
                transAmountTv.setText("");
            }
        }
        // An unconvertible or empty time string yields an empty result, shown as "- -".
        String transTime=DateUtils.changeFormat(data.getTrans_time(),"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss");
        if(TextUtils.isEmpty(transTime)){
            transTimeTv.setText("- -");
        }else{
            transTimeTv.setText(transTime);
        }//交易时间
        final String loadMode = data.getLoad_mode();//圈存类型
        final String loadTime = data.getLoad_time();//圈存时间
        final String loadAddr = data.getAddr();//地址
        // The place is shown only when the address code matches an outlet; unknown codes hide the
        // view rather than show the raw code.
        if(TextUtils.isEmpty(loadAddr)){
            transferPos.setVisibility(View.GONE);
        }else{
            String shedNameStr=findAddr(loadAddr);
            if(TextUtils.isEmpty(shedNameStr)){
                transferPos.setVisibility(View.GONE);
            }else{
                transferPos.setVisibility(View.VISIBLE);
                transferPos.setText("地点:" + shedNameStr);//地点
            }
        }

        if(TextUtils.isEmpty(loadTime)){
            transferTime.setVisibility(View.GONE);
        }else{
            String loadStr=DateUtils.changeFormat(loadTime,"yyyyMMddHHmmss","yyyy-MM-dd HH:mm:ss");
            if(TextUtils.isEmpty(loadStr)){
                transferTime.setVisibility(View.GONE);
            }else{
                transferTime.setVisibility(View.VISIBLE);
                transferTime.setText("圈存时间:" + loadStr);//圈存时间
            }
        }

        if(TextUtils.isEmpty(loadMode)){
            transferType.setVisibility(View.GONE);
        }else{
            transferType.setVisibility(View.VISIBLE);
            // "1" means an online load; any other non-empty value is shown as offline.
            if("1".equals(loadMode)){//1：线上圈存，其他：线下圈存
                transferType.setText("已圈存(线上)");
            }else{
                transferType.setText("已圈存(线下)");
            }
        }
        // Loss rows hide the amount and payment mode. The progress text uses the same status
        // parser as refunds.
        if(type==RecordActivity.LOSS_RECORD_TYPE){
            transAmountTv.setVisibility(View.GONE);
            paymentMode.setVisibility(View.GONE);
            String lossType=RecordCommonBean.parseLostMode(data.getLost_mode());
            if(TextUtils.isEmpty(lossType)){
                loss_type_tv.setVisibility(View.GONE);
            }else{
                loss_type_tv.setVisibility(View.VISIBLE);
                loss_type_tv.setText(lossType);
            }
            String lossSt=RecordCommonBean.parseRefundStatu(data.getStatus());//进度
            if(TextUtils.isEmpty(lossSt)){
                loss_state_tv.setVisibility(View.GONE);
            }else{
                loss_state_tv.setVisibility(View.VISIBLE);
                loss_state_tv.setText("挂失状态:"+lossSt);
            }
        }

        // Any record type shows mem when it is present, not just loss records.
        String mem=data.getMem();
        if(TextUtils.isEmpty(mem)){
            loss_res_tv.setVisibility(View.GONE);
        }else{
            loss_res_tv.setVisibility(View.VISIBLE);
            loss_res_tv.setText(mem);
        }
    }

    /**
     * Linear scan of the static outlet list, returning the name of the first outlet whose shed
     * code equals the address. It returns "" when the list is null or empty or when nothing
     * matches, and the caller hides the place view in that case.
     */
    private String findAddr(String loadAddr) {
        List<TransPosBean> posBeanList=BusAccountActivity.sRecordList;
        if(posBeanList==null||posBeanList.size()==0){
            return "";
        }
        for(TransPosBean transPosBean:posBeanList){
            if(transPosBean.getShed_code().equals(loadAddr)){
                return transPosBean.getShed_name();
            }
        }

        return "";
    }


}
