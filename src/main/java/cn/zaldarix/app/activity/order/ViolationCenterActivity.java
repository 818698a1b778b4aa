/*
 * Shows violation records as swipeable pages kept in step with a radio tab bar. loadData binds the
 * views, builds the page fragments, and then sets up the adapter and two listeners: a tab change
 * moves the pager, and a page change checks the matching tab and refreshes that page. The set of
 * pages depends on violationType. With 3 there is one page per tab; otherwise the first tab is
 * hidden and the other two tabs map to pages 0 and 1. Each resume refreshes the current page
 * again.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ViolationFragmentAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章记录Activity
 */
public class ViolationCenterActivity extends BaseActivity {

	private TextView backView;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton gcRadio;// 共查违章
	private RadioButton dzRadio;// 到账
	private RadioButton czRadio;// 处置
	PagerAdapter pagerAdapter;
	private int currentPage = 0;
	/**
	 * Decides the page layout: the value 3 adds the extra first page and its tab, and any other
	 * value leaves two pages.
	 */
	private Integer violationType = 0;

	private ArrayList<Fragment> fragments;

	/**
	 * Static, so the last tab index is shared by all instances in the process. The values 0, 1 and
	 * 2 mean the first, second and third tab.
	 */
	private static int currentTab = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_violation_center;
	}

	@Override
	public void loadData() {
		bindViews();
		initFragments();
		setupViews();
	}

	/** 设置界面 */
	private void setupViews() {
		backView.setOnClickListener(this);
		viewPager.setOffscreenPageLimit(2);// 预加载剩下的两个界面
		if (pagerAdapter == null) {
			pagerAdapter = new ViolationFragmentAdapter(
					getSupportFragmentManager(), fragments);
		}

		viewPager.setAdapter(pagerAdapter);

		if (violationType == 3) {
			gcRadio.setVisibility(View.VISIBLE);
			dzRadio.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_order_duanzu_rect));
		} else {
			gcRadio.setVisibility(View.GONE);
			dzRadio.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_order_duanzu));
		}

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_gc) {
					currentTab = 0;
					viewPager.setCurrentItem(0);
				} else if (checkedId == R.id.radio_dz) {
					currentTab = 1;
					// Tab and page indexes differ by one when the first page is absent: the second
					// tab opens page 0 and the third tab opens page 1.
					if (violationType == 3) {
						viewPager.setCurrentItem(1);
					} else {
						viewPager.setCurrentItem(0);
					}
				} else if (checkedId == R.id.radio_cz) {
					currentTab = 2;
					if (violationType == 3) {
						viewPager.setCurrentItem(2);
					} else {
						viewPager.setCurrentItem(1);
					}
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reverses the tab mapping. For example, with violationType 0, selecting page 1
				// gives currentTab 2 and checks the third tab. RadioGroup.check on a tab that is
				// already checked does not fire onCheckedChanged again, so the two listeners do
				// not loop.
				if (violationType == 3) {
					currentTab = position;
				} else {
					currentTab = position + 1;
				}
				switch (currentTab) {
				case 0:
					tabGroup.check(R.id.radio_gc);
					break;
				case 1:
					tabGroup.check(R.id.radio_dz);
					break;
				case 2:
					tabGroup.check(R.id.radio_cz);
					break;
				default:
					break;
				}

				currentPage = position;
				refreshFragment(position);
			}
		});

		// Runs after both listeners are registered, so checking the second tab on first show also
		// moves the pager to that tab's page.
		tabGroup.check(R.id.radio_dz);

	}

	/** 获取控件 */
	private void bindViews() {
		backView = (TextView) findView(R.id.back);
		viewPager = (ViewPager) findView(R.id.pager);
		tabGroup = (RadioGroup) findView(R.id.group);
		gcRadio = (RadioButton) findView(R.id.radio_gc);
		dzRadio = (RadioButton) findView(R.id.radio_dz);
		czRadio = (RadioButton) findView(R.id.radio_cz);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshFragment(currentPage);
	}

	/**
	 * Finds the fragment by position in the fragment manager's list, so that list must follow
	 * pager order and hold BaseListFragment instances. The size check skips the refresh while the
	 * pages are not yet attached.
	 */
	private void refreshFragment(int position) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null && fragments.size() > position) {
			BaseListFragment fragment = (BaseListFragment) fragments
					.get(position);
			fragment.refresh();
		}
	}

	private void initFragments() {
		fragments = null;
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
		} else {
			fragments.clear();
		}
		// Each fragment gets a type argument of 0, 1 or 2 matching its tab, and type 0 exists only
		// when violationType is 3.
		if (violationType == 3) {
			VioCenterFragment gcFragment = new VioCenterFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			gcFragment.setArguments(bundle);
			fragments.add(0, gcFragment);
		}

		VioCenterFragment ddFragment = new VioCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		ddFragment.setArguments(bundle);
		fragments.add(ddFragment);

		VioCenterFragment czFragment = new VioCenterFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		czFragment.setArguments(bundle2);
		fragments.add(czFragment);
	}

}
