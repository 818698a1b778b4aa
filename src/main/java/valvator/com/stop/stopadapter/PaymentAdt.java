/*
 * Shows parking orders in one of two modes held in TYPE. ORDER rows show the amount paid and hide
 * the pay button; PAYMENT rows show the amount due and show the pay button. Each setter stores its
 * list and switches TYPE, so the mode follows whichever setter ran last. Each row computes its
 * parking time with DateUtils.getTime and writes it back into the bean. The adapter is its own
 * click listener: a click reads the row index from the view tag, stores the bean and a mode in
 * Constant, and switches the StopActivity tab.
 */
package valvator.com.stop.stopadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.PaymentBean;

public class PaymentAdt extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private StopActivity mStopActivity;
    private ArrayList<PaymentBean> mOrderList;
    private ArrayList<PaymentBean> mPayList;

    /**
     * PAY is never assigned to TYPE here; it is used only as Constant.orderPayType when the pay
     * button is tapped.
     */
    public static int ORDER = 0; // 订单查询数据 ，无支付按钮
    public static int PAYMENT = 1 ;  // 未支付数据，有支付按钮
    public static int PAY = 2;
    public int TYPE = ORDER;

    /**
     * Only ORDER or PAYMENT set TYPE. Each one creates an empty list for the other mode and leaves
     * its own list null until its setter runs, which getCount reads as zero rows. Any other value
     * keeps TYPE at ORDER with both lists null.
     */
    public PaymentAdt(Context context,int type){
        this.mContext = context;
        mStopActivity = (StopActivity)context;
        if (type == ORDER){
            this.TYPE = type;
            mPayList = new ArrayList<>();
        }else if(type == PAYMENT){
            this.TYPE = type;
            mOrderList = new ArrayList<>();
        }
    }

    public void setPayDatas(ArrayList<PaymentBean> payList){
        mPayList = payList;
        TYPE = PAYMENT;
        notifyDataSetChanged();
    }

    public void setOrderDatas(ArrayList<PaymentBean> orderList){
        mOrderList = orderList ;
        TYPE = ORDER;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (TYPE == ORDER){
            return mOrderList == null ? 0 : mOrderList.size();
        }else if (TYPE == PAYMENT){
            return mPayList == null ? 0 : mPayList.size();
        }

        // A TYPE other than ORDER or PAYMENT shows no rows.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (TYPE == ORDER){
            return mOrderList.get(position);
        }else if (TYPE == PAYMENT){
            return mPayList.get(position);
        }

        // Any other mode falls back to the order list.
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_list_item,parent,false);
            holder.parkPlace = (TextView) convertView.findViewById(R.id.pay_park_place);
            holder.carNum = (TextView) convertView.findViewById(R.id.pay_car_num);
            holder.startTime = (TextView) convertView.findViewById(R.id.park_start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.park_end_time);
            holder.money = (TextView) convertView.findViewById(R.id.park_car_money);
            holder.totalTime = (TextView) convertView.findViewById(R.id.park_total_time);
            holder.payTV = (TextView) convertView.findViewById(R.id.park_pay_tv);
            holder.orderCmp = (TextView) convertView.findViewById(R.id.order_complain);
            holder.stop_car_msg_ll = (LinearLayout) convertView.findViewById(R.id.stop_car_msg_ll);

            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches fill the same views. They differ in the list they read, the amount shown
        // (paid or due) and whether the pay button is visible.
        if (TYPE == ORDER){
            holder.parkPlace.setText(mOrderList.get(position).getParkName());
            holder.carNum.setText(mOrderList.get(position).getPlateNo());

            String start = mOrderList.get(position).getTimeIn();
            holder.startTime.setText(start);
            String end = mOrderList.get(position).getTimeOut();
            holder.endTime.setText(end);

            // The duration is shown after a fixed prefix and also stored with setTotalTime, so the
            // bean carries it when onClick hands it on through Constant.orderPayBean.
            String lastTime = DateUtils.getTime(start,end);
            holder.totalTime.setText("总共停车" + lastTime);
            mOrderList.get(position).setTotalTime(lastTime);
            holder.money.setText("￥"+ mOrderList.get(position).getHasPaid());
            // INVISIBLE keeps the button's space in the row while hiding it in order mode.
            holder.payTV.setVisibility(View.INVISIBLE);
            holder.stop_car_msg_ll.setOnClickListener(this);
            // The position is saved as the view's tag so onClick can find the row's bean.
            holder.stop_car_msg_ll.setTag(position);
        }else if(TYPE == PAYMENT){
            holder.parkPlace.setText(mPayList.get(position).getParkName());
            holder.carNum.setText(mPayList.get(position).getPlateNo());

            String start = mPayList.get(position).getTimeIn();
            holder.startTime.setText(start);
            String end = mPayList.get(position).getTimeOut();
            holder.endTime.setText(end);

            String lastTime = DateUtils.getTime(start,end);
            holder.totalTime.setText("总共停车" + lastTime);
            mPayList.get(position).setTotalTime(lastTime);
            holder.money.setText("￥"+ mPayList.get(position).getNeedPay());
            holder.payTV.setVisibility(View.VISIBLE);
            holder.payTV.setOnClickListener(this);
            holder.payTV.setTag(position);
            holder.stop_car_msg_ll.setOnClickListener(this);
            holder.stop_car_msg_ll.setTag(position);
        }

        // The complaint link is wired in both modes.
        holder.orderCmp.setOnClickListener(this);
        holder.orderCmp.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A view without a tag is ignored; otherwise the tag is unboxed to the row index set in
        // getView.
        if (v.getTag() == null) return;
        int position =  (int)v.getTag();

        int id = v.getId();
        // Complaint: stores the bean from the current mode's list and opens the complaint tab.
        if (id == R.id.order_complain) {
            if (TYPE == ORDER){
                Constant.orderPayBean = mOrderList.get(position);
                mStopActivity.setTabSelection("订单投诉");
            }else if (TYPE == PAYMENT){
                Constant.orderPayBean = mPayList.get(position);
                mStopActivity.setTabSelection("订单投诉");
            }
        } else if (id == R.id.park_pay_tv) {
            // The pay button is visible only in PAYMENT rows, so the bean comes from mPayList and
            // the type is marked as PAY.
            Constant.orderPayType = PAY;
            Constant.orderPayBean = mPayList.get(position);
            mStopActivity.setTabSelection("停车支付");
        } else if (id == R.id.stop_car_msg_ll) {
            // Row body: records the current mode as orderPayType along with the bean, then opens
            // the detail tab.
            if (TYPE == ORDER){
                Constant.orderPayType = ORDER;
                Constant.orderPayBean = mOrderList.get(position);
                mStopActivity.setTabSelection("订单缴费详情");
            }else if (TYPE == PAYMENT){
                Constant.orderPayType = PAYMENT;
                Constant.orderPayBean = mPayList.get(position);
                mStopActivity.setTabSelection("订单缴费详情");
            }
        }
    }

    /**
     * Child views looked up once per inflated row and reused through the row's tag.
     */
    class ViewHolder{
        public TextView parkPlace;
        public TextView carNum;
        public TextView startTime;
        public TextView endTime;
        public TextView totalTime;
        public TextView money;
        public TextView orderCmp;
        public TextView payTV;
        public LinearLayout stop_car_msg_ll;
    }

}
