/*
 * Shows the details of one parking payment order held in the shared Constant.orderPayBean and
 * loads a vehicle picture for it from the server. onCreateView goes on only when
 * Constant.orderPayType is 0 or 1. In that case initView binds the views for that type, showData
 * fills in the order text and prepares the image loader, and setNetDatas starts a worker thread
 * that calls queryOrderImages.do. The worker stores the parsed image URLs in mImgs and any server
 * message in mQueMsg. It then posts to mHandler, which hides the loading indicator and shows the
 * first URL in the picture view.
 */
package valvator.com.stop.stopfrg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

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
import valvator.com.stop.stopbean.StopBaesBean;

public class OrderPayDetailFrg extends BaseFragment{
	private TextView stop_order_num,park_place,car_plat_numb,startTime,endTime,totalTime,
					pass_car_time,pass_car_place,car_go,
					device_num,car_plat_num,car_plat_color,park_num;
	private LinearLayout park_car_msg,park_num_ll;
	private StopActivity mStopActivity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<String> mImgs;
	private String mQueMsg;
	private ImageView mStop_car_pic;
	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, it records this screen's title in the static
		// StopActivity.currFragTag.
		StopActivity.currFragTag = "订单缴费详情";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_oderpay_detail, container, false);
		mStopActivity = (StopActivity) getActivity();
		// Any other order type binds no views and only shows a toast, so showData and the network
		// call are skipped.
		if(Constant.orderPayType==0||Constant.orderPayType==1){
			initView(view);
			// The order matters: showData writes into views bound by initView and creates
			// imageLoader and options, which mHandler uses once the request started by setNetDatas
			// finishes.
			showData();
			setNetDatas();
		}else{
			Toast.makeText(mStopActivity, "无法获取数据", Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	
	private void showData(){
		// Without a bean nothing is filled and imageLoader stays null; setNetDatas makes the same
		// check, so no request starts and mHandler never reaches the loader.
		if(Constant.orderPayBean==null){
			return;
		}
       imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(mStopActivity));
	    // The same nopicture drawable covers loading, an empty URL and a failed load; images are
	    // cached in memory and on disk and drawn with 6-pixel rounded corners.
	    options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nopicture)
				.showImageForEmptyUri(R.drawable.nopicture)
				.showImageOnFail(R.drawable.nopicture)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.build();
	    
		stop_order_num.setText(Constant.orderPayBean.getOrderNo());
		park_place.setText(Constant.orderPayBean.getParkName());
		car_plat_numb.setText(Constant.orderPayBean.getPlateNo());
		startTime.setText(Constant.orderPayBean.getTimeIn()+" ~ "+Constant.orderPayBean.getTimeOut());
		totalTime.setText(Constant.orderPayBean.getTotalTime());
		// park_num is bound only for type 1 in initView, so the space code is written only then.
		if(Constant.orderPayType==1){
			park_num.setText(Constant.orderPayBean.getSpaceCode());
		}
	}
	
	private void initView(View view){
		mStop_car_pic = (ImageView) view.findViewById(R.id.stop_car_pic);
		stop_order_num = (TextView) view.findViewById(R.id.stop_order_num);
		park_place = (TextView) view.findViewById(R.id.park_place_detail);
		car_plat_numb = (TextView) view.findViewById(R.id.car_plat_numb);
		startTime = (TextView) view.findViewById(R.id.park_start_time_d);
		totalTime = (TextView) view.findViewById(R.id.park_total_time_o);
		park_car_msg = (LinearLayout) view.findViewById(R.id.park_car_msg);
		park_num_ll = (LinearLayout) view.findViewById(R.id.park_num_ll);
		// Type 0 binds the pass-by fields and hides the space-number row; type 1 binds only the
		// space-number field, so the pass-by fields stay null for it.
		if(Constant.orderPayType==0){
			pass_car_time = (TextView) view.findViewById(R.id.pass_car_time);
			device_num = (TextView) view.findViewById(R.id.device_num);
			pass_car_place = (TextView) view.findViewById(R.id.pass_car_place);
			car_go = (TextView) view.findViewById(R.id.car_go);
			car_plat_num = (TextView) view.findViewById(R.id.car_plat_num);
			car_plat_color = (TextView) view.findViewById(R.id.car_plat_color);
			park_num_ll.setVisibility(View.GONE);
			
		}else if(Constant.orderPayType==1){
			park_num = (TextView) view.findViewById(R.id.park_num_d);
		}
		
		// The fragment itself is the listener; onClick below routes the back image to
		// StopActivity.goBackDeal.
		view.findViewById(R.id.detail_back_img).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.detail_back_img){
			mStopActivity.goBackDeal();
		}
	}
	/**
	 * The no-argument Handler is tied to the looper of the thread that builds the fragment, so
	 * handleMessage runs there rather than on the worker thread that posts to it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mStopActivity.hindLoad();
			// The worker posts what = 1 even when the request fails, so an empty list only logs;
			// with URLs such as [a.jpg, b.jpg], only a.jpg is displayed.
			if(msg.what==1){
				if(mImgs==null||mImgs.size()==0){
					LogUtils.d("--result--", "没有获取到图片");
				}else{
					LogUtils.d("--result--", "showData: "+mImgs.get(0));
					imageLoader.displayImage(mImgs.get(0), mStop_car_pic, options);
				}
				
			}
			// A message other than the success text is logged and then cleared, so a later
			// delivery does not log it again.
			if(!TextUtils.isEmpty(mQueMsg)&&!"操作成功".equals(mQueMsg)){
				LogUtils.d("--result--", "没有获取到图片原因："+mQueMsg);
				mQueMsg="";
			}
		};
	};
	private void setNetDatas() {
		// 判断网络是否连接
		if(!NetworkUtils.isConnect(mStopActivity)){
			return;
		}
		if(Constant.orderPayBean==null){
			return;
		}
		mStopActivity.showLoad();
		protocoInfo();
	}

	private void protocoInfo(){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("orderNo", Constant.orderPayBean.getOrderNo());
				params.put("orderType", Constant.orderPayBean.getOrderType());
				mImgs = getMsgData(params);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		new Thread(run).start();
	}
	
	
	private ArrayList<String> getMsgData(Map<String, Object> params) {
		String netMsg = HttpUtil.httpGet("queryOrderImages.do",	params);
		ArrayList<String> msgData = new ArrayList<String>();
		LogUtils.d("getNewsData-------", "getNewsData: -----------" + netMsg);
		// An HTTP error marker or an empty body yields an empty list, which the handler treats as
		// no picture.
		if (HttpUtil.HTTP_ERROR_MSG.equals(netMsg) || StringUtils.isEmpty(netMsg)) {
			return msgData;
		}
		StopBaesBean sbb;
		try {
			sbb = JSON.parseObject(netMsg, StopBaesBean.class);
		} catch (RuntimeException e) {
			return msgData;
		}
		if(sbb==null){
			return msgData;
		}
		// Only the success message leads to URL parsing; for any other message the list stays
		// empty and the message is kept in mQueMsg for the handler.
		if ("操作成功".equals(sbb.getMessage())) {
			// 请求成功，解析图片地址列表
			JSONObject jsonObject = JSON.parseObject(netMsg);
			if(jsonObject==null){
				return msgData;
			}
			// If the response has no "data" key, getJSONArray returns null and an empty list is
			// returned.
			JSONArray dataArray = jsonObject.getJSONArray("data");
			if(dataArray==null){
				return msgData;
			}
			JSONArray jsonArray = JSONArray.parseArray(dataArray.toJSONString());
			if(jsonArray==null||jsonArray.size()==0){
				return msgData;
			}
			for (int i = 0; i < jsonArray.size(); i++) {
				String stg = jsonArray.getString(i);
				// Index i always equals the current size here, so this appends the URLs in
				// response order.
				msgData.add(i, stg);
			}
		}
		// This is reached only when the response parsed into a bean; the earlier returns leave
		// mQueMsg unchanged.
		mQueMsg = sbb.getMessage();
		return msgData;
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
