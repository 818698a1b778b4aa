/*
 * Drives one screen that serves three flows, chosen by the static type that actionStart sets:
 * registering a virtual card, adding real-name verification to a physical card, and reporting a
 * card lost. showAsSource fits the visible fields to that type. onClick collects photos and input,
 * checks them per type, and for registration compares the SMS code made in sendVerified.
 * Submitting has two stages: onLineApprove checks name, ID number and phone on a background
 * thread, then oneCardHandler on the main thread calls submitApprove, which sends the
 * type-specific request. requestSuccess and requestFail handle the reply, and a network error
 * becomes a query by order number.
 */
package valvator.com.rzcard.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import valvator.com.activity.face.FaceByBusOpenActivity;
import valvator.com.bean.bidding.UserInfoBean;
import valvator.com.charge.R;
import valvator.com.afinal.ServerHost;
import valvator.com.constant.Constant;
import valvator.com.constant.DateUtils;
import valvator.com.constant.FileUtil;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.IdentityResultBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.SelectImageUtils;
import valvator.com.rzcard.util.LogUtil;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * 日照通 虚拟卡 & 实体卡
 */
public class CardRegisterActivity extends CardBaseActivity {

	/**
	 * 注册虚拟卡标志
	 */
	public static final String REGISTER_CARD = "cardRegister";
	/**
	 * 挂失
	 */
	public static final String REPORT_LOSS = "reportLoss";
	/**
	 * 增加实体卡认证
	 */
	public static final String ADD_REAL_CARD = "addRealCard";

	/**
	 * Each actionStart overload writes this before starting the activity, and initViews, onClick,
	 * submitApprove and the reply handlers all branch on it; being static, it keeps the last value
	 * across launches.
	 */
	private static String sType = "";

	/**
	 * Only the boolean overload of actionStart sets it, so other launches keep whatever an earlier
	 * launch left; requestSuccess opens the face screen after registration only when it is true.
	 */
	private static boolean isRegister = false;
	private static boolean isRealName = true;

	/**
	 * Only the String overload sets it, and initViews copies it into the card number field only
	 * for REPORT_LOSS.
	 */
	private static String mCardFaceNum = "";

	private TextView accountNumTv;
	private EditText idCardEt;
	private EditText cardNumEt;
	private EditText nameEt;
	private TextView introTv;
	private ImageView uploadPhotoImv;
	private ImageView uploadPhotoImv2;
	private Button mGet_vef_btn;
	private Button mSubmitBtn;

	private TextView vrf_code_et;
	private LinearLayout upload_idcard_ll;
	private LinearLayout upload_buscard_ll;
	private LinearLayout vef_ipt_con;
	private LinearLayout cardNumCon;

	private RadioGroup rgOpening;

	private View vFace;
	private LinearLayout llFace;

	/**
	 * Written by the background task in onLineApprove and read by oneCardHandler when the message
	 * is 1; reset to empty at the start of each verification and each SMS send.
	 */
	private String errMsg = "";

	// 登录账号
	private String telNum;
	// 姓名
	private String mUserName;
	// 身份证号码
	private String mIdNum;
	// 验证码
	private String mMCode;
	// 实体卡卡面号
	private String mCardNum;
	// 交易时间
	private String mTransTime;
	// 账单流水号
	private String mOrderNum;
	// 身份证正面照片
	private String mImgBase64Str;
	// 公交卡照片
	private String mImgBase64Str2;

	// 人脸认证模式
	private String faceMode = "1";

	/**
	 * Every overload sets the static fields before startActivity, so the new instance reads them
	 * in initViews.
	 */
	public static void actionStart(Activity activity, String type) {
		Intent intent = new Intent(activity, CardRegisterActivity.class);
		sType = type;
		activity.startActivity(intent);
	}

	public static void actionStart(Activity activity, String type, boolean isRegister) {
		Intent intent = new Intent(activity, CardRegisterActivity.class);
		sType = type;
		CardRegisterActivity.isRegister = isRegister;
		activity.startActivity(intent);
	}

