/*
 * Withdraws wallet money to a bound WeChat account. onCreateView shows the balance and calls
 * searchAccount, which loads the accounts from "getwxaccount" on a worker thread. A list item
 * click tracks selectedPosition, and the submit click validates the amount and posts the
 * withdrawal with the selected account's openid. Both workers report through mHandler with a code:
 * 0 network error, 1 accounts loaded, 2 success (go back), 3 insufficient balance, and any other
 * value a generic request error.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.charge.adapter.WxAccountAdapter;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 提现：选择绑定的微信账号，输入金额申请提现
 */
public class WithdrawalFragment extends BaseFragment {

	private MainActivity mMainActivity;
	private EditText withdrawalMoney;
	private ListView accountListView;
	/**
	 * Null until the accounts message arrives, since only the handler creates it.
	 */
	private WxAccountAdapter accountAdapter;
	/**
	 * Each entry is one account map whose values are already strings; searchAccount replaces the
	 * whole list.
	 */
	private List<Map<String, String>> accountList = new ArrayList<Map<String, String>>();
	/**
	 * Index into accountList used by the submit click; it is reset to 0 on every successful reload
	 * so it cannot point past a shorter new list.
	 */
	private int selectedPosition = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every path hides the loading dialog first, since both requests show it before
			// starting.
			mMainActivity.loadingDialogHide();
			switch (msg.what) {
			case 0:
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;
			case 1:// 微信账号
				accountAdapter = new WxAccountAdapter(accountList, mMainActivity);
				accountListView.setAdapter(accountAdapter);
				break;
			case 2:// 提现成功
				Toast.makeText(mMainActivity, "提现申请已提交", Toast.LENGTH_SHORT).show();
				mMainActivity.goBackDeal();
				break;
			case 3:// 余额不足
				Toast.makeText(mMainActivity, "账户余额不足", Toast.LENGTH_SHORT).show();
				break;
			default:
				// Reached with -1, which is sent for an empty reply or an unknown result code.
				Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.withdrawal_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		((TextView) view.findViewById(R.id.tv_balance)).setText(Constant.user_wallet_money);
		withdrawalMoney = (EditText) view.findViewById(R.id.withdrawal_money);
		accountListView = (ListView) view.findViewById(R.id.listview_message);
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// The adapter highlights the row while the field drives the submit, so both are
				// updated together.
				accountAdapter.setSelectedPosition(position);
				accountAdapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.bn_submit).setOnClickListener(this);
		searchAccount();
		return view;
	}

	/**
	 * 查询绑定的微信账号
	 */
	private void searchAccount() {
		mMainActivity.loadingDialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", Constant.getUserId()));
				params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
				String result = HttpUtil.httpPost("getwxaccount", params);
				// On network failure, accountList and selectedPosition are left as they were.
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
				if (!StringUtils.isEmpty(result)) {
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) JSON.parse(result);
					for (Map<String, Object> data : dataList) {
						Map<String, String> account = new HashMap<String, String>();
						for (Map.Entry<String, Object> entry : data.entrySet()) {
							// String.valueOf turns a null JSON value into "null" and numbers into
							// their text, so every value the adapter and the submit read is a
							// String.
							account.put(entry.getKey(), String.valueOf(entry.getValue()));
						}
						accounts.add(account);
					}
				}
				accountList = accounts;
				selectedPosition = 0;
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bn_submit) {
			return;
		}
		final String money = withdrawalMoney.getText().toString().trim();
		double amount;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			Toast.makeText(mMainActivity, "请输入提现金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after the amount, so an empty account list stops the request before
		// get(selectedPosition) is reached.
		if (accountList.isEmpty()) {
			Toast.makeText(mMainActivity, "没有可提现的微信账号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Read on the click thread before the worker starts, so the request uses the account that
		// was selected at submit time.
		final String openid = accountList.get(selectedPosition).get("openid");
		mMainActivity.loadingDialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", Constant.getUserId()));
				params.add(new BasicNameValuePair("loginName", Constant.getLoginName()));
				params.add(new BasicNameValuePair("money", money));
				params.add(new BasicNameValuePair("openid", openid));
				String result = HttpUtil.httpPost("withdrawal", params);
				if (HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					mHandler.sendEmptyMessage(0);
				} else if (StringUtils.isEmpty(result)) {
					mHandler.sendEmptyMessage(-1);
				} else {
					String code = (String) ((Map<?, ?>) JSON.parse(result)).get("result");
					// 1：成功 2：余额不足
					mHandler.sendEmptyMessage("1".equals(code) ? 2 : "2".equals(code) ? 3 : -1);
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "提现";
	}
}
