/*
 * Collects a feedback text and a contact string and posts them to the feedback endpoint. A
 * TextWatcher on the content field keeps canSubmit and the button background in step with whether
 * the content is empty, and widgetClick submits only while canSubmit is true. submitFeedback shows
 * a loading indicator, sends both values through NetHelper and closes the screen on success; each
 * of the four callbacks stops the indicator.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.TimeLimitBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.EmptyCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.tools.GsonUtils;
import feezu.wcz_lib.tools.LoadingUtil;
import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {


	Toolbar toolbar;
	EditText contentEdit;
	EditText contactEdit;
	Button commitButton;

	/**
	 * Starts false, so taps on the commit button do nothing until afterTextChanged sees non-empty
	 * content.
	 */
	private boolean canSubmit = false;


	public void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		contentEdit = (EditText) findView(R.id.et_content);
		contactEdit = (EditText) findView(R.id.et_qq_tel_mail);
		commitButton = (Button) findView(R.id.btn_commit_feedback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void loadData() {
		findViews();
	}

	@Override
	public void widgetClick(View v) {
		if(v.getId() == R.id.btn_commit_feedback&&canSubmit){
			// Both fields pass through StrUtil.replaceChar before sending; the contact field is
			// not checked, so it may go out empty.
			submitFeedback(StrUtil.replaceChar(contentEdit.getText().toString()),StrUtil.replaceChar(contactEdit.getText().toString()));
		}
	}

	/**
	 * 初始化布局
	 */
	private void setupViews(){
		ToolbarHelper.setupBackToolbar(this, toolbar,R.string.feed_back);
		commitButton.setOnClickListener(this);
		// Filters from StrUtil.emojiFilters are built with 100 for the content field and 20 for
		// the contact field below.
		InputFilter[] filters = StrUtil.emojiFilters(this, 100);
		contentEdit.setFilters(filters);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field's current text rather than s; an empty field, for example after
				// deleting the last character, turns canSubmit off and greys the button.
				if(!StrUtil.isEmpty(contentEdit.getText().toString())){
					canSubmit = true;
					commitButton.setBackgroundResource(R.drawable.touch_bg_green);
				}else{
					canSubmit = false;
					commitButton.setBackgroundResource(R.drawable.touch_bg_gray);
				}
			}
		});
		InputFilter[] filters2 = StrUtil.emojiFilters(this, 20);
		contactEdit.setFilters(filters2);
	}

	/**
	 * 提交意见
	 */
	private void submitFeedback(String suggest,String contact){
		final LoadingUtil loadingUtil = new LoadingUtil(this);
		String suggestUrl = ApiUrls.feedbackUrl;
		Map<String, String> params = new HashMap<String, String>();
		params.put("content",suggest);
		params.put("phone",contact);
		LogUtil.i("content",suggest);
		EmptyCallback suggestCallback = new EmptyCallback() {
			@Override
			public void onSuccess(String data) {
				//成功了，关闭页面
				TimeLimitBean timeLimitBean= GsonUtils.parse2Bean(data,TimeLimitBean.class);
				// The success body is parsed into a TimeLimitBean only to show its hint; if
				// parsing yields null, no toast appears but the screen still closes.
				if(timeLimitBean != null){
					ToastUtil.showShort(FeedbackActivity.this,timeLimitBean.hint);
				}
				loadingUtil.stopShowLoading();
				finish();
			}
			@Override
			public void onResult(String resultCode, String resultDesc) {
				ToastUtil.showShort(FeedbackActivity.this, resultDesc);
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onMessage(String msg) {
				ToastUtil.showShort(FeedbackActivity.this, msg);
				loadingUtil.stopShowLoading();
			}

			@Override
			public void onError(VolleyError error) {
				// Network errors only stop the indicator, leaving the screen open and showing no
				// message.
				loadingUtil.stopShowLoading();
			}
		};
		loadingUtil.startShowLoading();
		NetHelper.request(this, suggestUrl, params, suggestCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
