/*
 * Abstract base activity that fixes the setup order and wraps remote requests with a loading
 * dialog. onCreate calls initViews and then initVariables, so subclasses set their layout before
 * looking up views. The requestData variants show the dialog, which is created on first use, and
 * pass the call to the RemoteService singleton with this activity as the default RequestCallback.
 * requestSuccess and requestFail close the dialog, and failures also go to dealWithFailResult for
 * an optional toast. Helpers find a header panel and a RecyclerView by fixed ids in the current
 * layout.
 */
package valvator.com.rzcard.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.CardHeadPanel;
import valvator.com.rzcard.util.ToastUtil;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RemoteService;
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * Activity的基类
 * 完成一些基本逻辑的复用
 */
public abstract class CardBaseActivity extends AppCompatActivity implements View.OnClickListener, RequestCallback {
    /**
     * Null until the first loadingState(true), which creates it through initLoading; it is reused
     * after that.
     */
    private ZLoadingDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        initVariables();
    }

    /**
     * 加载初始化的动画
     */
    protected void initLoading(String tip) {
        // Each call builds a new dialog that replaces any earlier one; touches outside it do not
        // dismiss it, and a null or empty tip falls back to "Loading...".
        mDialog = new ZLoadingDialog(this);
        mDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setCanceledOnTouchOutside(false)
                .setHintTextSize(16)
                .setHintTextColor(Color.GRAY);
        if(TextUtils.isEmpty(tip)){
            mDialog.setHintText("Loading...");
        }else{
            mDialog.setHintText(tip);
        }
    }

    /**
     * 初始化包含的"返回"及"退出"等头部操作
     */
    protected CardHeadPanel initHeadLay(String midleTitle) {
        // Returns null when the layout has no panel with this id. An empty title returns the panel
        // without setting a title, and one specific title string also hides the back area;
        // INVISIBLE keeps its space in the layout.
        CardHeadPanel panel = findViewById(R.id.card_head_panel);
        if(TextUtils.isEmpty(midleTitle)) return panel;
        if(panel==null) return panel;
        if("NFC完成充值".equals(midleTitle)) {
            LinearLayout backLay = panel.findViewById(R.id.go_back_card);
            backLay.setVisibility(View.INVISIBLE);
        }
        panel.setMiddleTitle(midleTitle);
        return panel;
    }

    /**
     * 初始化 RecyclerView
     */
    protected RecyclerView initRecyclerLayout() {
        // Returns null when the layout has no view with this id, so callers must check the result
        // before using it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            return null;
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return recyclerView;
    }

    /**
     * 初始化一些关键变量
     */
    protected abstract void initVariables();

    /**
     * 初始化view
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /*** 点击事件监听的处理*/
    @Override
    public void onClick(View view) {

    }

    /**
     * 基础的开启其他 Activity的操作
     */
    public static void actionStart(Activity activity, Class<?> cls) {
        Intent it = new Intent(activity, cls);
        activity.startActivity(it);
    }


    public void requestData(Integer code, RequestParams params, Class<? extends RequestBean> clazz) {
        loadingState(true);
        // The result arrives at this activity's requestSuccess or requestFail, which close the
        // dialog.
        RemoteService.getInstance().invoke(code, params, clazz, this);
    }

    public void requestData(Integer code, RequestParams params, Class<? extends RequestBean> clazz, RequestCallback cb) {
        // With a custom cb, the dialog shown here only closes if cb ends in loadingState(false),
        // for example by delegating back to this activity as CardBaseFragment does.
        loadingState(true);
        RemoteService.getInstance().invoke(code, params, clazz, cb);
    }

    /**
     * 不显示进度
     */
    public void requestDataWithoutLoading(Integer code, RequestParams params, Class<? extends RequestBean> dtoClazz) {
        RemoteService.getInstance().invoke(code, params, dtoClazz, this);
    }

    public void requestDataWithoutLoading(Integer code, RequestParams params, Class<? extends RequestBean> dtoClazz, RequestCallback cb) {
        RemoteService.getInstance().invoke(code, params, dtoClazz, cb);
    }

    public void requestData(Integer code, RequestParams params, Class<? extends RequestBean> dtoClazz, Config config) {
        // config must not be null here; the dialog is shown only when it asks for loading, and
        // results come back to this activity.
        if(config.isShowLoading()) {
            loadingState(true);
        }
        RemoteService.getInstance().invoke(code, params, dtoClazz, this, config);
    }

    @Override
    public void requestSuccess(RequestBean requestDto, Config config) {
        // Calling this is harmless even if no dialog was ever created, because loadingState(false)
        // checks for null.
        loadingState(false);
    }

    @Override
    public void requestFail(RequestBean requestDto, Config config) {
        //关闭消除进度条
        loadingState(false);

        //处理接口参数解析不成功事件
        dealWithFailResult(requestDto, config);
    }

    /**
     * 处理接口错误的情况
     */
    protected boolean dealWithFailResult(RequestBean requestDto, Config config){
        //返回true,继续处理返回结果
        if(requestDto==null) return true;
        // A null requestDto returns true before config is read. Otherwise a toast appears only
        // when config enables it, using the server message or a fixed fallback when that message
        // is empty. requestFail ignores the returned value.
        if(config.isShowToast()){
            String msg = requestDto.getMsg();
            if(TextUtils.isEmpty(msg)) msg = "解析失败";
            ToastUtil.getInstance().toast(msg);
        }
        return false;
    }

    /**
     *  加载控制动画
     * @param loading ：true显示加载进度框，false取消进度框显示状态
     */
    protected void loadingState(boolean loading){
        // true shows the dialog, creating it with the default hint on first use; false only
        // cancels a dialog that already exists.
        if(loading){
            if(mDialog!=null) {
                mDialog.show();
            }else {
                initLoading(null);
                mDialog.show();
            }
        }else{
            if(mDialog!=null) {
                mDialog.cancel();
            }
        }
    }
}
