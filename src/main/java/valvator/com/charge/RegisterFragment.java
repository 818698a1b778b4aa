/*
 * Runs an account sign-up screen. The user enters a phone number; a six-digit code is generated
 * and sent by SMS on a worker thread. The form is then checked and posted to the "register"
 * endpoint. Worker threads never touch views; they post to Handlers that update the UI. The
 * generated code is kept in mMCode: doRegister compares the typed code against it, and any phone
 * edit clears it, so a code must be requested for the current number. A Timer counts reSendTime
 * down from 60 to lock the code button, and clearmHandler empties the form on creation, on success
 * and on view teardown.
 */
package valvator.com.charge;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.afinal.ServerHost;
import valvator.com.bean.AndroidVersion;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.PasswordDecode;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.util.LogUtil;

/**
 * The view fields stay null until onCreateView runs, so every listener, watcher and handler
 * assumes the view has been created.
 */
public class RegisterFragment extends BaseFragment {
	// 注册按钮
	Button bnReg = null;
	// 手机号
	TextView userNameText = null;
	// 密码
	TextView passwdText = null;
	// 确认密码
	TextView repasswdText = null;
	// 电话号码
	TextView phoneText = null;
	// 验证码文本框
	EditText checkText = null;
	// 获取验证码
	Button bncheck = null;

	/**
	 * Each agreement link sets Constant.service_flag to "rent" or "charging" before switching
	 * MainActivity to the agreement tab.
	 */
	TextView lnk_rent_service_agreement;

	TextView lnk_charging_service_agreement;

	CheckBox rent_service_ok_check;

