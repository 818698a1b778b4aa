/*
 * Hosts a web map page for finding charging stations and wires a JavaScriptUtil into it so the
 * page's scripts can call back into the app. onCreateView enables JavaScript and DOM storage and
 * registers the bridge under the name "android". It then installs a client that swaps the web view
 * for an error image when loading fails, and loads the map page from the base address the bridge
 * reports. onDestroy releases the web view.
 */
package valvator.com.charge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import valvator.com.activity.MainActivity;
import valvator.com.constant.JavaScriptUtil;
import valvator.com.ui.ProgressWebView;

/**
 * 地图寻桩：在网页地图上显示充电站，网页通过 JavaScriptUtil 查询充电站、收藏、导航和打开电站详情
 */
public class SearchpileFragment extends BaseFragment {

	private ProgressWebView mWebView;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_web_layout, container, false);
		MainActivity mainActivity = (MainActivity) getActivity();
		mWebView = (ProgressWebView) view.findViewById(R.id.base_web_web_view);
		final ImageView ivError = (ImageView) view.findViewById(R.id.iv_error);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		JavaScriptUtil javaScriptUtil = new JavaScriptUtil(mainActivity);
		// The bridge is registered before loadUrl so the page's scripts find the "android" object
		// on their first load.
		mWebView.addJavascriptInterface(javaScriptUtil, "android");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webView, errorCode, description, failingUrl);
				// Hiding the web view and showing the image is the only failure feedback; the page
				// is not reloaded.
				mWebView.setVisibility(View.GONE);
				ivError.setVisibility(View.VISIBLE);
			}
		});
		// 地图页面与其服务在同一服务器上
		mWebView.loadUrl(javaScriptUtil.getServiceHttp() + "map/searchpile.html");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.currFragTag = "地 图 寻 桩";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mWebView is still null if onCreateView never ran, so the check keeps destroy from being
		// called on nothing.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
}
