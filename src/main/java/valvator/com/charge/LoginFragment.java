/*
 * Shows the login form, checks that the user name is an 11-digit number starting with 1 and that a
 * password was entered, then posts the credentials on a worker thread and handles the reply on the
 * UI thread through mHandler. On a reply whose result is "1", the user data goes into
 * Constant.userMap and to MainActivity, and stopLogin starts a second request to the parking
 * system. Its outcome reaches mStopHandler, which records success and finishes the activity either
 * way. The worker threads and the handlers share the userName, password, dsResult and resMsg
 * fields.
 */
package valvator.com.charge;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.AndroidVersion;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.PasswordDecode;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.stop.stopbean.StopBaesBean;

public class LoginFragment extends BaseFragment{

	private static final String TAG = "LoginFragment";
	private MainActivity mMainActivity;
	
	Button bnLogin =null;
	
	TextView userNameText = null;
	TextView passwdText =null;
	
	Button bnReg = null;
	Button updPassword = null;
	
	/**
	 * Maps the reason codes in the login reply to the toast text that mHandler shows. It is filled
	 * by init from onCreateView.
	 */
	private Map<String, String> reasonMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// The cast makes MainActivity the required host. All three buttons share one click
		// listener, and only the password field is watched for edits.
		View rootView = inflater.inflate(R.layout.login_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		
		bnLogin = (Button) rootView.findViewById(R.id.bnLogin);
		bnLogin.setOnClickListener(listener);
		
		userNameText = (TextView) rootView.findViewById(R.id.userNameText);
		passwdText = (TextView) rootView.findViewById(R.id.passwdText);
		passwdText.addTextChangedListener(textChangeWatcher);
		
		bnReg = (Button) rootView.findViewById(R.id.bn_reg);
		bnReg.setOnClickListener(listener);
		
		updPassword = (Button) rootView.findViewById(R.id.bn_wjmm);
		updPassword.setOnClickListener(listener);
		
		init();
		return rootView;
	}

	/**
	 * Holds the codes "0" to "7". A reason missing from this map would give a null lookup at the
	 * toast in mHandler.
	 */
	private void init() {
		reasonMap.put("0", "登录成功");
		reasonMap.put("1", "用户不存在");
		reasonMap.put("2", "用户被锁定");
		reasonMap.put("3", "用户重复登录");
		reasonMap.put("4", "用户名或密码错误");
		reasonMap.put("5", "错误的验证码");
		reasonMap.put("6", "权限错误");
		reasonMap.put("7", "不具备管理该充电站的权限");
	}

