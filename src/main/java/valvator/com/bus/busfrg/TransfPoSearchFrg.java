/*
 * Lets the user pick a transfer point for bus route planning: from a remote name search, from a
 * stored history of earlier picks, or from the device's current location. The choice goes to
 * BusLineActivity.sendTransfParams. Each keystroke starts a background thread that posts the
 * keyword to queryPointName and sends the parsed list to mHandler, which shows it only if the box
 * still holds that keyword. Picks are saved under SP_BUS_TRANS_POINT and listed as history while
 * the box is empty. A Baidu LocationClient started in onCreateView fills lat and lng for the
 * my-position row and is stopped in onDestroyView.
 */
package valvator.com.bus.busfrg;

import android.content.Context;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.SearchAdapter;
import valvator.com.bus.busbean.BusBaseBean;
import valvator.com.bus.busbean.SearchBean;
import valvator.com.bus.busbean.SuggestSearchBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.SPUtils;
import valvator.com.constant.StringUtils;

public class TransfPoSearchFrg extends BaseFragment implements AdapterView.OnItemClickListener, OnGetSuggestionResultListener{

    /**
     * Started in initBDLocation and stopped in onDestroyView; its fixes arrive through
     * mMyLocationListener.
     */
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener = new MyLocationListener();

    private BusLineActivity mBusLineActivity;
    private EditText mSearchET;
    private ImageView mCancleIV;
    private TextView contentTextView;
    private ListView pointLV;
    private LinearLayout mFootView;
    private SearchAdapter mSearchAdapter;
    /**
     * Latest keyword typed; stationInfo copies it so a later keystroke cannot change a request
     * already in flight.
     */
    private String mStation = "";
    private LinearLayout myPoint;
    private String lng; //当前经度
    private String lat; //当前纬度
    private SuggestionSearch mSuggestionSearch;
    private List<SuggestSearchBean> mSearchBeanList;
    private SharedPreferences spBusTransPoint;
    /**
     * Written by the worker thread in getStationData when the server reports state "0", then shown
     * as a toast and cleared by mHandler.
     */
    private String mErrmsg;
    /**
     * The list the ListView currently shows, either search results or history; onItemClick ignores
     * clicks while it is null or empty.
     */
    private ArrayList<SearchBean> searchData;

    /**
     * View states for changeHistoryView; IS_SEARCHING is also the mode handed to
     * SearchAdapter.setData for both results and history.
     */
    public static final int NO_SEARCH_HISTORY = 0;
    public static final int IS_SEARCHING = 1;
    public static final int SEARCH_HISTORY = 2;

