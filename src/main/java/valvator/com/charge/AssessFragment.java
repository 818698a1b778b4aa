/*
 * Lets the user rate a finished charging order from one to five stars and send the rating. On each
 * resume, onResume copies the current order from Constant.getOrderBean() into the labels, sets the
 * score back to zero and greys the submit button. Star taps set the score, redraw the stars and
 * turn the button blue. Submit refuses a zero score, then posts the user, order, station and score
 * to "addassess". A result of "1" returns through the host's goBackDeal. The host must be a
 * MainActivity.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.bean.OrderBean;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

public class AssessFragment extends BaseFragment {
	private MainActivity mMainActivity;
	private TextView orderNoText, systemName, terminalName, terminalAccount,preferAccount,terminalNum,terminalTimes;
	private LinearLayout prefer_account_layout;
	/**
	 * Holds 0 until a star is tapped, then 1 to 5. Submit treats 0 as "not rated".
	 */
	private int score=0;
	private Button submitBtn;
	private ImageView xx1,xx2,xx3,xx4,xx5;
	private String orderNo,stationId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_assess_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		
		orderNoText = (TextView) v.findViewById(R.id.orderNo);
		systemName = (TextView) v.findViewById(R.id.system_name);
		terminalName = (TextView) v.findViewById(R.id.terminal_name);
		terminalAccount = (TextView) v.findViewById(R.id.terminal_account);
		preferAccount = (TextView) v.findViewById(R.id.prefer_account);
		terminalNum = (TextView) v.findViewById(R.id.terminal_num);
		terminalTimes = (TextView) v.findViewById(R.id.terminal_times);
		prefer_account_layout=(LinearLayout) v.findViewById(R.id.prefer_account_layout);
		
		xx1 =  (ImageView) v.findViewById(R.id.assess_1);
		xx1.setOnClickListener(iblistener);
		xx2 =  (ImageView) v.findViewById(R.id.assess_2);
		xx2.setOnClickListener(iblistener);
		xx3 =  (ImageView) v.findViewById(R.id.assess_3);
		xx3.setOnClickListener(iblistener);
		xx4 =  (ImageView) v.findViewById(R.id.assess_4);
		xx4.setOnClickListener(iblistener);
		xx5 =  (ImageView) v.findViewById(R.id.assess_5);
		xx5.setOnClickListener(iblistener);
		
		submitBtn= (Button) v.findViewById(R.id.bn_submit);
		submitBtn.setOnClickListener(listener);

		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The order is read again on every resume, not in onCreateView, so the labels always show
		// the order currently stored in Constant.
		OrderBean ob=Constant.getOrderBean();
		orderNo=ob.getOrderNo();
		// The station id is kept as a string because it is sent as a request parameter.
		stationId=ob.getStationId()+"";
		orderNoText.setText(ob.getOrderNo());
		systemName.setText(ob.getSystemName());
		terminalName.setText(ob.getTerminalName());
		terminalAccount.setText(ob.getFee()+"  元");
		// With no discount name, the discount row is hidden. Its text is still set to 0.0, so no
		// earlier order's amount stays behind in the hidden view.
		if(StringUtils.isEmpty(ob.getDiscountName())){
			prefer_account_layout.setVisibility(View.GONE);
			preferAccount.setText("0.0  元");
		}else{
			prefer_account_layout.setVisibility(View.VISIBLE);
			preferAccount.setText(ob.getEnergyPrefer()+"  元");
		}
		terminalNum.setText(ob.getEnergy()+"KWh");
		terminalTimes.setText(ob.getSpend_time());
		// Resetting the score here, together with the grey button, keeps a rating from an earlier
		// order from carrying over.
		score=0;
		changeImgSrc();
		submitBtn.setBackgroundResource(R.drawable.shape_gray);
		MainActivity.currFragTag="评价";
	}
	
	/**
	 * Stars up to score are drawn filled and the rest empty. For example, score 3 fills xx1 to xx3
	 * and empties xx4 and xx5, and score 0 empties all five.
	 */
	private void changeImgSrc(){
		if(score>=1){
			xx1.setImageResource(R.drawable.xx_bg);
		}else{
			xx1.setImageResource(R.drawable.xx_unbg);
		}
		if(score>=2){
			xx2.setImageResource(R.drawable.xx_bg);
		}else{
			xx2.setImageResource(R.drawable.xx_unbg);
		}
		if(score>=3){
			xx3.setImageResource(R.drawable.xx_bg);
		}else{
			xx3.setImageResource(R.drawable.xx_unbg);
		}
		if(score>=4){
			xx4.setImageResource(R.drawable.xx_bg);
		}else{
			xx4.setImageResource(R.drawable.xx_unbg);
		}
		if(score>=5){
			xx5.setImageResource(R.drawable.xx_bg);
		}else{
			xx5.setImageResource(R.drawable.xx_unbg);
		}
	}
	
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Blocks the request when no star has been picked; the toast asks for at least one
			// star.
			if(score==0){
				Toast.makeText(mMainActivity, "请评价，最少1颗星", Toast.LENGTH_SHORT).show();
				return;
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
 
			params.add(new BasicNameValuePair("userId", Constant.getUserId() ));
			params.add(new BasicNameValuePair("orderNo", orderNo ));
			params.add(new BasicNameValuePair("stationId", stationId ));
			params.add(new BasicNameValuePair("score", score+"" ));
			
			// httpPost runs on a worker thread and hands its reply to the UI thread; the reply is
			// HTTP_ERROR_MSG when the request fails.
			HttpUtil.httpPost("addassess", params, new Handler(), jsonString -> {
				if(HttpUtil.HTTP_ERROR_MSG.equals(jsonString)){
					String errInfo = HttpUtil.HTTP_ERROR_MSG;
					Toast.makeText(mMainActivity, errInfo, Toast.LENGTH_SHORT).show();
				}else {
					// The reply is parsed as a JSON object. Only a "result" equal to "1" counts as
					// success. Any other value, or a missing key, shows the failure toast and
					// stays on this page.
					Map<String, String> data = (Map<String, String>) JSON.parse(jsonString);
					String resultCode = data.get("result");
					if("1".equals(resultCode)){
						Toast.makeText(mMainActivity, "提交成功！", Toast.LENGTH_SHORT).show();
						// After a successful send, the host's goBackDeal leaves the rating page.
						mMainActivity.goBackDeal();
					}else{
						Toast.makeText(mMainActivity, "提交失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		
		}
	};
	private android.view.View.OnClickListener iblistener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Any star tap marks the button active. Submitting is still gated by the score check,
			// not by the colour.
			submitBtn.setBackgroundResource(R.drawable.shape_blue);
			int vid=v.getId();
			switch (vid) {
			case R.id.assess_1:
				score=1;
				break;
			case R.id.assess_2:
				score=2;
				break;
			case R.id.assess_3:
				score=3;
				break;
			case R.id.assess_4:
				score=4;
				break;
			case R.id.assess_5:
				score=5;
				break;
			default:
				break;
			}
			// Redrawing after every tap means a lower star can lower the rating; for example,
			// tapping assess_2 after assess_4 leaves two stars filled.
			changeImgSrc();
		}
	};
}
