/*
 * Lists the routes that serve the station chosen on the search screen, whose name is read from
 * Constant once when the view is created. Unless offline, a worker thread sends the name to
 * "getAllRoute", stores the parsed list in searchData and signals mHandler, which hides the
 * loading indicator and fills the list. Tapping a row hands that route's id to the activity and
 * switches to the "蛇形图线" tab. Offline, no request runs, so the list stays empty.
 */
package valvator.com.bus.busfrg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.SearchAdapter;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.SearchBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;

/**
 * 站点结果页面
 */
public class BusStationResultFrg extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private BusLineActivity mBusLineActivity;

	private ListView staResultLV;

	private ArrayList<SearchBean> searchData;
	private SearchAdapter mSearchAdapter;

	private String mErrMsg;
	/**
	 * Station name captured once in onCreateView; it is not refreshed after that.
	 */
	private String mValue;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bus_stresult_frg, container,false);
		mBusLineActivity = (BusLineActivity) getActivity();
		mValue = Constant.getValue();
		initListView(view);
		stationSearchInfo();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BusLineActivity.currFragTag = "查询结果";
	}

	private void initListView(View view) {
		staResultLV = (ListView) view.findViewById(R.id.station_result_lv);
		mSearchAdapter = new SearchAdapter(mBusLineActivity);
		staResultLV.setAdapter(mSearchAdapter);
		staResultLV.setOnItemClickListener(this);
	}

	private void stationSearchInfo() {
		if (!NetworkUtils.isConnect(mBusLineActivity)) {
			return;
		}
		mBusLineActivity.loadingVisible(View.VISIBLE);
		Runnable runnable = new Runnable() {
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pointName", mValue));
				// The worker thread writes the field directly; the handler reads it only after the
				// message sent below arrives.
				searchData = getStaResultData(params);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 站点结果信息
	 * 
	 * @param params
	 * 
	 */
	private ArrayList<SearchBean> getStaResultData(List<NameValuePair> params) {
		String result = HttpUtil.busHttpPost("getAllRoute", params);
		ArrayList<SearchBean> searchList = new ArrayList<SearchBean>();
		LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
		// The same fallbacks as the station search apply: transport error, empty body, bad JSON or
		// a null bean give an empty list, and state "0" also records the server's message.
		if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
			return searchList;
		}
		BusBaseBean bean;
		try {
			bean = JSON.parseObject(result, BusBaseBean.class);
		} catch (JSONException e) {
			return searchList;
		}
		if (bean == null) {
			return searchList;
		}
		if ("0".equals(bean.getState())) {// 请求错误
			mErrMsg = bean.getErrmsg();
		} else {
			JSONObject searchLine = JSON.parseObject(result);
			String data = searchLine.getJSONArray("data").toJSONString();
			searchList = (ArrayList<SearchBean>) JSON.parseArray(data, SearchBean.class);
		}
		return searchList;
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The field stays null until the first request finishes, so taps before then, or when
		// offline, are ignored; position indexes searchData because the adapter was filled from
		// that same list.
		if (searchData != null) {
			mBusLineActivity.setRouteId(searchData.get(position).getRouteId());
			mBusLineActivity.setTabSelection("蛇形图线");
		}
	}
	
	@Override
	public void onDestroyView() {
		// Hides the loading indicator in case the route request is still running when the view is
		// destroyed.
		mBusLineActivity.loadingVisible(View.GONE);
		super.onDestroyView();
	}
	
	/**
	 * 获取站点结果信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){// 请求结果
				mBusLineActivity.loadingVisible(View.GONE);
				// An empty reply leaves the adapter untouched rather than clearing it.
				if (searchData.size() != 0) {
					mSearchAdapter.setData(searchData);
				}
			}
			if (!TextUtils.isEmpty(mErrMsg)) {
				Toast.makeText(mBusLineActivity, mErrMsg, Toast.LENGTH_SHORT).show();
				mErrMsg = "";
			}
		}
	};
}
