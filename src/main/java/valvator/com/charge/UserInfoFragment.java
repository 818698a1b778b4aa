/*
 * Shows the logged-in user's profile and logs the user out. onCreateView reads the name, sex code,
 * phone and certificate status from Constant.userMap and the Constant getters, maps the codes to
 * display words and wires the logout button. Logout is done locally: logout clears the stored user
 * and card data, lets MainActivity drop its login info and finishes the activity. mHandler turns
 * message codes 1 to 3 into toasts.
 */
package valvator.com.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import valvator.com.activity.MainActivity;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;
import valvator.com.rzcard.util.SPUtil;
import valvator.com.rzcard.util.ToastUtil;

public class UserInfoFragment extends BaseFragment {
	
	private static final String TAG = "UserInfoFragment";
	
    private TextView user_info_name;
	private TextView user_info_sex;
	private TextView user_info_phone;
	private TextView user_info_zl;
    private Button logout_btn;
    
    private MainActivity mMainActivity;
    
    /**
     * Reply text that message 3 parses as a JSON map.
     */
    String dsResult = "";
	
    /** 自定义Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				//注销登录
				Map<String, String> dsResultMap = (Map<String, String>) JSON.parse(dsResult);
				if("1".equals(dsResultMap.get("result"))){
					Constant.userMap.clear();
					Toast.makeText(mMainActivity, "退出登录成功", Toast.LENGTH_SHORT).show();
					mMainActivity.finish();
				}else{
					Toast.makeText(mMainActivity, R.string.request_error, Toast.LENGTH_SHORT).show();
				}
			default:
				break;
			}
			// Runs after every message, unknown codes included, so any message ends the loading
			// state.
			mMainActivity.loadingDialogHide();
		}
		
	};
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
                R.layout.profile_layout, container, false);
		
		mMainActivity = (MainActivity) this.getActivity();
		
		user_info_name = (TextView) view.findViewById(R.id.user_info_name);
		user_info_sex = (TextView) view.findViewById(R.id.user_info_sex);
		user_info_phone = (TextView) view.findViewById(R.id.user_info_phone);
		user_info_zl = (TextView) view.findViewById(R.id.user_info_zl);
		
        user_info_name.setOnClickListener(clickListener);
        user_info_zl.setOnClickListener(clickListener);

        
        logout_btn = (Button) view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown first; logout hides it again just before finishing the
				// activity.
				mMainActivity.loadingDialogShow();
				logout();
			}
		});
        //初始化数据
        Map<String, Object> userData = Constant.userMap;
        // Sex code "1" shows male and "2" shows female. Anything else, including a missing entry,
        // shows unknown. The stored value must be a String for the cast.
        String orderPageJson = (String) userData.get("sex");
        String sex = "";
        if("1".equals(orderPageJson)){
        	sex = "男";
        }else if("2".equals(orderPageJson)){
        	sex = "女";
        }else{
        	sex = "未知";
        }
		user_info_sex.setText(sex);
		user_info_phone.setText((String) userData.get("phone"));

		// An empty name falls back to the unknown label.
		String xm = Constant.getUserXm();
		if(StringUtils.isEmpty(xm)){
			xm = "未知";
		}
		user_info_name.setText(xm);
		
		// The status word follows fixed spacing after the label; an unrecognised status gives an
		// empty word, leaving only the label.
		user_info_zl.setText("租客身份验证" + "          " + statusDeal(Constant.getStatus()));
		
		return view;
	}
	
	/**
	 * Shows the success toast, then clears the in-memory user map, member id and saved card data
	 * before MainActivity drops its login info. It then hides the dialog and finishes the
	 * activity; no server call is made on this path.
	 */
	public void logout() {

		ToastUtil.getInstance().toast("退出登录成功");
		Constant.userMap.clear();
		Constant.memberId="";
		SPUtil.getInstance().clearCardInfo();

		mMainActivity.logoutDealLoginInfo();
		mMainActivity.loadingDialogHide();
		mMainActivity.finish();
	}
	
	//证件状态处理
	private String statusDeal(String status){
		if("1".equals(status)){
			status = "资料不全";
		}else if ("2".equals(status)) {
			status = "已注册(资料齐全未验证)";
		}else if ("3".equals(status)) {
			status = "已验证";
		}else if ("4".equals(status)) {
			status = "验证失败";
		}else if ("5".equals(status)) {
			status = "黑名单";
		}else{
			status = "";
		}
		return status;
	}
	
	 /**
	  * These lifecycle overrides only call super and log the step under TAG; onResume also records
	  * the tab title.
	  */
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        Log.e(TAG, "onAttach-----");
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.e(TAG, "onCreate------");
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        Log.e(TAG, "onActivityCreated-------");
	    }

	    @Override
	    public void onStart() {
	        super.onStart();

	        Log.e(TAG, "onStart----->");

	    }

	    @Override
	    public void onResume() {
	        super.onResume();

	        Log.e(TAG, "onresume---->");
	        // Sets the shared static tab title for this screen on every resume.
	        MainActivity.currFragTag = "个 人 信 息";
	    }

	    @Override
	    public void onPause() {
	        super.onPause();

	        Log.e(TAG, "onpause");

	    }

	    @Override
	    public void onStop() {
	        super.onStop();

	        Log.e(TAG, "onStop");
	    }

	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();

	        Log.e(TAG, "ondestoryView");
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();

	        Log.e(TAG, "ondestory");
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	        Log.d(TAG, "onDetach------");
	    }
	   
	    private View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int vId = v.getId();
				switch (vId) {
				case R.id.user_info_name:

					break;
				default:
					break;
				}
			}
		};
}