    /**
     * Created on the UI thread without a looper argument, so replies posted from stationInfo's
     * worker threads are handled on that thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mBusLineActivity.loadingVisible(View.GONE);
            // Only a what == 1 reply whose keyword still equals the box text counts; e.g. typing
            // "ab" quickly sends "a" and "ab", and if "a" answers last it is dropped. The spinner
            // is hidden and any error toast shown for every reply, current or not.
            boolean current = msg.what == 1 && mSearchET.getText().toString().equals(msg.getData().getString("keyword"));
            if (current)
                searchData = (ArrayList<SearchBean>) msg.obj;
            // An empty current result leaves the adapter with the null data set in onTextChanged
            // instead of bringing back history.
            if (current && searchData.size() != 0) {
                changeHistoryView(IS_SEARCHING);
                mSearchAdapter.setData(searchData,IS_SEARCHING);
            }
            if (!TextUtils.isEmpty(mErrmsg)) {
                Toast.makeText(mBusLineActivity, mErrmsg, Toast.LENGTH_SHORT).show();
                mErrmsg = "";
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_point_search, container, false);
        mBusLineActivity = (BusLineActivity) getActivity();
        // Picked-point history lives under one key in this file; showHistoryInfo reads it,
        // onItemClick writes it and clears it.
        spBusTransPoint = mBusLineActivity.getSharedPreferences("SP_BUS_TRANS_POINT", Context.MODE_PRIVATE);
        lat = "";
        lng = "";
        initBDLocation();
        // Order matters: initView must find pointLV before initListView attaches the footer and
        // adapter, and showHistoryInfo needs both of those.
        initView(view);
        initListView();
        showHistoryInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as the current one in a static field of BusLineActivity each time it
        // resumes.
        BusLineActivity.currFragTag = "换乘线路查询";
    }

    /**
     * Called from onCreateView; lat and lng stay empty until the first location callback, and
     * the "my position" row shows the toast until then.
     */
    private void initBDLocation(){
        mLocationClient = new LocationClient(mBusLineActivity);
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        // GPS on with high-accuracy mode; the bd09ll coordinate type makes the callback report
        // Baidu-datum latitude and longitude in degrees.
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView(View view) {
        myPoint = (LinearLayout) view.findViewById(R.id.transf_myPoint_line);

        pointLV = (ListView) view.findViewById(R.id.transf_point_search_lv);
        contentTextView = (TextView) view.findViewById(R.id.transf_point_content);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.transfer_point_search);
        mSearchET = (EditText) relativeLayout.findViewById(R.id.tab_bar_keyword_et);
        mCancleIV = (ImageView) relativeLayout.findViewById(R.id.clear_keyword_iv);

        myPoint.setOnClickListener(this);
        mCancleIV.setOnClickListener(this);
        mSearchET.setHint("请输入地点");
        // The box is not restored on recreation, so restored text cannot fire the watcher and
        // start a search on its own.
        mSearchET.setSaveEnabled(false);

        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed and does nothing more, because searches already run
                // from the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mCancleIV.setVisibility(View.GONE);
                    showHistoryInfo();
                } else {
                    // Without a connection the keystroke is ignored, and the list, spinner and
                    // clear icon keep their previous state.
                    if (!NetworkUtils.isConnect(mBusLineActivity)) {
                        return;
                    }
                    mBusLineActivity.loadingVisible(View.VISIBLE);
                    mCancleIV.setVisibility(View.VISIBLE);
                    // Passes null data to the adapter while the new request runs, so the previous
                    // keyword's items do not stay under the new text.
                    mSearchAdapter.setData(null, IS_SEARCHING);
                    mStation = s.toString();
                    // Every keystroke starts its own thread, and replies are not ordered, so the
                    // handler keeps only the reply for the current keyword.
                    stationInfo();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchET.requestFocus();
    }

    private void stationInfo() {
        // Copied into a final local so the thread sends, and tags its reply with, the keyword as
        // it was at this call.
        final String keyword = mStation;
        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                List<NameValuePair> param = new ArrayList<>();
                NameValuePair pair = new BasicNameValuePair("pointKeyword", keyword);
                param.add(pair);
                message.obj = getStationData(param);
                // The keyword travels with the reply so mHandler can discard answers for text no
                // longer in the box.
                message.getData().putString("keyword", keyword);
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        new Thread(networkTask).start();
    }

