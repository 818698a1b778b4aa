/*
 * Shows the user's orders and offers the next step for each one. getView fills in order number,
 * time, duration, names, energy and cost, picks the fee shown by whether a discount applies, and
 * sets the action button from the pay state. Each button listener writes what the next page needs
 * into static fields of Constant, then switches the main activity to the payment,
 * charging-progress or review tab. Rows are inflated through mainActivity, while button icons come
 * from the separate context argument.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valvator.com.activity.MainActivity;
import valvator.com.bean.OrderBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.StringUtils;

/**
 * 订单信息Item的适配器
 *
 */
public class OrderAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater; // 布局装载器对象
	private List<OrderBean> mListMsgBean = null;
	private MainActivity mainActivity;
	private Context orderContext;

	public OrderAdapter(List<OrderBean> mListMsgBean, MainActivity mainActivity, Context context) {
		super();
		this.mListMsgBean = mListMsgBean;
		this.mainActivity = mainActivity;
		orderContext = context;
		mInflater = LayoutInflater.from(mainActivity);
	}

	public int getCount() {
		return mListMsgBean.size();
	}

	public Object getItem(int position) {
		return mListMsgBean.get(position);
	}
	

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.order_item_layout,null);
		
		//订单号
		((TextView)convertView.findViewById(R.id.order_no)).setText(mListMsgBean.get(position).getOrderNo());
		//日期
		((TextView)convertView.findViewById(R.id.order_date)).setText(mListMsgBean.get(position).getTradeTime());
		//充电时长
		((TextView)convertView.findViewById(R.id.order_time)).setText(mListMsgBean.get(position).getSpend_time());
		//订单名称
		String stationName = mListMsgBean.get(position).getStationName();
		String systemName = mListMsgBean.get(position).getSystemName();
		String terminalName = mListMsgBean.get(position).getTerminalName();
		((TextView)convertView.findViewById(R.id.order_name)).setText(stationName + "  " + systemName + "  " + terminalName);
		//总费用
		TextView order_fee = ((TextView)convertView.findViewById(R.id.order_fee));
		//充电量
		((TextView)convertView.findViewById(R.id.order_energy)).setText(mListMsgBean.get(position).getEnergy() + "  kWh");
		
		//优惠信息
		LinearLayout discountLayout = (LinearLayout) convertView.findViewById(R.id.layout_discount);
		//如果没有优惠信息，总费用为实际花费
		if(StringUtils.isEmpty(mListMsgBean.get(position).getDiscountName())){
			((TextView)convertView.findViewById(R.id.discount_name)).setText("无优惠");
			order_fee.setText("￥" + mListMsgBean.get(position).getFee());
		}else{
			((TextView)convertView.findViewById(R.id.discount_name)).setText(mListMsgBean.get(position).getDiscountName());
			// With a discount, the fee shown is getEnergyPrefer rather than getFee.
			order_fee.setText("￥" + mListMsgBean.get(position).getEnergyPrefer());
		}
		
		//支付按钮
		Button btn = ((Button)convertView.findViewById(R.id.handle_btn));
		//支付状态0.充电中；1.未支付；2.已支付；4.已完成
		int paystate = mListMsgBean.get(position).getPayState();
		// The state text stays empty for any pay state other than 0, 1, 2 and 4, and the button
		// then keeps whatever the layout defines.
		String payState = "";
		if(paystate == 1){
			//点击跳转到订单支付页面
			btn.setText(" 我要付款");
			btn.setVisibility(View.VISIBLE);
			// The listener keeps the row position and looks the order up again when clicked.
			btn.setOnClickListener(new toPayClickListener(position));
			
			payState = "未支付";
		}else if(paystate == 0){
			btn.setText("  充电进度");
			btn.setVisibility(View.VISIBLE);
			//设置图标
			Drawable drawable = orderContext.getResources().getDrawable(R.drawable.gochongdian);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first; without them the icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(drawable, null, null, null);
			//跳转到充电详情页
			btn.setOnClickListener(new toStateClickListener(position));
			payState = "充电中";
		}else if(paystate == 2){
			btn.setText("  我要评价");
			btn.setVisibility(View.VISIBLE);
			//设置图标
			Drawable drawable = orderContext.getResources().getDrawable(R.drawable.gocomment);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(drawable, null, null, null);
			//跳转到评价页面
			btn.setOnClickListener(new toAssessClickListener(position));
			payState = "已支付";
		}else if(paystate == 4){
			// Completed orders need no action, so GONE removes the button from the layout rather
			// than just hiding it.
			btn.setVisibility(View.GONE);
			payState = "已完成";
		}

		//支付状态
		((TextView)convertView.findViewById(R.id.order_pay_state)).setText(payState);
		
		return convertView;

	}
	
	//去评价
	private class toAssessClickListener implements View.OnClickListener{
		
		int mPosition;

		public toAssessClickListener(int position) {
			super();
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			OrderBean orderBean = mListMsgBean.get(mPosition);
			// The whole OrderBean is passed through Constant, set before the review tab is
			// selected.
			Constant.setOrderBean(orderBean);
			//跳转到我要评价页面
			mainActivity.setTabSelection("评价");
		}	
	}
	
	//查看充电状态
	private class toStateClickListener implements View.OnClickListener{
		
		int mPosition;

		public toStateClickListener(int position) {
			super();
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			OrderBean orderBean = mListMsgBean.get(mPosition);
			Constant.CHARGING_STOP_FLAG = "search";
			Constant.GET_PROCESS_FIRST_FLAG = true;
			//跳转到充电详情页面
			mainActivity.setTabSelection("充 电 详 情");
		}
		
	}
	
	//去支付
	private class toPayClickListener implements View.OnClickListener{
		
		int mPosition;
		
		public toPayClickListener(int position) {
			super();
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			OrderBean orderBean = mListMsgBean.get(mPosition);
			//跳转到我要支付页面 
			
			Map<String,String> map = new HashMap<String,String>();
			// Eight order fields are copied into a map under fixed keys. cost holds getFee and
			// discount_cost holds getEnergyPrefer, the two values the row chooses between. HashMap
			// accepts a null field as a null value.
			map.put("orderNo", orderBean.getOrderNo());
			map.put("system", orderBean.getSystemName());
			map.put("terminal", orderBean.getTerminalName());
			map.put("cost", orderBean.getFee()); 
			map.put("discount_name", orderBean.getDiscountName());
			map.put("discount_cost", orderBean.getEnergyPrefer());
			map.put("energy", orderBean.getEnergy());
			map.put("spend_time", orderBean.getSpend_time());

			// The map replaces any earlier one in Constant and is in place before the payment tab
			// is selected.
			Constant.unCompleteTradeMap = map;
			mainActivity.setTabSelection("订单支付");
		}
		
	}

}
