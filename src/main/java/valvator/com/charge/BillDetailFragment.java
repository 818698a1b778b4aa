/*
 * Shows the details of one bill taken from the shared Constant.billBean, which must be set before
 * this fragment's view is created. onCreateView binds each field to its view and then calls
 * initData, which hides the three type-specific sections and reveals only the one matching the
 * bill type. Amounts pass through twoDecimals and get a 元 suffix. The lifecycle overrides only
 * log, except onResume, which records this page's title in MainActivity.currFragTag.
 */
package valvator.com.charge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import valvator.com.activity.MainActivity;
import valvator.com.bean.BillBean;
import valvator.com.constant.Constant;

/**
 * 收支明细
 * 
 */
public class BillDetailFragment extends BaseFragment {
	private static final String TAG = BillFragment.class.getSimpleName();

	private MainActivity mMainActivity;

	private LinearLayout billPayDiv;// 消费
	private LinearLayout billRechargeDiv;// 充值
	private LinearLayout billReflectDiv;// 申请提现
	private LinearLayout billDealTimeDiv;// 完成时间

	private TextView billNo;// 账单流水号
	private TextView billOrderNo;// 交易流水号
	private TextView billType;// 账单类型
	private TextView billMoney;// 账单金额
	private TextView billAccountType;// 充值方式
	private TextView billTime;// 账单生成时间
	private TextView billDealTime;// 完成时间
	private TextView billDealState;// 账单状态
	private TextView billAccount;// 钱包余额

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bill_detail_layout, container,
				false);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mMainActivity = (MainActivity) getActivity();

		billPayDiv = (LinearLayout) view.findViewById(R.id.bill_type_pay_div);
		billRechargeDiv = (LinearLayout) view
				.findViewById(R.id.bill_type_recharge_div);
		billReflectDiv = (LinearLayout) view
				.findViewById(R.id.bill_type_reflect_div);
		billDealTimeDiv = (LinearLayout) view
				.findViewById(R.id.bill_deal_time_div);
		billNo = (TextView) view.findViewById(R.id.bill_no);
		billOrderNo = (TextView) view.findViewById(R.id.bill_order_no);
		billType = (TextView) view.findViewById(R.id.bill_type);
		billMoney = (TextView) view.findViewById(R.id.bill_money);
		billAccountType = (TextView) view.findViewById(R.id.bill_account_type);
		billTime = (TextView) view.findViewById(R.id.bill_time);
		billDealTime = (TextView) view.findViewById(R.id.bill_deal_time);
		billDealState = (TextView) view.findViewById(R.id.bill_deal_state);
		billAccount = (TextView) view.findViewById(R.id.bill_account);
		// initData has to run after every findViewById above, because it writes into those views.
		initData();

		return view;
	}

	/**
	 * 初始化账单详情数据
	 */
	private void initData() {
 		BillBean billBean = Constant.billBean;
		// Every section starts hidden so that only the matching case below shows one. A type other
		// than 0, 1 or 2 leaves all three hidden and billType with its layout text.
		billPayDiv.setVisibility(View.GONE);
		billRechargeDiv.setVisibility(View.GONE);
		billReflectDiv.setVisibility(View.GONE);
		billMoney.setText(twoDecimals(billBean.getMoney()) + "元");
		billTime.setText(billBean.getDate());
		billAccount.setText(twoDecimals(billBean.getAccount()) + "元");

		switch (billBean.getType()) {
		case 0:
			billRechargeDiv.setVisibility(View.VISIBLE);
			// Only accounttype 3 shows 支付宝; any other value shows 微信.
			billAccountType.setText(billBean.getAccounttype() == 3 ? "支付宝"
					: "微信");
			billType.setText("充值");
			break;
		case 1:
			billPayDiv.setVisibility(View.VISIBLE);
			billType.setText("消费");
			billOrderNo.setText(billBean.getTransactionid() );
			break;
		case 2:
			billReflectDiv.setVisibility(View.VISIBLE);
 		 	billDealState.setText(billBean.getState() == 0 ? "等待客服处理"
					: "处理完成");
			// State 0 means the withdrawal is still pending, so the completion-time row is hidden.
			// Any other state shows the row filled from dealdate.
			if (billBean.getState() == 0) {
				billDealTimeDiv.setVisibility(View.GONE);
			} else {
				billDealTimeDiv.setVisibility(View.VISIBLE);
				billDealTime.setText(billBean.getDealdate());
			}
			billType.setText("提现");
			break;

		}
	}

	/**
	 * The pattern gives at least one integer digit, exactly two decimals and no grouping
	 * separator. For example, 5 becomes "5.00" and 1234.5 becomes "1234.50". Ties use
	 * DecimalFormat's default HALF_EVEN rounding, so 0.125 becomes "0.12".
	 */
	public static String twoDecimals(double money) {
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(money);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach-----");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated-------");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart----->");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// The title is set on every resume, so it is restored when the user returns here from
		// another screen.
		MainActivity.currFragTag = "收 支 详 情";
	}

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
