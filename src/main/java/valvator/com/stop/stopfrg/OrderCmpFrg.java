/*
 * Collects a complaint about the current parking order and posts it to the server. initUI fills in
 * the read-only order number, phone and parking type from Constant.orderPayBean and the login
 * name, then wires the pickers and the submit button to this fragment's onClick. The type and
 * level pickers are popup windows whose options also route back to onClick, which records the
 * tapped view's tag as the value to send. Submit checks the three inputs; a worker thread then
 * performs the HTTP post and stores the outcome in resMsg, and mHandler shows it and resets the
 * form on the handler's thread.
 */
package valvator.com.stop.stopfrg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.charge.BaseFragment;
import valvator.com.charge.R;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.LogUtils;
import valvator.com.constant.StringUtils;
import valvator.com.stop.StopActivity;
import valvator.com.stop.stopbean.StopBaesBean;

public class OrderCmpFrg extends BaseFragment {
	private StopActivity mStopActivity;
	private TextView mCmp_order_num;
	private TextView mCmp_phone;
	private TextView mCmp_order_type;
	private TextView mCmp_type;
	private TextView mCmp_level;
	private TextView mCmp_content;
	private String mOrderNum;
	private String mOrderType;
	private String mPhoneNo;
	/**
	 * Shared by both picker popups: each show call replaces it, and every option click dismisses
	 * whichever popup is current.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * cmpType and cmpLevel hold the tag of the last option picked, not the displayed label; they
	 * stay empty until a choice is made, which blocks submission.
	 */
	private String cmpType;
	private String cmpLevel;
	private String cmpReason;
	/**
	 * Result text shared between the worker thread in submitCmp, which sets it, and mHandler,
	 * which shows it and resets it to empty.
	 */
	private String resMsg = "";


