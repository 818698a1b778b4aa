/*
 * Shows a two-page swipeable carousel of full-screen images and reveals the jump image only once
 * the last page is selected; tapping it opens AdvertisingActivity. onCreate builds and attaches an
 * empty adapter, fills it with the pages, then wires the listeners. Back presses close through the
 * inherited finishAll.
 */
package valvator.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import valvator.com.charge.R;
import valvator.com.constant.SystemStatusManager;
import valvator.com.ui.HomePageAdapter;

public class StopWelcomeAct extends BaseActivity implements ViewPager.OnPageChangeListener{
	private ViewPager mHome_viewpg;
	private ImageView mJump_img;
	private ArrayList<ImageView> mImageList = new ArrayList<>();
	private HomePageAdapter mPageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_welcome);
	
		new SystemStatusManager(this).setTranslucentStatus(R.color.white);// 设置顶部标题栏的颜色
		allActivitys.add(this);

		mJump_img = (ImageView) findViewById(R.id.jump_img);

		// initViewPage must run before showHomeImg, because showHomeImg calls setList on
		// mPageAdapter, which is still null until initViewPage creates it.
		initViewPage();
		showHomeImg();
		initListener();
		
	
	}
	
	private void showHomeImg() {
		//第1张图片
		ImageView homeImg1 = new ImageView(this);
		homeImg1.setImageResource(R.drawable.begin_picture_new1);
		mImageList.add(0, homeImg1);

		//第2张图片
		ImageView homeImg2 = new ImageView(this);
		homeImg2.setImageResource(R.drawable.begin_picture_new2);
		mImageList.add(1, homeImg2);
				
		// The adapter receives the list only after both images are added. onPageSelected measures
		// the last page against this same list.
		mPageAdapter.setList(mImageList);
	}
	
	private void initViewPage() {
		mHome_viewpg = (ViewPager)findViewById(R.id.home_viewpg);
		
		mPageAdapter = new HomePageAdapter();
		mHome_viewpg.setAdapter(mPageAdapter);
	}
	
	private void initListener() {
		
		mHome_viewpg.addOnPageChangeListener(this);
		
		mJump_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(StopWelcomeAct.this,AdvertisingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	//滑动到最后一页，显示“跳过”，其它页面隐藏此视图
	@Override
	public void onPageSelected(int position) {
		// With two images the last index is 1, so the jump image appears on page 1. Swiping back
		// to page 0 hides it with GONE, which also frees its layout space.
		if(position == mImageList.size() - 1) {
			mJump_img.setVisibility(View.VISIBLE);
		}else {
			if(mJump_img.getVisibility() == View.VISIBLE) {
				mJump_img.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the inherited finishAll instead of the default finish of this screen
		// alone.
		finishAll();
	}
	
}
