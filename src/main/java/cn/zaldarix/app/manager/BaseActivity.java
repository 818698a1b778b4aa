/*
 * Base for the app's activities. onCreate can hide the title bar, sets the layout from
 * getLayoutId, registers with AppManager when a layout is given, then calls the subclass's
 * loadData and after that initView. It records each lifecycle step in lifecycleState and drops
 * rapid clicks using a static timestamp shared by every instance. It can also cover the window
 * with a full-screen no-network overlay that has a retry button. Helper methods build Intents to
 * start, replace or clear-top launch other activities and to dial a number.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import cn.zaldarix.app.R;

import feezu.wcz_lib.tools.LogUtil;
import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener  {
    private static final Object TAG;
    public FragmentManager fragmentManager;
    private View noDataView;
    /**
     * Values: 100 before onCreate, -2 created, -1 started, 0 resumed, 2 paused, 1 stopped, 3
     * destroyed; onRestart leaves it unchanged.
     */
    public int lifecycleState = 100;
    /**
     * Never changed here, so every subclass requests a window without a title.
     */
    private boolean noTitle=true;//标题栏

    public BaseActivity() {
    }
    public interface RetryListener{
        void onRetry(View view);
    }
    @Override
    public void onClick(View view) {
        // Only clicks that pass the throttle reach widgetClick. Because the timestamp is static, a
        // click in one activity can swallow a click made in another within the window.
        if(!isRapidClick()) {
            widgetClick(view);
        }
    }
    /**
     * The default of -1 means onCreate sets no content view and skips AppManager registration.
     */
    protected int getLayoutId() {
        return -1;
    }
    protected void initView() {
    }

    protected void onCreate(Bundle bundle) {
        LogUtil.i(BaseActivity.this, BaseActivity.this.toString() + "---------onCreat ");
        if(noTitle){
            // requestWindowFeature has to be called before any content is added, so it comes ahead
            // of super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(bundle);
        this.lifecycleState = -2;
        int resId = getLayoutId();
        if(resId>0) {
            this.setContentView(resId);
            getWindow().setBackgroundDrawable(null);//取消单色背景
            AppManager.getInstance().addActivity(this);
        }
        this.fragmentManager = this.getSupportFragmentManager();
        // loadData runs before initView, so it cannot rely on anything initView sets up.
        loadData();
        initView();
    }
    /**
     * @param id    控件id
     * @param <T>   控件
     * @return      id对应的控件
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T)this.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewIn(View view, int id){
        return (T) view.findViewById(id);
    }
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e(BaseActivity.this, BaseActivity.this.toString() + "---------onStart*** ");
        this.lifecycleState = -1;
    }
    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleState = 0;
        LogUtil.e(BaseActivity.this, BaseActivity.this.toString() + "---------onResume*** ");
    }

    /**
     * 网络异常
     * @param code 错误码
     */
    public void handleNetError(String code, String msg, final RetryListener listener) {
        // Any earlier overlay is removed first, so repeated errors do not stack overlays.
        removeNoDataView();
        // Codes -1 to -5 are treated as network failures and get the overlay. Any other code only
        // shows msg as a toast, and nothing at all when msg is empty.
        if("-3".equals(code)
                ||"-1".equals(code)
                ||"-2".equals(code)
                ||"-5".equals(code)
                ||"-4".equals(code)
                ) {
            //自定义网络错误
            showNoNetView(msg, new RetryListener() {
                @Override
                public void onRetry(View view) {
                    // The overlay is removed before the caller's listener runs; with a null
                    // listener a retry just dismisses it.
                    removeNoDataView();
                    if (listener != null) {
                        listener.onRetry(view);
                    }
                }
            });
        }else if(!StrUtil.isEmpty(msg)){
            ToastUtil.showShort(getApplicationContext(), msg);
        }
    }
    /**
     * 展示没有网络的提示页面
     */
    public void showNoNetView(String tip, final RetryListener listener){
        showNoDataView(R.drawable.no_net,tip, "重新加载", listener);
    }
    private void showNoDataView(int iconid, String tip, String refreshText, final RetryListener listener){
        showNoDataView(iconid, tip, refreshText, listener,  false);
    }
    private void showNoDataView(int iconid, String tip, String refreshText, final RetryListener listener, boolean showBar) {
        // A new overlay is inflated on every call, and noDataView holds only the latest one.
        noDataView = View.inflate(this, R.layout.layout_no_net, null);
        FrameLayout fl_top = findViewIn(noDataView, R.id.fl_top);
        // This handler consumes taps on the overlay so they do not reach the content underneath.
        fl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
                LogUtil.i(TAG, "拦截点击事件");
            }
        });
        ImageView icon = (ImageView) findViewIn(noDataView, R.id.iv);
        TextView textView = (TextView) findViewIn(noDataView, R.id.tv);
        Button btnReload = (Button) findViewIn(noDataView, R.id.btn);
        final View viewTop = findViewIn(noDataView, R.id.view_navigator);
        // The four-argument overload always passes false, so the navigator strip stays hidden for
        // overlays built through it.
        if (showBar) {
            viewTop.setVisibility(View.VISIBLE);
        } else {
            viewTop.setVisibility(View.GONE);
        }

        // A non-positive icon id hides the icon, an empty tip hides the text, and empty
        // refreshText hides the reload button.
        if (iconid > 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(getResources().getDrawable(iconid));
        } else {
            icon.setVisibility(View.GONE);
        }
        if (!StrUtil.isEmpty(tip)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!StrUtil.isEmpty(refreshText)) {
            btnReload.setVisibility(View.VISIBLE);
            btnReload.setText(refreshText);
            btnReload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry(v);
                    }
                }
            });
        } else {
            btnReload.setVisibility(View.GONE);
        }

        // addContentView stacks the overlay over the existing content at full width and height.
        getWindow().addContentView(noDataView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noDataView.setVisibility(View.VISIBLE);
        LogUtil.i(this, BaseActivity.this.toString() + "---------onResume***** ");
    }

    public void removeNoDataView(){
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup) noDataView.getParent();
            // noDataView is cleared only once it has been detached. Without a parent it is hidden
            // but the reference stays.
            if (vg != null) {
                vg.removeView(noDataView);
                noDataView = null;
            } else {
                LogUtil.e(TAG, "noDataView.getParent()获取null值!");
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        this.lifecycleState = 1;
        LogUtil.i(this, BaseActivity.this.toString() + "---------onStop ");
    }
    @Override
    protected void onPause() {
        // The state is set before super.onPause, unlike onStart and onResume, which set it after
        // super.
        this.lifecycleState = 2;
        LogUtil.i(this, BaseActivity.this.toString() + "---------onPause ");
        super.onPause();
    }
    @Override
    protected void onRestart() {
        LogUtil.i(this, BaseActivity.this.toString() + "---------onRestart ");
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        this.lifecycleState = 3;
        LogUtil.i(this, BaseActivity.this.toString() + "---------onDestroy ");
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, which happens only when getLayoutId
        // returned a positive id.
        AppManager.getInstance().finishActivity((Activity) this);
    }

    public void openActivity(Class<?> cls){
        openActivity(cls, null);
    }
    public void openActivity(Class<?> cls, Bundle extras){
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if(extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    public void openActivityClearTop(Context context, Class cls, Bundle extras){
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // setFlags replaces any existing flags. CLEAR_TOP finishes the activities above the target
        // when it is already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    public void replaceActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if(extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing right after starting the target takes this activity off the back stack.
        this.finish();
    }
    public void replaceActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
        this.finish();
    }
    public abstract void loadData();
    public abstract void widgetClick(View v);
    public void finish() {
        super.finish();
    }
    protected static void setTextOrEmpty(TextView view,String content){
        if(!StrUtil.isEmpty(content)) {
            view.setText(content);
        }else{
            view.setText("");
        }
    }
    public void callPhone(String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission. The number is appended to
        // the tel: URI as given.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
        startActivity(intent);
    }

    /**
     * Shared by all instances and starts at 0, so the first click is always accepted.
     */
    private static long lastClickTime;
    public synchronized static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        // The time is stored only when a click is accepted. Clicks at 1000, 1300 and 1600 ms give
        // accepted, dropped (300 ms apart) and accepted (600 ms after 1000).
        if ((time - lastClickTime) < 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    static {
        // The tag is assigned once, in the class's static initializer.
        TAG = "BaseActivity";
    }

}
