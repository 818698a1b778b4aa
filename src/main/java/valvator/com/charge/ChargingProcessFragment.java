/*
 * Shows the live charging screen. It starts the charging SDK's process reports, receives each
 * report and each stop result as EventBus events, and turns a report's order state into the shared
 * Constant.IS_CHARGING code before posting to mHandler. mHandler then refreshes the readouts or,
 * once charging has ended, stops the reports and the timer and shows a dialog. A Timer ticks once
 * a second on its own thread, advancing a seconds counter that can be seeded from the server's
 * spend_time, and posts to a main-thread handler that prints it as HH:mm:ss. onDestroyView undoes
 * what onCreateView starts: the SDK requests, the EventBus registration and the timer.
 */
package valvator.com.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bean.ChargingParamBean;
import com.bean.ChargingProcessBean;
import com.bean.ChargingResultBean;
import com.tool.ChargeSdkTools;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import valvator.com.activity.MainActivity;
import valvator.com.constant.CommonUtil;
import valvator.com.constant.Constant;
import valvator.com.constant.StringUtils;

/*
 * 充电过程界面
 * */
public class ChargingProcessFragment extends BaseFragment {
	private static final String TAG = "ChargingProcessFragment";

	private MainActivity mMainActivity;

	private LinearLayout chargingImgLayout;
	private Button chargingStopBtn;
	private TextView chargingNum, chargingRate, chargingTimes, chargingMoney,
			chargingTerminal;

	private Animation operatingAnim;// 充电图标动画

	/**
	 * Set true only in onCreateView when the screen opens in the "charging" state, and cleared by
	 * the first state-3 report, so the stop button appears only after a report has arrived.
	 */
	private boolean stopBtnPending = false;// 首次充电过程数据到达后 显示停止按钮

	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so every restart below cancels this
	 * one and assigns a new instance.
	 */
	Timer chargingTimeTimer = new Timer();

