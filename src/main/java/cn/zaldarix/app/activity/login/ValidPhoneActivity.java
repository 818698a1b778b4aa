/*
 * Confirms the phone number handed over by the previous screen before the user goes on to enter a
 * verification code. loadData runs readArguments, initViews and setupViews in that order.
 * readArguments fills the fields, initViews binds the views and builds the help dialog, and
 * setupViews formats the number and wires the clicks. The next button passes the same four extras
 * on to InputValidCodeActivity. The secondary text opens the dialog, whose left button opens the
 * dialer with the contact_phone string.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

public class ValidPhoneActivity extends BaseActivity {

	private static final Object TAG = "ValidPhoneActivity";
	private String phone;
	private String pwd;
	private String target;
	private TextView phoneText;
	private Toolbar toolbar;
	private Button nextButton;
	private TextView newPhoneText;
	/**
	 * Read from the extras, logged and forwarded, but not consulted on this screen.
	 */
	private boolean isLastPhone;
	private CommonDialog tipDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_valid_phone;
	}

	@Override
	public void loadData() {
		readArguments();
		initViews();
		setupViews();
	}

	private void setupViews() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.valid_phone);
		if (!StrUtil.isEmpty(phone) && StrUtil.isMobileNumber(phone)) {
			// Splits an 11-digit number into groups of 3, 4 and 4 by replacing the template's
			// placeholder groups, so 13800001111 becomes 138 0000 1111.
			String newString = "111 2222 3333".replace("111", phone.substring(0, 3)).replace("2222", phone.substring(3, 7)).replace("3333", phone.substring(7));
			phoneText.setText(newString);
		} else {
			ToastUtil.showShort(this, "传递过来的手机号码有问题");
		}
		newPhoneText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void initViews() {
		toolbar = findView(R.id.toolbar);
		nextButton = findView(R.id.btn);
		phoneText = findView(R.id.tv_phone);
		newPhoneText = findView(R.id.tv_new_phone);
		tipDialog = new CommonDialog(this, true, new CommonDialog.DialogCallback() {
			@Override
			public void onLeftClick() {
				String contact_phone = getResources().getString(R.string.contact_phone);
				dialPhone(contact_phone);
			}

			@Override
			public void onRightClick() {

			}
		});
		// The left button, 联系客服, reaches dialPhone through the callback above; the right button's
		// callback does nothing.
		tipDialog.setTitleIconContentButtons("提示", R.drawable.tip_red, "手机号码已变更收不到验证码?请联系客服人员进行处理", "联系客服", "取消");
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and places no call; the
	 * resolveActivity check skips startActivity when no app can handle the intent, which would
	 * otherwise throw ActivityNotFoundException.
	 */
	public void dialPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	/**
	 * When the intent or its extras are missing, the strings stay null and isLastPhone stays
	 * false.
	 */
	private void readArguments() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		phone = extras.getString("phone");
		pwd = extras.getString("pwd");
		target = extras.getString("target");
		isLastPhone = extras.getBoolean("isLastPhone");
		LogUtil.i(TAG, "传递过来的lastPhone =  " + isLastPhone);
		LogUtil.i(TAG, "target = = " + target);
	}

	@Override
	public void widgetClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_new_phone) {
			tipDialog.show();
		} else if (id == R.id.btn) {
			// The button is disabled only while the synchronous openActivity call runs and is
			// re-enabled straight after it.
			nextButton.setEnabled(false);
			// Extras go out under the same keys they were read with, so the next screen can read
			// them the same way.
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			bundle.putString("pwd", pwd);
			bundle.putString("target", target);
			bundle.putBoolean("isLastPhone", isLastPhone);
			openActivity(InputValidCodeActivity.class, bundle);
			nextButton.setEnabled(true);
		}
	}
}
