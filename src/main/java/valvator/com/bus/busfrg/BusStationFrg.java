/*
 * Station search screen: each change to the keyword box starts its own background query for
 * station names, and the main-thread handler shows a result only if its keyword still equals the
 * box text. When the box is empty, the list shows the search history instead. History is kept in
 * SharedPreferences as one comma-separated string of "name|id" entries, newest first. Tapping a
 * row saves it to history, publishes its name through Constant.setValue and switches the activity
 * to the "查询结果" tab. Tapping the footer row wipes the history, and changeHistoryView switches the
 * label, list and footer between the three display states.
 */
package valvator.com.bus.busfrg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import valvator.com.constant.SPUtils;
import valvator.com.constant.StringUtils;

/**
 * 站点搜索界面
 */
public class BusStationFrg extends BaseFragment implements AdapterView.OnItemClickListener{
	
	// 无历史搜索记录标记
	public static final int NO_SEARCH_HISTORY = 0;
	/**
	 * Flags passed to changeHistoryView: 1 shows live search results without the footer, 2 shows
	 * the history label with the clear-history footer.
	 */
	public static final int IS_SEARCHING = 1;
	public static final int SEARCH_HISTORY = 2;
	
	private RelativeLayout searchLine;
	private EditText mKeywordEt;// 搜索关键字编辑框
	private ImageView mClearKeywordIv;// 清除搜索关键字按钮
	/**
	 * Its text is set to "搜索" once the user types something.
	 */
	private TextView mOperationTv;
	private ListView searchLineLV;
	/**
	 * Footer row that clears the history; it is removed while results are shown and re-added for
	 * history.
	 */
	private LinearLayout mFootView;
	private TextView contentTextView;
	private ArrayList<SearchBean> searchData = new ArrayList<SearchBean>();
	private BusLineActivity mBusLineActivity;
	private SearchAdapter mSearchAdapter;
	/**
	 * Written by the worker thread when the server reports state "0"; the handler shows it once as
	 * a toast and then resets it to "".
	 */
	private String mErrmsg;
	/**
	 * Latest non-empty keyword typed; stationInfo copies it into the request so later typing can't
	 * change what was sent.
	 */
	private String mStation;
	private SharedPreferences spBusStation;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bus_line_frg, container,
				false);
		mBusLineActivity = (BusLineActivity) getActivity();
		spBusStation = mBusLineActivity.getSharedPreferences("SP_BUS_STATION", Activity.MODE_PRIVATE);
		initUI(view);// 初始化页面
		initListView();
		showHistoryInfo();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records on the activity's static tag which tab is in front; the result screen writes its
		// own name here.
		BusLineActivity.currFragTag = "站点搜索";
	}
	
	private void showHistoryInfo() {
		// Example stored value "B|-1,A|-1," splits into entries "B|-1" and "A|-1"; any blank
		// pieces from stray commas are skipped below.
		String mBusStation = spBusStation.getString("SP_BUS_STATION", "");
		LogUtils.d("showHistoryInfo:", "history:" + mBusStation);
		if (!TextUtils.isEmpty(mBusStation)) {
			changeHistoryView(SEARCH_HISTORY);
			String[] split = mBusStation.split(",");
			ArrayList<SearchBean> data = new ArrayList<SearchBean>();
			for (String element : split) {
				if (!TextUtils.isEmpty(element)) {
					SearchBean bean = new SearchBean();
					// The bar is escaped because String.split takes a regex, in which a bare "|"
					// means alternation.
					bean.setPointName(element.split("\\|")[0]);
					bean.setPointId(element.split("\\|")[1]);
					data.add(bean);
				}
			}
			mSearchAdapter.setData(data, 1);
		} else {
			changeHistoryView(NO_SEARCH_HISTORY);
		}
	}

	private void initListView() {
		// The footer is created once and reused, so adding or removing it later always refers to
		// the same view.
		mFootView = (LinearLayout) View.inflate(mBusLineActivity, R.layout.bus_list_foot, null);
		searchLineLV.addFooterView(mFootView);
		mSearchAdapter = new SearchAdapter(mBusLineActivity);
		searchLineLV.setAdapter(mSearchAdapter);
		searchLineLV.setOnItemClickListener(this);
	}
	
	/**
	 * 动态操作ui层
	 * @param view
	 */
	private void initUI(View view) {
		searchLine = (RelativeLayout) view.findViewById(R.id.line_search);
		mKeywordEt = (EditText) searchLine
				.findViewById(R.id.tab_bar_keyword_et);
		mClearKeywordIv = (ImageView) searchLine.findViewById(R.id.clear_keyword_iv);
		mOperationTv = (TextView) searchLine.findViewById(R.id.tab_bar_cancel_tv);
		mKeywordEt.setHint("请输入站点名称");
		// With state saving off, the box starts empty when the view is rebuilt, which matches the
		// history list shown at creation.
		mKeywordEt.setSaveEnabled(false);
		searchLineLV = (ListView) view.findViewById(R.id.search_lv);
		contentTextView = (TextView) view.findViewById(R.id.contentTextView);
		
		mClearKeywordIv.setOnClickListener(this);
		mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isDone = false;
				// Returning true consumes the keyboard's search action; no search runs here,
				// because searching already happens on every text change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isDone = true;
				}
				return isDone;
			}
		});
		mKeywordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the text, by hand or through the clear button, brings the history list
				// back instead of running a search.
				if(s.length() == 0){
					mClearKeywordIv.setVisibility(View.GONE);
					showHistoryInfo();
				}else {
					mOperationTv.setText("搜索");
					mClearKeywordIv.setVisibility(View.VISIBLE);
					mStation = s.toString();
					// When offline, only the clear button and label change; the list keeps what it
					// showed and no request is sent.
					if (!NetworkUtils.isConnect(mBusLineActivity)) {
						return;
					}
					mBusLineActivity.loadingVisible(View.VISIBLE);
					// The list is emptied before the request, so results for an older keyword are
					// not shown while the new one loads.
					mSearchAdapter.setData(null,1);
					stationInfo();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 站点查询
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only requests send what 1; the error toast below runs for any message, showing an
			// error recorded by the request.
			if (msg.what == 1) {// 请求结果
				mBusLineActivity.loadingVisible(View.GONE);
				// An empty result leaves whatever the list shows, such as the list cleared at the
				// keystroke. A result for a keyword other than the current text is ignored.
				ArrayList<SearchBean> result = (ArrayList<SearchBean>) msg.obj;
				// Worked case: typing "ab" fast sends "a" then "ab"; if the reply for "a" arrives
				// last, it no longer matches the box and is ignored.
				String keyword = msg.getData().getString("keyword");
				if (result.size() != 0 && keyword.equals(mKeywordEt.getText().toString())) {
					searchData = result;
					changeHistoryView(IS_SEARCHING);
					mSearchAdapter.setData(searchData,1);
				}
			}
			if (!TextUtils.isEmpty(mErrmsg)) {
				Toast.makeText(mBusLineActivity, mErrmsg, Toast.LENGTH_SHORT).show();
				mErrmsg = "";
			}
		}
	};
	private void stationInfo() {
		final String keyword = mStation;
		Runnable runnable = new Runnable() {
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pointKeyword", keyword));
				// This runs on a worker thread and hands the result with its keyword to mHandler
				// on the main thread. Each keystroke starts its own request, and only the result
				// for the current text sets the list.
				msg.obj = getStationData(params);
				msg.getData().putString("keyword", keyword);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// A new thread is started per keystroke, with no cancel of earlier ones; the keyword check
		// in mHandler sorts out their replies.
		new Thread(runnable).start();
	}
	
	/**
	 * 获取站点搜索结果
	 * 
	 * @param params
	 * 
	 */
	private ArrayList<SearchBean> getStationData(List<NameValuePair> params) {
		// An empty list is returned on the HTTP error marker, an empty body, unparsable JSON, a
		// null bean, or state "0"; only the last case sets mErrmsg.
		String result = HttpUtil.busHttpPost("queryPointName", params);
		ArrayList<SearchBean> searchList = new ArrayList<SearchBean>();
		LogUtils.d("getNewsData-------", "getNewsData: -----------" + result);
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
			mErrmsg = bean.getErrmsg();
		} else {
			// The body is parsed a second time as a generic object to pull out the "data" array,
			// which is then mapped to SearchBean items.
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
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The footer counts as a list row, so its tap arrives here and is handled as "clear
		// history".
		if (view.equals(mFootView)) {
			spBusStation.edit().putString("SP_BUS_STATION", "").commit();
			changeHistoryView(NO_SEARCH_HISTORY);
			searchLineLV.removeFooterView(mFootView);
			return;
		}
		TextView pName = (TextView) view.findViewById(R.id.station_item_tv);
		TextView point = (TextView) view.findViewById(R.id.point_id_tv);
		String pointName = pName.getText().toString();
		// The id is fixed at "-1", so every saved history entry carries "-1" as its id part and
		// the check below reduces to the name being non-empty.
		String pointId = "-1";
		if (!TextUtils.isEmpty(pointName) && !TextUtils.isEmpty(pointId)) {
			save(pointName, pointId);
			mBusLineActivity.setTabSelection("查询结果");
			// The tapped station name is handed over through Constant; the result screen reads it
			// with Constant.getValue when its view is created.
			Constant.setValue(pointName);
		}
	}
	
	/**
	 * 保存输入信息
	 * 
	 * @param pName
	 * @param pIds
	 */
	private void save(String pName, String pIds) {
		String oldInfo = spBusStation.getString("SP_BUS_STATION", "");
		String infos = SPUtils.resetSaveInfo(oldInfo);
		String newInfo = pName + "|" + pIds;
		if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(pIds)) {
			// An entry already present in the stored text is not added again, so tapping a known
			// station does not change the history order.
			if (!infos.contains(newInfo)) {
				SharedPreferences.Editor editor = spBusStation.edit();
				// The new entry goes first, followed by the old list: saving "B|-1" over "A|-1,"
				// gives "B|-1,A|-1,".
				newInfo += "," + infos;
				editor.putString("SP_BUS_STATION", newInfo).commit();;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_keyword_iv:// 清空搜索框
			mKeywordEt.setText("");
			v.setVisibility(View.GONE);
			showHistoryInfo();
			break;
		}
	}
	
	/**
	 * 修改列表背景
	 *
	 * @param flag
	 */
	private void changeHistoryView(int flag) {
		switch (flag) {
		case NO_SEARCH_HISTORY:// 无历史记录
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText("暂无历史记录");
			searchLineLV.setVisibility(View.GONE);

			break;
		case IS_SEARCHING:// 正在搜索
			contentTextView.setVisibility(View.GONE);
			searchLineLV.setVisibility(View.VISIBLE);
			// Results must not show the clear-history row beneath them.
			searchLineLV.removeFooterView(mFootView);
			break;
		case SEARCH_HISTORY:// 历史记录
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText("历史记录");
			searchLineLV.setVisibility(View.VISIBLE);
			// Checking the count first keeps repeated history displays from stacking several
			// footers.
			if (searchLineLV.getFooterViewsCount() == 0) {
				searchLineLV.addFooterView(mFootView);
			}
			break;
		}

	}

	@Override
	public void onDestroyView() {
		// A request may still be running when the view goes, so the activity's loading indicator
		// is hidden here.
		mBusLineActivity.loadingVisible(View.GONE);
		super.onDestroyView();
	}
}
