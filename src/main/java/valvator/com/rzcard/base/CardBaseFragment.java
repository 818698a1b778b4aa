/*
 * Base fragment that sends requests and their results through its host activity. onAttach casts
 * the host to CardBaseActivity, so any other host throws ClassCastException. requestData asks the
 * host to show loading and invoke the service with this fragment as callback. requestSuccess and
 * requestFail hand the results back to the host, which closes the dialog and may show a failure
 * toast. onCreateView returns mView as it stands, so a subclass must assign it before the view is
 * created.
 */
package valvator.com.rzcard.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.ui.CardHeadPanel;
import valvator.com.rzcard.wsdl.Config;
import valvator.com.rzcard.wsdl.RequestCallback;
import valvator.com.rzcard.wsdl.RequestParams;

/**
 * Fragment 基类
 *
 */
public class CardBaseFragment extends Fragment implements RequestCallback {
    public static final String TAG = "baseFragment";
    /**当前对应的主界面Activity*/
    protected CardBaseActivity mContext;
    /**当前Fragment显示的view*/
    protected View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (CardBaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    /**
     * 初始化包含的"返回"及"退出"等头部操作
     *
     * @param  midleTitle 中间标题
     */
    protected CardHeadPanel initHeadLay(String midleTitle) {
        // mView must already be set; if it is still null this call throws.
        CardHeadPanel panel = mView.findViewById(R.id.card_head_panel);
        if(TextUtils.isEmpty(midleTitle)) return panel;
        if(panel==null) return panel;
        panel.setMiddleTitle(midleTitle);
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestData(Integer code, RequestParams params, Class<? extends RequestBean> clazz) {
        // Passing this as the callback makes the results come back here and then go on to the
        // host's handlers.
        mContext.requestData(code, params, clazz, this);
    }

    @Override
    public void requestSuccess(RequestBean requestDto, Config config) {
        mContext.requestSuccess(requestDto, config);
    }

    @Override
    public void requestFail(RequestBean requestDto, Config config) {
        mContext.requestFail(requestDto, config);
    }
}
