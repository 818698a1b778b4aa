/*
 * Shows the advertising web page whose address was placed in the static ADV_URL before launch, and
 * falls back to an error image when the URL is empty or loading fails. onCreate wires the back
 * button, configures the WebView and loads the page. The back key and the on-screen button both
 * open FunctionHomeActivity and finish this screen, and onDestroy tears down the WebView.
 */
package valvator.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import valvator.com.charge.R;
import valvator.com.ui.ProgressWebView;

public class AdvWebActivity extends AppCompatActivity {

    private ProgressWebView mWebView;
    //web加载错误时显示网络异常
    private ImageView mIvError;
    /**
     * The launching screen sets this before the activity starts; it is read only once, in
     * onCreate, so changing it later does not affect a page that is already open.
     */
    public static String ADV_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_web);
        mWebView = (ProgressWebView) findViewById(R.id.base_web_web_view);
        mIvError = (ImageView) findViewById(R.id.iv_error);
        findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent =new Intent(AdvWebActivity.this,FunctionHomeActivity.class);
                startActivity(mIntent);
                finish();
            }
        });

        // If the layout has no WebView, the rest of the setup is skipped, including the
        // error-image fallback.
        if (mWebView == null)
            return;
        mWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
         webSettings.setSupportZoom(false);  //不支持缩放
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this same WebView instead of being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 页面加载完成后开启硬件加速
                mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error hides the page and shows the error image, and nothing in this
                // class shows the WebView again after that.
                mWebView.setVisibility(View.GONE);
                mIvError.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        if (TextUtils.isEmpty(ADV_URL)) {
            mWebView.setVisibility(View.GONE);
            mIvError.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mIvError.setVisibility(View.GONE);
            mWebView.loadUrl(ADV_URL);
        }
    }

    @Override
    public void onBackPressed() {
        // Besides the default back handling, this starts FunctionHomeActivity so the user lands on
        // the home screen.
        super.onBackPressed();
        Intent mIntent =new Intent(this,FunctionHomeActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
    }
}
