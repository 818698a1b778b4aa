/*
 * Custom header bar for the bus screens. After inflation it finds its child views and sends their
 * clicks to the hosting BusLineActivity. updateHeadCss restyles the title and shows or hides
 * header and bottom views for each screen tag. initHeadPanel must be called before any click or
 * updateHeadCss call, because mBusLineActivity is used without a null check. setChangeCallBack
 * must be called before the title is tapped on the "蛇形图线" screen, for the same reason.
 */
package valvator.com.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvator.com.bus.BusLineActivity;
import valvator.com.bus.ChangeCallBack;
import valvator.com.bus.busbean.LineRouteBean;
import valvator.com.charge.R;
import valvator.com.constant.NetworkUtils;

public class BusHeadControlPanel extends LinearLayout implements View.OnClickListener {

	private LinearLayout goBack,busRightHead;
	private TextView middleText,busSearch;
	private ImageView changeMap,collection,mSnackArrow;
	private Context mContext;
	private BusLineActivity mBusLineActivity;
	private ChangeCallBack mChangeCallBack;
	public BusHeadControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
	}
	/**
	 * The callback is invoked only from a title tap while the current fragment tag is "蛇形图线"; it
	 * is never checked for null there.
	 */
	public void setChangeCallBack(ChangeCallBack c){
		mChangeCallBack=c;
	}
	@Override
	protected void onFinishInflate() {

		// Each id must exist in the inflated layout; a missing one leaves its field null, and the
		// listener registration below then throws.
		goBack=(LinearLayout) findViewById(R.id.bus_go_back);
		middleText=(TextView) findViewById(R.id.bus_middle_title);
		busSearch=(TextView)findViewById(R.id.bus_head_search);
		busRightHead = (LinearLayout)findViewById(R.id.bus_head_right);
		changeMap = (ImageView)findViewById(R.id.bus_head_map);
		collection = (ImageView)findViewById(R.id.bus_head_collection);
		mSnackArrow= (ImageView)findViewById(R.id.arrow_snack);

		// Only these five views report clicks to onClick; busRightHead and mSnackArrow are only
		// shown, hidden or re-imaged, never registered.
		goBack.setOnClickListener(this);
		busSearch.setOnClickListener(this);
		changeMap.setOnClickListener(this);
		collection.setOnClickListener(this);
		middleText.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_go_back:
			mBusLineActivity.goBackDeal();
			break;
		case R.id.bus_head_search:
			mBusLineActivity.transfToPlan();
			break;
		case R.id.bus_head_map:
			LineRouteBean route = mBusLineActivity.getLineRoute();
			// Switching to the route map needs both a connection and an already loaded route;
			// otherwise the method returns and the current tab is left unchanged.
			if (NetworkUtils.isConnect(mBusLineActivity) && route!= null) {
				mBusLineActivity.setTabSelection("路线地图");
			} else {
				return;
			}
			break;
		case R.id.bus_middle_title:
			// Title taps are ignored except on the "蛇形图线" screen, which is read from the
			// activity's static currFragTag rather than from this panel.
			if(TextUtils.equals(BusLineActivity.currFragTag,"蛇形图线")){
				mChangeCallBack.change();
			}
			break;
		default:
			break;
		}
	}
	
	public void initHeadPanel(BusLineActivity a){
		mBusLineActivity=a;
	}


	/**
	 * Each branch sets only some properties, and anything it leaves alone keeps the value from the
	 * previous tag. For example, after "蛇形图线" sets 14sp black text, switching to "站点搜索" changes
	 * only the text and keeps that size and colour. A tag that matches no branch, including null,
	 * changes nothing.
	 */
	public void updateHeadCss(String tag) {
		if(TextUtils.equals(tag,"路线搜索")){
			middleText.setText("线路查询");
			middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
			middleText.setTextColor(Color.WHITE);
			mBusLineActivity.bottomControl(View.VISIBLE);
			busSearch.setVisibility(View.GONE);
			busRightHead.setVisibility(View.GONE);
			mSnackArrow.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"站点搜索")){
			middleText.setText("站点查询");
			mBusLineActivity.bottomControl(View.VISIBLE);
			busSearch.setVisibility(View.GONE);
			mSnackArrow.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"附近站点")){
			middleText.setText("附近站点");
			mBusLineActivity.bottomControl(View.VISIBLE);
			busSearch.setVisibility(View.GONE);
			mSnackArrow.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"换乘查询")){
			middleText.setText("换乘查询");
			mBusLineActivity.bottomControl(View.VISIBLE);
			busSearch.setVisibility(View.VISIBLE);
			mSnackArrow.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"查询结果")){
			middleText.setText("查询结果");
			middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
			middleText.setTextColor(Color.WHITE);
			mBusLineActivity.bottomControl(View.GONE);
			busSearch.setVisibility(View.GONE);
			busRightHead.setVisibility(View.GONE);
			mSnackArrow.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"换乘方案")){
			middleText.setText("换乘方案");
			mBusLineActivity.bottomControl(View.GONE);
			busSearch.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"方案详情")){
			middleText.setText("方案详情");
			mBusLineActivity.bottomControl(View.GONE);
			busSearch.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"换乘线路查询")){
			middleText.setText("设置地点");
			mBusLineActivity.bottomControl(View.GONE);
			busSearch.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag,"蛇形图线")){
			// The title shows the activity's stored route name in smaller black text, and the
			// right-hand buttons and the snack arrow are revealed.
			middleText.setText(mBusLineActivity.getRouteName());
			middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			middleText.setTextColor(Color.BLACK);
			mBusLineActivity.bottomControl(View.GONE);
			busSearch.setVisibility(View.GONE);
			busRightHead.setVisibility(View.VISIBLE);
			mSnackArrow.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(tag,"路线地图")){
			// No text is set here, so the title keeps whatever the previous tag or setMiddleText
			// left in it.
			busRightHead.setVisibility(View.GONE);
			mSnackArrow.setVisibility(View.GONE);
			middleText.setTextColor(Color.WHITE);
			middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		}else if(TextUtils.equals(tag,"附近站点列表")){
			middleText.setText("周边公交站");
			mBusLineActivity.bottomControl(View.VISIBLE);
			mBusLineActivity.bottomControl(View.GONE);
		}
	}

	public void setSnackArrow(int res){
		mSnackArrow.setImageResource(res);
	}
	/**
	 * The text is also stored in the activity as the route name, so a later "蛇形图线" update shows
	 * the same title again.
	 */
	public void setMiddleText(String text){
		mBusLineActivity.setRouteName(text);
		middleText.setText(text);
	}

}
