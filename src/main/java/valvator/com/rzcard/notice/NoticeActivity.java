/*
 * Shows the public notices in a list. The views and adapter are built first, then request 9002 is
 * sent with no parameters. The NoticeBean that reaches requestSuccess is wrapped in a one-element
 * list and handed to NoticeAdapter, whose row taps open the detail screen.
 */
package valvator.com.rzcard.notice;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseActivity;
import valvator.com.rzcard.bean.NoticeBean;
import valvator.com.rzcard.bean.RequestBean;
import valvator.com.rzcard.wsdl.Config;

public class NoticeActivity extends CardBaseActivity {

    private RecyclerView mRecyclerView;
    private NoticeAdapter mNoticeAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        initHeadLay("公共信息告示");
        mRecyclerView = initRecyclerLayout();
        mNoticeAdapter = new NoticeAdapter(this);
        mRecyclerView.setAdapter(mNoticeAdapter);
    }

    @Override
    protected void initVariables() {
        // Null parameters are passed, and the reply is parsed as a NoticeBean, which comes back in
        // requestSuccess.
        requestData(9002,null,NoticeBean.class);
    }

    @Override
    public void requestSuccess(RequestBean bean, Config config) {
        super.requestSuccess(bean, config);
        NoticeBean noticeBean = (NoticeBean) bean;
        // The reply holds a single notice, so the list has at most one element. When the cast bean
        // is null, the adapter's data is left as it was.
        ArrayList<NoticeBean> noticeBeans = new ArrayList<>();
        if (noticeBean != null) {
            noticeBeans.add(noticeBean);
            mNoticeAdapter.setData(noticeBeans);
        }
        noticeBean.toString();
    }
}
