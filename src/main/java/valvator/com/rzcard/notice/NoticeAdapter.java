/*
 * Binds NoticeBean items to rows inflated from notice_item_lay. Each row gets a NoticeAdpHolder,
 * which handles the display. A tap on a row's container packs that row's bean into a Bundle and
 * opens NoticeDetailFragment through CardCommonActivity.
 */
package valvator.com.rzcard.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import valvator.com.charge.R;
import valvator.com.rzcard.base.CardCommonActivity;
import valvator.com.rzcard.bean.NoticeBean;
import valvator.com.rzcard.ui.recycler.MySimpleAdapter;

public class NoticeAdapter extends MySimpleAdapter<NoticeBean, NoticeAdpHolder> {

    private NoticeActivity mNoticeActivity;

    public NoticeAdapter(Context context) {
        super(context);
        // Because of this cast, the adapter can only be built from a NoticeActivity; any other
        // Context throws ClassCastException.
        mNoticeActivity = (NoticeActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_item_lay;
    }

    @Override
    protected NoticeAdpHolder findViewHolder(View view, boolean bClick) {
        return new NoticeAdpHolder(view, bClick);
    }

    @Override
    protected void setViewDisplay(int position, NoticeBean model, NoticeAdpHolder holder) {
        holder.setDisplay(model);
    }

    @Override
    public void onItemClick(int position, NoticeBean model, NoticeAdpHolder holder, View v) {
        switch (v.getId()) {
            case R.id.notice_item_con:
                Bundle bundle = new Bundle();
                // The key must match NoticeDetailFragment.NOTICE_DETAIL_INFO, because the fragment
                // reads the bean back under that name with getSerializable.
                bundle.putSerializable("notice_detail_info", model);
                CardCommonActivity.callIntent(mNoticeActivity, NoticeDetailFragment.class, bundle);
                break;
        }
    }
}
