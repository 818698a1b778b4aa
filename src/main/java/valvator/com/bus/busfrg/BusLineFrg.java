/*
 * Lets the user search bus lines by keyword and pick one, or pick from past choices. Each
 * non-empty text change in the keyword field bumps mSearchSeq and, when online, starts a thread
 * that posts the keyword to "queryRouteName", parses the JSON reply into SearchBean items and
 * sends them to mHandler tagged with that sequence number. Replies whose tag no longer matches are
 * dropped. With an empty field, history kept in the "SP_BUS_LINE" preferences is listed with a
 * footer row that clears it. Tapping a row saves it, passes its id and name to BusLineActivity and
 * switches to the "蛇形图线" tab.
 */
package valvator.com.bus.busfrg;

import android.annotation.SuppressLint;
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
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.SPUtils;
import valvator.com.constant.StringUtils;

public class BusLineFrg extends BaseFragment implements AdapterView.OnItemClickListener {

    private BusLineActivity mBusLineActivity;    //声明Activity
    private ArrayList<SearchBean> searchData = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    //搜索线路的编辑框
    private EditText mKeywordEt;
    private String mBus;
    private ListView searchLineLV;
    private TextView contentTextView;
    private ImageView mClearKeywordIv;
    private TextView mOperationTv;

    private LinearLayout mFootView;                            //listview的脚布局

    /**
     * Status codes for changeHistoryView, choosing which of contentTextView, the list and the
     * footer are shown.
     */
    public static final int NO_SEARCH_HISTORY = 0;
    public static final int IS_SEARCHING = 1;
    public static final int SEARCH_HISTORY = 2;

    private String mErrmsg;

    /**
     * Bumped by lineInfo for each request and by onTextChanged when the field empties. Example:
     * typing "1" then "12" sends requests 1 and 2; if reply 1 arrives last, its arg1 of 1 differs
     * from 2 and it is ignored. Clearing then makes it 3, so both are ignored.
     */
    private int mSearchSeq;

    private RelativeLayout searchLine;

    private SharedPreferences spBusLine;