	/**
	 * Only this checkbox feeds the request: it becomes regflg, "1" when ticked and "0" otherwise.
	 */
	CheckBox charging_service_ok_check;
	private MainActivity mMainActivity;
	private static final String TAG = "RegisterFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		View root_view = inflater.inflate(R.layout.register_layout, container,
				false);
		// Assumes the host is MainActivity; toasts, the loading dialog and tab switching all go
		// through it.
		mMainActivity = (MainActivity) getActivity();
		bnReg = (Button) root_view.findViewById(R.id.bnReg);
		bnReg.setOnClickListener(listener);
		userNameText = (TextView) root_view.findViewById(R.id.userNameText);
		passwdText = (TextView) root_view.findViewById(R.id.passwdText);
		repasswdText = (TextView) root_view.findViewById(R.id.repasswdText);
		phoneText = (TextView) root_view.findViewById(R.id.phoneText);
		checkText = (EditText) root_view.findViewById(R.id.checkText);
		bncheck = (Button) root_view.findViewById(R.id.bncheck);
		bncheck.setOnClickListener(listener);

		lnk_rent_service_agreement = (TextView) root_view
				.findViewById(R.id.lnk_rent_service_agreement);
		lnk_rent_service_agreement.setOnClickListener(listener);
		lnk_charging_service_agreement = (TextView) root_view
				.findViewById(R.id.lnk_charging_service_agreement);
		lnk_charging_service_agreement.setOnClickListener(listener);

		rent_service_ok_check = (CheckBox) root_view
				.findViewById(R.id.rent_service_ok_check);
		charging_service_ok_check = (CheckBox) root_view
				.findViewById(R.id.charging_service_ok_check);

		// The phone watcher clears the stored code and restyles the code button; the code watcher
		// restyles the register button.
		phoneText.addTextChangedListener(phoneTextChangeWatcher);
		checkText.addTextChangedListener(checkTextChangeWatcher);
		// 清空所有文本框
		Message m = new Message();
		// Posted rather than called, so the fields and the button label are reset on a later pass
		// of the message queue.
		clearmHandler.sendMessage(m);
		return root_view;
	}

	// 点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bnReg:
				doRegister();
				break;
			case R.id.bncheck:
				String phone = phoneText.getText().toString();

				if (StringUtils.isEmpty(phone)) {
					Toast.makeText(mMainActivity, R.string.no_phone,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Requires exactly 11 digits starting with 1: "13800000000" passes, while
				// "1380000000" (ten digits) or "23800000000" fails.
				if (!Pattern.matches("^(1)\\d{10}$", phone)) {
					Toast.makeText(mMainActivity, R.string.no_phone_err,
							Toast.LENGTH_SHORT).show();
					return;
				}
				sendVerified(phone);
				break;
			case R.id.lnk_rent_service_agreement:
				Constant.service_flag = "rent";
				mMainActivity.setTabSelection("用户服务协议");
				break;
			case R.id.lnk_charging_service_agreement:
				Constant.service_flag = "charging";
				mMainActivity.setTabSelection("用户服务协议");
				break;
			}
		}
	};
	/**
	 * Holds the last code sent, or "" when none. An empty entry never matches it, because
	 * doRegister rejects empty input first.
	 */
	private String mMCode = "";
	// 发送msg处理类
	private Handler vrfHandler = new Handler() {
		// Runs when the SMS request returns, whatever its result. A new Timer is built because a
		// cancelled java.util.Timer cannot be scheduled again.
		public void handleMessage(Message msg) {
			mMainActivity.loadingDialogHide();
			smsSendReloadTimer = new Timer();
			// The task decrements before posting, so the first label reads 59; the 60th tick
			// reaches 0 and unlocks the button, about a minute later.
			reSendTime = 60;
			// task绑定一个定时器，从0秒开始，每隔1000毫秒执行一次
			smsSendReloadTimer.schedule(new smsSendReloadTask(), 0, 1000);
		}
	};

	Timer smsSendReloadTimer = new Timer();
	int reSendTime = 60;
	private Handler smsSendReloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// reSendTime在0时可重置,提示显示"获取验证码"并开放点击事件
			if (reSendTime == 0) {
				smsSendReloadTimer.cancel();
				bncheck.setEnabled(true);
				bncheck.setText("获取验证码");
				bncheck.setBackgroundResource(R.color.qianblue);
				bncheck.setTextColor(Color.WHITE);
				smsSendReloadTimer.cancel();
			} else { // 否则提示剩余时间，不允许点击
				bncheck.setEnabled(false);
				bncheck.setText(reSendTime + "秒后获取");
				bncheck.setTextColor(Color.GRAY);
				bncheck.setBackgroundResource(R.drawable.r_btn_identify_num_bg_1);
			}
		}
	};

	// 定时器
	private class smsSendReloadTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message; the button is changed on the
			// handler's thread.
			reSendTime--;
			smsSendReloadHandler.obtainMessage(1).sendToTarget();
		}
	}

	/**
	 * Replaced on each register attempt and read by that attempt's worker thread.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Written by the register worker before it sends its message, so case 3 reads the reply that
	 * triggered it.
	 */
	String dsResult = "";

	String phone = "";
	String password = "";
	String check = "";
	// 处理服务器结果类
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The what codes come from doRegister's worker: 1 is a network error, 2 an empty
			// reply, 3 a reply body to parse.
			switch (msg.what) {
			case 1:
				Toast.makeText(
						mMainActivity,
						mMainActivity.getString(R.string.point_charging)
								+ HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(
						mMainActivity,
						mMainActivity.getString(R.string.point_charging)
								+ mMainActivity
										.getString(R.string.request_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Map<String, String> ds = (Map<String, String>) JSON
						.parse(dsResult);
				// result "1" means success; reason "1" or "2" means the account already exists;
				// anything else shows the generic failure.
				if ("1".equals(ds.get("result"))) {
					// 处理注册结果
					finishRegister();
				} else if ("1".equals(ds.get("reason"))
						|| "2".equals(ds.get("reason"))) {
					Toast.makeText(mMainActivity, "账号已注册", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							mMainActivity,
							mMainActivity.getString(R.string.point_charging)
									+ mMainActivity
											.getString(R.string.register_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Hides the loading dialog for every outcome, including unknown what codes.
			mMainActivity.loadingDialogHide();
		}
	};

	// 清空所有文本框
	private Handler clearmHandler = new Handler() {
		public void handleMessage(Message msg) {
			userNameText.setText("");
			passwdText.setText("");
			repasswdText.setText("");
			phoneText.setText("");
			checkText.setText("");
			bncheck.setText("获取验证码");
		}
	};
	// 电话号码监听
	private TextWatcher phoneTextChangeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit drops the stored code, so a code sent to one number cannot register
			// another.
			mMCode = "";
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Styling only: grey when the phone is empty, blue and white otherwise. The click
			// handler still validates.
			if (StringUtils.isEmpty(phoneText.getText().toString())) {
				bncheck.setBackgroundResource(R.drawable.r_btn_identify_num_bg_1);
				bncheck.setTextColor(Color.GRAY);
			} else {
				bncheck.setBackgroundResource(R.color.qianblue);
				bncheck.setTextColor(Color.WHITE);
			}
		}
	};
	// 验证码监听
	private TextWatcher checkTextChangeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Same idea for the register button, driven by whether a code has been typed.
			if (StringUtils.isEmpty(checkText.getText().toString())) {
				bnReg.setBackgroundResource(R.drawable.r_btn_next_bg_1);
				bnReg.setTextColor(Color.GRAY);
			} else {
				bnReg.setBackgroundResource(R.drawable.blue_btn);
				bnReg.setTextColor(Color.WHITE);
			}
		}
	};

	/**
	 * 点击获取验证码时间
	 * 
	 * @param number
	 */
	public void sendVerified(final String number) {
		mMainActivity.loadingDialogShow();
		// 待返回填写验证码---
		Runnable sendThread = new Runnable() {
			public void run() {
				// nextInt(899999) returns 0 to 899998, so the code falls in 100000 to 999998 and
				// always has six digits.
				Random rand = new SecureRandom();
				int mCodeNum = rand.nextInt(899999) + 100000;
				mMCode = String.valueOf(mCodeNum);

				Map params = new HashMap();
				params.put("action", "sendOnce");
				params.put("ac", "YOUR_ACCOUNT");
				params.put("authkey", "YOUR_AUTH_KEY");
				params.put("cgid", "YOUR_CGID");
				// 内容
				params.put("c", "尊敬的用户，您的动态密码是" + mMCode + "，请输入以进行身份验证");
				// 手机号
				params.put("m", number);
				// 短信验证
				String smsUrl = "http://" + ServerHost.HOST + "/OpenPlatform/OpenApi";
				// The reply is only logged; vrfHandler is notified either way, so the countdown
				// starts even if the send failed.
				String ret = HttpUtil.httpGetUrl(smsUrl, params);
				LogUtil.d("--上传身份信息--：" + "number:" + number
						+ "\n请求结果：" + ret);
				Message msg = vrfHandler.obtainMessage();
				vrfHandler.sendMessage(msg);
			}
		};
		new Thread(sendThread).start();
	}

	// 注册成功后操作
	public void finishRegister() {
		Toast.makeText(mMainActivity, R.string.register_success,
				Toast.LENGTH_SHORT).show();
		// The form is cleared before goBackDeal leaves the screen.
		Message m = new Message();
		clearmHandler.sendMessage(m);
		mMainActivity.goBackDeal();
	}

	// 控制注册逻辑
	private void doRegister() {
		password = passwdText.getText().toString();
		String repassword = repasswdText.getText().toString();
		phone = phoneText.getText().toString();
		check = checkText.getText().toString();
		rent_service_ok_check.isChecked();
		boolean chargingFlag = charging_service_ok_check.isChecked();
		// Checks run in order: password, confirmation, phone, phone format, code presence, code
		// match. The first failure shows a toast and returns without a request.
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(mMainActivity, R.string.empty_psd, Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (StringUtils.isEmpty(repassword)
				|| !password.equals(repassword)) {
			Toast.makeText(mMainActivity, R.string.no_match_psd,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(mMainActivity, R.string.no_phone, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!Pattern.matches("^(1)\\d{10}$", phone)) {
			Toast.makeText(mMainActivity, R.string.no_phone_err,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isEmpty(check)) {
			Toast.makeText(mMainActivity, R.string.no_check, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Fails if no code was requested or the phone was edited after requesting, since either
		// leaves mMCode different.
		if (!check.equals(mMCode)) {
			Toast.makeText(mMainActivity, "输入的验证码不符", Toast.LENGTH_LONG).show();
			return;
		}

		// 打开加载界面
		mMainActivity.loadingDialogShow();

		AndroidVersion av = CommonUtil.getAndroidVersion();

		// 身份注册
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", phone));
		// name and mobilePhone both carry the phone number; the password passes through
		// PasswordDecode.encode first.
		params.add(new BasicNameValuePair("password", PasswordDecode
				.encode(password)));
		params.add(new BasicNameValuePair("mobilePhone", phone));
		params.add(new BasicNameValuePair("regflg", chargingFlag ? "1" : "0"));
		params.add(new BasicNameValuePair("phoneBrand", av.getPhoneBrand()));
		params.add(new BasicNameValuePair("phoneVersion", av.getAndroidVersion()));
		params.add(new BasicNameValuePair("phonePlatform", "Android"));
		// 向服务器请求数据
		Runnable sendThread = new Runnable() {
			public void run() {
				Message msg = new Message();
				// The HTTP_ERROR_MSG sentinel is compared before the empty check, so a network
				// failure is reported as what 1.
				dsResult = HttpUtil.httpPost("register", params);
				if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult)) {
					// 网络异常
					msg.what = 1;
				} else if (StringUtils.isEmpty(dsResult)) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		};
		new Thread(sendThread).start();

	}

	@Override
	// 重新显示时变更标题
	public void onResume() {
		super.onResume();
		// Sets the title tag read through MainActivity each time the screen reappears.
		MainActivity.currFragTag = "账 号 注 册";
	}

	// 生命周期监测
	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "ondestoryView");
		Message m = new Message();
		clearmHandler.sendMessage(m);
		// Cancelling stops the countdown from posting button updates after the view is gone.
		smsSendReloadTimer.cancel();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");

	}

}
