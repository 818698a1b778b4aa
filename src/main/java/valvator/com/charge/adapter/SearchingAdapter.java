/*
 * Binds a list of StationBean to search result rows, filling each row with the station's name,
 * address, price, type, charger counts and states, a charge-level icon and range text. The collect
 * icon and the detail and navigate buttons each get a listener that keeps the row position and
 * looks the station up in the shared list when clicked. The collect listener posts a request, and
 * on success it changes the bean and calls notifyDataSetChanged so the icon is redrawn. The
 * navigate and detail listeners write static fields on Constant before calling
 * MainActivity.setTabSelection, so those values are already set when the tab changes.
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
 * 搜索结果适配器
 *
 */
public class SearchingAdapter extends BaseAdapter {
	
	//声明数据源对象
	private List<StationBean> mListMsgBean = null;
	//声明LayoutInflater对象
	private LayoutInflater mInflater;
	/**
	 * Serves as the context for inflating rows and showing toasts, and as the target of the tab
	 * switches.
	 */
	MainActivity mainActivity = null;

	/**
	 * The list is stored as given, so later changes the caller makes to it show up on the next
	 * getView; a null list would make getCount throw.
	 */
	public SearchingAdapter(List<StationBean> list, MainActivity mainActivity) {
		mListMsgBean = list;
		this.mainActivity = mainActivity;
		// 初始化
		this.mInflater = LayoutInflater.from(mainActivity);
	}

