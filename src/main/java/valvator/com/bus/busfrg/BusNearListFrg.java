/*
 * Lists nearby stops taken from the activity when the view is created, and turns a tapped stop
 * into a new query: the activity switches to its results tab and the stop's name is stored through
 * Constant.
 */
package valvator.com.bus.busfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.NearStaAdapter;
import valvator.com.bus.busbean.NearbyStaBean;
import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;

/**
 * 附近站点
 *
 */
public class BusNearListFrg extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mNearStaLV;
    private NearStaAdapter mNearAdapter;
    private List<NearbyStaBean> mNearStaList;
    private BusLineActivity mBusLineActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_list, container,
                false);
        mBusLineActivity = (BusLineActivity) getActivity();

        // Read once; if it is null the adapter stays empty and taps do nothing.
        mNearStaList = mBusLineActivity.getNearStaList();

        initListView(view);
        if (mNearStaList != null) {
            mNearAdapter.setNearStaList(mNearStaList);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the activity which tab is showing.
        mBusLineActivity.currFragTag = "附近站点列表";
    }

    private void initListView(View view) {
        mNearStaLV = (ListView) view.findViewById(R.id.near_stalist_lv);
        // The adapter starts empty; onCreateView hands it the list afterwards.
        mNearAdapter = new NearStaAdapter(mBusLineActivity);
        mNearStaLV.setAdapter(mNearAdapter);
        // 设置ListView的item被点击时的监听器
        mNearStaLV.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
                            long id) {
        if (mNearStaList != null) {
            mBusLineActivity.setTabSelection("查询结果");
            // The tap position indexes mNearStaList directly, which relies on the adapter showing
            // that list in the same order.
            Constant.setValue(mNearStaList.get(postion).getPointName());
        }
    }

}
