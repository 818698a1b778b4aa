/*
 * Lists the user's appointments in a ListView through AppointmentAdt, backed by the aptDatas list,
 * which starts empty and is handed to the adapter when the view is created; onResume records this
 * screen's title in StopActivity.currFragTag.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopadapter.AppointmentAdt;
import valvator.com.stop.stopbean.AppointmentBean;

public class StopAppointmentFrg extends BaseFragment {
	private StopActivity mStopActivity;
	private ListView mStop_aptment_lt;
	private AppointmentAdt mAptAdapter;
	/**
	 * Created with the fragment, so the adapter always receives a non-null list.
	 */
	private ArrayList<AppointmentBean> aptDatas = new ArrayList<AppointmentBean>();
	@Override
	public void onResume() {
		super.onResume();
		StopActivity.currFragTag = "我的预约";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stop_appointment, container, false);
		mStopActivity = (StopActivity) getActivity();
		intListView(view);
		return view;
	}
	
	private void intListView(View view){
		mStop_aptment_lt = (ListView) view.findViewById(R.id.stop_aptment_lt);
		mAptAdapter = new AppointmentAdt(mStopActivity);
		mAptAdapter.setDatas(aptDatas);
		mStop_aptment_lt.setAdapter(mAptAdapter);
	}
	
	// 填充测试数据
	private void setListData() {
		// Appends ten default AppointmentBean entries to the same list the adapter already holds,
		// then passes that list to setDatas again.
		for(int i=0;i<10;i++){
			aptDatas.add(new AppointmentBean());
		}
		mAptAdapter.setDatas(aptDatas);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