	@Override
	public void onResume() {
		super.onResume();
		StopActivity.currFragTag = "订单投诉";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_stop_order_complain, container, false);
		mStopActivity = (StopActivity)getActivity();
		initUI(rootView);
		return rootView;
	}

	private void initUI(View rootView) {
		// Without an order the method returns before any view lookup, so none of the form's fields
		// or buttons are bound.
		if (Constant.orderPayBean == null) {
			Toast.makeText(mStopActivity,"无法获取订单信息",Toast.LENGTH_SHORT).show();
			return;
		}
		mOrderNum = Constant.orderPayBean.getOrderNo();
		mOrderType = orderType2Str(Constant.orderPayBean.getOrderType());
		mPhoneNo = Constant.getLoginName();
        mCmp_order_num = (TextView)rootView.findViewById(R.id.cmp_order_num);
        mCmp_phone = (TextView)rootView.findViewById(R.id.cmp_phone);
        mCmp_order_type = (TextView)rootView.findViewById(R.id.cmp_order_type);

		mCmp_order_num.setText(mOrderNum);
		mCmp_phone.setText(mPhoneNo);
		mCmp_order_type.setText(mOrderType);

        mCmp_type = (TextView)rootView.findViewById(R.id.cmp_type);
        mCmp_level = (TextView)rootView.findViewById(R.id.cmp_level);
		mCmp_content = (TextView)rootView.findViewById(R.id.cmp_content);
		mCmp_type.setOnClickListener(this);
        mCmp_level.setOnClickListener(this);

        rootView.findViewById(R.id.cmp_submit).setOnClickListener(this);
	}
	
	/**
	 * Maps the order type code to a display label: "8201" and "8202" get specific labels, and
	 * anything else, including null, gets the unknown label.
	 */
	private String orderType2Str(String orderType){
		if(TextUtils.equals(orderType, "8201")){
			return "路侧停车场";
		}else if(TextUtils.equals(orderType, "8202")){
			return "封闭停车场";
		}else{
			return "未知停车场";
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cmp_type:
			    showCmpTypeWindow();
			    break;
            case R.id.cmp_level:
                showCmpLevelWindow();
                break;
			case R.id.cmp_submit:
				// TextUtils.isEmpty treats whitespace-only text as non-empty, so a reason made
				// only of spaces passes. The checks run in type, level, reason order, and the
				// first failure shows its toast and stops.
				cmpReason = mCmp_content.getText().toString();
				if (TextUtils.isEmpty(cmpType)) {
					Toast.makeText(mStopActivity,"请选择投诉类型",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(cmpLevel)) {
					Toast.makeText(mStopActivity,"请选择投诉级别",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(cmpReason)) {
					Toast.makeText(mStopActivity,"请输入投诉原因",Toast.LENGTH_SHORT).show();
					return;
				}

				submitCmp();
				break;
			// Popup option handlers: each sets the visible label, closes the popup and stores the
			// view's tag as the value that will be submitted.
			case R.id.cmp_timeout:
				mCmp_type.setText("超时计费");
				mPopupWindow.dismiss();
				cmpType = (String)v.getTag();
				break;
			case R.id.err_plat_num:
				mCmp_type.setText("错误车牌");
				mPopupWindow.dismiss();
				cmpType = (String)v.getTag();
				break;
			case R.id.order_repeat:
				mCmp_type.setText("订单重复");
				mPopupWindow.dismiss();
				cmpType = (String)v.getTag();
				break;
			case R.id.cmp_other:
				mCmp_type.setText("其它");
				mPopupWindow.dismiss();
				cmpType = (String)v.getTag();
				break;
			case R.id.cmp_emergency:
				mCmp_level.setText("紧急");
				mPopupWindow.dismiss();
				cmpLevel = (String)v.getTag();
				break;
			case R.id.cmp_import:
				mCmp_level.setText("重要");
				mPopupWindow.dismiss();
				cmpLevel = (String)v.getTag();
				break;
			case R.id.cmp_normal:
				mCmp_level.setText("普通");
				mPopupWindow.dismiss();
				cmpLevel = (String)v.getTag();
				break;

			// Cancel only closes the popup, leaving any earlier choice in place.
			case R.id.cancel_cmp_level:
				mPopupWindow.dismiss();
				break;
			case R.id.cancel_cmp_type:
				mPopupWindow.dismiss();
				break;
		}
	}




	public void showCmpTypeWindow (){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mStopActivity)
				.inflate(R.layout.cmp_type_lay, null);
		layout.findViewById(R.id.cmp_timeout).setOnClickListener(this);
		layout.findViewById(R.id.err_plat_num).setOnClickListener(this);
		layout.findViewById(R.id.order_repeat).setOnClickListener(this);
		layout.findViewById(R.id.cmp_other).setOnClickListener(this);
		layout.findViewById(R.id.cancel_cmp_type).setOnClickListener(this);

		// Focusable popup at wrap-content size, shown at the bottom of the window that holds
		// mCmp_content.
		mPopupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置背景颜色变暗
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.showAtLocation(mCmp_content, Gravity.BOTTOM, 0, 0);
		// Dims the activity window to half opacity while the popup is open. The dismiss listener
		// restores it to 1 whether the popup closes by an option, by cancel or by an outside
		// touch.
		setBackgroundAlpha(0.5f);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}



	/**
	 * Same popup setup as showCmpTypeWindow, but with the level options and mCmp_type as the
	 * anchor view.
	 */
	public void showCmpLevelWindow (){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mStopActivity)
				.inflate(R.layout.cmp_level_lay, null);
		layout.findViewById(R.id.cmp_emergency).setOnClickListener(this);
		layout.findViewById(R.id.cmp_import).setOnClickListener(this);
		layout.findViewById(R.id.cmp_normal).setOnClickListener(this);
		layout.findViewById(R.id.cancel_cmp_level).setOnClickListener(this);

		mPopupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置背景颜色变暗
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.showAtLocation(mCmp_type, Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.5f);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * 设置添加屏幕的背景透明度 0-1 值越小越透明
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mStopActivity.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		// The new alpha takes effect only once the modified attributes are set back on the window.
		mStopActivity.getWindow().setAttributes(lp);
	}

	/**
	 * Runs on the looper of the thread that constructs the fragment. It hides the loading
	 * indicator for every message, then for what == 1 compares resMsg with the server's exact
	 * success text.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mStopActivity.hindLoading();
			switch (msg.what) {
				case 1:
					// On the success text the content and both picker labels are reset; cmpType
					// and cmpLevel keep their previous values.
					if ("操作成功".equals(resMsg)) {
						Toast.makeText(mStopActivity,"投诉成功",Toast.LENGTH_SHORT).show();
						mCmp_content.setText("");
						mCmp_type.setText("--请选择--");
						mCmp_level.setText("--请选择--");
					} else {
						Toast.makeText(mStopActivity, resMsg,
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
			// Cleared after each message so that a later submit starts from an empty result.
			resMsg = "";
		}
	};



	private void submitCmp() {
		// Shows the activity's loading popup; mHandler hides it when the worker posts back.
		mStopActivity.showPopupWindow();
		Runnable submitRunnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("phoneNo", mPhoneNo));
				param.add(new BasicNameValuePair("type", cmpType));
				param.add(new BasicNameValuePair("reason", cmpReason));
				param.add(new BasicNameValuePair("source", "7803"));
				param.add(new BasicNameValuePair("orderNo", mOrderNum));
				// Sends the raw order type code, not the label shown in the form.
				param.add(new BasicNameValuePair("orderType", Constant.orderPayBean.getOrderType()));
				param.add(new BasicNameValuePair("priority", cmpLevel));
				LogUtils.d("cmpParam","phoneNo:"+mPhoneNo+"   type:"+cmpType+"    reason:"+cmpReason+
						"    source:7803    orderNo"+mOrderNum+"    orderType"+Constant.orderPayBean.getOrderType()+
						"    priority"+cmpLevel);
				// getResult blocks on the HTTP post, so it runs here on the worker thread rather
				// than on the handler's thread.
				resMsg = getResult(param);
				msg.what = 1;
				// resMsg is assigned before the message is sent, so the handler reads the finished
				// result.
				mHandler.sendMessage(msg);

			}
		};

		// Each submit starts a new thread.
		new Thread(submitRunnable).start();
	}

	private String getResult(List<NameValuePair> param) {
		String msg ;
		// Posts the parameters to the addComplaint.do endpoint through HttpUtil; the returned text
		// is then checked below.
		String result = HttpUtil.stopHttpPost("addComplaint.do",param);
		LogUtils.d("getNewsData-------","getNewsData: -----------"+result);
		// Returns the network-error message both for an empty response and for the error marker
		// from HttpUtil. A body that parses to null or is not JSON gives the generic failure text instead.
		if(!HttpUtil.HTTP_ERROR_MSG.equals(result) && !StringUtils.isEmpty(result)){

			StopBaesBean resultJson;
			try {
				resultJson = JSON.parseObject(result,StopBaesBean.class);
			} catch (JSONException e) {
				resultJson = null;
			}
			if (resultJson != null) {
				// The server's message field is passed on unchanged, so mHandler decides success
				// by its exact text.
				msg = resultJson.getMessage();
			} else {
				msg = "投诉失败";
			}
		} else {
			msg = HttpUtil.HTTP_ERROR_MSG;
		}
		return msg;
	}
}