	public static void actionStart(Activity activity, String type, String carNum) {
		Intent intent = new Intent(activity, CardRegisterActivity.class);
		sType = type;
		mCardFaceNum = carNum;
		activity.startActivity(intent);
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_card_register);
		accountNumTv = (TextView) findViewById(R.id.account_num_reg_tv);
		idCardEt = (EditText) findViewById(R.id.id_card_reg_et);
		cardNumEt = (EditText) findViewById(R.id.card_num_reg_et);
		nameEt = (EditText) findViewById(R.id.name_reg_et);
		introTv = (TextView) findViewById(R.id.upload_intro_tv);
		uploadPhotoImv = (ImageView) findViewById(R.id.upload_photo_imv);
		uploadPhotoImv2 = (ImageView) findViewById(R.id.upload_photo_imv2);
		cardNumCon = (LinearLayout) findViewById(R.id.card_num_con);

		// 获取登录账号
		telNum = Constant.getLoginName();

		mSubmitBtn = (Button) findViewById(R.id.submit_audit_btn);
		mSubmitBtn.setOnClickListener(this);

		vrf_code_et = (TextView) findViewById(R.id.vrf_code_et);
		mGet_vef_btn = (Button) findViewById(R.id.get_vef_btn);
		mGet_vef_btn.setOnClickListener(this);

		upload_buscard_ll = (LinearLayout) findViewById(R.id.upload_buscard_ll);
		upload_idcard_ll = (LinearLayout) findViewById(R.id.upload_idcard_ll);
		vef_ipt_con = (LinearLayout) findViewById(R.id.vef_ipt_con);
		rgOpening = (RadioGroup) findViewById(R.id.rg_view);
		vFace = findViewById(R.id.v_face);
		llFace = (LinearLayout) findViewById(R.id.ll_face);

		// Runs only after all views are looked up and telNum is read, because it writes telNum
		// into the account field and toggles the layouts found above.
		showAsSource();

		findViewById(R.id.add_photo_btn).setOnClickListener(this);
		findViewById(R.id.add_photo_btn2).setOnClickListener(this);

		if (REPORT_LOSS.equals(sType)) {
			cardNumEt.setText(mCardFaceNum);
		}
		// For physical-card verification the face mode selector is hidden, so faceMode stays at
		// its default "1".
		if (ADD_REAL_CARD.equals(sType)) {
			vFace.setVisibility(View.GONE);
			llFace.setVisibility(View.GONE);
		}

