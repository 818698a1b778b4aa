/*
 * Loads the logged-in user's charging orders on a worker thread and shows them in a list.
 * onCreateView binds the views and immediately calls searchOrder. searchOrder shows the loading
 * dialog, posts the user id and login name to the "getorderlist" endpoint, builds one OrderBean
 * per JSON map, swaps the result into orderList and signals mHandler. The handler runs on the
 * thread that created it: it hides the dialog, toasts on network failure, rebuilds the adapter and
 * toggles the empty-state text.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.OrderBean;
import valvator.com.charge.adapter.OrderAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 订单管理：当前用户的充电订单，可去支付、查看充电进度或评价
 */
public class OrderFragment extends BaseFragment {

	private MainActivity mMainActivity;
	private ListView mListView;
	private TextView mNoData;
	/**
	 * Replaced wholesale by the worker thread and never changed in place; the handler reads it
	 * only after the worker's message arrives, so the new list is always in place first.
	 */
	private List<OrderBean> orderList = new ArrayList<OrderBean>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainActivity.loadingDialogHide();
			// what 0 means network failure; the list is still rebound because the worker has set
			// orderList to an empty list, so the empty-state text appears.
			if (msg.what == 0) {
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			}
			mListView.setAdapter(new OrderAdapter(orderList, mMainActivity, mMainActivity));
			mNoData.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		mListView = (ListView) view.findViewById(R.id.listview_message);
		mNoData = (TextView) view.findViewById(R.id.tv_no_data);
		searchOrder();
		return view;
	}

	/**
	 * 查询充电订单
	 */
	private void searchOrder() {
		mMainActivity.loadingDialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", Constant.getUserId()));
				params.add(new BasicNameValuePair("loginId", Constant.getLoginName()));
				String result = HttpUtil.httpPost("getorderlist", params);
				// A fresh list is filled and then assigned, so a failed or empty reply leaves
				// orderList empty rather than holding the previous orders.
				List<OrderBean> orders = new ArrayList<OrderBean>();
				int what = 1;
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					what = 0;
				} else if (!StringUtils.isEmpty(result)) {
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(result);
					for (Map<String, Object> map : dataList) {
						orders.add(OrderBean.JSONObjectToBean(map));
					}
				}
				orderList = orders;
				mHandler.sendEmptyMessage(what);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's title in the activity's static field each time the fragment
		// returns to the foreground.
		MainActivity.currFragTag = "订 单 管 理";
	}
}
