/*
 * Lets the user pay for a rental-related order (normal, renewal, extra fees, violation, long rent
 * or top-up) by account balance, Alipay or UnionPay. loadData parses the order from the intent,
 * normalises its orderType, shows the amount and asks the server which channels to show. Tapping a
 * channel row sets payType. Tapping the commit button checks login and document status, then
 * startPayment sends the request, sometimes after a CAN_PAY check. Alipay runs on a worker thread
 * and reports back through handler. UnionPay reports back through onActivityResult. Every success
 * path ends in onPaySuccess, which navigates according to order.orderType.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.alipay.AliPayResult;
import cn.zaldarix.app.alipay.RsaSigner;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.bean.CanPayBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.unionpay.UPPayAssistEx;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.SPUtils;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DividTimePayActivity extends BaseActivity {

	private static final String TAG = "PayActivity";

	/** 提示的Dialog **/
	@SuppressWarnings("unused")
	private CommonDialog failDialog;//支付失败
	/**
	 * Created once in initViews; showTipDialog fills it with the lazily built tipView for
	 * document-status warnings.
	 */
	private CommonDialog tipDialog;//身份证和驾照未审核
	/**
	 * Shown when the channel query returns an empty body or a flagged result; its single left
	 * button only dismisses it.
	 */
	private CommonDialog partialPayDialog;
	/**
	 * Inflated on the first showTipDialog call and reused afterwards, together with tipText.
	 */
	private View tipView;

	/** 支付界面View **/
	private RelativeLayout alipayLayout, unionpayLayout;
	private TextView amountText, tipText1, tipText2, tipText;
	private CheckBox balanceCheck, alipayCheck, unionpayCheck,visaCheck;
	private RelativeLayout balanceLayout;

	/** 支付页面用到的数据 **/
	private DividOrderBean order;
	/**
	 * Set from order.needPay right before startAlipay and written into the Alipay total_fee field.
	 */
	private BigDecimal needPay;
	/**
	 * Parsed from the CAN_PAY response; buildAlipayOrder reads partner and account and startAlipay
	 * reads privateKey, so it must be set before startAlipay runs.
	 */
	private CanPayBean canPayInfo;
	private String notifyUrl = ApiUrls.BASE_URL + "/payment/ali/notifyByAlipay";
	private LoadingUtil loadingUtil;
	/**
	 * Only set to true by an Alipay status of 9000 and never reset, so it holds for the rest of
	 * this activity's life.
	 */
	private boolean isPaid = false;

	/** 其他功能所需的数据 **/
	private boolean fromPreOrder;// 是否从预约成功页面来
	private final String unionPayMode = "00";
	/**
	 * True when the intent carries a non-empty fromeDelay extra, or the order has renewal or
	 * timeout child ids, or type 3; payWithBalance, payWithUnionPay and onPaySuccess branch on it.
	 */
	private boolean isRenewal = false;// 是否是续租订单

	/** [兼容字段] 是否是刚下单的订单, 放弃支付时进入订单详情页面 **/
	@Deprecated
	private boolean isNewOrder = false;
	/**
	 * Channel code: 5 balance, 1 Alipay, 2 UnionPay, 3 the visa row; it stays 5 until widgetClick
	 * changes it.
	 */
	private int payType=5;//默认为余额支付


	@Override
	protected int getLayoutId() {
		return R.layout.activity_divid_time_pay;
	}

	@Override
	public void loadData() {
		// Order matters: queryPayChannels reads order.orderId and refreshAmountView reads the
		// views, so extras and views must be set up first.
		readIntentExtras();
		initViews();
		refreshAmountView();
		// Built before any request is sent, because every request callback stops this loader.
		loadingUtil = new LoadingUtil(this, "请稍后...");
		loadingUtil.setCanCancel(false);
		queryPayChannels();
	}

	/**
	 * 查询支持的支付方式
	 */
	private void queryPayChannels() {
		// Sends the order id and the consume type derived from the already-normalised orderType.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.orderId);
		params.put("consumType", getConsumeType() + "");
		EmptyCallback callback = new EmptyCallback() {
			@Override
			public void onSuccess(String data) {
				// An empty body counts as a failed lookup: the rows keep their layout visibility
				// and the partial-pay dialog is shown.
				if (!StrUtil.isEmpty(data)) {
					showChannelVisibility(data);
				} else {
					partialPayDialog.showTips();
				}
			}

			@Override
			public void onResult(String flag, String content) {
				if (!StrUtil.isEmpty(content)) {
					ToastUtil.showShort(getApplicationContext(), content);
				}
				partialPayDialog.showTips();
			}

			// On network error nothing is shown and every channel row keeps its layout visibility.
			@Override
			public void onError(VolleyError error) {
			}
		};
		NetHelper.request(getApplicationContext(), ApiUrls.PAY_CHANNELS,
				params, callback);
	}

	private void showChannelVisibility(String channelStr) {
		// The data is a JSON string array. For example, ["1","2"] shows both rows and ["2"] hides
		// Alipay. The codes match payType 1 and 2, and the balance row is never toggled here.
		List<String> paramList = GsonUtils.parse2List(channelStr,
				String[].class);
		if (paramList.contains("1")) {
			alipayLayout.setVisibility(View.VISIBLE);
		} else {
			alipayLayout.setVisibility(View.GONE);
		}
		if (paramList.contains("2")) {
			unionpayLayout.setVisibility(View.VISIBLE);
		} else {
			unionpayLayout.setVisibility(View.GONE);
		}
	}

	private void refreshAmountView() {
		// The two tip lines appear only for order types 1, 2 and 3.
		if (order != null) {
			if (order.orderType == 1 || order.orderType == 2
					|| order.orderType == 3) {
				tipText1.setVisibility(View.VISIBLE);
				tipText2.setVisibility(View.VISIBLE);
			} else {
				tipText1.setVisibility(View.GONE);
				tipText2.setVisibility(View.GONE);
			}
		}
		if (order != null && !StrUtil.isEmpty(order.needPay)) {
			amountText.setText("\uffe5" + StrUtil.getTwodecimal(order.needPay));
		}
	}

	/**
	 * Does nothing when the intent has no extras, which leaves order null.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}

		isNewOrder = bundle.getBoolean("newOrder", false);

		String orderStr = bundle.getString("order");
		// Only checked for emptiness; any non-empty value marks the order as a renewal.
		String fromDelay = bundle.getString("fromeDelay");

		fromPreOrder = bundle.getBoolean(
				"comeFromPreOrderSuccessActivity", false);
		if (!StrUtil.isEmpty(fromDelay)) {
			isRenewal = true;
		}
		if (!StrUtil.isEmpty(orderStr)) {
			order = (DividOrderBean) GsonUtils.parse2Bean(orderStr,
					DividOrderBean.class);
			// Top-up orders (type 8) without an id take the logged-in user's id, which stays null
			// when nobody is stored as logged in.
			if (StrUtil.isEmpty(order.orderId)
					&& order.orderType == 8) {
				order.orderId = getLoginUserId(this);
			}
			// buildAlipayOrder refuses an empty orderNumber, so it falls back to orderId.
			if (StrUtil.isEmpty(order.orderNumber)) {
				order.orderNumber = order.orderId;
			}
			if (!StrUtil.isEmpty(order.sonRenewalId)
					|| !StrUtil.isEmpty(order.sonTimeOutId)
					|| (3 == order.orderType)) {
				// 如果子订单的续租id或超时id不为空，或订单是续租订单 ; 就表示这个订单是续租订单
				// type=3 : renewal
				isRenewal = true;
				// Rewriting the type to 3 makes getConsumeType return 6 and getOrderTypePrefix
				// return "B".
				order.orderType = 3;
			}

			// Checked after the renewal test, so an order with both renewal ids and an
			// illegalRecordId ends as type 5 while isRenewal stays true.
			if (!StrUtil.isEmpty(order.illegalRecordId)) {
				// type=5 : illegal order
				order.orderType = 5;
			}
		}
	}

	/**
	 * Asks for confirmation first; only the right button leaves, and where it goes depends on how
	 * the page was reached.
	 */
	@Override
	public void onBackPressed() {
		final CommonDialog commonDialog = new CommonDialog(this, false, null);
		commonDialog.setAllWithListeners("温馨提示", "是否放弃本次支付?", "取消", "确定",
				new CommonDialog.LeftClickListener() {

					@Override
					public void onClick() {
						commonDialog.dismiss();
					}
				}, new CommonDialog.RightClickListener() {

					@Override
					public void onClick() {
						commonDialog.dismiss();
						// 2. 回到长租订单界面还是继续会到界面
						String longOrderId = SPUtils.getString(
								getApplicationContext(), "longOrderId", "");
						// Returns to the long-rent notice only when the user came from the
						// pre-order success page and this order is the one stored under
						// longOrderId.
						if (fromPreOrder && !StrUtil.isEmpty(longOrderId)
								&& order.orderId.equals(longOrderId)) {
							// 2.1> 回到长租订单界面
							Bundle bundle = new Bundle();
							bundle.putString("orderId", order.orderId);
							openActivity(ShopOrderNoticeActivity.class, bundle);
							return;
						}
						// 1. 如果是刚下单的订单, 则跳转到订单详情界面
						if (isNewOrder) {
							// 1.1> 自动跳转至订单详情
							Bundle bundle = new Bundle();
							bundle.putString("orderId", order.orderId);
							bundle.putInt("rentType", 1);
							// Newly placed orders are replaced by their detail page; any other
							// order just closes this page.
							replaceActivity(OrderDetailActivity.class, bundle);
						} else {
							// 2.2> 关闭继续付款页面
							finish();
						}
					}
				});
		commonDialog.showTips();
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
		if (toolbar != null) {
			ToolbarHelper.ClickCallback callback = new ToolbarHelper.ClickCallback() {
				@Override
				public void onButtonClick() {
					onBackPressed();
				}
			};
			ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.pay,
					callback);
		}
		// 支付金额
		amountText = (TextView) findView(R.id.tv_amount);

		// 提交支付
		((Button) findView(R.id.btn_commit)).setOnClickListener(this);
		visaCheck = (CheckBox) findView(R.id.cb_visa);
		RelativeLayout rl_visa=(RelativeLayout) findView(R.id.rl_visa);
		// 支付宝支付
		alipayLayout = (RelativeLayout) findView(R.id.rl_alipay);
		alipayLayout.setOnClickListener(this);
		// 银联支付
		unionpayLayout = (RelativeLayout) findView(R.id.rl_unionpay);
		unionpayLayout.setOnClickListener(this);
		alipayCheck = (CheckBox) findView(R.id.cb_yes_no);
		alipayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			}
		});
		unionpayCheck = (CheckBox) findView(R.id.cb_yes_no1);
		unionpayCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
					}
				});
		balanceLayout = (RelativeLayout) findView(R.id.rl_balance_pay);
		balanceCheck = (CheckBox) findView(R.id.cb_yes_no0);
		balanceLayout.setOnClickListener(this);

		// 押金支付
		RelativeLayout rl_deposit_pay = (RelativeLayout) findView(R.id.rl_deposit_pay);
		// The deposit row is always hidden here.
		rl_deposit_pay.setVisibility(View.GONE);
		tipText1 = (TextView) findView(R.id.tv_tip1);
		tipText2 = (TextView) findView(R.id.tv_tip2);

		// 身份证或驾照未认证的错误提示
		tipDialog = new CommonDialog(this, false);

		// 查询部分可用的支付通道错误时的提示
		partialPayDialog = new CommonDialog(this, false);
		// One-button dialog; the left listener only dismisses it.
		partialPayDialog.setAllWithListeners("温馨提示", "部分支付方式遇到了问题，如用其他支付方式请稍后再试。", "确定",
				null, new CommonDialog.LeftClickListener() {
					@Override
					public void onClick() {
						partialPayDialog.dismiss();
					}
				}, null);
	}

	/**
	 * Each row click sets payType and checks only its own box, so exactly one channel box is
	 * checked after any row click.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.rl_balance_pay:// 余额支付
			payType=5;
			balanceCheck.setChecked(true);
			alipayCheck.setChecked(false);
			unionpayCheck.setChecked(false);
			visaCheck.setChecked(false);
			break;

		case R.id.rl_alipay:// 支付宝支付
			payType=1;
			balanceCheck.setChecked(false);
			alipayCheck.setChecked(true);
			unionpayCheck.setChecked(false);
			visaCheck.setChecked(false);
			break;

		case R.id.rl_unionpay:// 银联支付
			payType=2;
			balanceCheck.setChecked(false);
			alipayCheck.setChecked(false);
			unionpayCheck.setChecked(true);
			visaCheck.setChecked(false);
			break;
		case R.id.rl_visa:
			payType=3;
			balanceCheck.setChecked(false);
			alipayCheck.setChecked(false);
			unionpayCheck.setChecked(false);
			visaCheck.setChecked(true);
			break;
		case R.id.btn_commit:// 提交支付


			// Commit does not pay directly; checkLoginAndPay first verifies login and document
			// status.
			checkLoginAndPay();

			break;
		}
	}

	/**
	 * Routing example: a type-5 order with payType 2 calls payWithUnionPay directly, while a
	 * type-7 order with payType 2 first calls checkCanPay(2) and pays in its success callback.
	 * Alipay always goes through checkCanPay because it needs the keys from that response.
	 */
	private void startPayment() {
		if (order == null) {
			return;
		}
		if (order.orderType > 3 && order.orderType != 7) {
			switch (payType) {
			case 1:// 支付宝
				checkCanPay(payType);
				break;
			case 2:// 银联
				payWithUnionPay();
				break;
			case 5:// 余额
				payWithBalance();
				break;
			}
		} else {
			checkCanPay(payType);
		}
	}

	/**
	 * @param accountType
	 *            1 支付宝 2 银联 5 余额支付
	 */
	private void checkCanPay(final int accountType) {
		// Returns through callbacks only. For Alipay it stores canPayInfo and needPay, then starts
		// the SDK; for balance and UnionPay it proceeds to those payments.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderId", order.orderId);// 订单
		paramsMap.put("accountType", accountType + "");// 支付类型
		paramsMap.put("consumType", getConsumeType() + "");// 消费类型
		// Unprefixed child id. For example, renewal ids R1 and T2 give "R1ANDT2", only R1 gives
		// "R1", and no renewal id gives nothing. Types 5 and 6 use the illegal record id.
		StringBuilder sorIdSb = new StringBuilder();
		if (order.orderType == 3) {
			// 如果是续租订单
			if (!StrUtil.isEmpty(order.sonRenewalId)) {
				sorIdSb.append(order.sonRenewalId);
				if (!StrUtil.isEmpty(order.sonTimeOutId)) {
					// 续租订单,续租超时订单id
					sorIdSb.append("AND");
					sorIdSb.append(order.sonTimeOutId);
				}
			}
		} else if (order.orderType == 5
				|| order.orderType == 6) {
			// 如果是违章订单
			if (!StrUtil.isEmpty(order.illegalRecordId)) {
				sorIdSb.append(order.illegalRecordId);
			}
		}

		// sorId is left out of the request entirely when no child id applies.
		if (sorIdSb.length() > 0) {
			paramsMap.put("sorId", sorIdSb.toString());
		}

		LogUtil.i(TAG, "查询是否可以支付 , 参数列表:");
		LogUtil.showMap(TAG, paramsMap);
		loadingUtil.startShowLoading();
		ExtendedResponseCallback callback = new ExtendedResponseCallback() {
			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();
				// 支付宝支付
				if (accountType == 1) {
					if (!StrUtil.isEmpty(data)) {
						canPayInfo = (CanPayBean) GsonUtils.parse2Bean(data,
								CanPayBean.class);
						if (canPayInfo != null) {
							// 应支付；
							needPay = new BigDecimal(0.0);
							// The String constructor keeps the decimal text exactly as sent, which
							// then becomes total_fee.
							needPay = new BigDecimal(order.needPay);
							startAlipay();
						}
					}
				} else if (accountType == 5) {
					payWithBalance();
				} else if (accountType == 2) {
					payWithUnionPay();
				}
			}

			@Override
			public void onResult(String flag, String message) {
				loadingUtil.stopShowLoading();
				// This flag makes the page toast that the order is cancelled, open the order
				// detail with clear-top and finish.
				if ("ec00030"
						.equalsIgnoreCase(flag)) {
					ToastUtil.showShort(getApplicationContext(), "您的订单已经取消");
					Bundle bundle = new Bundle();
					bundle.putString("orderId", order.orderId);
					bundle.putBoolean("delay", true);
					if (order.orderType == 7) {
						// 长租订单跳转至长租订单详情
						bundle.putInt("rentType", 2);
					}
					openActivityClearTop(DividTimePayActivity.this,
							OrderDetailActivity.class, bundle);
					finish();
					return;
				}
				if (!StrUtil.isEmpty(message)) {
					ToastUtil.showShort(getApplicationContext(), message);
				}
			}

			@Override
			public void onError(VolleyError error) {
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onMessage(String message) {
				loadingUtil.stopShowLoading();
			}
		};
		NetHelper.request(this, ApiUrls.CAN_PAY, paramsMap, callback);
	}

	/**
	 * Builds orderId and sorId by order kind. Any exception while building or sending is caught
	 * and its message toasted.
	 */
	private void payWithBalance() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Long-rent (7) and top-up (8) orders send the raw id; the others prefix it. For
			// example, type 4 with orderId 123 sends "C123" plus extrafees as sorId when present.
			if (order.orderType != 8
					&& order.orderType != 7) {
				// The renewal test comes first, so a renewal reclassified to type 5 sends the raw
				// orderId and buildSorId gives "D" plus the illegal record id.
				if (isRenewal) {
					// 续租订单
					map.put("orderId", order.orderId);
					// buildSorId returns a StringBuilder; concatenating with an empty string turns
					// it into the text value.
					map.put("sorId", buildSorId() + "");
				} else if (order.orderType == 5
						|| order.orderType == 6) {
					map.put("orderId", getOrderTypePrefix() + order.orderId);
					map.put("sorId", order.illegalRecordId);
				} else if (order.orderType == 4) {
					map.put("orderId", getOrderTypePrefix() + order.orderId);
					if (!StrUtil.isEmpty(order.extrafees)) {
						map.put("sorId", order.extrafees);
					}
				} else {
					map.put("orderId", getOrderTypePrefix() + order.orderId);
				}
			} else {
				// 充值订单和长租订单直接使用订单id
				map.put("orderId", order.orderId);
			}

			map.put("consumType", getConsumeType() + "");
			LogUtil.i(TAG, "余额支付 : 参数列表: ");
			LogUtil.showMap(TAG, map);
			loadingUtil.startShowLoading();
			NetHelper.request(this, ApiUrls.BALANCE_PAY, map,
					new EmptyCallback() {
						@Override
						public void onSuccess(String data) {
							loadingUtil.stopShowLoading();
							onPaySuccess();
						}

						@Override
						public void onResult(String flag, final String message) {
							loadingUtil.stopShowLoading();
							// Toasts go through handler.post so they run on the handler's thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showShort(
											DividTimePayActivity.this, message);
								}
							});
						}

						@Override
						public void onError(VolleyError error) {
							loadingUtil.stopShowLoading();
							handler.post(new Runnable() {
								@Override
								public void run() {
									showPayFailedToast();
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(this, e.getMessage());
		}
	}

	/**
	 * Only isRenewal adds a toast; the bundle gets the order id either way.
	 */
	private void onPaySuccess() {
		// 成功
		Bundle bundle = new Bundle();
		// 如果是续租订单,提示续租成功
		if (isRenewal) {
			bundle.putString("orderId", order.orderId);
			ToastUtil.showShort(getApplicationContext(), "续租成功");
		} else {
			bundle.putString("orderId", order.orderId);
		}
		// Violation payments return to the violation page when the record came from an order,
		// otherwise to the violation center; this page is not finished on this branch.
		if (order.orderType == 5) {
			if(order.illegalRecordFromOrder){
				Bundle bundle1 = new Bundle();
				bundle1.putString("orderId", order.orderId);
				openActivityClearTop(getApplicationContext(), ViolationActivity.class, bundle1);
			}else{
				openActivityClearTop(getApplicationContext(),
						ViolationCenterActivity.class,null);
			}
		} else if(order.orderType == 8){
			// Top-up payments just close this page.
			finish();
		} else {
			// 如果是长租订单支付成功 , 则需要清除长租订单记录
			String longOrderId = SPUtils.getString(this, "longOrderId", "");
			// Clears the stored long-order marker once that order is paid, so onBackPressed no
			// longer routes to the long-rent notice.
			if (!StrUtil.isEmpty(longOrderId)
					&& order.orderId.equals(longOrderId)) {
				SPUtils.saveString(this, "longOrderId", "");
				SPUtils.saveBoolean(this, "longOrderNotice", false);
			}

			if (order.orderType == 7) {
				bundle.putInt("rentType", 2);
			}
			if (order.orderType == 1
					|| order.orderType == 2) {
				bundle.putBoolean("isNormalOrder", true);
			}
			// Detail opens with clear-top and these flags, and this page finishes.
			bundle.putBoolean("isClear", true);
			bundle.putBoolean("delay", true);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Requests a UnionPay trade number from the server and hands it to the plugin; the outcome
	 * arrives in onActivityResult.
	 */
	private void payWithUnionPay() {
		Map<String, String> map = new HashMap<String, String>();
		if (order != null && !StrUtil.isEmpty(order.orderId)) {
			map.put("orderId", order.orderId);
			if (isRenewal) {
				StringBuilder sb = new StringBuilder();
				if (!StrUtil.isEmpty(order.sonRenewalId)) {
					sb.append(order.sonRenewalId);
					if (!StrUtil.isEmpty(order.sonTimeOutId)) {
						sb.append("AND");
						sb.append(order.sonTimeOutId);
					}
				}
				// For renewals sorId is always sent, as an empty string when there is no renewal
				// id; the ids are not prefixed.
				map.put("sorId", sb.toString());
			} else if (order.orderType == 5
					|| order.orderType == 6) {
				if (!StrUtil.isEmpty(order.illegalRecordId)) {
					map.put("sorId", order.illegalRecordId);
				}
			}
			map.put("accountType", "2");// 支付类型, 银联支付
			map.put("consumType", getConsumeType() + "");

			LogUtil.showMap(TAG, map);
			String url = ApiUrls.UNION_PAY;
			loadingUtil.startShowLoading();
			NetHelper.request(this, url, map, new EmptyCallback() {
				@Override
				public void onSuccess(String data) {
					loadingUtil.stopShowLoading();
					System.out.println(data);
					// The tn from the response is passed to the plugin in production mode via
					// unionPayMode.
					if (!StrUtil.isEmpty(data)) {
						UnionBean unionBean = (UnionBean) GsonUtils
								.parse2Bean(data, UnionBean.class);
						String tn = unionBean.tn;
						// 开启银联插件
						startUnionPay(DividTimePayActivity.this, tn,
								unionPayMode);
					}
				}

				@Override
				public void onResult(String flag, String message) {
					loadingUtil.stopShowLoading();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showPayFailedToast();
						}
					});
				}

				@Override
				public void onError(VolleyError error) {
					loadingUtil.stopShowLoading();
					handler.post(new Runnable() {
						@Override
						public void run() {
							showPayFailedToast();
						}
					});
				}
			});
		} else {
			// Without an order id no request is made and only a toast is shown.
			ToastUtil.showShort(this, "无网络");
		}

	}

	/**
	 * 订单类型转为结算类型
	 */
	private int getConsumeType() {
		// Maps the order type to the server's consume type. For example, renewal 3 gives 6 and
		// top-up 8 gives 16; any type outside 1–8 gives -1.
		int consumType = -1;
		switch (order.orderType) {
		case 1:
		case 2:
			consumType = 5;
			break;
		case 3:// 续租
			consumType = 6;
			break;
		case 4:
			consumType = 7;
			break;
		case 5:// 违章
			consumType = 8;
			break;
		case 6:
			consumType = 9;
			break;
		case 7:// 长租
			consumType = 10;
			break;
		case 8: // 充值
			consumType = 16;
			break;
		default:
			break;
		}
		return consumType;
	}

	private void showPayFailedDialog() {
		// The dialog is only built when BaseActivity's lifecycleState is 0.
		if (lifecycleState == 0) {
			failDialog = new CommonDialog(this, false, null);
			failDialog.setAllWithListeners("提示", "支付失败", "确定", null, null, null);
			failDialog.showTips();
		}
	}

	private void showPayFailedToast() {
		ToastUtil.showShort(this, "支付失败");
	}

	// ************************ 银联支付 + Start ***********************
	/**
	 * 
	 * @param activity
	 * @param tn
	 *            的值是调用银联系统生成的交易流水号
	 * @param mode
	 *            mode 的值决定了测试模式或生产模式，"00"为生产模式，"01"为测试模式
	 */
	public void startUnionPay(Activity activity, String tn, String mode) {
		// When startPay returns 2 or -1, the user is offered the plugin install dialog below;
		// other results show nothing here.
		int result = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		// 完成银联支付的安装工作
		if (result == 2 || result == -1) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			mBuilder.setTitle("提示");
			mBuilder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The negative button, labelled 确定, installs the plugin, and the positive one,
			// labelled 取消, only dismisses.
			mBuilder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
							dialog.dismiss();
						}
					});
			mBuilder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog mDialog = mBuilder.create();
			mDialog.show();
		}
	}

	// ************************ 银联支付 + End ***********************

	// ************************ 支付宝支付 + Start ***********************
	Handler handler = new Handler() {
		// Created as a field with the no-argument constructor, so it uses the looper of the thread
		// building the activity. what=1 carries the raw Alipay result string, 100 shows the
		// failure dialog and 2 toasts the memo.
		@Override
		public void handleMessage(Message msg) {
			// Built from msg.obj for every message before the switch; only case 2 uses it.
			AliPayResult aliPayResult = new AliPayResult((String) msg.obj);// 封装的结果
			switch (msg.what) {
			case 100:
				showPayFailedDialog();
				break;
			case 1:
				if (msg.obj == null) {
					LogUtil.i(TAG, "msg.obj == null");
					ToastUtil.showShort(DividTimePayActivity.this, "支付失败,请稍后重试");
					return;
				}
				AliPayResult theResult = new AliPayResult(msg.obj.toString());
				theResult.parse();

				// A status containing 6001 skips the sign check and shows the failure dialog after
				// one second.
				if (!StrUtil.isEmpty(theResult.resultStatus)
						&& theResult.resultStatus.contains("6001")) {
					LogUtil.i(
							TAG,
							"theResult.resultStatus.contains(\"6001\") or theResult.resultStatus is null or empty");
					handler.sendEmptyMessageDelayed(100, 1 * 1000);
					return;
				}
				// Only signed results are trusted; unsigned or non-9000 results fall through to
				// the delayed failure dialog.
				if (theResult.isSignOk) {

					String resultInfo = AliPayResult.statusMessages
							.get(theResult.resultStatus);
					if (StrUtil.getNumber(theResult.resultStatus).doubleValue() == 9000.0) {
						isPaid = true;
					}

					if (isPaid) {
						onPaySuccess();
					} else {
						LogUtil.i(TAG, "isPaySuccess is false");
						handler.sendEmptyMessageDelayed(100, 1 * 1000);
					}
				} else {
					LogUtil.i(TAG, "theResult.isSignOk is false");
					handler.sendEmptyMessageDelayed(100, 1 * 1000);
				}
				break;
			case 2:
				Toast.makeText(DividTimePayActivity.this, aliPayResult.getMemo(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Signs the order string with canPayInfo.privateKey, URL-encodes the signature and appends it
	 * and the sign type. PayTask.pay then runs on a new thread and its result reaches handler as
	 * what=1.
	 */
	private void startAlipay() {
		try {

			String orderInfo = buildAlipayOrder();
			LogUtil.i(TAG, "info-1---------" + orderInfo);
			if (StrUtil.isEmpty(orderInfo)) {
				ToastUtil.showShort(this, "订单信息不完整,请稍后重试");
				return;
			}
			String sign = RsaSigner.sign(orderInfo, canPayInfo.privateKey);
			LogUtil.i(TAG, "sign-1---------" + sign);
			// The one-argument URLEncoder.encode uses the platform default charset.
			sign = URLEncoder.encode(sign);
			LogUtil.i(TAG, "sign-2---------" + sign);
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, "info = " + payInfo);

			// PayTask.pay blocks until the payment UI returns, so it runs off the main thread.
			Thread payThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					try {
						PayTask payTask = new PayTask(DividTimePayActivity.this);
						// 调用支付接口，获取支付结果
						String version = payTask.getVersion();
						System.out.println(version);
						String result = payTask.pay(payInfo);
						loadingUtil.stopShowLoading();
						LogUtil.v("》》》》》》》》》》》》", result);

						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						loadingUtil.stopShowLoading();
						handler.post(new Runnable() {
							@Override
							public void run() {
								showPayFailedToast();
							}
						});
					}
				}
			});
			payThread.start();
		} catch (Exception e) {
			loadingUtil.stopShowLoading();
			handler.post(new Runnable() {
				@Override
				public void run() {
					showPayFailedToast();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the order, its id or its number is missing, and startAlipay then toasts
	 * instead of paying.
	 */
	private String buildAlipayOrder() {
		if (order == null || StrUtil.isEmpty(order.orderId)
				|| StrUtil.isEmpty(order.orderNumber)) {
			return null;
		}
		// Each field is written as key="value", joined by &.
		StringBuilder sb = new StringBuilder();
		// 商户签约拿到的pid
		sb.append("partner=\"").append(canPayInfo.partner).append("\"");
		// 商户网站唯一订单号
		sb.append("&out_trade_no=\"").append(buildSorId()).append("\"");
		// 商品名称
		sb.append("&subject=\"").append("示例出行").append("\"");
		// 商品详情
		sb.append("&body=\"").append("online-pay-goods-detail" + order.orderId)
				.append("\"");
		// 商品金额
		sb.append("&total_fee=\"").append(needPay.toString()).append("\"");
		// 服务器异步通知页面路径
		sb.append("&notify_url=\"")
				.append(URLEncoder.encode(notifyUrl));
		LogUtil.i(this, "支付回调地址:"
				+ URLEncoder.encode(notifyUrl));
		// From here each segment starts with the closing quote of the previous value, and the
		// final append closes the last one.
		sb.append("\"&service=\"mobile.securitypay.pay");
		// 字符编码
		sb.append("\"&_input_charset=\"UTF-8");
		// 同步返回需要编码
		sb.append("\"&return_url=\"")
				.append(URLEncoder.encode("http://m.alipay.com"));
		// 支付类型
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"").append(canPayInfo.account);
		// 未付款交易的超时时间
		sb.append("\"&it_b_pay=\"1d").append("\"");
		return new String(sb);
	}

	/**
	 * 根据订单类型生成带前缀的订单号
	 */
	private Object buildSorId() {
		// Prefixed trade id. For example, renewal R1 with timeout T2 gives "BR1ANDT2"; type 4
		// order 123 without extrafees gives "C123AND" plus six random digits; type 8 gives "G",
		// the user id, "AND" and six digits; types 1, 2, 6 and 7 give prefix plus orderId. It
		// stays empty when the needed id is missing. For a type outside 1–8 the prefix is null,
		// and StringBuilder appends the text "null".
		StringBuilder sb = new StringBuilder();
		String prefix = getOrderTypePrefix();
		if (order.orderType == 3) {
			if (!StrUtil.isEmpty(order.sonRenewalId)) {
				sb.append(prefix);
				sb.append(order.sonRenewalId);
				if (!StrUtil.isEmpty(order.sonTimeOutId)) {
					sb.append("AND");
					sb.append(order.sonTimeOutId);
				}
			}
		} else if (order.orderType == 4) {
			// 存在extrafees 使用其作为id ,不存在使用随机6位
			if (!StrUtil.isEmpty(order.extrafees)) {
				sb.append(prefix);
				sb.append(order.orderId);
				sb.append("AND");
				sb.append(order.extrafees);
			} else {
				sb.append(prefix);
				sb.append(order.orderId);
				sb.append("AND");
				sb.append(randomSixDigits());
			}
		} else if (order.orderType == 5) {
			// 违章
			if (!StrUtil.isEmpty(order.illegalRecordId)) {
				sb.append(prefix);
				sb.append(order.illegalRecordId);
			}
		} else if (order.orderType == 8) {
			// 充值
			String loginUserId = getLoginUserId(this);
			if (!StrUtil.isEmpty(loginUserId)) {
				sb.append(prefix);
				sb.append(loginUserId);
				sb.append("AND");
				sb.append(randomSixDigits());
			}
		} else {
			sb.append(prefix);
			sb.append(order.orderId);
		}
		return sb;
	}

	/**
	 * Reads the stored login_user JSON and returns its id; it returns null when nothing is stored
	 * or parsing yields null.
	 */
	public static String getLoginUserId(BaseActivity activity) {
		String userId = null;
		String userJson = SPUtils.getString(activity, "login_user", null);
		if (!StrUtil.isEmpty(userJson)) {
			UserBean user = (UserBean) GsonUtils.parse2Bean(userJson,
					UserBean.class);
			if (user != null) {
				userId = user.id;
			}
		}
		return userId;
	}

	public static String randomSixDigits() {
		// Math.random() times 1,000,000, truncated, is 0 to 999999; shorter values are
		// left-padded. For example, 0.0421 gives 42100, which becomes "042100".
		String digit = String.valueOf((int) (Math.random() * 1000000));
		while (digit.length() < 6) {
			digit = "0" + digit;
		}
		return digit;
	}

	/**
	 * 订单类型对应的订单号前缀
	 */
	private String getOrderTypePrefix() {
		// The starting "A" is overwritten by every branch; unknown types return null.
		String prefix = "A";
		switch (order.orderType) {
		case 1:
		case 2:
			prefix = "A";
			break;
		case 3:// 续租
			prefix = "B";
			break;
		case 4:
			prefix = "C";
			break;
		case 5:// 违章
			prefix = "D";
			break;
		case 6:
			prefix = "E";
			break;
		case 7:// 长租
			prefix = "F";
			break;
		case 8:// 充值
			prefix = "G";
			break;
		default:
			prefix = null;
			break;
		}
		return prefix;
	}

	// ************************ 支付宝支付 + End ***********************
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result carrying data is read as a UnionPay result, since requestCode is not checked.
		// A pay_result of "success", in any case, runs onPaySuccess; anything else shows the
		// failure dialog after one second.
		if(data==null){
			return;
		}
		String str = data.getExtras().getString("pay_result");// 从data中取pay_result字段对应的支付状态
		System.out.println("2222222222222222222222222"+str);
		Log.v("zftphone", "2 "+ data.getExtras().getString("merchantOrderId"));
		if (str.equalsIgnoreCase("success"))
			onPaySuccess();
		else
			handler.sendEmptyMessageDelayed(100, 1 * 1000);
	}
	private void checkLoginAndPay() {
		// Login is judged only by a non-empty stored login_user. Without it the login page opens
		// and the user must tap commit again.
		boolean logined = StrUtil.isEmpty(SPUtils.getString(
				getApplicationContext(), "login_user", "")) ? false : true;
		if (!logined) {
			openActivity(LoginActivity.class);
			return;
		}
		EmptyCallback callback = new EmptyCallback() {
			@Override
			public void onError(VolleyError error) {
				loadingUtil.stopShowLoading();
				showPayFailedToast();
			}

			@Override
			public void onResult(String flag, String message) {
				loadingUtil.stopShowLoading();
				if (!StrUtil.isEmpty(message)) {
					ToastUtil.showShort(DividTimePayActivity.this, message);
				}
			}

			@Override
			public void onSuccess(String data) {
				loadingUtil.stopShowLoading();
				if (!StrUtil.isEmpty(data)) {
					UserDetailBean detail = (UserDetailBean) GsonUtils
							.parse2Bean(data, UserDetailBean.class);
					if (detail != null && checkAuthStatus(detail)) {
						startPayment();
					}
				}
			}
		};
		// Started before the user-detail request; each callback stops it, and payment starts only
		// when checkAuthStatus passes.
		loadingUtil.startShowLoading();// 开启提示
		NetHelper.request(this, ApiUrls.USER_DETAIL, null, callback);
	}

	/**
	 * 根据身份认证的状态判断各个要素的可用型
	 * 
	 * @param detail
	 * @return
	 */
	private boolean checkAuthStatus(UserDetailBean detail) {
		// Checks run in a fixed order: status "2", then "0", then "3", on either the id or the
		// driver document, and the first match shows its dialog and returns false. For example,
		// idStatus "0" with driverStatus "2" shows the "2" message.
		String title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
		String content = null;
		String contactPhone = getApplicationContext().getResources()
				.getString(R.string.contact_phone);
		// 认证失败

		if ("2".equals(detail.idStatus) || "2".equals(detail.driverStatus)) {
			content = "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
			showTipDialog(title, content + contactPhone,
					Gravity.LEFT, null);
			return false;
		}
		// 证件等待审核
		if ("0".equals(detail.idStatus) || "0".equals(detail.driverStatus)) {
			content = "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
			showTipDialog(title, content + contactPhone,
					Gravity.LEFT, null);
			return false;
		}
		// 证件信息不全
		if ("3".equals(detail.idStatus) || "3".equals(detail.driverStatus)) {
			content = "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
			showTipDialog(title, content + contactPhone,
					Gravity.LEFT, null);
			return false;
		}
		return true;
	}

	/**
	 * 显示提示的Dialog
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param gravity
	 *            内容的偏移位置
	 * @param listener
	 *            意外补充设置的事件
	 */
	private void showTipDialog(String title, String content, int gravity,
			CommonDialog.LeftClickListener listener) {
		// The gravity is applied only when tipView is first inflated; later calls reuse that view
		// and its gravity.
		if (tipDialog != null) {
			if (tipView == null) {
				tipView = View.inflate(this, R.layout.dialog_common_tips, null);
				tipText = (TextView) tipView.findViewById(R.id.tv_content_tips);
				tipText.setGravity(gravity);
			}
			tipText.setText(content);
			tipDialog.setTitleViewListener(title, tipView, listener);
			tipDialog.showTips();
		}
	}

	/**
	 * Appended after the sign value in startAlipay to give its signature type.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
