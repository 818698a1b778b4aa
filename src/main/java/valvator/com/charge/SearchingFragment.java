/*
 * Lists charging stations near the stored position. onCreateView splits Constant.getPositionXY()
 * into longitude and latitude and, when both parts exist, calls searchStation. searchStation
 * queries the "getstationlist" endpoint on a worker thread for a square box around that point,
 * maps each returned JSON object to a StationBean with a computed distance, and hands the list to
 * mHandler. The handler hides the loading dialog, toasts on network failure and rebinds the
 * adapter, showing the empty-state text when no stations came back.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.StationBean;
import valvator.com.charge.adapter.SearchingAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.StringUtils;

/**
 * 充电桩列表：当前位置附近的充电站，可收藏、查看详情或导航
 */
public class SearchingFragment extends BaseFragment {

	/** 以当前位置为中心的查询范围（经纬度） */
	private static final double SEARCH_RANGE = 0.1;

	private MainActivity mMainActivity;
	private ListView mListView;
	private TextView mNoData;
	/**
	 * Swapped for a new list by the worker just before it signals the handler, which is its only
	 * reader.
	 */
	private List<StationBean> stationList = new ArrayList<StationBean>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainActivity.loadingDialogHide();
			if (msg.what == 0) {
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			}
			mListView.setAdapter(new SearchingAdapter(stationList, mMainActivity));
			mNoData.setVisibility(stationList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searching_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		mListView = (ListView) view.findViewById(R.id.listview_message);
		mNoData = (TextView) view.findViewById(R.id.tv_no_data);
		// The stored position is expected as "longitude;latitude"; anything that does not split
		// into exactly two parts skips the query and shows the empty-state text instead.
		String[] strXy = Constant.getPositionXY().split(";");
		if (strXy.length != 2) {
			Toast.makeText(mMainActivity, "无法获取定位", Toast.LENGTH_SHORT).show();
			mNoData.setVisibility(View.VISIBLE);
		} else {
			// Part 0 is passed as lon and part 1 as lat, matching how searchStation builds the X
			// and Y bounds.
			searchStation(Double.valueOf(strXy[0]), Double.valueOf(strXy[1]));
		}
		return view;
	}

	/**
	 * 查询附近的充电站
	 */
	private void searchStation(final double lon, final double lat) {
		mMainActivity.loadingDialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("zoom", "12"));
				// The box spans SEARCH_RANGE degrees on each side of the point: at lon 116.4 and
				// lat 39.9 it covers roughly 116.3 to 116.5 in X and 39.8 to 40.0 in Y.
				params.add(new BasicNameValuePair("minX", String.valueOf(lon - SEARCH_RANGE)));
				params.add(new BasicNameValuePair("maxX", String.valueOf(lon + SEARCH_RANGE)));
				params.add(new BasicNameValuePair("minY", String.valueOf(lat - SEARCH_RANGE)));
				params.add(new BasicNameValuePair("maxY", String.valueOf(lat + SEARCH_RANGE)));
				params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
				String result = HttpUtil.httpPost("getstationlist", params);
				List<StationBean> beans = new ArrayList<StationBean>();
				int what = 1;
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					what = 0;
				} else if (!StringUtils.isEmpty(result)) {
					// "#0.00" keeps two decimals and at least one integer digit, so after the
					// division by 1000 a distance of 850 becomes "0.85" and 2500 becomes "2.50".
					DecimalFormat format = new DecimalFormat("#0.00");
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(result);
					for (Map<String, Object> map : dataList) {
						// The station coordinates are read first because they feed both the
						// distance and the bean; obj2Str maps a missing key to "".
						String stX = obj2Str(map.get("stX"));
						String stY = obj2Str(map.get("stY"));
						// 距离（公里）
						String range = format.format(LocationUtils.getDistance(lon, lat,
								Double.valueOf(stX), Double.valueOf(stY)) / 1000);
						beans.add(new StationBean(obj2Str(map.get("stId")), obj2Str(map.get("stName")),
								obj2Str(map.get("stAddress")), obj2Str(map.get("stPrice")),
								obj2Str(map.get("stAllGrade")), obj2Str(map.get("stRealGrade")),
								obj2Str(map.get("stType")), obj2Str(map.get("stCollect")), stX, stY,
								obj2Str(map.get("zlNum")), obj2Str(map.get("zlState")),
								obj2Str(map.get("jlNum")), obj2Str(map.get("jlState")), range));
					}
				}
				stationList = beans;
				mHandler.sendEmptyMessage(what);
			}
		}).start();
	}

	/**
	 * Converts a JSON value to text, turning null into "" so absent fields never reach the bean as
	 * null.
	 */
	private String obj2Str(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "充电桩列表";
	}
}
