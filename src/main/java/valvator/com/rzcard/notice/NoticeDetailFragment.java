/*
 * Shows one notice in full. It inflates its layout, sets the header, finds its text views, and
 * then fills them from the NoticeBean that NoticeAdapter put in the arguments under
 * NOTICE_DETAIL_INFO.
 */
package valvator.com.rzcard.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardBaseFragment;
import valvator.com.rzcard.bean.NoticeBean;

public class NoticeDetailFragment extends CardBaseFragment {

    /**
     * Must equal the key NoticeAdapter uses with putSerializable, or the bean is not found.
     */
    public static final String NOTICE_DETAIL_INFO = "notice_detail_info";
    private TextView titleTv;
    private TextView contentTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_notice_detail, container, false);
        initHeadLay("公告详情");
        titleTv = (TextView) mView.findViewById(R.id.notice_title_detail_tv);
        contentTv = (TextView) mView.findViewById(R.id.notice_con_detail_tv);
        // initData has to run after the findViewById calls, because it writes to contentTv.
        initData();
        return mView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments, the content view keeps its layout text. With arguments but no bean, a
        // fixed placeholder message is shown instead.
        if (bundle == null) {
            return;
        }
        NoticeBean model = (NoticeBean) bundle.getSerializable(NOTICE_DETAIL_INFO);
        if (model == null) {
            contentTv.setText("暂无最新公告！");
            return;
        }
        contentTv.setText(model.getPublic_info());
    }
}
