/*
 * Shows a service agreement whose kind comes from Constant.service_flag. onCreateView sets the
 * title straight away, then fetches the text from the "getprotocol" endpoint on a worker thread.
 * The worker stores the text in mContent before signalling mHandler with 1, or signals 0 on
 * network failure or an empty reply. The handler then either fills the content view or toasts the
 * error.
 */
package valvator.com.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import valvator.com.activity.MainActivity;
import valvator.com.constant.Constant;
import valvator.com.constant.HttpUtil;
import valvator.com.constant.StringUtils;

/**
 * 用户服务协议：按 Constant.service_flag（charging 充电 / rent 租车）显示对应协议内容
 */
public class ServiceFragment extends BaseFragment {

	private MainActivity mMainActivity;
	private TextView serviceTitle;
	private TextView serviceContent;
	/**
	 * Written by the worker and read by the handler; the write comes before sendEmptyMessage(1),
	 * so the handler sees the new text.
	 */
	private String mContent = "";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				serviceContent.setText(mContent);
			} else {
				Toast.makeText(mMainActivity, HttpUtil.HTTP_ERROR_MSG, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_layout, container, false);
		mMainActivity = (MainActivity) getActivity();
		serviceTitle = (TextView) view.findViewById(R.id.service_title);
		serviceContent = (TextView) view.findViewById(R.id.service_content);
		// Read once and captured, so the request and the title use the same value even if the flag
		// changes while the request runs.
		final String type = Constant.service_flag;
		// Only "rent" selects the rental title; any other value, including null, shows the
		// charging title, while the raw value is still sent as the type parameter.
		serviceTitle.setText("rent".equals(type) ? "租车服务协议" : "充电服务协议");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", type));
				String result = HttpUtil.httpPost("getprotocol", params);
				// An empty body is handled like a network error, so the content view keeps its
				// layout text and a toast appears.
				if (HttpUtil.HTTP_ERROR_MSG.equals(result) || StringUtils.isEmpty(result)) {
					mHandler.sendEmptyMessage(0);
				} else {
					mContent = result;
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "用户服务协议";
	}
}