    /**
     * Runs on a worker thread. Returns an empty list on the HTTP error marker, an empty body,
     * unparsable JSON or a null bean; state "0" also returns empty and leaves the server's errmsg
     * in mErrmsg for the handler.
     */
    private ArrayList<SearchBean> getStationData(List<NameValuePair> param) {
        String jsonData = HttpUtil.busHttpPost("queryPointName", param);
        ArrayList<SearchBean> searchBeen = new ArrayList<>();
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + jsonData);
        if (HttpUtil.HTTP_ERROR_MSG.equals(jsonData) || StringUtils.isEmpty(jsonData))
            return searchBeen;
        BusBaseBean busbaseBean;
        try {
            busbaseBean = JSON.parseObject(jsonData, BusBaseBean.class);
        } catch (JSONException e) {
            return searchBeen;
        }
        if (busbaseBean == null)
            return searchBeen;
        if ("0".equals(busbaseBean.getState())) {
            mErrmsg = busbaseBean.getErrmsg();
            return searchBeen;
        }
        // On success the body is parsed again as a generic object to pull its data array out as
        // SearchBean items.
        JSONObject jsonObj = JSON.parseObject(jsonData);
        String data = jsonObj.getJSONArray("data").toJSONString();
        List<SearchBean> beanList = JSON.parseArray(data, SearchBean.class);
        searchBeen = (ArrayList<SearchBean>) beanList;
        return searchBeen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_keyword_iv:
                mSearchET.setText("");
                v.setVisibility(View.GONE);
                showHistoryInfo();
                break;
            case R.id.transf_myPoint_line:
                // Coordinates exist only after the first location callback and are blanked in
                // onDestroyView; until then the row shows a toast.
                if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
                    mBusLineActivity.sendTransfParams("我的位置",lat,lng);
                }else{
                    Toast.makeText(mBusLineActivity, "无法获取当前位置", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void initListView() {
        mFootView = (LinearLayout) View.inflate(mBusLineActivity, R.layout.bus_list_foot, null);
        // The footer is added before setAdapter so the list wraps the adapter with footer support,
        // which the later add and remove calls in changeHistoryView rely on in older Android
        // versions.
        pointLV.addFooterView(mFootView);
        mSearchAdapter = new SearchAdapter(mBusLineActivity);
        pointLV.setAdapter(mSearchAdapter);
        pointLV.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This guard also swallows footer clicks when nothing is listed.
        if (searchData == null || searchData.size() == 0)
            return;
        // The footer is the clear-history row: it blanks the stored history, shows the empty state
        // and removes itself.
        if (view.equals(mFootView)) {
            spBusTransPoint.edit().putString("SP_BUS_TRANS_POINT", "").commit();
            changeHistoryView(NO_SEARCH_HISTORY);
            pointLV.removeFooterView(mFootView);
            return;
        }
        TextView stationTv = (TextView) view.findViewById(R.id.station_item_tv);
        TextView pointIdTv = (TextView) view.findViewById(R.id.point_id_tv);
        String station = stationTv.getText().toString();
        String pointId = pointIdTv.getText().toString();
        String[] values = new String[]{station, pointId};
        SPUtils.save(mBusLineActivity, "SP_BUS_TRANS_POINT", values);
        // A picked point is sent by name with "0" for both coordinates, unlike the my-position
        // row, which sends real lat and lng.
        mBusLineActivity.sendTransfParams(station,"0","0");

    }

    private void showHistoryInfo() {
        // History is one string of comma-separated name|pointId entries; e.g. "A|12,B|34" becomes
        // two beans, A with id 12 and B with id 34, and empty pieces such as from a trailing comma
        // are skipped.
        String tranPointHistory = spBusTransPoint.getString("SP_BUS_TRANS_POINT", "");
        LogUtils.d("showHistoryInfo:", "history:" + tranPointHistory);
        if (!TextUtils.isEmpty(tranPointHistory)) {
            changeHistoryView(SEARCH_HISTORY);
            String pointNameStr = tranPointHistory;
            ArrayList<SearchBean> searchData = new ArrayList<SearchBean>();
            String[] pointS = pointNameStr.split(",");
            for (String point : pointS) {
                if(!TextUtils.isEmpty(point)){
                    SearchBean searchBean = new SearchBean();
                    String name = point.split("\\|")[0];
                    String pointId = point.split("\\|")[1];
                    searchBean.setPointName(name);
                    searchBean.setPointId(pointId);
                    searchData.add(searchBean);
                }

            }
            mSearchAdapter.setData(searchData, IS_SEARCHING);
            // Stored in the field so onItemClick's guard treats the history as listed data.
            this.searchData = searchData;
        } else {
            changeHistoryView(NO_SEARCH_HISTORY);
        }
    }

    private void changeHistoryView(int flag) {
        switch (flag) {
            case NO_SEARCH_HISTORY:
                contentTextView.setText("暂无历史记录");
                pointLV.setVisibility(View.GONE);
                break;
            case IS_SEARCHING:
                contentTextView.setText("您是不是找");
                pointLV.setVisibility(View.VISIBLE);
                // Search results carry no clear-history row, so the footer is dropped in this
                // state.
                pointLV.removeFooterView(mFootView);
                break;
            case SEARCH_HISTORY:
                contentTextView.setText("历史记录");
                pointLV.setVisibility(View.VISIBLE);
                // The footer is added only when absent, so repeated calls do not stack a second
                // clear-history row.
                if (pointLV.getFooterViewsCount() == 0)
                    pointLV.addFooterView(mFootView);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hides the spinner in case a search was still running, stops location updates and blanks
        // the coordinates so a recreated view waits for a fresh fix.
        mBusLineActivity.loadingVisible(View.GONE);
        if (mLocationClient != null)
            mLocationClient.stop();
        this.lat = "";
        this.lng = "";
        super.onDestroyView();

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, keeping any earlier coordinates.
            if (location == null) {
                return;
            }
           double latitude = location.getLatitude();    //获取纬度信息
           double longitude = location.getLongitude();    //获取经度信息
           // Stored as decimal strings in bd09ll; once both are non-empty the my-position row in
           // onClick can send them.
           lat = String.valueOf(latitude);
           lng = String.valueOf(longitude);
        }
    }

}
