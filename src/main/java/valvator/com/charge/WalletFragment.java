/*
 * Shows the wallet balance and opens the recharge, withdraw and bill tabs. onCreateView binds the
 * three rows to iblistener and starts getBalance, whose reply sets the balance label and
 * Constant.user_wallet_money. Each row click passes a tab title to MainActivity.setTabSelection,
 * and onResume records this screen's own tab title.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

public class WalletFragment extends BaseFragment {

	private LinearLayout wallet_recharge;

	private LinearLayout wallet_dash;
	
	private LinearLayout wallet_history;

	private MainActivity mMainActivity;

	/**
	 * Bound in onCreateView before getBalance runs, because the reply writes the balance into it.
	 */
	TextView tv_balance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wallet_layout, container, false);
		mMainActivity = (MainActivity) this.getActivity();

		wallet_recharge = (LinearLayout) view.findViewById(R.id.wallet_recharge);
		wallet_recharge.setOnClickListener(iblistener);

		wallet_dash = (LinearLayout) view.findViewById(R.id.wallet_dash);
		wallet_dash.setOnClickListener(iblistener);
		
		wallet_history = (LinearLayout) view.findViewById(R.id.wallet_history);
		wallet_history.setOnClickListener(iblistener);

		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		// getBalance sends its request on a worker thread and shows the balance when the reply
		// arrives.
		getBalance();

		return view;
	}

	/**
	 * Shows the account balance, or "- -" after a toast when the request or its result flag
	 * fails, and stores the shown value in Constant.user_wallet_money.
	 */
	private void getBalance(){
		String userId = Constant.getUserId();
		String loginName = Constant.getLoginName();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("userId", userId));	
	    nameValuePairs.add(new BasicNameValuePair("loginName", loginName));
		// The Handler is created here on the main thread, which binds it to that thread's looper.
		HttpUtil.httpPost("getbalance", nameValuePairs, new Handler(), responseString -> {
			String balance  = "";
			if(!HttpUtil.HTTP_ERROR_MSG.equals(responseString)&&!StringUtils.isEmpty(responseString)){
				//请求成功
				Map<String, Object> jsonMap = (Map<String, Object>) JSON.parse(responseString);
				// Only a result of "1" counts as success. The account value is then taken as the
				// balance and must be a JSON string for the cast.
				if("1".equals((String) jsonMap.get("result"))){
					//成功
					balance = (String) jsonMap.get("account");
				}else{
					//失败
					Toast.makeText(mMainActivity, "获取账户余额失败", Toast.LENGTH_SHORT).show();
					balance = "- -";
				}
				
			}else{
				Toast.makeText(mMainActivity, "获取账户余额失败", Toast.LENGTH_SHORT).show();
				balance = "- -";
				
			}
			
			// On failure this stores "- -", so any reader of this field sees the placeholder and
			// not a number.
			Constant.user_wallet_money = balance;
			
			tv_balance.setText(balance);
		});
	}
	
	/**
	 * Each row id selects a tab by its title string; other ids do nothing.
	 */
	private View.OnClickListener iblistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wallet_recharge:

				mMainActivity.setTabSelection("充值");
				break;
			case R.id.wallet_dash:

				mMainActivity.setTabSelection("提现");
				
				break;
			case R.id.wallet_history:
				
				mMainActivity.setTabSelection("账单");
				
				break;
				
			default:
				break;

			}

		}
	};


	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's tab title in the shared static field on every resume.
		MainActivity.currFragTag = "我 的 钱 包";
	}
}
