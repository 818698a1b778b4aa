/*
 * Shows the uncompleted trade held in the shared Constant.unCompleteTradeMap and lets the user pay
 * it by WeChat, Alipay or wallet, chosen with a radio group that sets payType. The submit button
 * sends control to one of three payment methods. The Alipay and WeChat paths first post the order
 * to the server through HttpUtil.httpPost and continue in result callbacks. The wallet path makes
 * a blocking post on its own thread and reports a result code to walletPayHandler. On success the
 * shared Constant.isPayFlag and Constant.isChargingStart flags are set, and a confirm dialog calls
 * the host's goBackDeal.
 */
package valvator.com.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.bean.PayResult;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.StringUtils;

/**
 * 订单生成完成后，显示该页面，可选则支付方式
 */
public class OrderPayFragment extends BaseFragment {
	private static final String TAG = "OrderPayFragment";
	private Button bn_submit;
	private Button bn_back;
	
	private TextView orderNo;
	private TextView systemName;
	private TextView terminalName;
	private TextView terminalAccount;
	private TextView preferAccount;
	private TextView terminalNum;
	private TextView terminalTimes;
	
	private RadioGroup charging_type_group;
	
	private LinearLayout prefer_account_layout;
	
	private int payType = 0;//0微信 1支付宝 2钱包
	private MainActivity mMainActivity;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.order_add_layout, container,false);
		
		// The host must be a MainActivity, because the cast throws otherwise; every toast, loading
		// call and navigation below uses this reference.
		mMainActivity = (MainActivity)getActivity();
		
		orderNo = (TextView) view.findViewById(R.id.orderNo);
		systemName = (TextView) view.findViewById(R.id.system_name);
		terminalName = (TextView) view.findViewById(R.id.terminal_name);
		terminalAccount = (TextView) view.findViewById(R.id.terminal_account);
		preferAccount = (TextView) view.findViewById(R.id.prefer_account);
		terminalNum = (TextView) view.findViewById(R.id.terminal_num);
		terminalTimes = (TextView) view.findViewById(R.id.terminal_times);
		
		prefer_account_layout = (LinearLayout) view.findViewById(R.id.prefer_account_layout);
		
		// Runs only after the TextViews and the discount layout above have been found, since
		// getTerminalInfo writes into them and would fail on unbound fields.
		getTerminalInfo();
		
		bn_submit = (Button) view.findViewById(R.id.bn_submit);
		bn_submit.setOnClickListener(listener);
		bn_back = (Button) view.findViewById(R.id.bn_back);
		bn_back.setOnClickListener(listener);
		
		charging_type_group = (RadioGroup) view.findViewById(R.id.charging_type_group);
		// The change listener is attached after this call, so no callback fires here; the
		// preselected WeChat button matches payType's default of 0 only because both are set by
		// hand.
		charging_type_group.check(R.id.radio_pay_one);
		charging_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_pay_one:
					payType = 0;
					break;
				case R.id.radio_pay_two:
					payType = 1;
					break;
				case R.id.radio_pay_three:
					payType = 2;
					break;
					default:break;
				}
			}
		});	
		
		return view;
	}
	
	/**
	 * Copies the shared trade map into the views, appending units by string concatenation; for
	 * example, cost "12.5" shows "12.5  元", and a missing key shows "null  元". The discount row is
	 * shown only when discount_name is non-empty, and otherwise it is hidden and reset to "0.0
	 * 元".
	 */
	private void getTerminalInfo(){
		Map<String,String> tradeMap = Constant.unCompleteTradeMap;
		
		orderNo.setText(tradeMap.get("orderNo"));
		systemName.setText(tradeMap.get("system"));
		terminalName.setText(tradeMap.get("terminal"));
		terminalAccount.setText(tradeMap.get("cost")+"  元");
		if(!StringUtils.isEmpty(tradeMap.get("discount_name"))){
			prefer_account_layout.setVisibility(View.VISIBLE);
			preferAccount.setText(tradeMap.get("discount_cost")+"  元");
		}else{
			prefer_account_layout.setVisibility(View.GONE);
			preferAccount.setText("0.0"+"  元");
		}
		terminalNum.setText(tradeMap.get("energy")+"KWh");
		terminalTimes.setText(tradeMap.get("spend_time"));
		
	}
	
	/**
	 * Back opens FunctionHomeActivity and finishes the host activity; submit dispatches on
	 * payType, and any value other than 0, 1 or 2 does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bn_back:
				startActivity(new Intent(mMainActivity, FunctionHomeActivity.class));
				mMainActivity.finish();
				break;
			case R.id.bn_submit:
				if(payType == 0){
					weixinPay();
				}else if(payType == 1){
					aliPay();	
				}else if(payType == 2){
					walletPay();	
				}
				
				break;
			}
		}
	};
	
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Built with the no-argument Handler constructor, so it handles messages on the thread that
	 * created the fragment. It receives the Alipay outcome from the pay thread and is also handed
	 * to HttpUtil.httpPost.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				LogUtils.d("--result--",payResult.getResult());
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultInfo, "9000")) {
					Constant.isPayFlag = true;
					Constant.isChargingStart = true;
					
					// SDK_PAY_FLAG is 1, the same code the wallet uses for success, so confirming
					// this dialog also calls goBackDeal.
					showAlert("支付成功",SDK_PAY_FLAG);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultInfo, "8000")) {
						Toast.makeText(mMainActivity, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mMainActivity, "支付失败",Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 阿里支付
	 */
	public void aliPay(){
		// Sends the order number, current user id and host IP so the server can build the signed
		// Alipay order string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map<String,String> tradeMap = Constant.unCompleteTradeMap;
		params.add(new BasicNameValuePair("orderNo", tradeMap.get("orderNo")));
		params.add(new BasicNameValuePair("userId", Constant.getUserId()));
		params.add(new BasicNameValuePair("ip", CommonUtil.getHostIP()));
		
		// The server reply goes to onAliResult and not straight to PayTask.
		HttpUtil.httpPost("alisingleunified", params, mHandler, this::onAliResult);
	}

	/**
	 * The HTTP error sentinel or an empty reply stops with a toast; otherwise the whole reply is
	 * used unchanged as the Alipay order string.
	 */
	private void onAliResult(String result) {
		if(HttpUtil.HTTP_ERROR_MSG.equals(result)||StringUtils.isEmpty(result)){
			Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		final String payInfo = result;
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its raw
		// result string is handed back through mHandler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {
			public void run() {
				PayTask alipay = new PayTask(mMainActivity);
				String result = alipay.pay(payInfo);
				LogUtils.d("--result--",payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created lazily on the first WeChat payment and reused after that.
	 */
	private IWXAPI payApi;
	/**
	 * 微信支付
	 */
	private void weixinPay(){

		if(payApi == null){
			payApi = WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WECHAT_APP_ID");
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map<String,String> tradeMap = Constant.unCompleteTradeMap;
		params.add(new BasicNameValuePair("orderNo", tradeMap.get("orderNo")));
		params.add(new BasicNameValuePair("userId", Constant.getUserId()));
		params.add(new BasicNameValuePair("ip", CommonUtil.getHostIP()));
		
		HttpUtil.httpPost("wxsingleunified", params, mHandler, this::onWeixinResult);
	}

	private void onWeixinResult(String result) {
		if(HttpUtil.HTTP_ERROR_MSG.equals(result)||StringUtils.isEmpty(result)){
			Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply must carry return_code and result_code both equal to "SUCCESS" before a PayReq
		// is built from the appid, partnerid, prepayid, noncestr, timestamp, package and sign
		// fields.
		JSONObject respone= JSON.parseObject(result);
		String return_code = respone.getString("return_code");
		if(respone != null && "SUCCESS".equals(return_code)){
			String result_code = respone.getString("result_code");
			if("SUCCESS".equals(result_code)){
				
				PayReq request = new PayReq();
				request.appId = respone.getString("appid");
				request.partnerId = respone.getString("partnerid");
				request.prepayId = respone.getString("prepayid");
				request.nonceStr = respone.getString("noncestr");
				request.timeStamp = respone.getString("timestamp");
				request.packageValue = respone.getString("package");
				request.sign = respone.getString("sign");
				request.extData = "app data"; // optional
				Constant.WXPAYTYPE = 0;
				// sendReq only launches WeChat; no handler in this fragment receives its outcome,
				// and onResume checks Constant.isWXChargingPay instead.
				payApi.sendReq(request);
				
			}else{
				Log.d("PAY_GET", "返回错误" + respone.getString("err_code_des"));
				Toast.makeText(mMainActivity, "返回错误："+respone.getString("err_code_des"), Toast.LENGTH_SHORT).show();
			}
		}else{
			Log.d("PAY_GET", "返回错误" + respone.getString("return_msg"));
			Toast.makeText(mMainActivity, "支付请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 钱包支付
	 */
	public void walletPay(){
		// Paired with hindLoading at the start of walletPayHandler, which runs once the worker
		// thread sends its message.
		mMainActivity.showPayLoading();
		
		Runnable walletRunnable = new Runnable() {
			public void run() {
				Message message = new Message();
				Map<String,String> tradeMap = Constant.unCompleteTradeMap;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId",Constant.getUserId()));
				params.add(new BasicNameValuePair("loginName",Constant.getLoginName()));
				params.add(new BasicNameValuePair("orderNo",tradeMap.get("orderNo")));
				params.add(new BasicNameValuePair("ip",CommonUtil.getHostIP()));
				
				// This two-argument overload returns the reply directly and blocks, which is why
				// the call sits on a background thread.
				String result = HttpUtil.httpPost("walletpay",params);
				if(HttpUtil.HTTP_ERROR_MSG.equals(result)||StringUtils.isEmpty(result)){
					message.what = 0;
				}else{
					// The reply is read as a JSON object whose "result" value must be a numeric
					// string; for example, {"result":"3"} gives what = 3, which walletPayHandler
					// shows as "账户余额不足".
					Map<?,?> resultMap = (Map<?,?>)JSON.parse(result);
					message.what = Integer.valueOf((String )resultMap.get("result"));
				}
				
				walletPayHandler.sendMessage(message);
			}
		};
		
		new Thread(walletRunnable).start();
	}
	
	/**
	 * Maps the wallet result code to a message on the UI thread; a code outside 0 to 3 leaves the
	 * message empty, and the dialog still appears.
	 */
	private Handler walletPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			mMainActivity.hindLoading();
			String message = "";
			switch (msg.what) {
			case 0://支付失败
				message = "支付失败";
				break;
			case 1://支付成功
				Constant.isPayFlag = true;
				Constant.isChargingStart = true;
				
				message = "支付成功";
				break;
			case 2://待支付订单不存在
				message = "待支付订单不存在";
				break;
			case 3://账户余额不足
				message = "账户余额不足";
				break;
			}
			// The code is passed on as resType, so only code 1 (success) leads to goBackDeal when
			// the dialog is confirmed.
			showAlert(message,msg.what);
		};
	};
	
	/**
	 * The dialog cannot be cancelled and has only a confirm button, so the user must press it to
	 * continue; resType 1 sends the host back through goBackDeal, and any other value just closes
	 * the dialog.
	 */
	private void showAlert(String message,final int resType){
		View view = CommonUtil.getAlertDialogView(mMainActivity, "提示", message, true);
		new AlertDialog.Builder(mMainActivity)
						.setCancelable(false)
						.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								//支付成功
								if(resType == 1){
									mMainActivity.goBackDeal();
								}
								
							}
						}).show().getWindow().setBackgroundDrawableResource(android.R.color.white);
	}
	
	
	
	/**
	 * The lifecycle overrides from here down only log, apart from onResume.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG,"onAttach-----");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG,"onCreate------");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG,"onActivityCreated-------");
		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG,"onStart----->");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG,"onresume---->");
		// Records this page as the host's current fragment each time it comes to the front.
		MainActivity.currFragTag = "订单支付";
		if(Constant.isWXChargingPay){
			// The flag is cleared before goBackDeal so that a later resume does not navigate a
			// second time.
			Constant.isWXChargingPay = false;
			mMainActivity.goBackDeal();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG,"onpause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG,"onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG,"ondestoryView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"ondestory");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG,"onDetach------");
	}

}
