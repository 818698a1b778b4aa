/*
 * Loads the user's wallet bills on a worker thread each time the view is built and lists them. The
 * thread posts getbill with the user id and login name, parses the reply into BillBean objects and
 * replaces billList; mHandler then hides the loading dialog, rebinds the adapter and toggles the
 * no-data text. Tapping a row stores that bill in Constant.billBean and opens the 收 支 详 情 page.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import valvator.com.bean.BillBean;
import valvator.com.charge.adapter.BillAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 账单：钱包的收支记录，点击查看收支详情
 */
public class BillFragment extends BaseFragment {

	private MainActivity mMainActivity;
	private ListView mListView;
	private TextView mNoData;
	private List<BillBean> billList = new ArrayList<BillBean>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainActivity.loadingDialogHide();
			// Message 0 means the request failed; the list is rebound either way, so a failure
			// shows an empty list with the no-data text.
			if (msg.what == 0) {
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			}
			mListView.setAdapter(new BillAdapter(billList, mMainActivity));
			mNoData.setVisibility(billList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bill_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		mListView = (ListView) view.findViewById(R.id.listview_message);
		mNoData = (TextView) view.findViewById(R.id.tv_no_data);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 收支详情页从 Constant.billBean 读取
				Constant.billBean = billList.get(position);
				mMainActivity.setTabSelection("收 支 详 情");
			}
		});
		searchBill();
		return view;
	}

	/**
	 * 查询账单
	 */
	private void searchBill() {
		mMainActivity.loadingDialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", Constant.getUserId()));
				params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
				String result = HttpUtil.httpPost("getbill", params);
				List<BillBean> bills = new ArrayList<BillBean>();
				// Message 1 covers both a parsed reply and an empty one, which leaves the list
				// empty.
				int what = 1;
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					what = 0;
				} else if (!StringUtils.isEmpty(result)) {
					// The reply must be a JSON array of objects; each map becomes a bill with
					// num's zero and empty-string defaults.
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(result);
					for (Map<String, Object> map : dataList) {
						bills.add(BillBean.JSONObjectToBean(map));
					}
				}
				// Replaced whole once parsing is done, so the handler binds a complete list.
				billList = bills;
				mHandler.sendEmptyMessage(what);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "账单";
	}
}
