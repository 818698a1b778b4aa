/*
 * Shows the member's parking card balance and card list. onCreateView binds the two text views and
 * the list adapter. setNetDatas then hands the adapter null and starts a worker thread that
 * queries getMemberAccountInfo.do with Constant.memberId. The worker stores the parsed account in
 * mBaseCardBean and the server message in mQueMsg, then posts to mHandler. The handler hides the
 * loading indicator, fills the balance, count and list, and shows a toast for any non-success
 * message.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.NetworkUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopadapter.ParkCardAdpt;
import valvator.com.stop.stopbean.BaseCardBean;
import valvator.com.stop.stopbean.CardBean;
import valvator.com.stop.stopbean.StopBaesBean;

public class StopCardFrg extends BaseFragment{
	private ListView cardLV;
	private StopActivity mStopActivity;
	private ArrayList<CardBean> cardDatas = new ArrayList<CardBean>();
	private ParkCardAdpt mCardAdapter;
	private String mQueMsg;
	private TextView park_card_num,mPark_card_acd;
	private BaseCardBean mBaseCardBean;
	@Override
	public void onResume() {
		super.onResume();
		StopActivity.currFragTag = "停车卡";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stop_card, container, false);
		mStopActivity = (StopActivity) getActivity();
		mPark_card_acd = (TextView) view.findViewById(R.id.park_card_acd);
		park_card_num = (TextView) view.findViewById(R.id.park_card_num);
		intListView(view);
		setNetDatas();
		return view;
	}
	
	private void intListView(View view){
		cardLV = (ListView) view.findViewById(R.id.stop_card_lt);
		mCardAdapter = new ParkCardAdpt(mStopActivity);
		mCardAdapter.setcardDatas(cardDatas);
		cardLV.setAdapter(mCardAdapter);
	}
	
	private void setNetDatas() {
		// 判断网络是否连接
		if(!NetworkUtils.isConnect(mStopActivity)){
			return;
		}
		mStopActivity.showLoad();
		// The adapter gets null before the request starts; the handler later passes it the fetched
		// card list.
		mCardAdapter.setcardDatas(null);
		cardsInfo();
	}

	private void cardsInfo(){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("memberId", Constant.memberId);
				mBaseCardBean = getCardData(params);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(run).start();
	}
	
	private BaseCardBean getCardData(Map<String, Object> params) {
		String netMsg = HttpUtil.httpGet("getMemberAccountInfo.do",	params);
		// This starts as an empty bean, so every early return still gives the handler a non-null
		// object; only the success path replaces it with the parsed data object.
		BaseCardBean bcb = new BaseCardBean();
		LogUtils.d("getNewsData-------", "getNewsData: -----------" + netMsg);
		if (HttpUtil.HTTP_ERROR_MSG.equals(netMsg) || StringUtils.isEmpty(netMsg)) {
			return bcb;
		}
		StopBaesBean sbb = JSON.parseObject(netMsg, StopBaesBean.class);
		if(sbb==null){
			return bcb;
		}
		// Any other message skips parsing and is kept in mQueMsg, which the handler shows as a
		// toast.
		if ("操作成功".equals(sbb.getMessage())) {
			// 请求成功，解析账户信息
			JSONObject jsonObject = JSON.parseObject(netMsg);
			JSONObject json = jsonObject.getJSONObject("data");
			if(json==null){
				return bcb;
			}
			bcb = JSON.parseObject(json.toJSONString(),BaseCardBean.class);
		}
		mQueMsg = sbb.getMessage();
		return bcb;
	}
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			mStopActivity.hindLoad();
			// The worker always posts what = 1. The balance comes from getTotalCardAvailable; a
			// list of three cards, for example, sets the count text to 停车卡数目:3张 and hands that
			// list to the adapter.
			if(msg.what==1){
				if(mBaseCardBean!=null){
					mPark_card_acd.setText(String.valueOf(mBaseCardBean.getTotalCardAvailable()));
					ArrayList<CardBean> cards = mBaseCardBean.getInfoParkCardList();
					if(cards!=null){
						park_card_num.setText("停车卡数目:"+cards.size()+"张");
						mCardAdapter.setcardDatas(cards);
					}else{
						// A missing card list leaves the balance already set and only shows a
						// warning toast.
						Toast.makeText(mStopActivity, "无法获取停车卡信息", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mStopActivity, "无法获取余额", Toast.LENGTH_SHORT).show();
				}
			}
			// A non-success message is shown once and then cleared, so a later delivery does not
			// repeat it.
			if(!TextUtils.isEmpty(mQueMsg)&&!"操作成功".equals(mQueMsg)){
				Toast.makeText(mStopActivity, mQueMsg, Toast.LENGTH_SHORT).show();
				mQueMsg="";
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
