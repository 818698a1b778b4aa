/*
 * Shows one charging terminal, chosen by Constant.terminalId, and keeps its status labels current.
 * onCreateView binds the views and calls initData. The answer to initData's request fills the
 * labels, the price list and terminalInfoMap, then starts a Timer that polls the terminal state.
 * Each poll runs on the timer thread, stores two state codes in fields and sends message 1 to
 * mHandler, which turns them into label text on the main thread. onDestroyView cancels the timer,
 * and the charge button hands terminalInfoMap to the order screen once the user is logged in.
 */
package valvator.com.charge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.ChargingModelBean;
import valvator.com.charge.adapter.ChargingModelAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * Description: 终端信息Fragment
 */
public class TerminalInfoFragment extends BaseFragment{
	private TextView terminalName, systemCode, terminalCode, terminalType, terminalState, terminalTxState;
	private Button btnToCharging;//马上充电
	private Button btnToBespeak;//马上预定
	private ListView terminalPriceListView; 
	
	/**
	 * Filled from the info answer and published by reference to Constant.terminalMap when charging
	 * starts; it stays empty until the first successful answer arrives.
	 */
	Map<String, String> terminalInfoMap = new HashMap<String, String>();//终端信息Map
	
	private MainActivity mMainActivity;
	
	/**
	 * Created here so onDestroyView always has a timer to cancel, even when the info request fails
	 * and no polling is started.
	 */
	private Timer getTerminalStateTimer = new Timer();
	
	/**
	 * Written by the polling thread and read by mHandler on the main thread; this code and the one
	 * below stay empty strings until the first successful poll.
	 */
	private String terminalStateCode = "";//终端构状态code
	private String terminalTxStateCode = "";//通信状态code
	
	/** 自定义Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Only message 1, sent after each successful poll, is handled. A txState of "1" shows
			// disconnected, and any other value, including null, shows normal.
			if(msg.what == 1){
				terminalState.setText(codeToName(terminalStateCode));
				terminalTxState.setText("1".equals(terminalTxStateCode)?"断开":"正常");
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
                R.layout.terminal_info_layout, container, false);
		mMainActivity = (MainActivity) this.getActivity();
		
		terminalName = (TextView) view.findViewById(R.id.terminal_name);
		systemCode = (TextView) view.findViewById(R.id.system_code);
		terminalCode = (TextView) view.findViewById(R.id.terminal_code);
		terminalType = (TextView) view.findViewById(R.id.terminal_type);
		terminalState = (TextView) view.findViewById(R.id.terminal_state);
		terminalTxState = (TextView) view.findViewById(R.id.terminal_tx_state);
		terminalPriceListView = (ListView) view.findViewById(R.id.terminal_price_listView);
		
		btnToCharging = (Button) view.findViewById(R.id.btn_to_charging);
		btnToCharging.setOnClickListener(onClickListener);
		
		btnToBespeak = (Button) view.findViewById(R.id.btn_to_bespeak);
		btnToBespeak.setOnClickListener(onClickListener);
		
		initData();
		return view;
	}
	
	/** 初始化数据 */
	private void initData(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("terminalId", Constant.terminalId));
		
