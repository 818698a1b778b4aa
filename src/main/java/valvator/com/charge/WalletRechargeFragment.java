/*
 * Tops up the wallet through WeChat Pay or Alipay. onCreateView shows the current balance and
 * tracks the chosen method in payType. The submit click validates the amount, builds the shared
 * request parameters and routes them to weixinPay or aliPay, each of which posts to its own
 * unified-order endpoint and continues in a result callback. The WeChat path builds a PayReq from
 * the server's reply and hands it to the WeChat API. The Alipay path runs PayTask on a worker
 * thread and returns the status to mHandler, which toasts and, on success, navigates back.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.PayResult;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 钱包充值：输入金额，选择微信或支付宝支付
 */
public class WalletRechargeFragment extends BaseFragment {

	/**
	 * Message code that tags Alipay results posted to mHandler; the handler ignores any other
	 * code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private MainActivity mMainActivity;
	private EditText rechargeMoney;
	private int payType = 0;// 0微信 1支付宝
	/**
	 * Created lazily on the first WeChat payment and reused afterwards.
	 */
	private IWXAPI payApi;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// "9000" is treated as success and leaves the page, "8000" as a pending
				// confirmation that keeps the user here, and every other status as failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mMainActivity, "充值成功", Toast.LENGTH_SHORT).show();
					mMainActivity.goBackDeal();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mMainActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mMainActivity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallet_recharge_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		((TextView) view.findViewById(R.id.tv_balance)).setText(Constant.user_wallet_money);
		rechargeMoney = (EditText) view.findViewById(R.id.recharge_money);
		RadioGroup payGroup = (RadioGroup) view.findViewById(R.id.recharge_type_group);
		// The first radio is checked before the listener is set, so the listener does not fire for
		// it and payType's initial 0 matches the checked WeChat option.
		payGroup.check(R.id.radio_pay_one);
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radio_pay_two falls back to WeChat.
				payType = checkedId == R.id.radio_pay_two ? 1 : 0;
			}
		});
		view.findViewById(R.id.bn_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bn_submit) {
			return;
		}
		String money = rechargeMoney.getText().toString().trim();
		double amount;
		// Non-numeric input becomes 0, so it fails the same check as "0" or "-5"; "12.5" passes.
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			Toast.makeText(mMainActivity, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", Constant.getUserId()));
		params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
		// The trimmed text, not the parsed double, is sent, so "12.50" reaches the server as
		// typed.
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("ip", CommonUtil.getHostIP()));
		if (payType == 0) {
			weixinPay(params);
		} else {
			aliPay(params);
		}
	}

	/**
	 * 微信充值，结果由 WXPayEntryActivity 处理
	 */
	private void weixinPay(List<NameValuePair> params) {
		if (payApi == null) {
			payApi = WXAPIFactory.createWXAPI(mMainActivity, "YOUR_WECHAT_APP_ID");
		}
		// The callback continues the flow with the server's reply; nothing after this line waits
		// for it.
		HttpUtil.httpPost("wxrechargeunified", params, mHandler, this::onWeixinResult);
	}

	private void onWeixinResult(String result) {
		if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
			Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject respone = JSON.parseObject(result);
		// Both return_code and result_code must be "SUCCESS"; if either is not, the request-failed
		// toast shows and WeChat is not opened.
		if ("SUCCESS".equals(respone.getString("return_code")) && "SUCCESS".equals(respone.getString("result_code"))) {
			PayReq request = new PayReq();
			request.appId = respone.getString("appid");
			request.partnerId = respone.getString("partnerid");
			request.prepayId = respone.getString("prepayid");
			request.nonceStr = respone.getString("noncestr");
			request.timeStamp = respone.getString("timestamp");
			request.packageValue = respone.getString("package");
			request.sign = respone.getString("sign");
			// Stored in a shared static before sendReq, so the value is already in place when the
			// payment result comes back.
			Constant.WXPAYTYPE = 1;
			payApi.sendReq(request);
		} else {
			Toast.makeText(mMainActivity, "支付请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝充值
	 */
	private void aliPay(List<NameValuePair> params) {
		HttpUtil.httpPost("alirechargeunified", params, mHandler, this::onAliResult);
	}

	private void onAliResult(String result) {
		if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
			Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			return;
		}
		// The reply body is handed to PayTask unchanged as the order string.
		final String payInfo = result;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the Alipay flow ends, so it runs on its own thread and posts
				// the status string back under SDK_PAY_FLAG.
				String payResult = new PayTask(mMainActivity).pay(payInfo);
				mHandler.obtainMessage(SDK_PAY_FLAG, payResult).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "充值";
	}
}
