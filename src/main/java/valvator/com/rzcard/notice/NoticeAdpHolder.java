/*
 * Holds the views of one notice row and marks the row container as the view that reacts to taps.
 */
package valvator.com.rzcard.notice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.NoticeBean;
import valvator.com.rzcard.ui.recycler.MySimpleHolder;

public class NoticeAdpHolder extends MySimpleHolder {


    private final LinearLayout noticeItemCon;
    private final TextView noticeTitleTv;
    private final TextView noticeConTv;

    public NoticeAdpHolder(View itemView, boolean bClick) {
        super(itemView, bClick);
        noticeItemCon = (LinearLayout)itemView.findViewById(R.id.notice_item_con);
        noticeTitleTv = (TextView)itemView.findViewById(R.id.notice_title_tv);
        noticeConTv = (TextView)itemView.findViewById(R.id.notice_con_tv);
        // Registering the container here lets the adapter's onItemClick receive notice_item_con as
        // the view id; without it, that switch case never runs.
        addClickView(noticeItemCon);
    }

    public void setDisplay(NoticeBean model) {
        // The content view is written on every bind, so a recycled holder shows the current
        // model's public_info and not an older row's text.
        noticeConTv.setText(model.getPublic_info());
    }
    
}