		// The request runs on a worker thread, so the view is returned at once; the answer is
		// handled on the main thread through mHandler.
		HttpUtil.httpPost("terminalInfo", nameValuePairs, mHandler, responseString -> {
			// The screen may have been left before the answer came: onDestroyView has then stopped
			// the polling, and none is started again.
			if (getView() == null) {
				return;
			}
			if(!HttpUtil.HTTP_ERROR_MSG.equals(responseString)&&!StringUtils.isEmpty(responseString)){
				JSONObject terminalObj = JSON.parseObject(responseString);
				//封装终端信息数据
				terminalInfoMap.put("terminalId", terminalObj.getInteger("id") + "");
				terminalInfoMap.put("stationName", terminalObj.getString("stationName"));
				terminalInfoMap.put("stationId", terminalObj.getString("stationId"));
				terminalInfoMap.put("systemName", terminalObj.getString("systemName"));
				terminalInfoMap.put("terminalName", terminalObj.getString("name"));
				terminalInfoMap.put("stationAddress", terminalObj.getString("stationAddress"));
				terminalInfoMap.put("systemId", terminalObj.getString("systemId"));
				
				terminalName.setText(terminalObj.getString("name"));//终端名称
				systemCode.setText(terminalObj.getString("systemCode"));//系统通信编号
				terminalCode.setText(terminalObj.getString("code"));//终端通信编号
				
				// A missing chargeType unboxes null here and throws. A value of 1 shows direct
				// current, and any other number shows alternating current.
				int chargeType = terminalObj.getInteger("chargeType");
				terminalType.setText(chargeType==1?"直流":"交流");
				
				// These placeholders show until the first poll, about one second later, replaces
				// them through mHandler.
				terminalState.setText("空闲");//终端状态
				terminalTxState.setText("断开");//通信状态
				
				JSONArray energyModelsObj = terminalObj.getJSONArray("energyModels");
				List<ChargingModelBean> chargingModels = new ArrayList<ChargingModelBean>();
				// The adapter is only set when at least one model exists, so an absent or empty
				// array leaves the list without rows.
				if(energyModelsObj!=null && energyModelsObj.size() > 0){
					for(int i = 0; i < energyModelsObj.size(); i++){
						ChargingModelBean modelBean = new ChargingModelBean();
						JSONObject modelJo = energyModelsObj.getJSONObject(i);
						modelBean.setModelName(modelJo.getString("modelname"));
						modelBean.setSectPrice(modelJo.getDouble("sectPrice"));
						modelBean.setServiceCharge(modelJo.getDouble("serviceCharge"));
						modelBean.setStartTime(dateInt2String(modelJo.getInteger("startTime")));//起始时间转化
						modelBean.setEndTime(dateInt2String(modelJo.getInteger("endTime")));//结束时间转化
						
						chargingModels.add(modelBean);
					}
					ChargingModelAdapter modelAdapter = new ChargingModelAdapter(mMainActivity, chargingModels);
					terminalPriceListView.setAdapter(modelAdapter);
				}
				/** 开启查询终端状态定时器 */
				getTerminalStateTimer = new Timer();
				// The first poll comes after 1000 ms, then one every 2000 ms.
				getTerminalStateTimer.schedule(new GetTerminalStateTask(), 1000, 2000);
			}else{
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Turns minutes after midnight into HH:mm by dividing by 60 for the hour and taking the
	 * remainder for the minute, padding either below 10 with a zero: 545 gives 9 and 5, so
	 * "09:05". The hour is not wrapped at 24, so 1440 gives "24:00".
	 */
	private String dateInt2String(int timeInt){
		int h = timeInt/60;
		int m = timeInt%60;
		StringBuilder timeSB = new StringBuilder();
		timeSB.append(h>9?h:"0"+h);
		timeSB.append(":");
		timeSB.append(m>9?m:"0"+m);
		return timeSB.toString();
	}
	/**
	 * "0" is idle and "3" is fault; every other code, including null from a missing state, reads
	 * as occupied.
	 */
	private String codeToName(String code){
		String result = "";
		if("0".equals(code)){
			result = "空闲";
		}else if("3".equals(code)){
			result = "故障";
		}else{
			result = "占用";
		}
		return result;
	}
	
	/** 实现onClickListener中的方法 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both buttons are gated: a user who is not logged in gets a toast and is sent to the
			// login tab before any button action runs.
			if(!Constant.isLoginSuccess()){
				Toast.makeText(mMainActivity, "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
				mMainActivity.setTabSelection("登　　录");
				return;
			}
			switch (v.getId()) {
			case R.id.btn_to_charging:
				// The same map object is published, not a copy, so the order screen reads whatever
				// this fragment put into it.
				Constant.terminalMap = terminalInfoMap;//设置json值
				mMainActivity.setTabSelection("订 单 编 辑");
				break;
			case R.id.btn_to_bespeak:
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling when the view goes; without this the timer thread would keep posting
		// requests and messages for labels that no longer exist.
		getTerminalStateTimer.cancel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's tab title in the shared static field on every resume.
		MainActivity.currFragTag = "充 电 终 端";
	}

	/**
	 * 获取充电终端 状态信息，每隔2秒一次
	 * */
	private class GetTerminalStateTask extends TimerTask{

		@Override
		public void run() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("terminalId", Constant.terminalId));	
			
			String responseString = HttpUtil.httpPost("terminalstate", nameValuePairs);
			// An error string or empty answer skips this tick: the labels keep their last text and
			// the next tick tries again.
			if(!HttpUtil.HTTP_ERROR_MSG.equals(responseString)&&!StringUtils.isEmpty(responseString)){
				//请求成功
				Map<String, Object> jsonMap = (Map<String, Object>) JSON.parse(responseString);
				// Both values must arrive as JSON strings for these casts to hold.
				terminalStateCode = (String) jsonMap.get("state");
				terminalTxStateCode = (String) jsonMap.get("txState");
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);//通知更新页面数据
			}
		}
		
	}
	
}