    /**
     * Built on the thread that creates the fragment, so handleMessage runs there and may touch
     * views; worker threads only post to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 carries the sequence captured in lineInfo when the request started.
                    if (msg.arg1 != mSearchSeq) break;
                    mBusLineActivity.loadingVisible(View.GONE);
                    searchData = (ArrayList<SearchBean>) msg.obj;
                    // An empty result leaves the list as cleared in onTextChanged and the view
                    // state unchanged; the loading indicator is hidden either way.
                    if (searchData.size() != 0) {
                        changeHistoryView(IS_SEARCHING);
                        mSearchAdapter.setData(searchData);
                    }
                    break;
            }
            // Checked after the switch for every message, so an error text from getLineData is
            // toasted once and then reset.
            if (!TextUtils.isEmpty(mErrmsg)) {
                Toast.makeText(mBusLineActivity, mErrmsg, Toast.LENGTH_SHORT).show();
                mErrmsg = "";
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history from preferences on every resume; currFragTag records this tab as
        // current in the activity.
        showHistoryInfo();
        BusLineActivity.currFragTag = "路线搜索";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_line_frg, container, false);

        // The activity and spBusLine must be set before initUI, initListView and showHistoryInfo,
        // which use them and the adapter made in initListView.
        mBusLineActivity = (BusLineActivity) getActivity();
        spBusLine = mBusLineActivity.getSharedPreferences("SP_BUS_LINE", Context.MODE_PRIVATE);
        initUI(view);
        initListView();

        showHistoryInfo();

        return view;
    }

    private void showHistoryInfo() {
        // The stored value is comma-separated entries, each "routeName|pointExplain|routeId".
        // Example: "5|A-B|101," splits to one entry giving name 5, explanation A-B and id 101.
        // Each non-empty entry needs three '|' parts, or index 1 or 2 throws.
        String busLineHistory = spBusLine.getString("SP_BUS_LINE", "");
        LogUtils.d("showHistoryInfo:", "history:" + busLineHistory);
        if (!TextUtils.isEmpty(busLineHistory)) {
            changeHistoryView(SEARCH_HISTORY);
            String[] hisStr = busLineHistory.split(",");
            ArrayList<SearchBean> data = new ArrayList<>();
            for (String s : hisStr) {
                if (!TextUtils.isEmpty(s)) {
                    SearchBean sb = new SearchBean();
                    sb.setRouteName(s.split("\\|")[0]);
                    sb.setPointExplain(s.split("\\|")[1]);
                    sb.setRouteId(s.split("\\|")[2]);
                    data.add(sb);
                }
            }
            mSearchAdapter.setData(data);
        } else {
            changeHistoryView(NO_SEARCH_HISTORY);
        }

    }

    @SuppressLint("InflateParams")
    private void initListView() {
        // The footer is added before setAdapter, which older ListView versions require.
        mFootView = (LinearLayout) View.inflate(mBusLineActivity, R.layout.bus_list_foot, null);
        searchLineLV.addFooterView(mFootView);
        mSearchAdapter = new SearchAdapter(mBusLineActivity);
        searchLineLV.setAdapter(mSearchAdapter);
        // Footer taps also arrive in onItemClick, told apart by comparing the view with mFootView.
        searchLineLV.setOnItemClickListener(this);
    }

    private void initUI(View view) {
        searchLine = (RelativeLayout) view.findViewById(R.id.line_search);
        mKeywordEt = (EditText) searchLine.findViewById(R.id.tab_bar_keyword_et);
        mClearKeywordIv = (ImageView) searchLine.findViewById(R.id.clear_keyword_iv);
        mOperationTv = (TextView) searchLine.findViewById(R.id.tab_bar_cancel_tv);
        searchLineLV = (ListView) view.findViewById(R.id.search_lv);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        // The fragment is the listener, and onClick below handles this view's id.
        mClearKeywordIv.setOnClickListener(BusLineFrg.this);
        // Stops the field from restoring its text on state restore, which would fire onTextChanged
        // and start a search.
        mKeywordEt.setSaveEnabled(false);
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes the keyboard's search key without acting; searching is driven only by
                // text changes.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        mKeywordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search;
                if (s.length() == 0) {
                    // Bumping here means any reply still in flight no longer matches and is
                    // ignored.
                    mSearchSeq++;
                    mBusLineActivity.loadingVisible(View.GONE);
                    mClearKeywordIv.setVisibility(View.GONE);
                    showHistoryInfo();
                } else {
                    mOperationTv.setText("搜索");
                    mClearKeywordIv.setVisibility(View.VISIBLE);
                    search = s.toString();
                    // Each keystroke starts its own request thread; replies are not ordered, so
                    // only the reply to the latest query is shown.
                    mBus = search;
                    // Offline, no request is made and the list keeps its current contents.
                    if (!NetworkUtils.isConnect(mBusLineActivity)) return; //若无网络，直接返回

                    mBusLineActivity.loadingVisible(View.VISIBLE);
                    // Clears old results so they are not shown while the new request runs.
                    mSearchAdapter.setData(null);
                    lineInfo();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void lineInfo() {
        // Sequence and keyword are copied into finals so later keystrokes, which change mBus and
        // mSearchSeq, do not alter this request.
        final int seq = ++mSearchSeq;
        final String keyword = mBus;
        Runnable getLineInfoRun = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("routeKeyword", keyword));
                // getLineData does the blocking HTTP call here, off the UI thread.
                message.obj = getLineData(params);
                message.arg1 = seq;
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        new Thread(getLineInfoRun).start();
    }

    /**
     * Returns an empty list for a transport error, an empty reply, unparsable JSON or a null
     * parse; state "0" also gives an empty list but stores errmsg for the handler to toast.
     */
    private ArrayList<SearchBean> getLineData(List<NameValuePair> params) {
        ArrayList<SearchBean> arrayLine = new ArrayList<>();
        String strResult = HttpUtil.busHttpPost("queryRouteName", params);
        LogUtils.d("getNewsData-------", "getNewsData: -----------" + strResult);
        if (!HttpUtil.HTTP_ERROR_MSG.equals(strResult) && !StringUtils.isEmpty(strResult)) {
            BusBaseBean busBaseBean;
            try {
                busBaseBean = JSON.parseObject(strResult, BusBaseBean.class);
            } catch (JSONException e) {
                return arrayLine;
            }
            if (busBaseBean == null) return arrayLine;
            if ("0".equals(busBaseBean.getState())) {
                mErrmsg = busBaseBean.getErrmsg();
            } else {
                // Parses the raw reply again to pull out the "data" array, serialises it, and maps
                // each element to a SearchBean.
                String infoArray = JSON.parseObject(strResult).getJSONArray("data").toJSONString();
                arrayLine = (ArrayList<SearchBean>) JSON.parseArray(infoArray, SearchBean.class);
            }
        }
        return arrayLine;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The footer row clears history: the stored string is emptied, the footer removed and the
        // no-history text shown.
        if (view.equals(mFootView)) {
            spBusLine.edit().putString("SP_BUS_LINE", "").commit();
            searchLineLV.removeFooterView(mFootView);
            changeHistoryView(NO_SEARCH_HISTORY);
            return;
        }
        // Route name, direction and id are read back from the tapped row's TextViews, so every row
        // SearchAdapter builds needs these three ids.
        TextView route = (TextView) view.findViewById(R.id.search_bus);
        TextView direction = (TextView) view.findViewById(R.id.search_line);
        TextView routeId = (TextView) view.findViewById(R.id.routeId);
        final String mStrRoute = route.getText().toString();
        final String mStrDirection = direction.getText().toString();
        final String mStrRouteId = routeId.getText().toString();

        String[] sbLin = {mStrRoute, mStrDirection, mStrRouteId};
        // Saves the pick under the "SP_BUS_LINE" key as three strings through SPUtils.
        SPUtils.save(mBusLineActivity, "SP_BUS_LINE", sbLin);

        // Id and name are handed to the activity before the tab switch so the target tab can read
        // them.
        mBusLineActivity.setRouteId(mStrRouteId);
        mBusLineActivity.setRouteName(mStrRoute);
        mBusLineActivity.setTabSelection("蛇形图线");
    }

