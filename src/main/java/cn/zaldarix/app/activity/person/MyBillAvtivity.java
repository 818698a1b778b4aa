/*
 * Shows the bill layout under a back-navigation toolbar titled myBill; it has no click handling or
 * data loading of its own.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class MyBillAvtivity extends BaseActivity{

	private Toolbar toolbar; //标题栏

	@Override
	protected int getLayoutId() {
		return R.layout.simple_tabs_bill;
	}

	@Override
	public void loadData() {
		// findViews must run before setupToolbar, which passes the toolbar field to ToolbarHelper.
		findViews();
		setupToolbar();
	}

	/**
	 * 设置标题栏
	 */
	private void setupToolbar() {
		ToolbarHelper.setupBackToolbar(this, toolbar, R.string.myBill);
	}

	/**
	 * 初始化
	 */
	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
	}


	@Override
	public void widgetClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
