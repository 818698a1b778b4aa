/*
 * Lets the user pick a reservation destination from saved history or from Baidu place suggestions
 * that update as they type. Typing triggers a SuggestionSearch request, and onGetSuggestionResult
 * fills the shared SearchAdapter. Clearing the text reloads the history kept in SharedPreferences
 * under the key "SP_STOP_INPUT_PLACE". changeHistoryView switches the header text, list visibility
 * and the clear-history footer between three modes. mSearchBeanList must always mirror what the
 * adapter shows, because onItemClick indexes it by list position. A chosen item is saved to
 * history, published through Constant.setStopPlace, and the activity is asked to go back.
 */
package valvator.com.stop.stopfrg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import valvator.com.bus.SearchAdapter;
import valvator.com.bus.busbean.SuggestSearchBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.SPUtils;
import valvator.com.stop.StopActivity;

/**
 * 预约输入地点
 */
public class StopInputPlace extends BaseFragment implements AdapterView.OnItemClickListener, OnGetSuggestionResultListener {
    /**
     * Modes for changeHistoryView, which sets the header text, list visibility and footer for
     * each.
     */
    public static final int NO_SEARCH_HISTORY = 0;
    public static final int IS_SEARCHING = 1;
    public static final int SEARCH_HISTORY = 2;
    private ImageView mCancleIV;
    private StopActivity mStopActivity;
    private ListView pointLV;
    private SuggestionSearch mSuggestionSearch;
    private EditText mSearchET;
    private SearchAdapter mSearchAdapter;
    /**
     * Rows the adapter is showing, either history or suggestions; onItemClick reads the tapped row
     * from here by position.
     */
    private List<SuggestSearchBean> mSearchBeanList;
    private TextView contentTextView;
    /**
     * Preferences file whose "SP_STOP_INPUT_PLACE" string holds comma-separated entries, each with
     * pipe-separated fields: name, lat, lng and district.
     */
    private SharedPreferences spBusTransPoint;
    /**
     * Footer row that clears the history; it is attached only in history mode.
     */
    private LinearLayout mFootView;
    private TextView myPoint;

    /**
     * The history list needs the adapter from initListView, so the calls must run in this order;
     * the suggestion client is created afterwards and only receives requests once the user types.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_stop_place, container, false);
        mStopActivity = (StopActivity) getActivity();
        spBusTransPoint = mStopActivity.getSharedPreferences("SP_STOP_INPUT_PLACE", Context.MODE_PRIVATE);
        initView(view);
        initListView();
        showHistoryInfo();
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        return view;
    }

    /**
     * Sets the activity's static tag to this screen's title each time it comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        StopActivity.currFragTag = "输入目的地";
    }

    private void initView(View view) {
        pointLV = (ListView) view.findViewById(R.id.stop_place_search_lv);
        contentTextView = (TextView) view.findViewById(R.id.stop_place_content);
        final RelativeLayout searchRl = (RelativeLayout) view.findViewById(R.id.stop_place_search);
        mSearchET = (EditText) searchRl.findViewById(R.id.tab_bar_keyword_et);
        mCancleIV = (ImageView) searchRl.findViewById(R.id.clear_keyword_iv);
        mCancleIV.setOnClickListener(this);

        mSearchET.setHint("请输入地点");
        // Turning off view-state saving keeps old keyword text from being restored into the box
        // when the view is recreated.
        mSearchET.setSaveEnabled(false);
        // Consumes the keyboard's search action without doing anything else, since each change to
        // the text already starts a search.
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                return false;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box hides the clear icon and shows history instead of sending an empty
                // keyword.
                if (s.length() == 0) {
                    mCancleIV.setVisibility(View.GONE);
                    showHistoryInfo();
                } else {
                    // When offline, nothing is requested and no loading indicator is shown, so the
                    // list keeps its previous contents.
                    if (!NetworkUtils.isConnect(mStopActivity)) {
                        return;
                    }
                    mStopActivity.loadingVisible(View.VISIBLE);
                    mCancleIV.setVisibility(View.VISIBLE);
                    // The loading indicator shown above is hidden again in onGetSuggestionResult.
                    // When no current city is known, the search falls back to the whole country,
                    // "中国".
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(s.toString())
                            .city(Constant.currentCity == null ? "中国" : Constant.currentCity));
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
        mSearchET.requestFocus();
    }

    /**
     * The clear icon empties the box, which also fires onTextChanged with length 0, and then
     * reloads history.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_keyword_iv) {
            mSearchET.setText("");
            v.setVisibility(View.GONE);
            showHistoryInfo();
        }
    }

    private void initListView() {
        mFootView = (LinearLayout) LinearLayout.inflate(mStopActivity, R.layout.bus_list_foot, null);
        // The footer is added before setAdapter because older platform versions only accept
        // footers that are added before an adapter is set.
        pointLV.addFooterView(mFootView);
        mSearchAdapter = new SearchAdapter(mStopActivity, 4);
        pointLV.setAdapter(mSearchAdapter);
        pointLV.setOnItemClickListener(this);
    }

    /**
     * Item positions match mSearchBeanList indexes because the footer comes after the adapter
     * rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With no rows there is nothing to select or clear, and this guard runs before the footer
        // check.
        if (mSearchBeanList == null || mSearchBeanList.size() == 0) {
            return;
        }
        if (view.equals(mFootView)) {
            // Clearing writes an empty string, which showHistoryInfo treats as having no history.
            spBusTransPoint.edit().putString("SP_STOP_INPUT_PLACE", "").commit();
            changeHistoryView(NO_SEARCH_HISTORY);
            pointLV.removeFooterView(mFootView);
        } else {
            String address = mSearchBeanList.get(position).getKey();
            String latStr = mSearchBeanList.get(position).getLat();
            String lngStr = mSearchBeanList.get(position).getLng();
            String cityName = mSearchBeanList.get(position).getDistrict();
            String[] record = new String[]{address, latStr, lngStr, cityName};
            // Records the choice under the same key that showHistoryInfo parses, then sets it as
            // the stop place for the activity before returning.
            SPUtils.save(mStopActivity, "SP_STOP_INPUT_PLACE", record);
            Constant.setStopPlace(latStr, lngStr, cityName, address);
            mStopActivity.goBackDeal();
        }
    }

    /**
     * Rebuilds the history rows from preferences and sets both the adapter and mSearchBeanList to
     * them, or switches to the no-history mode when the string is empty.
     */
    private void showHistoryInfo() {
        String showString = spBusTransPoint.getString("SP_STOP_INPUT_PLACE", "");
        LogUtils.d("showHistoryInfo:", "history:" + showString);
        if (!TextUtils.isEmpty(showString)) {
            changeHistoryView(SEARCH_HISTORY);
            // Empty pieces, such as those left by a trailing comma, are skipped by the check
            // below.
            String[] datas = showString.split(",");
            ArrayList<SuggestSearchBean> infos = new ArrayList<SuggestSearchBean>();
            for (String data : datas) {
                if (!TextUtils.isEmpty(data)) {
                    SuggestSearchBean bean = new SuggestSearchBean();
                    bean.setKey(data.split("\\|")[0]);
                    bean.setLat(data.split("\\|")[1]);
                    bean.setLng(data.split("\\|")[2]);
                    // The -1 limit keeps a trailing empty district: "A|1|2|" splits into four
                    // parts with "" last, while a plain split gives three parts and index 3 would
                    // throw.
                    bean.setDistrict(data.split("\\|", -1)[3]);
                    infos.add(bean);
                }
            }
            mSearchAdapter.setSuggestSearchData(infos);
            mSearchBeanList = infos;
        } else {
            changeHistoryView(NO_SEARCH_HISTORY);
        }
    }

