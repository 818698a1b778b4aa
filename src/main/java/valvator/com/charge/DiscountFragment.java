/*
 * Shows the user's discounts as a list and lets a tapped discount lead into scan charging. When
 * the view is created, getDiscountInfo empties discountList and posts userId with allFlag=all to
 * the chargingmodel endpoint. The reply, a JSON array of objects, becomes DiscountBean entries in
 * the same list the DiscountAdapter was given, so notifyDataSetChanged is enough to redraw. Error,
 * blank or zero-length replies all send message 1 to mHandler to show the empty page, and a
 * non-empty list sends message 2 to hide it. A tap stores the item's id in Constant.prefer_id and
 * must pass three checks before MainActivity switches to the scan tab.
 */
package valvator.com.charge;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.DiscountBean;
import valvator.com.charge.adapter.DiscountAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.PermissionTest;
import valvator.com.constant.StringUtils;

/**
 * 
 * @ClassName: DiscountFragment 
 * @Description: 优惠管理
 *
 */
public class DiscountFragment extends BaseFragment {
	private static final String TAG = "ContactFragment";
	/** 优惠信息列表 */
	private List<DiscountBean> discountList = new ArrayList<DiscountBean>();
	/** 优惠信息列表适配器  */
	private DiscountAdapter discountAdapter;
	/**列表控件  */
	private ListView lv_discount;
	/**什么都没有时的页面  */
	private LinearLayout show_no_discount_info;
	private MainActivity mMainActivity;
	/**
	 * The answer is handled on the main thread, so messages queue here and the visibility change
	 * waits until the current UI step ends. Message 1 shows the empty page and message 2 hides it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			case 1:
				show_no_discount_info.setVisibility(View.VISIBLE);
				break;
			// 有优惠信息
			case 2:
				show_no_discount_info.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discount_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		// The list is requested before the views are looked up. Its answer and the handler messages
		// only run after this method returns, so show_no_discount_info is set by then.
		getDiscountInfo();
		lv_discount = (ListView) view.findViewById(R.id.lv_discount);
		show_no_discount_info = (LinearLayout) view.findViewById(R.id.show_no_discount_info);
		
		discountAdapter = new DiscountAdapter(mMainActivity, discountList);
		lv_discount.setAdapter(discountAdapter);
		// 给列表添加点击事件
		lv_discount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// prefer_id is written before any check, so it keeps the tapped id even when one
				// of the checks below stops the tap.
				Constant.prefer_id = discountList.get(position).getId();
				// Only a use value of exactly "true" passes; null, "false" or any other text shows
				// the not-started toast.
				if(!"true".equals(discountList.get(position).getUse()) ){
					Toast.makeText(mMainActivity, "该优惠还未开始", Toast.LENGTH_SHORT).show();
					return;
				}
				// Without a positive Constant.isRegflgOk, the tap goes to
				// MainActivity.chargingProtocolDeal with the scan tab title instead of opening the
				// tab itself.
				if(!Constant.isRegflgOk()){
					mMainActivity.chargingProtocolDeal("扫 码 充 电");
					return;
				}
				// The scan tab needs the camera, so a missing permission stops here with a toast.
				if(!PermissionTest.isCameraPermission()){
					Toast.makeText(mMainActivity, "请开启应用相机权限", Toast.LENGTH_SHORT).show();
					return;
				}
				mMainActivity.setTabSelection("扫 码 充 电");
			}
		});
		return view;
	}

	/**
	 * @Title: 执行获取优惠信息的请求
	 * @Description: 
	 */
	private void getDiscountInfo() {
		// Emptying first means a recreated view fetches into an empty list rather than appending a
		// second copy of the same discounts.
		discountList.clear();
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		requestParams.add(new BasicNameValuePair("userId", Constant.getUserId()));
		requestParams.add(new BasicNameValuePair("allFlag", "all"));
		// The POST runs on a worker thread; the answer is handled on the UI thread through mHandler.
		HttpUtil.httpPost("chargingmodel", requestParams, mHandler, result -> {
			// A transport failure and a blank body differ only in the toast text; both show the
			// empty page.
			if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
				mHandler.obtainMessage(1).sendToTarget();
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(result)) {
				mHandler.obtainMessage(1).sendToTarget();
				Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The body must be a top-level JSON array of objects, and each object becomes one
			// DiscountBean through JSONObjectToBean. For example, "[]" adds nothing and ends in
			// message 1 below.
			List<Map<String,Object>> dataList = (List<Map<String, Object>>) JSON.parse(result);
			for(Map<String,Object> map:dataList){
				discountList.add(DiscountBean.JSONObjectToBean(map));
			}
			discountAdapter.notifyDataSetChanged();
			
			if(discountList.size() > 0) {
				mHandler.obtainMessage(2).sendToTarget();
			} else {
				mHandler.obtainMessage(1).sendToTarget();
			}
		});
	}
	/**
	 * This and the lifecycle overrides that follow only call super and log with TAG; onResume is
	 * the one that also changes state.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach-----");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate------");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated-------");
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart----->");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Each time this page comes to the front, its tab title is written to the static
		// MainActivity.currFragTag.
		MainActivity.currFragTag = "优 惠 信 息";
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "ondestoryView");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
	}
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}
	
}
