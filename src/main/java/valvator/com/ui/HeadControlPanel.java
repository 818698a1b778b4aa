/*
 * Header bar that shows a page title and forwards the back button to MainActivity.goBackDeal. The
 * views are looked up in onFinishInflate, so updateHeadCss only works after inflation, and back
 * taps do nothing until initHeadPanel has supplied the activity.
 */
package valvator.com.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvator.com.activity.MainActivity;
import valvator.com.charge.R;

/**
 * 代码作用：充电页面的头部，返回键与当前页面标题
 */
public class HeadControlPanel extends LinearLayout implements View.OnClickListener {

	private TextView mTitle;
	private MainActivity mMainActivity;

	public HeadControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_go_back).setOnClickListener(this);
	}

	public void initHeadPanel(MainActivity activity) {
		mMainActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The null check makes taps before initHeadPanel do nothing.
		if (v.getId() == R.id.head_go_back && mMainActivity != null) {
			mMainActivity.goBackDeal();
		}
	}

	/**
	 * 标题显示当前页面的标签
	 */
	public void updateHeadCss(String tag) {
		mTitle.setText(tag);
	}
}
