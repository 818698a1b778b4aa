/*
 * Extends an existing rental order: it loads the order, works out when the extension starts,
 * quotes a price for a new return time and submits the extension for payment. After readArguments,
 * loadOrderDetail fetches the order and keeps its return time in returnCarDate. It then chains
 * into fetchReturnTime, and refreshReturnTime moves that start to the server's current time if the
 * order is already overdue. For order type "2" the new return time is fixed at 24 hours later and
 * quoted at once; otherwise each pick in showTimeSelector requests a quote. submitOrder sends
 * newReturnTime and the recorded start, then hands the result to DividTimePayActivity.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.CalDelayInfo;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.ExtendedResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.MoneyFormatter;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.tools.DateUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 描述：续租页面
 */
public class DelayOrderActivity extends BaseActivity {

	/**
	 * priceLayout stays hidden until a price quote comes back; overtimeLayout is made visible only
	 * when a quote has an overtime entry (type "3").
	 */
	private RelativeLayout priceLayout, confirmLayout, overtimeLayout;
	/**
	 * rentTimeText, rentMileText and insuranceText live in rentPriceView, and overtimeTimeText and
	 * overtimeMileText in overtimePriceView; both are inflated separately and shown inside
	 * priceDialog, not in the activity layout.
	 */
	private TextView overtimeMileText, insuranceText, rentTimeText, rentMileText, realPayText, orderNumberText, newReturnTimeText, overtimeFeeText, returnTimeText, rentFeeText, overtimeFlagText;
	private TextView overtimeTimeText, titleText;
	private Toolbar toolbar;
	private View overtimePriceView;
	private View rentPriceView;
	/**
	 * Built on the first tap only, so its selectable range is fixed from returnCarDate and
	 * rentHour at that moment; later changes to either do not move it.
	 */
	private TimeSelector timeSelector;
	private View returnTimeLayout;
	private Date returnTime;
	/**
	 * Return time as yyyy-MM-dd HH:mm text, taken from the order detail and replaced by the server
	 * time when that is later; it is the start point for every quote and for the picker range.
	 */
	private String returnCarDate;
	/**
	 * orderType defaults to "3", and "2" selects the fixed one-day path; rentHour, default "24",
	 * is the picker's longest extension in hours; lastDelayTime copies returnCarDate after
	 * refreshReturnTime and is preferred over it as the delayTime sent.
	 */
	private String renewalExist, orderType, rentHour, newReturnTime, lastDelayTime;
	private String orderId;
	/**
	 * submitLoading cannot be cancelled by the user and covers the detail, quote and submit
	 * requests; queryLoading is only stopped in fetchReturnTime's callbacks.
	 */
	private LoadingUtil queryLoading, submitLoading;
	/**
	 * priceDialog is shared by both price breakdowns and swaps its content view on each tap;
	 * tipDialog shows the renewal notice.
	 */
	private CommonDialog priceDialog, tipDialog;
	/**
	 * Server time as parsed in fetchReturnTime.
	 */
	private Date delayTime;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_delay;
	}

	@Override
	public void loadData() {
		bindViews();
		initViews();
	}

	@Override
	protected void initView() {
		// Runs after loadData's bindViews/initViews in the BaseActivity order this class relies
		// on; loadOrderDetail calls submitLoading and returnTimeLayout, so those must already
		// exist when it runs.
		readArguments();
		// loadOrderDetail reads orderId and orderType, so readArguments has to fill them first.
		loadOrderDetail();
	}

	private void initViews() {
		priceDialog = new CommonDialog(this, false);
		submitLoading = new LoadingUtil(this, "请稍后...");
		submitLoading.setCanCancel(false);
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.title_avtivity_delay);
		confirmLayout.setOnClickListener(this);
		returnTimeLayout.setOnClickListener(this);
		overtimeFlagText.setOnClickListener(this);
		tipDialog = new CommonDialog(this, false, null);
		rentFeeText.setOnClickListener(this);
		overtimeFeeText.setOnClickListener(this);
	}

	private void bindViews() {
		toolbar = findView(R.id.toolbar);
		orderNumberText = findView(R.id.text_ordernum);
		returnTimeLayout = findView(R.id.in_return_car_time);
		titleText = findView(R.id.tv_title);//当前时间
		returnTimeText = findView(R.id.tv_car_time);
		newReturnTimeText = findView(R.id.tv_car_time1);
		overtimeFeeText = findView(R.id.tv_csf);
		realPayText = findView(R.id.realPay);
		confirmLayout = findView(R.id.tv_confirm);
		rentFeeText = findView(R.id.carzujin);
		overtimeLayout = findView(R.id.fram2);
		priceLayout = findView(R.id.fram4);
		overtimeFlagText = findView(R.id.flag_csf);
		// The breakdown views are inflated with no parent and reused each time priceDialog shows
		// them.
		rentPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
		rentTimeText = (TextView) rentPriceView.findViewById(R.id.tv_time_price);
		rentMileText = (TextView) rentPriceView.findViewById(R.id.tv_mile_price);
		insuranceText = (TextView) rentPriceView.findViewById(R.id.tv_jbbx);
		overtimePriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
		overtimeTimeText = (TextView) overtimePriceView.findViewById(R.id.tv_time_price);
		overtimeMileText = (TextView) overtimePriceView.findViewById(R.id.tv_mile_price);
		queryLoading = new LoadingUtil(this);
	}

	/**
	 * Both fee labels open the same priceDialog, switching its title and content view to the
	 * matching breakdown before it is shown.
	 */
	@Override
	public void widgetClick(View view) {
		int id = view.getId();
		if (id == R.id.in_return_car_time) {
			showTimeSelector();
		} else if (id == R.id.tv_confirm) {
			submitOrder();
		} else if (id == R.id.carzujin) {
			priceDialog.setTitleViewListener("车辆租金", rentPriceView, null);
			priceDialog.showTips();
		} else if (id == R.id.tv_csf) {
			priceDialog.setTitleViewListener("超时费", overtimePriceView, null);
			priceDialog.showTips();
		} else if (id == R.id.kefu) {
			openActivity(WaitressActivity.class);
		}
	}

	/**
	 * SERVER_TIME is requested with no parameters, and the overdue check compares against this
	 * server clock.
	 */
	private void fetchReturnTime() {
		NetHelper.request(this, ApiUrls.SERVER_TIME, null, new EmptyCallback() {
			@Override
			public void onSuccess(String result) {
				queryLoading.stopShowLoading();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// parse reads the leading yyyy-MM-dd HH:mm part of the reply and ignores any
				// trailing text; if it fails, the exception is only printed and no quote or notice
				// follows.
				try {
					delayTime = sdf.parse(result);
					refreshReturnTime(delayTime);
					queryLoading = new LoadingUtil(DelayOrderActivity.this);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult(String failCode, String msg) {
				queryLoading.stopShowLoading();
			}

			@Override
			public void onError(VolleyError error) {
				queryLoading.stopShowLoading();
			}
		});
	}

	private void refreshReturnTime(Date date) {
		// returnCarDate is non-empty here because loadOrderDetail returns early when it is empty.
		returnTime = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
		// Example: original return 10:00 and server time 10:30 make the label read 当前时间 and set
		// returnCarDate to 10:30, so the extension starts from now; with a server time of 09:50
		// nothing changes.
		if (date.getTime() > returnTime.getTime()) {
			titleText.setText("当前时间");
			returnTimeText.setText(DateUtils.format(date, "yyyy-MM-dd HH:mm"));
			returnCarDate = DateUtils.format(date, "yyyy-MM-dd HH:mm");
		}
		// For order type 2 the user does not choose the new return time: it is returnCarDate plus
		// 24 hours (10:30 becomes 10:30 the next day), and the quote is requested at once.
		if ("2".equalsIgnoreCase(orderType)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm"));
			calendar.add(Calendar.HOUR_OF_DAY, 24);
			Date date2 = calendar.getTime();
			newReturnTimeText.setText(DateUtils.format(date2, "yyyy-MM-dd HH:mm"));
			// Reading the value back from the text view keeps newReturnTime identical to what is
			// displayed and sent.
			newReturnTime = newReturnTimeText.getText().toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderId", orderId);
			params.put("newReturnTime", newReturnTimeText.getText().toString());
			params.put("delayTime", returnCarDate);
			submitLoading.startShowLoading();
			NetHelper.request(DelayOrderActivity.this, ApiUrls.CALC_DELAY_PRICE, params, new ExtendedResponseCallback() {

				@Override
				public void onResult(String failCode, String msg) {
					submitLoading.stopShowLoading();
					// ec00047 closes the screen. ec00048 reruns loadOrderDetail, which repeats the
					// server-time check and, for type 2, the quote. Any server message is shown as
					// well, after either case.
					if (failCode.equalsIgnoreCase("ec00047")) {
						finish();
					} else if ("ec00048".equalsIgnoreCase(failCode)) {
						loadOrderDetail();
						ToastUtil.showShort(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
					}
					if (!StrUtil.isEmpty(msg)) {
						ToastUtil.showShort(DelayOrderActivity.this, msg);
					}
				}

				@Override
				public void onSuccess(String array) {
					submitLoading.stopShowLoading();
					if (!StrUtil.isEmpty(array)) {
						Gson gson = new Gson();
						CalDelayInfo delayInfo = gson.fromJson(array, CalDelayInfo.class);
						// orderRentCount is the total payable; each priceInfo entry then fills its
						// own breakdown.
						realPayText.setText("¥" + delayInfo.orderRentCount);/* 应付 */
						System.out.println(delayInfo);
						// Entries of type 3 fill the overtime views and entries of type 2 the rent
						// views; any other type is ignored.
						for (CalDelayInfo.PriceInfo info : delayInfo.priceInfo) {
							String type = info.type;/* 2 租金 3 超时费 */
							String price = info.totalPrice;
							String time = info.duration;
							ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceDetails = info.priceItem;
							switch (type) {
							case "3":
								overtimeLayout.setVisibility(View.VISIBLE);
								overtimeFeeText.setText("¥" + price);
								// Each non-empty amount is formatted with MoneyFormatter and
								// written back into the item before it is shown; item codes other
								// than the two handled are skipped.
								for (CalDelayInfo.PriceInfo.PriceItem item : priceDetails) {
									if (!StrUtil.isEmpty(item.amount)) {
										BigDecimal amount = new BigDecimal(item.amount);
										String formatBD = MoneyFormatter.format(amount);
										item.amount = formatBD;
									}
									String itemCode = item.itemCode;
									switch (itemCode) {
									case "ORDERRENT":/* 租金 */
										String ORDERRENT = item.amount;
										overtimeTimeText.setText("¥" + ORDERRENT);
										break;
									case "ORDERMILEAGE":/* 每公里 */
										String ORDERMILEAGE = item.amount;
										overtimeMileText.setText("¥" + ORDERMILEAGE);
										break;
									}
								}
								break;
							case "2":
								rentFeeText.setText("¥" + price);
								String amount = "";
								for (CalDelayInfo.PriceInfo.PriceItem item : priceDetails) {
									if (!StrUtil.isEmpty(item.amount)) {
										amount = MoneyFormatter.format(new BigDecimal(item.amount));
									}
									String itemCode = item.itemCode;
									switch (itemCode) {
									case "ORDERRENT":
										String ORDERRENT = amount;
										rentTimeText.setText("¥" + ORDERRENT);/* 租金 */
										break;
									case "ORDERMILEAGE":
										String ORDERINSURANCE = amount;
										rentMileText.setText("¥" + ORDERINSURANCE);/* 每公里 */
										break;
									case "ORDERINSURANCE":
										String ORDER = amount;
										// A zero insurance amount, in any of the three spellings
										// checked, shows 赠送 instead of a price.
										if ("0.00".equals(ORDER) || "0.0".equals(ORDER) || "0".equals(ORDER)) {
											insuranceText.setText("赠送");/* 基本保险 */
										} else {
											insuranceText.setText("¥" + ORDER);/* 基本保险 */
										}
										break;
									}
								}
								break;
							}
						}
					}
					// The price area is shown even when the reply body is empty, and it keeps
					// whatever values it already had.
					priceLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onMessage(String failCode) {
					submitLoading.stopShowLoading();
					if (!StrUtil.isEmpty(failCode)) {
						ToastUtil.showShort(DelayOrderActivity.this, failCode);
					}
				}

				@Override
				public void onError(VolleyError error) {
					submitLoading.stopShowLoading();
				}
			});
		}
		// The notice appears unless renewalExist is exactly "true"; its default of "false" shows
		// it.
		if (!"true".equals(renewalExist)) { /* 是否续租过 1次了 */
			tipDialog.setAllWithListeners("温馨提示", "每个订单仅可续租两次，请您在10分钟内支付完毕，给您带来的不便敬请谅解！", "我知道了", null, new CommonDialog.LeftClickListener() {
				@Override
				public void onClick() {
					tipDialog.dismiss();
				}
			}, null);
			tipDialog.showTips();
		}
		// Recording the adjusted start here makes the picker's quotes and submitOrder send the
		// same delayTime as this first quote.
		lastDelayTime = returnCarDate;
	}

	/**
	 * Sends the extension with source "1" and the remaining balance left unused; newReturnTime
	 * comes from refreshReturnTime or the picker, so it is null if neither has run yet.
	 */
	private void submitOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("source", "1");
		params.put("useRemainingPay", "false");
		params.put("newReturnTime", newReturnTime);
		params.put("delayTime", StrUtil.isEmpty(lastDelayTime) ? returnCarDate : lastDelayTime);
		submitLoading.startShowLoading();
		NetHelper.request(DelayOrderActivity.this, ApiUrls.ORDER_DELAY, params, new ExtendedResponseCallback() {
			@Override
			public void onResult(String failCode, String msg) {
				if (!StrUtil.isEmpty(msg)) {
					ToastUtil.showShort(DelayOrderActivity.this, msg);
				}
				submitLoading.stopShowLoading();
			}

			@Override
			public void onSuccess(String array) {
				submitLoading.stopShowLoading();
				if (!StrUtil.isEmpty(array)) {
					Gson gson = new Gson();
					DelayOrderBean newOrderBean = gson.fromJson(array, DelayOrderBean.class);
					// Only orderId, needPay, sonRenewalId and sonTimeOutId are copied into the
					// DividOrderBean, which the payment screen receives as JSON under the key
					// order.
					DividOrderBean orderBean = new DividOrderBean();
					orderBean.orderId = newOrderBean.orderId;
					orderBean.needPay = newOrderBean.needPay;
					orderBean.sonRenewalId = newOrderBean.sonRenewalId;
					orderBean.sonTimeOutId = newOrderBean.sonTimeOutId;
					String json = gson.toJson(orderBean);
					Bundle bundle = new Bundle();
					bundle.putString("order", json);
					openActivity(DividTimePayActivity.class, bundle);
					// finish removes this screen, so going back from payment does not return to
					// the extension form.
					finish();
				}
			}

			@Override
			public void onMessage(String failCode) {
				submitLoading.stopShowLoading();
				if (!StrUtil.isEmpty(failCode)) {
					ToastUtil.showShort(DelayOrderActivity.this, failCode);
				}
			}

			@Override
			public void onError(VolleyError error) {
				submitLoading.stopShowLoading();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fetches ORDER_DETAIL for orderId; on success it shows the original return time and order
	 * number, then chains into fetchReturnTime.
	 */
	private void loadOrderDetail() {
		if ("2".equalsIgnoreCase(orderType)) { /* 一天的时候 */
			// This has to run after initViews, because setOnClickListener there makes the view
			// clickable again; reversing the order would reopen the picker for type 2.
			returnTimeLayout.setClickable(false);
			newReturnTimeText.setCompoundDrawables(null, null, null, null);
		}
		submitLoading.startShowLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		NetHelper.request(DelayOrderActivity.this, ApiUrls.ORDER_DETAIL, params, new ExtendedResponseCallback() {
			@Override
			public void onMessage(String failCode) {
				submitLoading.stopShowLoading();
			}

			@Override
			public void onError(VolleyError error) {
				submitLoading.stopShowLoading();
			}

			@Override
			public void onResult(String failCode, String msg) {
				submitLoading.stopShowLoading();
			}

			@Override
			public void onSuccess(String array) {
				// A literal "null" body is treated like an empty one.
				if (!StrUtil.isEmpty(array) && !"null".equalsIgnoreCase(array)) {
					Gson gson = new Gson();
					OrderDetailBean orderDetailBean = gson.fromJson(array, OrderDetailBean.class);
					returnCarDate = orderDetailBean.returnCarDate;
					// Without a return time nothing further runs: no server-time check, quote or
					// picker range can be computed.
					if (StrUtil.isEmpty(returnCarDate)) {
						ToastUtil.showShort(getApplicationContext(), "原还车时间为null");
						return;
					}
					returnTimeText.setText(orderDetailBean.returnCarDate);
					orderNumberText.setText(orderDetailBean.orderNumber);
					submitLoading.stopShowLoading();
					fetchReturnTime();
				} else {
					submitLoading.stopShowLoading();
				}
			}
		});
	}

	/**
	 * Defaults apply when a key is absent: renewalExist "false", type "3", rentHour "24".
	 */
	public void readArguments() {
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("orderId");
		renewalExist = extras.getString("renewalExist", "false");
		orderType = extras.getString("type", "3");
		rentHour = extras.getString("rentHour", "24");
	}

	/* 续租界面时间选择器 */
	private void showTimeSelector() {
		// Example: returnCarDate 10:00 with rentHour 24 gives a selectable range from 10:01 to
		// 10:00 the next day; calendar2 is copied before the one-minute shift, so the end is
		// measured from the unshifted time.
		Calendar calendar = Calendar.getInstance();
		returnTime = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
		calendar.setTime(returnTime);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(calendar.getTime());
		calendar.add(Calendar.MINUTE, 1);
		// rentHour must hold a decimal integer, since Integer.parseInt throws otherwise.
		calendar2.add(Calendar.HOUR_OF_DAY, Integer.parseInt(rentHour));
		if (timeSelector == null) {
			timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {

				@Override
				public void handle(String time) {
					// Each pick becomes newReturnTime and is quoted at once against lastDelayTime,
					// or against returnCarDate if no start has been recorded.
					newReturnTimeText.setText(time);
					newReturnTime = time;
					Map<String, String> params = new HashMap<String, String>();
					params.put("orderId", orderId);
					params.put("newReturnTime", time);
					params.put("delayTime", StrUtil.isEmpty(lastDelayTime) ? returnCarDate : lastDelayTime);
					submitLoading.startShowLoading();
					NetHelper.request(DelayOrderActivity.this, ApiUrls.CALC_DELAY_PRICE, params, new ExtendedResponseCallback() {

						// Reply handling mirrors the quote in refreshReturnTime: ec00047 closes
						// the screen, ec00048 reloads the order, and a success fills the same
						// price views.
						@Override
						public void onResult(String failCode, String msg) {
							submitLoading.stopShowLoading();
							if (failCode.equalsIgnoreCase("ec00047")) {
								finish();
							} else if ("ec00048".equalsIgnoreCase(failCode)) {
								loadOrderDetail();
								ToastUtil.showShort(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
							}
							if (!StrUtil.isEmpty(msg)) {
								ToastUtil.showShort(DelayOrderActivity.this, msg);
							}
						}

						@Override
						public void onSuccess(String array) {
							submitLoading.stopShowLoading();
							if (!StrUtil.isEmpty(array)) {
								Gson gson = new Gson();
								CalDelayInfo delayInfo = gson.fromJson(array, CalDelayInfo.class);
								realPayText.setText("¥" + delayInfo.orderRentCount);/* 应付 */
								for (CalDelayInfo.PriceInfo info : delayInfo.priceInfo) {
									String type = info.type;/* 2 租金 3 超时费 */
									String price = info.totalPrice;
									ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceDetails = info.priceItem;
									switch (type) {
									case "3":
										overtimeLayout.setVisibility(View.VISIBLE);
										overtimeFeeText.setText("¥" + price);
										for (CalDelayInfo.PriceInfo.PriceItem item : priceDetails) {
											if (!StrUtil.isEmpty(item.amount)) {
												BigDecimal amount = new BigDecimal(item.amount);
												String formatBD = MoneyFormatter.format(amount);
												item.amount = formatBD;
											}
											String itemCode = item.itemCode;
											switch (itemCode) {
											case "ORDERRENT":/* 租金 */
												String ORDERRENT = item.amount;
												overtimeTimeText.setText("¥" + ORDERRENT);
												break;
											case "ORDERMILEAGE":/* 每公里 */
												String ORDERMILEAGE = item.amount;
												overtimeMileText.setText("¥" + ORDERMILEAGE);
												break;
											}
										}
										break;
									case "2":
										rentFeeText.setText("¥" + price);
										String amount = "";
										for (CalDelayInfo.PriceInfo.PriceItem item : priceDetails) {
											if (!StrUtil.isEmpty(item.amount)) {
												amount = MoneyFormatter.format(new BigDecimal(item.amount));
											}
											String itemCode = item.itemCode;
											switch (itemCode) {
											case "ORDERRENT":
												String ORDERRENT = amount;
												rentTimeText.setText("¥" + ORDERRENT);/* 租金 */
												break;
											case "ORDERMILEAGE":
												String ORDERINSURANCE = amount;
												rentMileText.setText("¥" + ORDERINSURANCE);/* 每公里 */
												break;
											case "ORDERINSURANCE":
												String ORDER = amount;
												if ("0.00".equals(ORDER) || "0.0".equals(ORDER) || "0".equals(ORDER)) {
													insuranceText.setText("赠送");/* 基本保险 */
												} else {
													insuranceText.setText("¥" + ORDER);/* 基本保险 */
												}
												break;
											}
										}
										break;
									}
								}
							}
							priceLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onMessage(String failCode) {
							submitLoading.stopShowLoading();
							if (!StrUtil.isEmpty(failCode)) {
								ToastUtil.showShort(DelayOrderActivity.this, failCode);
							}
						}

						@Override
						public void onError(VolleyError error) {
							submitLoading.stopShowLoading();
						}
					});
				}
			}, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(calendar2.getTime(), "yyyy-MM-dd HH:mm"));
		}
		timeSelector.setIsLoop(false);
		timeSelector.show();
	}
}