    private void changeHistoryView(int type) {
        switch (type) {
            case IS_SEARCHING:
                contentTextView.setText("您是不是找");
                pointLV.setVisibility(View.VISIBLE);
                // Suggestions must not offer the clear-history footer, so it is removed here.
                pointLV.removeFooterView(mFootView);
                break;
            case SEARCH_HISTORY:
                contentTextView.setText("历史记录");
                pointLV.setVisibility(View.VISIBLE);
                // The count check stops the footer from being added twice when history is shown
                // again.
                if (pointLV.getFooterViewsCount() == 0) {
                    pointLV.addFooterView(mFootView);
                }
                break;
            case NO_SEARCH_HISTORY:
                contentTextView.setText("暂无历史记录");
                // mSearchBeanList is left as it is, but the list is hidden so its rows cannot be
                // tapped.
                pointLV.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called by the Baidu search client with suggestion results, and hides the loading indicator
     * before anything else. A null result or null list shows a toast and keeps the current rows.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        mStopActivity.loadingVisible(View.GONE);
        if (res == null || res.getAllSuggestions() == null) {
            Toast.makeText(mStopActivity, "无搜索结果", Toast.LENGTH_SHORT).show();
            return;
        }
        changeHistoryView(IS_SEARCHING);
        ArrayList<SuggestSearchBean> infos = new ArrayList<SuggestSearchBean>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Suggestions without a point, key or district are dropped, because selection needs
            // coordinates and a district.
            if (info.pt == null || info.key == null || info.district == null)
                continue;
            SuggestSearchBean searchBean = new SuggestSearchBean();
            searchBean.setKey(info.key);
            if (!TextUtils.isEmpty(info.district)) {
                searchBean.setDistrict(info.district);
            } else {
                searchBean.setDistrict("");
            }
            Log.d("--result--", "onGetSuggestionResult: " + info.pt);
            // Coordinates are kept as strings, the same form used for history entries.
            String latStr = String.valueOf(info.pt.latitude);
            String lngStr = String.valueOf(info.pt.longitude);
            searchBean.setLat(latStr);
            searchBean.setLng(lngStr);
            infos.add(searchBean);
        }
        // The list and adapter are replaced together so that positions stay aligned.
        mSearchBeanList = infos;
        mSearchAdapter.setSuggestSearchData(infos);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the loading indicator in case a suggestion request is still pending when the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        mStopActivity.loadingVisible(View.GONE);
        super.onDestroyView();
    }


}