	/**
	 * 输入框字符串变动监听
	 */
	private TextWatcher textChangeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s,
								  int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s,
									  int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// This only changes how the button looks (gray when the password is empty, blue
			// otherwise). doLogin still checks the fields on its own, so an empty password is
			// rejected even though the button can be pressed.
			if (StringUtils.isEmpty(passwdText.getText().toString())) {
				bnLogin.setBackgroundResource(R.drawable.shape_gray);
				bnLogin.setTextColor(Color.GRAY);
			} else {
				bnLogin.setBackgroundResource(R.drawable.blue_btn);
				bnLogin.setTextColor(Color.WHITE);
			}
		}
	};


	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Register and forgot-password do not open a screen here. They ask MainActivity to
			// switch to the tab with the given title.
			int id = v.getId();
			if(id == R.id.bnLogin) {
				//校验并登陆
				doLogin();
			} else if (id == R.id.bn_reg) {
				//注冊賬號
				mMainActivity.setTabSelection("账 号 注 册");
			} else if(id == R.id.bn_wjmm) {
				//忘记密码
				mMainActivity.setTabSelection("忘 记 密 码");
			}
		}
		
	};
	
	/**
	 * These are captured in doLogin. The worker in login reads them, and mHandler later copies
	 * them into Constant.userMap.
	 */
	String userName = "";
	String password = "";	
	
	/**
	 * Holds the raw login reply. The worker thread writes it and mHandler case 3 parses it.
	 */
	String dsResult = "";
	
	/****
	 * 登陆
	 */
	private void doLogin() {
		userName = userNameText.getText().toString();
		password = passwdText.getText().toString();
		
		if ( StringUtils.isEmpty(userName) ){
			Toast.makeText(mMainActivity, R.string.no_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		// Exactly 11 digits with a leading 1: "13800000000" passes, while the 10-digit
		// "1380000000" or "23800000000" shows no_phone_err.
		boolean result = Pattern.matches("^(1)\\d{10}$", userName);
		if(!result) {
			Toast.makeText(mMainActivity, R.string.no_phone_err, Toast.LENGTH_SHORT).show();
			return;
		} 
		if (StringUtils.isEmpty(password) ){
			Toast.makeText(mMainActivity, R.string.empty_psd, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog shown here is hidden at the end of mHandler for every outcome.
		mMainActivity.loadingDialogShow();
		Constant.is_login_start = true ;
		Log.d("--log--", "发起登录请求:"+"userName:"+userName);
		login();
	}

	/***
	 * 处理登录请求结果
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			// The codes come from login: 1 means the reply matched HttpUtil.HTTP_ERROR_MSG, 2
			// means an empty reply, and 3 means a body to parse. Every case falls through to
			// loadingDialogHide.
			switch (msg.what) {
			case 1: 
				Toast.makeText(mMainActivity, mMainActivity.getString(R.string.point_charging)
						+ HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;
			case 2: 
				Toast.makeText(mMainActivity, mMainActivity.getString(R.string.point_charging)
						+ mMainActivity.getString(R.string.request_error), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Map<String, Object> data = (Map<String, Object>) JSON.parse(dsResult);
				// Only result "1" stores the session and starts stopLogin. The reason toast below
				// is shown for success and failure alike.
				if ("1".equals(data.get("result"))) {
					Constant.userMap.put("loginSuccess", true);
					Constant.userMap.put("userName", data.get("loginId"));
					Constant.userMap.put("userId", data.get("user"));
					Constant.userMap.put("sex", data.get("sex"));
					Constant.userMap.put("phone", userName);
					Constant.userMap.put("password", password);
					Constant.userMap.put("regflg", data.get("regflg"));
					Constant.memberId = Constant.getLoginName();//设置当前登陆账号
					mMainActivity.loginDealLoginInfo((String)data.get("user"), userName, password, (String)data.get("sex"), (String) data.get("regflg"));
					//登录成功即开始登录到停车系统
					stopLogin();
					//隐藏软键盘
					View win = mMainActivity.getWindow().peekDecorView();
					// peekDecorView returns null when the window has no decor view yet, so the
					// keyboard is hidden only when one exists.
					if (win != null) {
						InputMethodManager imm = (InputMethodManager) mMainActivity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(win.getWindowToken(), 0);
					}
				} 
				Toast.makeText(mMainActivity, reasonMap.get(data.get("reason")).toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			mMainActivity.loadingDialogHide();
		}
	};
	
	/**
	 * The POST runs on a new thread so the UI thread is not blocked. The outcome is passed back as
	 * a Message, because mHandler runs on the looper of the thread that created this fragment.
	 */
	public void login() {
		Constant.is_login_start = false ; 
		//提交登陆资料
		LogUtil.i(TAG, "登录成功");
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				
				AndroidVersion andVer = CommonUtil.getAndroidVersion();
		
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("loginId", userName));
				// The password is passed through PasswordDecode.encode before sending, while the
				// plain value stays in the password field.
				params.add(new BasicNameValuePair("password", PasswordDecode.encode(password) ));
				params.add(new BasicNameValuePair("phoneBrand",andVer.getPhoneBrand()));
				params.add(new BasicNameValuePair("phoneVersion",andVer.getAndroidVersion()));
				params.add(new BasicNameValuePair("phonePlatform","Android"));
				
				
				dsResult = HttpUtil.httpPost("login", params); 
				LogUtil.d("--充电登录--："+dsResult); 
				// The error marker is checked before emptiness, so a transport failure is reported
				// as code 1 rather than code 2.
				if (HttpUtil.HTTP_ERROR_MSG.equals(dsResult)) {
					msg.what = 1;
				} else if (StringUtils.isEmpty(dsResult)) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}
				
				mHandler.sendMessage(msg);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	
	/**
	 * The stopLogin worker writes this value. mStopHandler reads it and then clears it.
	 */
	private String resMsg = "";
	/****
	 * 登陆停车系统
	 */
	private void stopLogin() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> props = new ArrayList<NameValuePair>();
				
				// The same login name fills memberId, phoneNo and userName.
				String loginId = Constant.getLoginName();
				props.add(new BasicNameValuePair("memberId", loginId));
				props.add(new BasicNameValuePair("phoneNo", loginId));
				props.add(new BasicNameValuePair("userName", loginId));
				
				
				resMsg = getResult(props);
				// The code is always 1, because getResult already turns every failure into an
				// empty string.
				msg.what = 1;
				mStopHandler.sendMessage(msg);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	private Handler mStopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches finish the activity. Only the "操作成功" message additionally sets
			// stopLoginSuc, updates memberId and saves the parking-login state.
			mMainActivity.loadingDialogHide();
			switch (msg.what) {
				case 1:
					if("操作成功".equals(resMsg)) {
						//当前停车场登录成功
						Constant.userMap.put("stopLoginSuc", true);
						Constant.memberId = Constant.getLoginName();//设置当前车辆账号
						mMainActivity.saveStopLogin(true);//保存状态
						mMainActivity.finish();
					} else {
						//当前停车场登录失败
						mMainActivity.finish();
					}
					break;
			}
			// Clearing the text stops a later message from seeing an old result.
			resMsg = ""; 	
		}
	};
	/***
	 * 停车系统登录校验
	 */
	private String getResult(List<NameValuePair> props) {
		String resultJson = "";
		resultJson = HttpUtil.stopHttpPost("shareMember.do", props);
		LogUtil.d("getNewsData-------","getNewsData: -----------" + resultJson);
		StopBaesBean respBean = null;
		if (HttpUtil.HTTP_ERROR_MSG.equals(resultJson)) {
			resultJson = "";
		} else if (StringUtils.isEmpty(resultJson)) {
			resultJson = "";
		} else {
			respBean = JSON.parseObject(resultJson, StopBaesBean.class);
			if (respBean == null) {//失败
				resultJson = "";
			} else {//成功
				resultJson = respBean.getMessage();
			}
		}
		return resultJson;
	}
	
	/***
	 * 初始化用户名和密码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The user name is refilled from the stored mobile number each time the fragment resumes.
		// Clearing the password triggers textChangeWatcher, which turns the button gray.
		String mobile = mMainActivity.getMobileFromLocalhost();
		userNameText.setText(mobile);
		passwdText.setText("");
		MainActivity.currFragTag = "登　　录";
		
		// Hides any loading dialog left from a login that was started when Constant.is_login_start
		// is still set.
		if(Constant.is_login_start){
			mMainActivity.loadingDialogHide();			
		}
	}


	/**
	 * This and the remaining lifecycle overrides only call super and log.
	 */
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
