/*
 * Runs the transfer-search entry screen: it shows the chosen start and end names, swaps them, and
 * lists past searches read from the "SP_BUS_TRANS" preference that BusTransPlan writes. The
 * six-field array mParams has the same layout as a stored record, with names at 0 and 3 and
 * latitude and longitude after each. It is filled from the fragment arguments or a tapped history
 * row, then handed to BusLineActivity, which opens the plan screen after a history tap. Tapping a
 * label sets Constant.TRANSFER_POINT_STATE to say which end is being chosen before switching tabs,
 * and the footer row clears the history.
 */
package valvator.com.bus.busfrg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.SearchAdapter;
import valvator.com.bus.busbean.TransferBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.LogUtils;

/**
 * @desc 换乘线路查询
 */
public class BusTransferFrg extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Modes for showPointText(int, ...), selecting which labels show a given name instead of their
     * placeholder.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_START = 1;
    public static final int SHOW_END = 2;
    public static final int SHOW_ALL = 3;

    private BusLineActivity mBusLineActivity;
    private LinearLayout mFootView;
    private TextView startPoint, endPoint,contentTV;
    private ListView historyLV;
    private SearchAdapter mSearchAdapter;
    /**
     * Starts as six nulls, which shows both placeholders when no arguments arrive.
     */
    private String[] mParams = new String[6];
    private SharedPreferences spBusTrans;
    /**
     * Holds the parsed history rows; getTransParams reads a tapped row by its list position, so
     * this must follow the adapter's order.
     */
    private List<TransferBean> mTransferBeanList = new ArrayList<>(); //更新表格用
    private RelativeLayout pointChangeRe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_transfer_frg, container, false);
        mBusLineActivity = (BusLineActivity) getActivity();
        // Uses the same preference file and key that BusTransPlan writes its history to.
        spBusTrans = mBusLineActivity.getSharedPreferences("SP_BUS_TRANS", Context.MODE_PRIVATE);
        Bundle arguments = getArguments();
        // Views and the adapter must exist before showHistoryInfo adds the footer and the data.
        initView(view);
        initListView();
        showHistoryInfo();
        if(arguments!=null){
            // A missing key yields null, and showPointText then leaves the labels as laid out.
            mParams = getArguments().getStringArray("SEND_TRANSF_PARAMS");
        }
        showPointText(mParams);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusLineActivity.currFragTag="换乘查询";
    }

    //根据已经保存好的参数显示text内容
    private void showPointText(String[] transParams) {
        if (transParams == null || transParams.length == 0) {
            return;
        }
        // Only when both names are null are both placeholders shown; an empty start or end falls
        // to the one-sided cases.
        if(transParams[0] == null && transParams[3] == null){
            showPointText(SHOW_NONE,null,null);
        }else if(transParams[0] == null || "".equals(transParams[0])) {
            showPointText(SHOW_END,null,transParams[3]);
        }else if(transParams[3] == null || "".equals(transParams[3])){
            showPointText(SHOW_START,transParams[0],null);
        }else{
            showPointText(SHOW_ALL,transParams[0],transParams[3]);
        }

    }

    private void initView(View view) {
        startPoint = (TextView) view.findViewById(R.id.start_point_tv);
        endPoint = (TextView) view.findViewById(R.id.end_point_tv);
        historyLV = (ListView) view.findViewById(R.id.transfer_search_lv);
        pointChangeRe= (RelativeLayout) view.findViewById(R.id.point_change_re);
        contentTV= (TextView) view.findViewById(R.id.transfer_content_tv);

        // This fragment handles these clicks in onClick below.
        startPoint.setOnClickListener(this);
        endPoint.setOnClickListener(this);
        pointChangeRe.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_point_tv:
                Constant.TRANSFER_POINT_STATE=1;//起点选址状态为全局常量，并初始化为起点
                // Both labels open the same tab, and the global state tells it which end to fill.
                mBusLineActivity.setTabSelection("换乘线路查询");
                break;
            case R.id.end_point_tv:
                Constant.TRANSFER_POINT_STATE=2;//选址状态为全局常量，并初始化为终点
                mBusLineActivity.setTabSelection("换乘线路查询");
                break;
            case R.id.point_change_re:
                String start=startPoint.getText().toString();
                String end=endPoint.getText().toString();
                // No swap happens while either label still shows its placeholder.
                if(TextUtils.equals(start,"起点位置")||TextUtils.equals(end,"终点位置")){
                    return;
                }
                startPoint.setText(end);
                endPoint.setText(start);
                // mParams is swapped in place, and the same array is passed to the activity.
                changeParams(mParams);
                mBusLineActivity.setTransParams(mParams);
                break;
        }
    }

    private void changeParams(String[] startParams) {
        // With six entries, length is 3, so indexes 0 to 2 swap with 3 to 5: [A,1,2,B,3,4] becomes
        // [B,3,4,A,1,2].
        int length=startParams.length/2;
        for (int i = 0; i < length; i++) {
            String tem=startParams[i];
            startParams[i]=startParams[i+3];
            startParams[i+3]=tem;

        }
    }

    /**
     * 描述：初始化历史记录的ListView
     */
    private void initListView() {
        // The footer is created here but attached only when history exists.
        mFootView = (LinearLayout) View.inflate(mBusLineActivity, R.layout.bus_list_foot, null);
        mSearchAdapter = new SearchAdapter(mBusLineActivity, 2);
        historyLV.setAdapter(mSearchAdapter);
        historyLV.setOnItemClickListener(this);
    }

    /**
     * 描述：点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is recognised by comparing it with its view; tapping it erases the stored
        // history and shows the empty-state text.
        if(view.equals(mFootView)){
            spBusTrans.edit().putString("SP_BUS_TRANS","").commit();
            historyLV.removeFooterView(mFootView); //移除历史记录，相当于清空了
            mSearchAdapter.setTransferData(new ArrayList<TransferBean>());
            contentTV.setVisibility(View.VISIBLE);
        }else{
            // History rows come before the footer, so position indexes mTransferBeanList directly.
            getTransParams(position, mParams);
            mBusLineActivity.setTransParams(mParams);
            mBusLineActivity.transfToPlan();
        }
    }

    /**
     * Copies the tapped row's six fields into transParams in place, in the stored record's order.
     */
    private void getTransParams(int position, String[] transParams) {
        transParams[0] = mTransferBeanList.get(position).getStartPoint();
        transParams[1] = mTransferBeanList.get(position).getStartLat();
        transParams[2] = mTransferBeanList.get(position).getStartLon();
        transParams[3] = mTransferBeanList.get(position).getEndPoint();
        transParams[4] = mTransferBeanList.get(position).getEndLat();
        transParams[5] = mTransferBeanList.get(position).getEndLon();

    }


    /**
     * 描述：显示保存在SP中的历史数据
     */
    private void showHistoryInfo() {
        // History is stored as ','-separated records of six '|'-separated fields, newest first.
        String history = spBusTrans.getString("SP_BUS_TRANS","");
        LogUtils.d("showHistoryInfo:","history:"+history);
        if (!TextUtils.isEmpty(history)) {
            contentTV.setVisibility(View.GONE);
            // The adapter is set again after addFooterView, since ListView on older platform
            // versions only shows footers added before setAdapter.
            historyLV.addFooterView(mFootView);
            ArrayList<TransferBean> transferList = new ArrayList<>();
            for (String s : history.split(",")) {
                // Empty segments are skipped, and every other record must have six fields or the
                // index throws.
                if (!TextUtils.isEmpty(s)) {
                    TransferBean bean = new TransferBean();
                    bean.setStartPoint(s.split("\\|")[0]);
                    bean.setStartLat(s.split("\\|")[1]);
                    bean.setStartLon(s.split("\\|")[2]);
                    bean.setEndPoint(s.split("\\|")[3]);
                    bean.setEndLat(s.split("\\|")[4]);
                    bean.setEndLon(s.split("\\|")[5]);
                    transferList.add(bean);
                }
            }
            historyLV.setAdapter(mSearchAdapter);
            mSearchAdapter.setTransferData(transferList);
            // Kept so row clicks can read the tapped record.
            mTransferBeanList = transferList;
        }else{
            contentTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据状态显示起点和终点文字：
     * 都不显示、只显示起点、只显示终点、两者都显示
     */
    private void showPointText(int state,String startText,String endText){
        switch (state){
            case SHOW_NONE:
                // These placeholder texts are the ones onClick checks to block a swap.
                startPoint.setText("起点位置");
                endPoint.setText("终点位置");
                break;
            case SHOW_START:
                startPoint.setText(startText);
                endPoint.setText("终点位置");
                break;
            case SHOW_END:
                startPoint.setText("起点位置");
                endPoint.setText(endText);
                break;
            case SHOW_ALL:
                startPoint.setText(startText);
                endPoint.setText(endText);
                break;
        }
    }
}