		initListener();
	}

	/**
	 * Maps the two radio buttons to faceMode "1" and "2"; any other id leaves the previous value,
	 * which requestSuccess later passes on to the face screen.
	 */
	private void initListener() {
		rgOpening.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_btn1:
						faceMode = "1";
						break;
					case R.id.rb_btn2:
						faceMode = "2";
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Seconds left in the resend cooldown; the timer task lowers it off the main thread and the
	 * handler reads it on the main thread.
	 */
	int reSendTime = 60;
	Timer smsSendReloadTimer = new Timer();
	/**
	 * At zero the button is re-enabled and the timer cancelled; otherwise the button stays
	 * disabled and shows the seconds left, e.g. the first tick lowers 60 to 59 and shows 59.
	 */
	private Handler smsSendReloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (reSendTime == 0) {
				smsSendReloadTimer.cancel();
				mGet_vef_btn.setEnabled(true);
				mGet_vef_btn.setText("获取验证码");
				smsSendReloadTimer.cancel();
			} else {
				mGet_vef_btn.setEnabled(false);
				mGet_vef_btn.setText(reSendTime + "秒后重新获取");
			}

		}

	};

	/**
	 * One tick per second: decrements the counter, then posts a message so the button is updated
	 * on the handler's thread.
	 */
	private class smsSendReloadTask extends TimerTask {

		@Override
		public void run() {
			reSendTime--; // 倒计时
			smsSendReloadHandler.obtainMessage(1).sendToTarget();
		}

	}

	/**
	 * Makes a new Timer on every call, because a cancelled java.util.Timer cannot schedule again;
	 * the delay of 0 makes the first tick run at once.
	 */
	private void startTime() {
		smsSendReloadTimer = new Timer();
		reSendTime = 60;
		smsSendReloadTimer.schedule(new smsSendReloadTask(), 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The picked image is compressed, shown, and kept as Base64 in mImgBase64Str, which
			// submitApprove sends as IDcard_imgbuf.
			case R.id.add_photo_btn:
				SelectImageUtils.selectedImageByGalleryFinal(CardRegisterActivity.this, new SelectImageUtils.SelectImageListener() {
					@Override
					public void success(String s) {
						LogUtil.d("当前图片路径：" + s);
						Bitmap bitmap = FileUtil.compressImage2(s);
						uploadPhotoImv.setImageBitmap(bitmap);
						mImgBase64Str = FileUtil.Bitmap2Base64(bitmap);
					}

					@Override
					public void error(String msg) {
						ToastUtil.getInstance().toast(msg);
					}
				});
				break;
			// Fills mImgBase64Str2, which is sent as IDcard_imgbuf0 and only for ADD_REAL_CARD.
			case R.id.add_photo_btn2:
				SelectImageUtils.selectedImageByGalleryFinal(CardRegisterActivity.this, new SelectImageUtils.SelectImageListener() {
					@Override
					public void success(String s) {
						LogUtil.d("当前图片路径：" + s);
						Bitmap bitmap = FileUtil.compressImage2(s);
						uploadPhotoImv2.setImageBitmap(bitmap);
						mImgBase64Str2 = FileUtil.Bitmap2Base64(bitmap);
					}

					@Override
					public void error(String msg) {
						ToastUtil.getInstance().toast(msg);
					}
				});
				break;
			case R.id.get_vef_btn:
				sendVerified();
				break;
			case R.id.submit_audit_btn:

				// A photo is required for every type except REGISTER_CARD, whose layout hides the
				// ID-card upload block.
				if (!REGISTER_CARD.equals(sType) && TextUtils.isEmpty(mImgBase64Str)) {
					ToastUtil.getInstance().toast("请先添加照片");
					return;
				}
				// 姓名
				mUserName = nameEt.getText().toString();
				if (TextUtils.isEmpty(mUserName)) {
					ToastUtil.getInstance().toast("请输入姓名");
					return;
				}
				// 身份证ID
				mIdNum = idCardEt.getText().toString();
				if (TextUtils.isEmpty(mIdNum)) {
					ToastUtil.getInstance().toast("请输入身份证号");
					return;
				}
				// 实体卡卡面号
				mCardNum = cardNumEt.getText().toString();
				// Card number is required only for the two physical-card flows; registration hides
				// this field.
				if ((ADD_REAL_CARD.equals(sType) || REPORT_LOSS.equals(sType)) && TextUtils.isEmpty(mCardNum)) {
					ToastUtil.getInstance().toast("请输入实体卡卡面号");
					return;
				}
				// 实体卡公交卡截图
				if (ADD_REAL_CARD.equals(sType) && TextUtils.isEmpty(mImgBase64Str2)) {
					ToastUtil.getInstance().toast("请先添加照片");
					return;
				}

				// 交易时间
				mTransTime = DateUtils.formatData(System.currentTimeMillis(), "yyyyMMddHHmmss");
				// 订单号
				mOrderNum = Config.generateOrderNum(telNum, mTransTime);

				// Only registration asks for the SMS code, and it must equal mMCode from the
				// latest sendVerified; if no code was sent, mMCode is null and any input fails the
				// equals check.
				if (REGISTER_CARD.equals(sType)) {
					String vrf = vrf_code_et.getText().toString();
					if (TextUtils.isEmpty(vrf)) {
						ToastUtil.getInstance().toast("请输入验证码");
						return;
					}
					if (!vrf.equals(mMCode)) {
						ToastUtil.getInstance().toast("输入的验证码不符");
						return;
					}
				}
				// 上传进行认证
				onLineApprove();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交认证
	 */
	private void submitApprove() {
		// The order number and time come from onClick, and requestFail reuses the same mOrderNum
		// to query the result. Each type adds its own fields and tag: 1001 with none, 1004 with
		// card number and both photos, 1006 with card number and the ID photo; a type matching
		// none sends nothing.
		RequestParams.Builder builder = new RequestParams.Builder()
				.putParam("order_no", mOrderNum)
				.putParam("user_name", mUserName)
				.putParam("tel_number", telNum)
				.putParam("ID_number", mIdNum)
				.putParam("trans_time", mTransTime);

		if (REGISTER_CARD.equals(sType)) {
			RequestParams params = builder.build();
			requestDataWithoutLoading(Integer.valueOf(1001), params, RequestBean.class);
		} else if (ADD_REAL_CARD.equals(sType)) {
			RequestParams params = builder
					.putParam("Card_FaceNumber", mCardNum)
					.putParam("IDcard_imgbuf0", mImgBase64Str2)
					.putParam("IDcard_imgbuf", mImgBase64Str).build();
			requestDataWithoutLoading(Integer.valueOf(1004), params, RequestBean.class);
		} else if (REPORT_LOSS.equals(sType)) {
			RequestParams params = builder
					.putParam("Card_FaceNumber", mCardNum)
					.putParam("IDcard_imgbuf", mImgBase64Str).build();
			requestDataWithoutLoading(Integer.valueOf(1006), params, RequestBean.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result so the image picker started in onClick can hand the chosen path to
		// its listener.
		SelectImageUtils.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * 网络请求成功
	 *
	 * @param respBean    服务器数据
	 * @param operationId 请求ID
	 */
	@Override
	public void requestSuccess(RequestBean respBean, Config operationId) {
		// After the base handling, registration shows success and, only when launched with
		// isRegister true, opens FaceByBusOpenActivity with name, ID number, face mode and phone;
		// every branch then closes this screen.
		super.requestSuccess(respBean, operationId);
		if (REGISTER_CARD.equals(sType)) {
			ToastUtil.getInstance().toast("注册成功");
			if (isRegister) {
				Intent intent = new Intent(CardRegisterActivity.this, FaceByBusOpenActivity.class);
				UserInfoBean userInfoBean = new UserInfoBean();
				userInfoBean.setUserName(mUserName);
				userInfoBean.setUserIdNumber(mIdNum);
				userInfoBean.setFaceMode(faceMode);
				userInfoBean.setUserPhone(Constant.getLoginName());
				intent.putExtra("USER_INFO_BEAN", userInfoBean);
				startActivity(intent);
			}
		} else {
			ToastUtil.getInstance().toast("提交成功");
		}
		finish();
	}

	/**
	 * 网络请求失败
	 *
	 * @param respBean    服务器数据
	 * @param operationId 请求ID
	 */
	@Override
	public void requestFail(RequestBean respBean, Config operationId) {
		// On a network error the submit tag is mapped to a query tag (1001 to 2001, 1004 to 2004,
		// 1006 to 2006), sending only the order number; an unknown tag goes to the base handler.
		// Any other result of 1 during ADD_REAL_CARD shows a message that the user is already
		// verified, and the loading state is cleared here because the base handler is skipped.
		Integer iresult = respBean.getIresult();
		if (valvator.com.rzcard.wsdl.Error.NET_ERR.equals(iresult)) {
			// 网络异常时按订单号查询结果
			RequestParams params = new RequestParams.Builder().putParam("order_no", mOrderNum).build();
			if (1001 == respBean.getRequestTag()) {
				requestDataWithoutLoading(Integer.valueOf(2001), params, RequestBean.class);
			} else if (1004 == respBean.getRequestTag()) {
				requestDataWithoutLoading(Integer.valueOf(2004), params, RequestBean.class);
			} else if (1006 == respBean.getRequestTag()) {
				requestDataWithoutLoading(Integer.valueOf(2006), params, RequestBean.class);
			} else {
				super.requestFail(respBean, operationId);
			}
		} else {
			if (iresult.equals(1) && ADD_REAL_CARD.equals(sType)) {
				loadingState(false);
				ToastUtil.getInstance().toast("用户已实名认证");
			} else {
				super.requestFail(respBean, operationId);
			}
		}
	}

	/**
	 * 根据页面需求显示数据
	 */
	private void showAsSource() {

		// Each type sets the title, intro text, button label and which input blocks show; a type
		// matching none only fills in the account number.
		accountNumTv.setText(telNum);
		if (REGISTER_CARD.equals(sType)) {
			initHeadLay("日照通虚拟卡注册");
			cardNumCon.setVisibility(View.GONE);
			introTv.setText(R.string.card_reg_intro);
			mSubmitBtn.setText("提交注册");
			upload_idcard_ll.setVisibility(View.GONE);
			vef_ipt_con.setVisibility(View.VISIBLE);
		} else if (ADD_REAL_CARD.equals(sType)) {
			initHeadLay("日照通实体卡实名认证");
			introTv.setText(R.string.card_photo_intro);
			uploadPhotoImv.setImageResource(R.drawable.upload_persion);
			mSubmitBtn.setText("提交认证");
			upload_buscard_ll.setVisibility(View.VISIBLE);
			vef_ipt_con.setVisibility(View.GONE);
		} else if (REPORT_LOSS.equals(sType)) {
			initHeadLay("挂    失");
			introTv.setText(R.string.card_reg_intro);
			mSubmitBtn.setText("提交挂失");
			vef_ipt_con.setVisibility(View.GONE);
		}

	}

	/**
	 * Receives the outcome of onLineApprove on the main thread: 1 hides loading and shows errMsg,
	 * 2 goes on to submitApprove without hiding loading.
	 */
	private Handler oneCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 1) {
				loadingState(false);
				ToastUtil.getInstance().toast(errMsg);
			} else if (what == 2) {
				submitApprove();
			}
		}
	};

	/**
	 * Sends ID number, phone and name as GET parameters on a new thread. Only error_code 0 with a
	 * verification result of "1" yields message 2. An error or empty response, a null bean or
	 * result, "-1", "0" or any other value yields 1 with a matching errMsg, e.g. error_code 3
	 * gives "error_code:3,提交身份验证失败".
	 */
	public void onLineApprove() {
		loadingState(true);
		errMsg = "";
		// 通过阿里云接口验证
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<>();
				params.put("idCard", mIdNum);
				params.put("mobile", telNum);
				params.put("realName", mUserName);
				String result = HttpUtil.httpGetUrl("http://" + ServerHost.HOST + "/efficient/cellphone", params);
				LogUtil.d("--上传身份信息--：" +
						"   number:" + mIdNum +
						"   name:" + mUserName + "\n请求结果：" + result);
				Message msg = oneCardHandler.obtainMessage();
				// Checked before parsing, so the error text and empty replies never reach the JSON
				// parser.
				if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
					errMsg = HttpUtil.HTTP_ERROR_MSG;
					msg.what = 1;
				} else {
					IdentityResultBean resultBean = JSON.parseObject(result, IdentityResultBean.class);
					if (resultBean == null) {
						errMsg = "无法获取请求结果";
						msg.what = 1;
					} else {
						if (resultBean.getError_code() == 0) {
							IdentityResultBean.IdentityData resultData = resultBean.getResult();
							if (resultData == null) {
								errMsg = "无法获取请求结果";
								msg.what = 1;
							} else {
								if ("-1".equals(resultData.getVerificationResult())) {
									errMsg = "信息不匹配,提交失败";
									msg.what = 1;
								} else if ("0".equals(resultData.getVerificationResult())) {
									errMsg = "系统无记录,提交失败";
									msg.what = 1;
								} else if ("1".equals(resultData.getVerificationResult())) {
									msg.what = 2;
								} else {
									errMsg = "提交失败,Validate_Result:" + resultData.getVerificationResult();
									msg.what = 1;
								}
							}
						} else {
							errMsg = "error_code:" + resultBean.getError_code() + ",提交身份验证失败";
							msg.what = 1;
						}
					}
				}
				oneCardHandler.sendMessage(msg);
			}
		};
		new Thread(task).start();
	}

	/*************************************************
	 *                    手机验证
	 ************************************************/

	public void sendVerified() {
		loadingState(true);
		errMsg = "";
		// 生成验证码并通过短信接口发送
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// nextInt(899999) returns 0 to 899998, so adding 100000 gives a six-digit code
				// from 100000 to 999998; it is stored in mMCode before the send, so onClick
				// compares against it.
				SecureRandom random = new SecureRandom();
				int randomCode = random.nextInt(899999) + 100000;
				mMCode = String.valueOf(randomCode);
				Map<String, Object> params = new HashMap<>();
				// 验证码接口
				params.put("action", "sendOnce");
				params.put("ac", "YOUR_SMS_ACCOUNT");
				params.put("authkey", "YOUR_SMS_AUTH_KEY");
				params.put("cgid", "9322");
				params.put("c", "尊敬的用户，您的动态密码是" + mMCode + "，请输入以进行身份验证");
				params.put("m", telNum);
				String result = HttpUtil.httpGetUrl("http://" + ServerHost.HOST + "/OpenPlatform/OpenApi", params);
				LogUtil.d("--上传身份信息--：" +
						"   number:" + telNum +
						"\n请求结果：" + result);
				// The message is sent whatever the reply was, so loading ends and the countdown
				// starts after every attempt.
				Message msg = vrfHandler.obtainMessage();
				if (!HttpUtil.HTTP_ERROR_MSG.equals(result)) {
					StringUtils.isEmpty(result);
				}
				vrfHandler.sendMessage(msg);
			}
		};
		new Thread(task).start();
	}

	/**
	 * Main-thread end of sendVerified: clears the loading state and starts the 60-second resend
	 * countdown through startTime.
	 */
	private Handler vrfHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingState(false);
			startTime();
		}
	};

}
