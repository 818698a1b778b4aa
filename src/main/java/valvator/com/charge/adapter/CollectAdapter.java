/*
 * Renders the user's favourite charging stations and handles three actions per row. getView fills
 * in name, address, price, type, pile counts and states, a star image chosen from the grade ratio,
 * and the range. It then attaches listeners that remember the row position. Unfavouriting posts a
 * del request; on a "0" reply it removes the station from the list held by reference, which is the
 * caller's own list, and refreshes. The detail and navigate listeners write shared fields in
 * Constant and only then switch the main activity's tab.
 */
package valvator.com.charge.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.StationBean;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;

/**
 * 收藏充电桩信息Item的适配器
 *
 */
public class CollectAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<StationBean> mListMsgBean = null;
	MainActivity mainActivity;

	public CollectAdapter(List<StationBean> mListMsgBean, MainActivity mainActivity) {
		super();
		this.mListMsgBean = mListMsgBean;
		this.mainActivity = mainActivity;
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
		convertView = mInflater.inflate(R.layout.collect_item_layout, null);
		((TextView)convertView.findViewById(R.id.msg_head_item)).setText(mListMsgBean.get(position).getStName());
		((TextView)convertView.findViewById(R.id.msg_detail_item)).setText(mListMsgBean.get(position).getStAddress());
		((TextView)convertView.findViewById(R.id.msg_price_item)).setText("￥" + mListMsgBean.get(position).getStPrice() + "/KWh");
		
		//设置充电桩模式，直流、交流或混合
		String stType = mListMsgBean.get(position).getStType();
		((TextView)convertView.findViewById(R.id.msg_type_item)).setText(stType);
		
		//显示状态和空闲充电枪的数量
		TextView zlc_title = (TextView)convertView.findViewById(R.id.msg_zlc_title);
		TextView zlc_item = (TextView)convertView.findViewById(R.id.msg_zlc_item);
		TextView zlc_state_item = (TextView)convertView.findViewById(R.id.msg_zlstate_item);
		
		LinearLayout msg_jlc = (LinearLayout)convertView.findViewById(R.id.msg_jlc_div);
		
		// Mixed stations show DC counts on the first line and AC counts on the second. "交流"
		// stations show AC counts under a generic label. Any other type, null included, falls
		// through to the DC counts. INVISIBLE hides the second line but keeps its space, so the
		// row height stays the same.
		if("混合".equals(stType)){
			zlc_title.setText("直流桩");
			zlc_item.setText(mListMsgBean.get(position).getZlNum());
			zlc_state_item.setText(codeToName(mListMsgBean.get(position).getZlState()));
			
			//交流桩数量和状态
			((TextView)convertView.findViewById(R.id.msg_jlc_item)).setText(mListMsgBean.get(position).getJlNum());
			((TextView)convertView.findViewById(R.id.msg_jlstate_item)).setText(codeToName(mListMsgBean.get(position).getJlState()));
			//交流枪状态栏打开
			msg_jlc.setVisibility(View.VISIBLE);
		}else if("交流".equals(stType)){
			zlc_title.setText("充电桩");
			zlc_item.setText(mListMsgBean.get(position).getJlNum());
			zlc_state_item.setText(codeToName(mListMsgBean.get(position).getJlState()));
			//后两行盖住
			msg_jlc.setVisibility(View.INVISIBLE);
		}else{
			zlc_title.setText("充电桩");
			zlc_item.setText(mListMsgBean.get(position).getZlNum());
			zlc_state_item.setText(codeToName(mListMsgBean.get(position).getZlState()));
			//后两行盖住
			msg_jlc.setVisibility(View.INVISIBLE);
		}
		
		//评分等级
		float stAllGrade = Float.valueOf(mListMsgBean.get(position).getStAllGrade());
		float stRealGrade = Float.valueOf(mListMsgBean.get(position).getStRealGrade());
		
		int resource = 0;
	   // The star image comes from the ratio of real grade to total grade. For example, 3 of 5
	   // gives 0.6, which fails < 0.5 and passes < 0.7, so s3 is shown. A zero total goes straight
	   // to s0, so 0/0 never yields NaN, which would fail every test and reach s5. A grade string
	   // that is not a number makes Float.valueOf throw out of getView.
	   if(stAllGrade == 0 || stRealGrade/stAllGrade < 0.1){
		   resource = R.drawable.s0;
	   }else if(stRealGrade/stAllGrade < 0.3){
		   resource = R.drawable.s1;
	   }else if(stRealGrade/stAllGrade < 0.5){
		   resource = R.drawable.s2;
	   }else if(stRealGrade/stAllGrade < 0.7){
		   resource = R.drawable.s3;
	   }else if(stRealGrade/stAllGrade < 0.9){
		   resource = R.drawable.s4;
	   }else{
		   resource = R.drawable.s5;
	   }
	   
	   ImageView img = (ImageView)convertView.findViewById(R.id.img_msg_item);
	   img.setImageResource(resource);
	   
	   TextView rangeView = (TextView)convertView.findViewById(R.id.range);
	   rangeView.setText(mListMsgBean.get(position).getStRange());

		//取消收藏
		convertView.findViewById(R.id.collect_img).setOnClickListener(new CollectClickListener(position));
		//查看详情
		convertView.findViewById(R.id.bn_detail).setOnClickListener(new DetailClickListener(position));
		//导航
		convertView.findViewById(R.id.bn_navigate).setOnClickListener(new NavigateClickListener(position));
		
		return convertView;

	}
	
	/**
	 * "0" maps to idle and "3" to fault; every other value, null included, reads as full.
	 */
	private String codeToName(String code){
		if("0".equals(code)){
			return "空闲";
		}else if("3".equals(code)){
			return "故障";
		}else{
			return "满载";
		}
	}

	//收藏点击监听器
	private class CollectClickListener implements View.OnClickListener{

		/**
		 * Position captured when the row was bound; it indexes mListMsgBean at click time.
		 */
		int mPosition;
		
		public CollectClickListener(int position){
			super();
			this.mPosition = position;
		}
		
		/**
		 * The request runs on a worker thread and the list is changed on the UI thread only when
		 * the server answers "0".
		 */
		@Override
		public void onClick(View v) {
			StationBean cs = mListMsgBean.get(mPosition);
			
			//取消收藏
			String loginName = Constant.getLoginName();

			// The form fields are the station id, the login name held in Constant, and the action
			// del.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("stationId",cs.getStId()));
			params.add(new BasicNameValuePair("loginName",loginName));
			params.add(new BasicNameValuePair("type","del"));

			HttpUtil.httpPost("dealcollect", params, new Handler(), state -> {
				String msg = "";
				if("0".equals(state)){
					// The station itself is removed, as the list may have changed while the request
					// was out. Positions captured by other rows' listeners shift after this removal;
					// notifyDataSetChanged rebuilds the rows so new listeners get the current
					// positions.
					mListMsgBean.remove(cs);
					notifyDataSetChanged();
					msg = "取消收藏成功！";
				}else{
					msg = "取消收藏失败！";
				}
				// The toast appears on both outcomes, from the reply callback rather than from
				// onClick, so it shows only after the server has answered.
				Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show();
			});
		}
		
	}
	
	//导航点击监听器
	private class NavigateClickListener implements View.OnClickListener{

		int mPosition;
		
		public NavigateClickListener(int position){
			super();
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			// Navigation is requested through Constant: the flag and target coordinates are set
			// first, then the map tab is selected.
			StationBean cs = mListMsgBean.get(mPosition);
			//导航并跳转到地图页面
			Constant.setIsToNavigation(true);
			Constant.setToPositionXY(cs.getStX(), cs.getStY());
			mainActivity.setTabSelection("地 图 寻 桩");
		}
		
	}

	//充电站详情
	private class DetailClickListener implements View.OnClickListener{

		int mPosition;
		
		public DetailClickListener(int position){
			super();
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			// The chosen station is passed only through Constant.stationId, which is set before
			// the station tab is selected.
			StationBean cs = mListMsgBean.get(mPosition);
			Constant.stationId = cs.getStId();

			//充电站详情页面
			mainActivity.setTabSelection("充 电 站");
		}
		
	}

}
