/*
 * Resets a forgotten password in two steps behind one click handler. The code button makes a
 * six-digit code, remembers it with the phone number and sends it by an SMS request to the OpenApi
 * endpoint on ServerHost.HOST. The submit button compares the typed code and phone with those
 * remembered, checks the two password fields, encodes the password with PasswordDecode and posts
 * resetpassword. Both requests run on worker threads and report through mHandler: 0 is a network
 * error, 1 code sent, 2 reset done, 3 no such account, and anything else a generic error.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.afinal.ServerHost;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.PasswordDecode;
import valvator.com.constant.StringUtils;

/**
 * 忘记密码：手机号接收验证码后设置新密码
 */
public class MySettingFragment extends BaseFragment {

	private MainActivity mMainActivity;
	private EditText phoneText;
	private EditText checkText;
	private EditText passwdText;
	private EditText repasswdText;
	private Button bncheck;
	/**
	 * Empty until a code is requested, so a submit before any request fails the code match.
	 */
	private String mMCode = "";
	/**
	 * A code counts only for the phone it was sent to, so editing the phone field after requesting
	 * makes submit fail.
	 */
	private String mCodePhone = "";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainActivity.loadingDialogHide();
			switch (msg.what) {
			case 0:
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;
			case 1:// 验证码已发送
				bncheck.setText("重新获取");
				break;
			case 2:// 修改成功
				Toast.makeText(mMainActivity, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				mMainActivity.goBackDeal();
				break;
			case 3:
				Toast.makeText(mMainActivity, "账号不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				// Covers -1, which is sent for an empty or unrecognised reset reply.
				Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_setting_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		phoneText = (EditText) view.findViewById(R.id.phoneText);
		checkText = (EditText) view.findViewById(R.id.checkText);
		passwdText = (EditText) view.findViewById(R.id.passwdText);
		repasswdText = (EditText) view.findViewById(R.id.repasswdText);
		bncheck = (Button) view.findViewById(R.id.bncheck);
		bncheck.setOnClickListener(this);
		view.findViewById(R.id.bn_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both buttons need a valid phone, so this check runs before telling them apart.
		final String phone = phoneText.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(mMainActivity, R.string.no_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts exactly 11 digits starting with 1; a 10-digit number, or one starting with 2, is
		// refused.
		if (!Pattern.matches("^(1)\\d{10}$", phone)) {
			Toast.makeText(mMainActivity, R.string.no_phone_err, Toast.LENGTH_SHORT).show();
			return;
		}
		if (v.getId() == R.id.bncheck) {
			sendVerified(phone);
		} else if (v.getId() == R.id.bn_submit) {
			resetPassword(phone);
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendVerified(final String phone) {
		mMainActivity.loadingDialogShow();
		// nextInt(899999) yields 0 to 899998, so the code runs from 100000 to 999998 and always
		// has six digits.
		mMCode = String.valueOf(new SecureRandom().nextInt(899999) + 100000);
		mCodePhone = phone;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("action", "sendOnce");
				params.put("ac", "YOUR_ACCOUNT");
				params.put("authkey", "YOUR_AUTH_KEY");
				params.put("cgid", "YOUR_CGID");
				params.put("c", "尊敬的用户，您的动态密码是" + mMCode + "，请输入以进行身份验证");
				params.put("m", phone);
				// Any reply other than the HTTP error text counts as sent; its body is not read.
				String ret = HttpUtil.httpGetUrl("http://" + ServerHost.HOST + "/OpenPlatform/OpenApi", params);
				mHandler.sendEmptyMessage(HttpUtil.HTTP_ERROR_MSG.equals(ret) ? 0 : 1);
			}
		}).start();
	}

	/**
	 * 校验后提交新密码
	 */
	private void resetPassword(final String phone) {
		String check = checkText.getText().toString();
		String password = passwdText.getText().toString();
		String repassword = repasswdText.getText().toString();
		if (StringUtils.isEmpty(check)) {
			Toast.makeText(mMainActivity, R.string.no_check, Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is done on the device, and no request is made while the code or phone
		// differs.
		if (!check.equals(mMCode) || !phone.equals(mCodePhone)) {
			Toast.makeText(mMainActivity, "输入的验证码不符", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(mMainActivity, R.string.empty_psd, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(repassword)) {
			Toast.makeText(mMainActivity, R.string.no_match_psd, Toast.LENGTH_SHORT).show();
			return;
		}
		mMainActivity.loadingDialogShow();
		// Encoded before the worker starts, so the thread only sees the encoded form.
		final String encoded = PasswordDecode.encode(password);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobilePhone", phone));
				params.add(new BasicNameValuePair("password", encoded));
				String result = HttpUtil.httpPost("resetpassword", params);
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					mHandler.sendEmptyMessage(0);
				} else if (StringUtils.isEmpty(result)) {
					mHandler.sendEmptyMessage(-1);
				} else {
					// Reads the reply as a JSON object and maps its result: 1 to message 2, 2 to
					// message 3, and anything else to -1.
					String code = (String) ((Map<?, ?>) JSON.parse(result)).get("result");
					// 1：成功 2：账号不存在
					mHandler.sendEmptyMessage("1".equals(code) ? 2 : "2".equals(code) ? 3 : -1);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "忘 记 密 码";
	}
}
