/*
 * Shows an order's invoice in one of two modes chosen by the "submit" extra: an editable form that
 * posts a new invoice request, or a read-only view of an existing request and its shipping status.
 * loadData reads the intent, binds the views and sets up the toolbar and loader. onResume then
 * calls updateUi, which styles the screen per mode and, in read-only mode, fetches the progress
 * once. In submit mode a TextWatcher enables the button only while all five fields are filled.
 * validateForm then checks the fields again plus the postcode range and phone format, and stores
 * the values in formFields for submitInvoice.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.bean.InvoiceProgressBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票信息界面
 */
public class InvoiceActivity extends BaseActivity implements TextWatcher {
	private static final Object TAG = InvoiceActivity.class.getSimpleName();

	private Toolbar toolbar;

	/**
	 * Set false after a successful submission, but the screen is only restyled on the next
	 * updateUi call.
	 */
	private boolean isSubmitMode;
	private View lineView;
	private View postIconView;
	private RelativeLayout expressLayout;
	private TextView expressCompanyView;
	private TextView expressNumberView;
	private EditText invoiceHeadEdit;
	private EditText addressEdit;
	private EditText postcodeEdit;
	private EditText userNameEdit;
	private EditText phoneEdit;
	private Button submitButton;
	private String orderId;
	private LoadingUtil loadingUtil;
	private InvoiceProgressBean progressBean;
	/**
	 * Filled by validateForm in the order userName, title, postcode, phone, address, and
	 * submitInvoice reads it by that index order.
	 */
	private String[] formFields;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice;
	}

	@Override
	public void loadData() {
		readIntent();
		findViews();
		setupToolbar();
	}

	private void setupToolbar() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.need_invoice);
		loadingUtil = new LoadingUtil(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUi();
	}

	private void updateUi() {
		if (isSubmitMode) {
			lineView.setBackgroundColor(getResources().getColor(R.color.deadline_color));
			postIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_invoice_gray));
			expressLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			// In submit mode the button is enabled only while all five fields are non-empty;
			// afterTextChanged decides this from the current field contents.
			afterTextChanged(null);
			submitButton.setOnClickListener(this);
			phoneEdit.setEnabled(true);
			addressEdit.setEnabled(true);
			invoiceHeadEdit.setEnabled(true);
			postcodeEdit.setEnabled(true);
			userNameEdit.setEnabled(true);

			phoneEdit.addTextChangedListener(this);
			addressEdit.addTextChangedListener(this);
			invoiceHeadEdit.addTextChangedListener(this);
			postcodeEdit.addTextChangedListener(this);
			userNameEdit.addTextChangedListener(this);

		} else {
			lineView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
			postIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_invoice_green));
			expressLayout.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);

			phoneEdit.setFocusable(false);
			addressEdit.setFocusable(false);
			phoneEdit.setFocusable(false);
			invoiceHeadEdit.setFocusable(false);
			postcodeEdit.setFocusable(false);
			userNameEdit.setFocusable(false);

			phoneEdit.setFocusableInTouchMode(false);
			addressEdit.setFocusableInTouchMode(false);
			phoneEdit.setFocusableInTouchMode(false);
			invoiceHeadEdit.setFocusableInTouchMode(false);
			postcodeEdit.setFocusableInTouchMode(false);
			userNameEdit.setFocusableInTouchMode(false);
		}

		// hasRequested limits the progress fetch to once per activity instance, even though
		// updateUi runs on every resume.
		if (!isSubmitMode && !hasRequested) {
			loadProgress();
			hasRequested = true;
		}
	}

	boolean hasRequested = false;

	private void loadProgress() {
		// The loader is started here and stopped in both callbacks.
		loadingUtil.startShowLoading();
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		NetHelper.request(this, ApiUrls.INVOICE_PROGRESS, params, new EmptyCallback() {
			@Override
			public void onSuccess(String dataStr) {
				loadingUtil.stopShowLoading();
				// A null bean means parsing failed; it is only logged, and the fields keep their
				// layout text.
				progressBean = GsonUtils.parse2Bean(dataStr, InvoiceProgressBean.class);
				if (progressBean != null) {
					fillProgress();
				} else {
					LogUtil.e(TAG, "解析获取发票接口的数据时,解析失败");
				}
			}

			@Override
			public void onResult(String msg, String result) {
				loadingUtil.stopShowLoading();
				if (!StrUtil.isEmpty(result)) {
					ToastUtil.showShort(InvoiceActivity.this, result);
				}
			}
		});
	}

	private void fillProgress() {
		setTextOrEmpty(phoneEdit, progressBean.phone);
		setTextOrEmpty(addressEdit, progressBean.address);
		setTextOrEmpty(postcodeEdit, progressBean.postcode);
		setTextOrEmpty(invoiceHeadEdit, progressBean.title);
		setTextOrEmpty(userNameEdit, progressBean.userName);
		// A non-empty express id shows the carrier and the waybill line; otherwise the number line
		// is hidden and the carrier text says there is no waybill.
		if (!StrUtil.isEmpty(progressBean.expressId)) {
			setTextOrEmpty(expressCompanyView, progressBean.expressCompany);
			expressNumberView.setVisibility(View.VISIBLE);
			setTextOrEmpty(expressNumberView, "运单编号: " + progressBean.expressId);
		} else {
			expressNumberView.setVisibility(View.GONE);
			expressCompanyView.setText("无运单编号");
		}
	}

	private void readIntent() {
		Intent it = getIntent();
		// With no intent or extras, isSubmitMode stays false and orderId stays null, so the screen
		// opens read-only and requests progress with a null id.
		if (it == null) {
			return;
		}
		Bundle extras = it.getExtras();
		if (extras == null) {
			return;
		}
		isSubmitMode = extras.getBoolean("submit");
		orderId = extras.getString("orderId");
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			if (validateForm()) {
				if (lifecycleState != 0) {
					return;
				}
				// The button is disabled before sending so a second tap cannot resubmit; onResult
				// enables it again.
				submitButton.setEnabled(false);
				submitInvoice();
			}
		}
	}

	private void submitInvoice() {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", orderId);
		params.put("userName", formFields[0]);
		params.put("title", formFields[1]);
		params.put("postcode", formFields[2]);
		params.put("phone", formFields[3]);
		params.put("address", formFields[4]);

		loadingUtil.startShowLoading();

		NetHelper.request(this, ApiUrls.APPLY_INVOICE, params, new EmptyCallback() {
			@Override
			public void onSuccess(String dataStr) {
					loadingUtil.stopShowLoading();
					ToastUtil.showShort(InvoiceActivity.this, "申请成功");
					// On success the button stays disabled and the mode flag switches to
					// read-only.
					submitButton.setEnabled(false);
					isSubmitMode = false;
			}

			@Override
			public void onResult(String msg, String result) {
				loadingUtil.stopShowLoading();
				submitButton.setEnabled(true);
				submitButton.setOnClickListener(InvoiceActivity.this);
				if (result != null) {
					ToastUtil.showShort(InvoiceActivity.this, result);
				}
			}
		});
	}

	private boolean validateForm() {
		String userName = userNameEdit.getText().toString();
		String title = invoiceHeadEdit.getText().toString();
		String postcode = postcodeEdit.getText().toString();
		String phone = phoneEdit.getText().toString();


		// One point is counted per non-empty field (five), one for a valid postcode and one for a
		// valid phone. Full marks is 7. For example, all fields filled with postcode "12345" gives
		// 5 + 0 + 1 = 6, so the form fails with "邮编不正确！".
		int successCount = 0;
		// Only the first problem found produces a toast. After an empty field, or after the
		// postcode toast, the flag turns false and later checks stay silent.
		boolean toastEmpty = true;//为空,则弹吐司
		formFields = new String[]{
				userName,
				title,
				postcode,
				phone,
				addressEdit.getText().toString()
		};
		for (int i = 0; i < formFields.length; i++) {
			if (!checkRequired(formFields[i], toastEmpty, "请完善发票信息！")) {
				successCount++;
			} else {
				toastEmpty = false;
			}
		}

		if (!StrUtil.isEmpty(postcode)) {
			Integer integer = StrUtil.getInteger(postcode);
			// The postcode passes only when it parses to an integer from 100000 to 999999; a null
			// result or a value such as 99999 fails.
			if (integer == null || integer < 100000 || integer > 999999) {
				if (toastEmpty) {
					// If the phone is also invalid, one combined message is shown, and clearing
					// toastEmpty stops the phone check below from showing another.
					if (!StrUtil.isMobileNumber(phone)) {
						ToastUtil.showShort(this, "邮编、手机号码不正确！");
					} else {
						ToastUtil.showShort(this, "邮编不正确！");
					}
					toastEmpty = false;
				}
			} else {
				successCount++;
			}
		}
		if (!StrUtil.isEmpty(phone)) {
			if (StrUtil.isMobileNumber(phone)) {
				successCount++;
			} else {
				if (toastEmpty) {
					ToastUtil.showShort(this, "手机号码不正确！");
				}
			}
		}
		// True only when all seven checks passed.
		return successCount == 7;
	}

	/**
	 * 判断非空的合法性
	 *
	 * @param str     输入的内容
	 * @param isToast 是否弹吐司，即只弹一次
	 * @param tex     输入为空时提示的话
	 * @return true为空，false就是输入了
	 */
	private boolean checkRequired(String str, boolean isToast, String tex) {
		// Returns true for empty input, so the caller counts a success on false.
		if (!StrUtil.isEmpty(str)) {
			return false;
		} else {
			if (isToast) {
				ToastUtil.showShort(this, tex);
			}
			return true;
		}
	}

	private void findViews() {
		lineView = findView(R.id.view_line);
		postIconView = findView(R.id.iv_pot_post);
		expressLayout = findView(R.id.rl_express);
		expressCompanyView = findView(R.id.tv_express_company);
		expressNumberView = findView(R.id.tv_express_number);
		invoiceHeadEdit = findView(R.id.et_invoice_head);
		addressEdit = findView(R.id.et_detail_address);
		postcodeEdit = findView(R.id.et_post_number);
		userNameEdit = findView(R.id.et_username);
		phoneEdit = findView(R.id.et_contact_phone);
		submitButton = findView(R.id.btn_submit);
		toolbar = findView(R.id.toolbar);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable argument is ignored and all five fields are read again, which is why
		// updateUi can call this with null.
		String title = invoiceHeadEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String postcode = postcodeEdit.getText().toString();
		String userName = userNameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		boolean enableSubmit = true;

		if (StrUtil.isEmpty(title)) {
			enableSubmit = false;
		}

		if (StrUtil.isEmpty(address)) {
			enableSubmit = false;
		}
		if (StrUtil.isEmpty(postcode)) {
			enableSubmit = false;
		}
		if (StrUtil.isEmpty(userName)) {
			enableSubmit = false;
		}
		if (StrUtil.isEmpty(phone)) {
			enableSubmit = false;
		}
		// The button is only enabled in submit mode but is disabled whenever any field is empty.
		if (enableSubmit) {
			if (isSubmitMode) {
				submitButton.setEnabled(true);
			}
		} else {
			submitButton.setEnabled(false);
		}
	}
}