    /**
     * Prepends "name|direction|id," to the stored history after SPUtils.resetSaveInfo, only when
     * all three parts are non-empty and the entry is not already in the string. Example: with
     * "5|A-B|101," stored, picking 7, C-D, 202 stores "7|C-D|202,5|A-B|101,".
     */
    private void save(String strRoute, String strDirection, String mStrRouteId) {
        String saveBusLine = SPUtils.resetSaveInfo(spBusLine.getString("SP_BUS_LINE", ""));
        String mParam = strRoute + "|" + strDirection + "|" + mStrRouteId;
        if (!TextUtils.isEmpty(strRoute) && !TextUtils.isEmpty(strDirection) && !TextUtils.isEmpty(mStrRouteId)
                && !saveBusLine.contains(mParam)) {
            spBusLine.edit().putString("SP_BUS_LINE", mParam + "," + saveBusLine).commit();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.clear_keyword_iv:
                // Emptying the text fires onTextChanged with length 0, which bumps mSearchSeq so
                // pending replies are ignored.
                mKeywordEt.setText("");
                view.setVisibility(View.GONE);
                showHistoryInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 输入结果情况变更界面
     *
     * @param status int
     */
    private void changeHistoryView(int status) {
        // IS_SEARCHING removes the footer so the clear-history row is not shown under live
        // results; SEARCH_HISTORY adds it back only when absent, since adding it twice would show
        // two footers.
        switch (status) {
            case NO_SEARCH_HISTORY:
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText("暂无历史记录");
                searchLineLV.setVisibility(View.GONE);
                break;
            case IS_SEARCHING:
                contentTextView.setVisibility(View.GONE);
                searchLineLV.setVisibility(View.VISIBLE);
                searchLineLV.removeFooterView(mFootView);
                break;
            case SEARCH_HISTORY:
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText("历史记录");
                searchLineLV.setVisibility(View.VISIBLE);
                if (searchLineLV.getFooterViewsCount() == 0) {
                    searchLineLV.addFooterView(mFootView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the activity's loading indicator so a request still running when the view goes
        // away does not leave it on.
        mBusLineActivity.loadingVisible(View.GONE);
        super.onDestroyView();
    }
}
