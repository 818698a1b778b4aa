/*
 * Shows the result of a WeChat payment and decides where the user goes next. onCreate reads the
 * shared Constant.WXPAYTYPE. Type 0 fills charging-order details from Constant.unCompleteTradeMap,
 * and types 1 to 5 hide that block. It then registers an app id and hands the launching intent to
 * the WeChat API, which calls back onResp. onResp records success in paySuc and sets shared flags
 * in Constant for types 0 and 2. For pay responses it shows a non-cancelable dialog whose button
 * closes this screen and, for types 3 to 5, reopens the calling screen with the result.
 * onNewIntent repeats the handling and relies on api having been created in onCreate.
 */
package valvator.com.charge.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import valvator.com.activity.BaseActivity;
import valvator.com.activity.bidding.BiddingVerifyActivity;
import valvator.com.charge.R;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.LogUtils;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.account.RechargeActivity;
import valvator.com.rzcard.nfc.recharge.NfcRechargeActivity;
import valvator.com.rzcard.util.LogUtil;

/**
 * Acts as the WeChat SDK event handler: after handleIntent receives an intent, the SDK reports
 * requests to onReq and payment results to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";


	/**
	 * App id registered for pay types 0 and 1; type 2 registers its own id and types 3 to 5 use
	 * Constant.APP_ID_ONECARD.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Assigned in onCreate only when WXPAYTYPE is 0 to 5; any other value leaves it null.
     */
    private IWXAPI api;
	
    private LinearLayout mWx_res_con_ll;

	private TextView orderNo;

	private TextView systemName;

	private TextView terminalName;

	private TextView terminalAccount;

	private TextView preferAccount;

	private TextView terminalNum;

	private TextView terminalTimes;

	private LinearLayout prefer_account_layout;
	
	/**
	 * Set from errCode in onResp and handed to the screen reopened after the dialog for types 3, 4
	 * and 5.
	 */
	private boolean paySuc = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	
    	//将当前activity添加至activity集合
    	allActivitys.add(this);

		// WXPAYTYPE is shared state set before this screen opens; it picks the app id and whether
		// order details are shown. Types 3, 4 and 5 set up identically and differ only in where
		// onResp navigates afterwards.
		switch (Constant.WXPAYTYPE) {
			case 0:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);
				api = WXAPIFactory.createWXAPI(this, APP_ID);
				api.handleIntent(getIntent(), this);
				initChargingUI();
				break;
			case 1:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);

				api = WXAPIFactory.createWXAPI(this, APP_ID);
				api.handleIntent(getIntent(), this);
				initReCharUI();
				break;
			case 2:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);

				api = WXAPIFactory.createWXAPI(this, "YOUR_WX_STOP_PAY_APP_ID");
				api.handleIntent(getIntent(), this);
				initReCharUI();
				break;
			case 3:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);

				api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_ONECARD);
				api.handleIntent(getIntent(), this);
				initReCharUI();
				break;
			case 4:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);

				api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_ONECARD);
				api.handleIntent(getIntent(), this);
				initReCharUI();
				break;
			case 5:
				mWx_res_con_ll = (LinearLayout) findViewById(R.id.wx_res_con_ll);

				api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_ONECARD);

				api.handleIntent(getIntent(), this);

				initReCharUI();
				break;
			default:
				break;
		}


    }

	private void initReCharUI() {

		// Recharge-style payments have no charging order to display, so the whole details
		// container is hidden.
		mWx_res_con_ll.setVisibility(View.GONE);

	}

	/**
	 * 初始化充电界面
	 */
	private void initChargingUI() {

		orderNo = (TextView) findViewById(R.id.orderNo);
		systemName = (TextView) findViewById(R.id.system_name);
		terminalName = (TextView) findViewById(R.id.terminal_name);
		terminalAccount = (TextView) findViewById(R.id.terminal_account);
		preferAccount = (TextView) findViewById(R.id.prefer_account);
		terminalNum = (TextView) findViewById(R.id.terminal_num);
		terminalTimes = (TextView) findViewById(R.id.terminal_times);
		prefer_account_layout = (LinearLayout) findViewById(R.id.prefer_account_layout);

		// Every field comes from a key of the shared unfinished-trade map; cost, discount_cost and
		// energy get their unit text appended.
		Map<String , String> map = Constant.unCompleteTradeMap;

		orderNo.setText(map.get("orderNo"));
		systemName.setText(map.get("system"));
		terminalName.setText(map.get("terminal"));
		terminalAccount.setText(map.get("cost") + "  元");

		// The discount row is shown only when discount_name is non-empty; otherwise it is hidden
		// and its text is reset to 0.0 元.
		if (!StringUtils.isEmpty(map.get("discount_name"))) {
			prefer_account_layout.setVisibility(View.VISIBLE);
			preferAccount.setText(map.get("discount_cost") + "  元");
		} else {
			prefer_account_layout.setVisibility(View.GONE);
			preferAccount.setText("0.0" + "  元");
		}

		terminalNum.setText(map.get("energy") + "KWh");
		terminalTimes.setText(map.get("spend_time"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the result being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

    @Override
	public void onResp(BaseResp resp) {

		// errCode 为 0 表示支付成功
		if (resp.errCode == 0) {
			paySuc = true;
		} else {
			paySuc = false;
		}

		LogUtil.d( "onPayFinish, errCode = " + resp.errCode + "    errStr = " + resp.errStr);
		Toast.makeText(this, "onPayFinish, errCode = " + resp.errCode, Toast.LENGTH_SHORT);

		// Type 0 marks the charging flow as paid; types 1 to 5 share one dialog path with per-type
		// navigation.
		switch (Constant.WXPAYTYPE){
			case 0:
				// isPayFlag is set for every outcome, while the two charging flags are set only
				// when errCode is ERR_OK.
				Constant.isPayFlag = true;				
				//使用自己微信支付时，根据结果返回值，判断开始充电界面需要获取订单信息
		        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
		        	Constant.isWXChargingPay = true;
		        	Constant.isChargingStart = true;
		        }
		        
		        // 5: 支付回调
		        if (resp.getType() == 5) {
					// The success or failure word is inserted into pay_result_callback_msg; since
					// the dialog cannot be cancelled, the OK button is the only way to close this
					// screen.
					String mess = resp.errCode != 0 ? "支付失败" : "支付成功";
					View view = CommonUtil.getAlertDialogView(this, "提示", getString(R.string.pay_result_callback_msg, mess), true);
					new AlertDialog.Builder(this)
							.setCancelable(false)
							.setView(view)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WXPayEntryActivity.this.finish();
						}
					})
							.show().getWindow().setBackgroundDrawableResource(android.R.color.white);
		        }
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Only the stop-pay type (2) sets the shared stop-pay flags, and only on ERR_OK.
				if (Constant.WXPAYTYPE == 2) {
					if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
						Constant.STOP_PAY_SUC = true;
						Constant.isWXStopPay = true;
					}
				}
				// 5: 支付回调
				if (resp.getType() == 5) {

					String result = resp.errCode != 0 ? "支付失败" : "支付成功";
					String mess = getString(R.string.pay_result_callback_msg, result);

					LogUtils.d("--result--", "onResp: " + resp.errCode);

					View view = CommonUtil.getAlertDialogView(this, "提示", mess, true);
					new AlertDialog.Builder(this)
							.setCancelable(false)
							.setView(view)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Types 1 and 2 only close this screen; types 3, 4 and 5 close
									// it and reopen their screen with paySuc. For example, a
									// failed one-card recharge calls
									// RechargeActivity.actionSingleTop(this, false).
									if (Constant.WXPAYTYPE == 1) {
										WXPayEntryActivity.this.finish();
									} else if (Constant.WXPAYTYPE == 2) {
										WXPayEntryActivity.this.finish();
									} else if (Constant.WXPAYTYPE == 3) {
										WXPayEntryActivity.this.finish();
										RechargeActivity.actionSingleTop(WXPayEntryActivity.this, paySuc);
									} else if (Constant.WXPAYTYPE == 4) {
										WXPayEntryActivity.this.finish();
										NfcRechargeActivity.actionSingleTop(WXPayEntryActivity.this, paySuc);
									} else if (Constant.WXPAYTYPE == 5) {

										WXPayEntryActivity.this.finish();

										BiddingVerifyActivity.actionSingleTop(WXPayEntryActivity.this, paySuc);
									}

								}
							})
							.show().getWindow().setBackgroundDrawableResource(android.R.color.white);
				}
				break;
			default:
				break;
		}
		
	}
}