	@Override
	public int getCount() {
		return this.mListMsgBean.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListMsgBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup viewgroup) {

		// A fresh row is inflated on every call and convertview is ignored, so no recycled row
		// keeps icons or visibility from another station.
		convertview = this.mInflater.inflate(R.layout.searching_item_layout,
				null);

		// 取得标题和内容控件并赋值
		TextView tv_head_item_title = (TextView) convertview.findViewById(R.id.msg_head_item);
		TextView tv_detail_item_title = (TextView) convertview.findViewById(R.id.msg_detail_item);
		TextView tv_price_item_title = (TextView) convertview.findViewById(R.id.msg_price_item);
		TextView tv_type_item_title = (TextView) convertview.findViewById(R.id.msg_type_item);
		tv_head_item_title.setText(this.mListMsgBean.get(position).getStName());
		tv_detail_item_title.setText(this.mListMsgBean.get(position)
				.getStAddress());
		
		ImageView imgCollect = (ImageView) convertview.findViewById(R.id.collect_img);
		// Any collect value other than "0", including null, shows the collected icon; a successful
		// add stores the station id there, so "0" alone means not collected.
		int resId = (!"0".equals(this.mListMsgBean.get(position).getStCollect())) ? R.drawable.icon_collect
				: R.drawable.icon_uncollect;
		// 设置收藏图标
		imgCollect.setImageResource(resId);
		// 设置点击监听器
		imgCollect.setOnClickListener(new CollectClickListener(position));
		//设置价格
		tv_price_item_title.setText("￥" + this.mListMsgBean.get(position).getStPrice()+"/KWh");
		//设置充电站类型
		String stationType = this.mListMsgBean.get(position)
				.getStType();
		tv_type_item_title.setText(stationType);
		
		//设置充电桩 和 空闲状态
		TextView tv_zlc_title = (TextView) convertview.findViewById(R.id.msg_zlc_title);
		TextView tv_zlc_item = (TextView) convertview.findViewById(R.id.msg_zlc_item);
		TextView tv_zlc_state_item = (TextView) convertview.findViewById(R.id.msg_zlstate_item);
		LinearLayout msg_jlc_div = (LinearLayout) convertview.findViewById(R.id.msg_jlc_div);
		// The type picks which counts fill the first slot: "混合" shows DC there and AC in the
		// second row, "交流" shows AC, and any other value, null included, shows DC; INVISIBLE hides
		// the second row but keeps its space.
		if ("混合".equals(stationType)) {
			tv_zlc_title.setText("直流桩");
			tv_zlc_item.setText(this.mListMsgBean.get(position)
					.getZlNum());
			tv_zlc_state_item.setText(codeToName(this.mListMsgBean.get(position)
					.getZlState()));
			TextView tv_jlc_item = (TextView) convertview.findViewById(R.id.msg_jlc_item);
			TextView tv_jlc_state_item = (TextView) convertview.findViewById(R.id.msg_jlstate_item);
			tv_jlc_item.setText(this.mListMsgBean.get(position)
					.getJlNum());
			tv_jlc_state_item.setText(codeToName(this.mListMsgBean.get(position)
					.getJlState()));
			msg_jlc_div.setVisibility(View.VISIBLE);
		}else if("交流".equals(stationType)){
			tv_zlc_title.setText("充电桩");
			tv_zlc_item.setText(this.mListMsgBean.get(position)
					.getJlNum());
			tv_zlc_state_item.setText(codeToName(this.mListMsgBean.get(position)
					.getJlState()));
			msg_jlc_div.setVisibility(View.INVISIBLE);
		}else {
			tv_zlc_title.setText("充电桩");
			tv_zlc_item.setText(this.mListMsgBean.get(position)
					.getZlNum());
			tv_zlc_state_item.setText(codeToName(this.mListMsgBean.get(position)
					.getZlState()));
			msg_jlc_div.setVisibility(View.INVISIBLE);
		}
		
		//设置电量信息
		float all = Float.valueOf(this.mListMsgBean.get(position)
				.getStAllGrade());
		float real = Float.valueOf(this.mListMsgBean.get(position)
				.getStRealGrade());
		
		int Drawable;
		// The zero check avoids dividing by zero; otherwise the ratio picks one of six icons, e.g.
		// real 1 over all 4 gives 0.25, which is under 0.3, so s1, and 5 over 10 gives 0.5, which
		// is not under 0.5, so s3; a negative ratio falls to s0.
		if (all == 0) {
			Drawable = R.drawable.s0;
		} else {
			double percent = real/all;
			if(percent < 0.1){
				Drawable = R.drawable.s0;
			}else if (percent < 0.3) {
				Drawable = R.drawable.s1;
			}else if (percent < 0.5) {
				Drawable = R.drawable.s2;
			}else if (percent < 0.7) {
				Drawable = R.drawable.s3;
			}else if (percent < 0.9) {
				Drawable = R.drawable.s4;
			}else{
				Drawable = R.drawable.s5;
			}
		}
		// 取得图片控件并赋值
		ImageView imgState = (ImageView) convertview
				.findViewById(R.id.img_msg_item);
		imgState.setImageResource(Drawable);
		
		//设置范围信息
		TextView tv_range = (TextView) convertview.findViewById(R.id.range);
		tv_range.setText(this.mListMsgBean.get(position)
				.getStRange());
		
		// 取得详情按钮并设置监听器
		Button bn_showDetail = (Button) convertview.findViewById(R.id.bn_detail);
		// Each listener captures the position at bind time, and the station is read from the list
		// only when clicked.
		bn_showDetail.setOnClickListener(new DetailClickListener(position));
		// 取得导航按钮并设置监听器
		Button bn_navigate = (Button) convertview.findViewById(R.id.bn_navigate);
		bn_navigate.setOnClickListener(new NavigateClickListener(position));

		return convertview;
	}

	/**
	 * 将数字转化为文字
	 * @param strCode 0：空闲 3：故障 
	 */
	private String codeToName(String strCode){
		// Only "0" and "3" get their own labels; every other code, including null, is shown as
		// "满载".
		String name = "";
		if("0".equals(strCode)){
			name = "空闲";
		}else if("3".equals(strCode)){
			name = "故障";
		}else {
			name = "满载";
		}
		return name;
	}
	/**
	 * 收藏处理控件监听器类
	 *
	 */
	private class CollectClickListener implements View.OnClickListener {
        /**
         * Row index into mListMsgBean, resolved against the list when the click and the reply
         * happen.
         */
        int mPosition;
        
