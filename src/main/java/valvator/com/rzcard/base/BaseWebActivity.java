/*
 * Shows a web page whose address arrives in the launching intent, falling back to an error image
 * when there is nothing to show. protocolStart puts the URL in the intent under LINKURL. The base
 * class's onCreate then runs initViews (layout and header title) before initVariables, which
 * configures the WebView, installs its client, and either loads the URL or shows the error image.
 * Any later load error switches to the error image, and onDestroy destroys the WebView.
 */
package valvator.com.rzcard.base;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import valvator.com.charge.R;
import valvator.com.ui.ProgressWebView;

public class BaseWebActivity extends CardBaseActivity {
    private ProgressWebView mWebView;
    private ImageView mIvError;

    /**
     * Intent extra key shared by protocolStart and initVariables; both must use it or the link
     * never arrives.
     */
    public static final String LINKURL = "linkURL";

    public static void protocolStart(Activity activity, String linkURL) {
        Intent it = new Intent(activity, BaseWebActivity.class);
        it.putExtra(LINKURL, linkURL);
        activity.startActivity(it);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_web);
        // initHeadLay finds the header panel by id, so it must run after setContentView.
        initHeadLay("日照通用户服务协议");
    }

    @Override
    protected void initVariables() {
        // These lookups only succeed because the base class calls initViews, which sets the
        // layout, before this method.
        mWebView = findViewById(R.id.base_web_web_view);
        mIvError = findViewById(R.id.iv_error);
        mWebView.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(false);  //防止webview受到挤压时之间变成页面顶部
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //下面两个参数分别是自适应手机屏幕，缩放至全屏，但是如果html里面设置了meta，则会失效
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //5.0以上使用兼容模式加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Keeps every link navigation inside this WebView by loading the URL itself and returning
        // true.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported load error hides the page and shows the error image in its place.
                mWebView.setVisibility(View.GONE);
                mIvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of being
                // shown.
                handler.cancel();
            }
        });
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String receivedLink = getIntent().getStringExtra(LINKURL);
        // A null or empty link loads nothing and shows the error image straight away.
        if (TextUtils.isEmpty(receivedLink)) {
            mWebView.setVisibility(View.GONE);
            mIvError.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mIvError.setVisibility(View.GONE);
            mWebView.loadUrl(receivedLink);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initVariables has assigned the view.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
    }
}
