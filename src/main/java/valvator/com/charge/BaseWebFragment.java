/*
 * Shows a web page inside a progress-bar web view, taking its address from the shared static
 * Constant.linkUrl and showing an error image when that address is empty or a load fails. When
 * Constant.webType is 1, it first starts a location request, and the listener loads a map page
 * built from the converted position, or from fixed coordinates if locating fails. The fragment
 * also installs a back handler on MainActivity: it steps back through web history, or leaves an
 * advert page for the function home screen. The host activity must be MainActivity, because the
 * view setup casts it.
 */
package valvator.com.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import valvator.com.activity.FunctionHomeActivity;
import valvator.com.activity.MainActivity;
import valvator.com.afinal.ServerHost;
import valvator.com.constant.Constant;
import valvator.com.constant.LocationUtils;
import valvator.com.constant.LogUtils;
import valvator.com.constant.WebbackListener;
import valvator.com.ui.ProgressWebView;

public class BaseWebFragment extends BaseFragment {
    private static final String TAG = "BaseWebFragment";

    private ProgressWebView mWebView;
    private ImageView mIvError;
    /**
     * Public and static, so other code sets it before showing this page; the back handler reads it
     * and clears it.
     */
    public static boolean isAdvertising = false;// 区分广告与加载
    private MainActivity mMainActivity;
    private LocationClient mLocationClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Makes the listener act on at most one successful fix. After a successful fix it is false, so
     * later callbacks load nothing.
     */
    boolean isFirstLoc = true;// 是否为首次定位

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_web_layout, container, false);
        //控件绑定
        mMainActivity = (MainActivity) getActivity();
        mWebView = (ProgressWebView) view.findViewById(R.id.base_web_web_view);
        mIvError = (ImageView) view.findViewById(R.id.iv_error);
        //设置ProgressWebView
        if (mWebView == null) {
            return view;
        } else {
            mWebView.setVisibility(View.VISIBLE);
        }
        final WebSettings webSettings = mWebView.getSettings();//设置WebView属性
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认编码
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);//设置不需要设置初始焦点
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
        // Loading each clicked link in the same view and returning true keeps navigation inside
        // the fragment rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.setVisibility(View.GONE);
                mIvError.setVisibility(View.VISIBLE);
            }
        });
        // This replaces any back handler MainActivity held before, and the new one works on this
        // instance's web view.
        mMainActivity.setWebbackListener(new WebbackListener() {
            @Override
            public void webBackListener() {
                // The advert case is checked first and the static flag is then cleared, so later
                // back presses fall through to normal web history.
                if (isAdvertising) {// 广告页返回时回到功能首页
                    mMainActivity.webGoBackDeal();
                    Intent intent = new Intent(mMainActivity, FunctionHomeActivity.class);
                    startActivity(intent);
                    isAdvertising = false;
                    return;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    Log.d("--result--", "webBackListener: ");
                } else {
                    mMainActivity.webGoBackDeal();
                }
            }
        });
        // Returning true consumes the long press, so the web view's default text selection never
        // starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按复制
                return true;
            }
        });
        // A null or empty link shows the error image and loads nothing.
        if (TextUtils.isEmpty(Constant.linkUrl)) {
            mWebView.setVisibility(View.GONE);
            mIvError.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mIvError.setVisibility(View.GONE);
            // Resetting webType to -1 after starting the location request means a recreated
            // fragment loads linkUrl directly. The loading dialog stays up until the first
            // location callback hides it.
            if (Constant.webType == 1) {// webType为1时先定位，定位结果回来后再加载地图页面
                isFirstLoc = true;
                mLocationClient = LocationUtils.initBDLocation(mMainActivity, myListener, 10000);
                mLocationClient.start();
                mMainActivity.loadingDialogShow();
                Constant.webType = -1;
            } else {
                mWebView.loadUrl(Constant.linkUrl);
            }
        }
        Log.d("--result--", "onCreateView:+baseWebcurrentFrg " + MainActivity.currFragTag);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the same title that newInstance maps to BaseWebFragment, so
        // MainActivity.currFragTag names this page again each time it resumes.
        MainActivity.currFragTag = "\u8be6 \u7ec6 \u9875 \u9762";
    }

    @Override
    public void onDestroyView() {
        // Stops the client and removes the listener, so no location callback reaches a web view
        // whose view is gone.
        if (mLocationClient != null && myListener != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        isFirstLoc = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
    }

    /**
     * 定位 SDK
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Hidden on every callback, even a null one, before any other check.
            mMainActivity.loadingDialogHide();
            if (location == null)
                return;
            if (isFirstLoc) {
                // Only GPS, network and offline fixes count as a result; any other type goes to
                // the failure branch.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    isFirstLoc = false;
                    double result = location.getLongitude();
                    double res = location.getLatitude();
                    // The converter takes latitude first; the URL then writes gps[1] before gps[0]
                    // after lnglat=, in that order.
                    double[] gps = LocationUtils.bd09_To_gps84(res, result);
                    mWebView.loadUrl("http://" + ServerHost.HOST + "/map.php?lnglat=" + gps[1] + "," + gps[0] + "&city=%E6%97%A5%E7%85%A7%E5%B8%82");
                    LogUtils.d("--result--", "http://" + ServerHost.HOST + "/map.php?lnglat=" + gps[1] + "," + gps[0] + "&city=%E6%97%A5%E7%85%A7%E5%B8%82");
                } else {//当前定位失败时
                    // isFirstLoc stays true on failure, so after these fixed coordinates load, a
                    // later successful fix reloads the map with the real position.
                    Toast.makeText(mMainActivity, "\u5b9a\u4f4d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    mWebView.loadUrl("http://" + ServerHost.HOST + "/map.php?lnglat=119.533333,35.4199190&city=%E6%97%A5%E7%85%A7%E5%B8%82");
                }
            }
        }

    }
}