        public CollectClickListener(int position) {
            this.mPosition = position;
        }
        
        /**
         * 收藏或取消收藏处理
         * @param v 收藏控件
         */
		@Override
		public void onClick(View v) {
			// 取得当前充电站收藏信息
			StationBean station_info = mListMsgBean.get(mPosition);
			// 判断用户是否登录
			if (!Constant.isLoginSuccess()) { // 用户未登录
				// When not logged in, only the toast appears and no request is sent.
				Toast.makeText(mainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 取得登录用户名
				String loginName = Constant.getLoginName();
				// 准备发送post请求的参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The request carries the station id, the login name and a type of "add" or "del"
				// chosen from the current collect value.
				params.add(new BasicNameValuePair("stationId", station_info
						.getStId()));
				params.add(new BasicNameValuePair("loginName", loginName));
				// 当前充电站未被收藏，添加收藏
				if ("0".equals(station_info.getStCollect())) {
					params.add(new BasicNameValuePair("type", "add"));
					// The request runs on a worker thread and the reply is handled on the UI
					// thread; only a return code of "0" counts as success.
					HttpUtil.httpPost("dealcollect", params, new Handler(), returnCode -> {
						String toastMsg = "添加收藏失败！";
						if ("0".equals(returnCode)) { // 添加收藏成功
							// 更改收藏状态值
							mListMsgBean.get(mPosition).setStCollect(station_info.getStId());
							// 数据改变后刷新收藏图标
							notifyDataSetChanged();
							toastMsg = "添加收藏成功！";
						}
						Toast.makeText(mainActivity, toastMsg, Toast.LENGTH_SHORT)
								.show();
					});
				} else {
					params.add(new BasicNameValuePair("type", "del"));
					// Same flow as adding; on success the value goes back to "0", which switches
					// the icon to uncollected.
					HttpUtil.httpPost("dealcollect", params, new Handler(), returnCode -> {
						String toastMsg = "取消收藏失败！";
						if ("0".equals(returnCode)) { // 取消收藏成功
							// 更改收藏状态值
							mListMsgBean.get(mPosition).setStCollect("0");
							// 数据改变后刷新收藏图标
							notifyDataSetChanged();
							toastMsg = "取消收藏成功！";
						}
						Toast.makeText(mainActivity, toastMsg, Toast.LENGTH_SHORT)
								.show();
					});
				}
			}
		}
    }
	
	/**
	 * 导航按钮监听器处理类
	 *
	 */
	private class NavigateClickListener implements View.OnClickListener {
        int mPosition;
        
        public NavigateClickListener(int position) {
            this.mPosition = position;
        }
		@Override
		public void onClick(View v) {
			// 获取充电站ST_ID
			StationBean station_info = mListMsgBean.get(mPosition);
			// The navigation flag, target station id and coordinates are all set before the tab
			// switch so they are in place when the map tab is selected.
			Constant.setIsToNavigation(true);
			Constant.toStationId = station_info.getStId();
			Constant.setToPositionXY(station_info.getStX(), station_info.getStY());
			mainActivity.setTabSelection("地 图 寻 桩");
		}
	}
	
	/**
	 * 详情按钮监听器处理类
	 *
	 */
	private class DetailClickListener implements View.OnClickListener {
        int mPosition;
        
        public DetailClickListener(int position) {
            this.mPosition = position;
        }
		@Override
		public void onClick(View v) {
			// 点击详情按钮后，跳转到详情tab
			// 获取充电站ST_ID
			StationBean station_info = mListMsgBean.get(mPosition);
			// The station id is written before the tab switch so it is already set when the
			// station tab is selected.
			Constant.stationId = station_info.getStId();
			mainActivity.setTabSelection("充 电 站");
		}
	}
	
}