	/**
	 * Branches on Constant.IS_CHARGING, which onEventMainThread sets just before posting. States
	 * 4, 5 and 6 each clear the animation, stop process polling and cancel the timer before
	 * showing a dialog that cannot be cancelled.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (Constant.IS_CHARGING == 3) {
				Map<String, String> chargingProcessMap = Constant.chargingProcessMap;

				chargingTerminal.setText(chargingProcessMap.get("terminal"));
				chargingNum.setText(chargingProcessMap.get("energy"));
				chargingMoney.setText(chargingProcessMap.get("cost"));
				// Not displayed; the timer task reads it on its first tick to seed the counter.
				spendTime = chargingProcessMap.get("spend_time");
				chargingRate.setText(chargingProcessMap.get("energy_state")
						+ "%");

				// 首次充电过程数据到达后 显示停止按钮
				if (stopBtnPending) {
					stopBtnPending = false;
					chargingStopBtn.setVisibility(View.VISIBLE);
				}

				// Starts the animation and timer when the first-fetch flag is still set and the
				// stop flag is "search". Clearing that flag keeps later reports from restarting
				// the counter.
				if (null != operatingAnim && Constant.GET_PROCESS_FIRST_FLAG) {
					if ("search".equals(Constant.CHARGING_STOP_FLAG)) {
						Constant.GET_PROCESS_FIRST_FLAG = false;

						chargingStopBtn.setVisibility(View.VISIBLE);

						// 动画效果处理
						chargingImgLayout.startAnimation(operatingAnim);
						// 充电开始 计时计数
						chargingTimeTimer.cancel();
						chargingTimeTimer = new Timer();
						// Setting this true makes the first tick seed the counter from the
						// spend_time just stored, not from zero.
						chargingTimeFirstFlag = true;
						chargingTime = 0;
						chargingTimeTimer.schedule(new chargingTimeTask(), 0,
								1000);// 开始计时
					}
				}
			} else if (Constant.IS_CHARGING == 4) { // 充电结束 去支付
				if (null != operatingAnim) {
					chargingImgLayout.clearAnimation();
				}
				ChargeSdkTools.getInstance().onDestroyChargingProcess();// 停止 请求充电过程
				chargingTimeTimer.cancel();// 停止 计时

				// onEventMainThread set unCompleteTradeMap to this same report's map when it
				// entered state 4. An empty or non-positive cost, such as "0.00", gets only a
				// back-to-home button instead of the pay option.
				String cost = Constant.unCompleteTradeMap.get("cost");
				if (StringUtils.isEmpty(cost)
						|| Double.valueOf(cost) <= 0) {// 充电费用为 0
					View alertView = CommonUtil.getAlertDialogView(
							mMainActivity, "提示", "充电结束去支付（该订单金额无效）", true);
					new AlertDialog.Builder(mMainActivity).setCancelable(false)
							.setView(alertView)
							.setPositiveButton("回到首页", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 回到首页
									mMainActivity.finish();
								}
							}).show().getWindow()
							.setBackgroundDrawableResource(android.R.color.white);
				} else {
					View alertView = CommonUtil.getAlertDialogView(
							mMainActivity, "提示", "充电结束去支付", true);
					new AlertDialog.Builder(mMainActivity)
							.setCancelable(false)
							.setView(alertView)
							.setPositiveButton("支付",
									new DialogInterface.OnClickListener() {
										// Goes through goPayHandler, which switches MainActivity
										// to the order-payment tab.
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 跳转到 订单支付界面
											goPayHandler.obtainMessage(1)
													.sendToTarget();
										}
									})
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() { // 取消
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show().getWindow()
							.setBackgroundDrawableResource(android.R.color.white);
				}

			} else if (Constant.IS_CHARGING == 5) {// 充电结束 支付成功
				if (null != operatingAnim) {
					chargingImgLayout.clearAnimation();
				}
				ChargeSdkTools.getInstance().onDestroyChargingProcess();// 停止 请求充电过程
				chargingTimeTimer.cancel();// 停止 计时

				View alertView = CommonUtil.getAlertDialogView(mMainActivity,
						"提示", "充电结束支付成功", true);
				new AlertDialog.Builder(mMainActivity).setCancelable(false)
						.setView(alertView)
						.setPositiveButton("回到首页", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 回到首页
								mMainActivity.finish();
							}
						}).show().getWindow()
						.setBackgroundDrawableResource(android.R.color.white);
			} else if (Constant.IS_CHARGING == 6) {// 充电结束 订单金额无效
				// Same teardown as state 5; only the dialog text differs.
				if (null != operatingAnim) {
					chargingImgLayout.clearAnimation();
				}
				ChargeSdkTools.getInstance().onDestroyChargingProcess();// 停止 请求充电过程
				chargingTimeTimer.cancel();// 停止 计时

				View alertView = CommonUtil.getAlertDialogView(mMainActivity,
						"提示", "充电结束去支付（该订单金额无效）", true);
				new AlertDialog.Builder(mMainActivity).setCancelable(false)
						.setView(alertView)
						.setPositiveButton("回到首页", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 回到首页
								mMainActivity.finish();
							}
						}).show().getWindow()
						.setBackgroundDrawableResource(android.R.color.white);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.charging_process_layout,
				container, false);

		// Assumes the host activity is a MainActivity; any other host fails this cast.
		mMainActivity = (MainActivity) getActivity();

		// Paired with the unregister in onDestroyView, so there is one registration for each
		// created view.
		EventBus.getDefault().register(this);

		chargingNum = (TextView) view.findViewById(R.id.charging_num);// 用电
		chargingRate = (TextView) view.findViewById(R.id.charging_rate);// 电量
		chargingTimes = (TextView) view.findViewById(R.id.charging_time);// 充电时间
		chargingMoney = (TextView) view.findViewById(R.id.charging_money);// 充电金额
		chargingTerminal = (TextView) view.findViewById(R.id.charging_terminal);// 当前充电桩名称
		chargingImgLayout = (LinearLayout) view
				.findViewById(R.id.charging_img_layout);
		chargingStopBtn = (Button) view.findViewById(R.id.charging_stop_btn);// 停止充电按钮

		// Stop stays hidden until charging is confirmed by a process report reaching the
		// handler.
		chargingStopBtn.setVisibility(View.INVISIBLE);
		// Sends the ids from the latest process report with the user's id and login name. The
		// loading dialog stays up until a ChargingResultBean with result 1, 2 or 99 hides it.
		chargingStopBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mMainActivity.loadingDialogShow();

				Map<String, String> chargingProcessMap = Constant.chargingProcessMap;
				String systemId = chargingProcessMap.get("systemId");
				String terminalId = chargingProcessMap.get("terminalId");

				ChargingParamBean paramBean = new ChargingParamBean();
				paramBean.setUserId(Constant.getUserId());
				paramBean.setLoginName(Constant.getLoginName());
				paramBean.setSystemId(systemId);
				paramBean.setTerminalId(terminalId);

				ChargeSdkTools.getInstance().chargingEnd(paramBean, mMainActivity);
			}
		});

		// The linear interpolator keeps the icon animation at a constant rate rather than easing
		// in and out.
		operatingAnim = AnimationUtils.loadAnimation(mMainActivity, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// 初始化充电过程
		ChargeSdkTools.getInstance().chargingProcess(
				Constant.getUserId(), Constant.getLoginName());

		chargingTimeFirstFlag = true;
		// 首次进入且当前为充电状态时 初始化显示并开始计时
		if (Constant.GET_PROCESS_FIRST_FLAG) {
			// Until the first report arrives, shows zeros and the terminal name from terminalMap.
			if ("charging".equals(Constant.CHARGING_STOP_FLAG)) {// 当前为 充电状态
				Constant.GET_PROCESS_FIRST_FLAG = false;

				Map<String, String> terminalMap = Constant.terminalMap;
				chargingTerminal.setText(terminalMap.get("terminalName"));
				chargingNum.setText("0.00");
				chargingMoney
						.setText("0.00");
				chargingRate.setText("0%");
				stopBtnPending = true;

				// 动画效果处理
				chargingImgLayout.startAnimation(operatingAnim);
				// 充电开始 计时计数
				chargingTimeTimer.cancel();
				chargingTimeTimer = new Timer();
				// Unlike the handler's restart, this start counts up from zero and is not reseeded
				// from a later spend_time.
				chargingTimeFirstFlag = false;
				chargingTime = 0;
				chargingTimeTimer.schedule(new chargingTimeTask(), 0, 1000);// 开始计时
			}
		}

		return view;
	}

	/*
	 * 主线程方法
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargingProcessBean bean) {
		// Maps order state "0" to 3, "1" to 4, "2" to 5 and "3" to 6. Any other value leaves
		// IS_CHARGING as it was but still stores the map and posts.
		Map<String, String> chargingProcessMap = bean.getChargingProcessMap();
		String orderState = bean.getOrderState();
		// Cleared when a report repeats an end state. For example, two "1" reports in a row post
		// only once, so each end dialog appears once, while state-3 reports post every time.
		boolean messageFlag = true;

		if ("0".equals(orderState)) {
			Constant.IS_CHARGING = 3;// 正常充电 持续计费
			
		} else if ("1".equals(orderState)) {
			if (Constant.IS_CHARGING == 4) {
				messageFlag = false;
			}

			Constant.IS_CHARGING = 4; // 充电结束（支付状态）
			// Stored before posting so the handler can read this report's cost.
			Constant.unCompleteTradeMap = chargingProcessMap;
		} else if ("2".equals(orderState)) {// 充电结束（支付成功状态）
			if (Constant.IS_CHARGING == 5) {
				messageFlag = false;
			}

			Constant.IS_CHARGING = 5;
			Constant.isChargingStart = true;
		} else if ("3".equals(orderState)) {// 充电结束（订单金额无效）
			if (Constant.IS_CHARGING == 6) {
				messageFlag = false;
			}

			Constant.IS_CHARGING = 6;
			Constant.isChargingStart = true;
		}

		// Replaced on every report; the handler and the stop button both read the latest one.
		Constant.chargingProcessMap = chargingProcessMap;

		if (messageFlag) {
			mHandler.obtainMessage(1).sendToTarget();// 执行后续 充电状态判定
		}
	}

	/**
	 * 停止充电返回消息后，重新初始化 充电动画效果处理 刷新
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargingResultBean bean) {
		String result = bean.getResult();
		// After a successful stop, the counter and animation halt. Process polling restarts so
		// later reports bring the end state to the handler, and the stop button hides until the UI
		// is set up again.
		if ("1".equals(result)) {// 停止充电成功
			if (null != operatingAnim) {
				chargingImgLayout.clearAnimation();
			}

			chargingTimeTimer.cancel();// 充电计时停止

			ChargeSdkTools.getInstance().reStartChargingProcess(
					Constant.getUserId(), Constant.getLoginName());

			chargingStopBtn.setVisibility(View.INVISIBLE);

			Toast.makeText(mMainActivity, "停止充电成功", Toast.LENGTH_SHORT).show();
			mMainActivity.loadingDialogHide();
		} else if ("2".equals(result)) {// 停止充电失败
			mMainActivity.loadingDialogHide();
			Toast.makeText(mMainActivity, "停止充电失败", Toast.LENGTH_SHORT).show();
		} else if ("99".equals(result)) {// 请求超时
			mMainActivity.loadingDialogHide();
			Toast.makeText(mMainActivity, R.string.request_overtime,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the main thread when a dialog's pay button posts to it.
	 */
	private Handler goPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 跳转到 订单支付界面
			mMainActivity.setTabSelection("订单支付");
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, "onAttach-----");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate------");
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG, "onActivityCreated-------");
	}

	public void onStart() {
		super.onStart();
		Log.e(TAG, "onStart----->");
	}

	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume---->");
		// Set on each resume, so the label is current whenever this screen returns to the
		// foreground.
		MainActivity.currFragTag = "充 电 详 情";
	}

	public void onPause() {
		super.onPause();
		Log.e(TAG, "onpause");
	}

	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}

	/**
	 * Cancelling the timer here stops ticks from posting to the time handler after the view is
	 * gone.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "ondestoryView");
		ChargeSdkTools.getInstance().onDestroyChargingProcess();
		ChargeSdkTools.getInstance().onDestroyChargingEnd();
		EventBus.getDefault().unregister(this);

		chargingTimeTimer.cancel();
	}

	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "ondestory");
	}

	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach------");
	}

	/* 计时类 */
	private class chargingTimeTask extends TimerTask {
		@Override
		public void run() {
			// Seeds at most once per start. With spend_time "01:02:03", the counter becomes 3600 +
			// 120 + 3 = 3723. If spendTime is still empty, the tick just adds one.
			if (!StringUtils.isEmpty(spendTime) && chargingTimeFirstFlag) {
				// 第一次计时 从服务器返回的已充电时间开始
				chargingTimeFirstFlag = false;

				// Expects at least three colon-separated integer parts: hours, minutes, seconds.
				String[] spendTimeArr = spendTime.split(":");
				int hour = Integer.valueOf(spendTimeArr[0]);
				int minute = Integer.valueOf(spendTimeArr[1]);
				int second = Integer.valueOf(spendTimeArr[2]);

				chargingTime = hour * 60 * 60 + minute * 60 + second;

			} else {
				chargingTime++;
			}

			updChargingTimeHandler.obtainMessage(1).sendToTarget();
		}
	};
	int chargingTime = 0;// 充电时间（秒）
	String spendTime = "";
	boolean chargingTimeFirstFlag = true;// 首次计时时 从 spendTime 初始化

	/**
	 * Splits the seconds into parts. For example, 3723 gives 1 h, 2 min, 3 s and prints
	 * "01:02:03". Each part below 10 gets a leading zero. Hours never wrap, so 100 hours prints as
	 * "100".
	 */
	private Handler updChargingTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 格式化为 HH:mm:ss
			int second = chargingTime % 60;
			int minute = (chargingTime / 60) % 60;
			int hours = (chargingTime / 60) / 60;

			String resultTime = "" + (hours > 9 ? hours : ("0" + hours)) + ":"
					+ (minute > 9 ? minute : ("0" + minute)) + ":"
					+ (second > 9 ? second : ("0" + second));
			chargingTimes.setText(resultTime);
		}
	};
}
