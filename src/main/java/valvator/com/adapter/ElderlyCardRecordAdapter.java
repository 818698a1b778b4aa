package valvator.com.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import valvator.com.charge.R;

/**
 * Rows are bound from plain strings, and convert looks up the row views but never sets any text on
 * them.
 */
public class ElderlyCardRecordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ElderlyCardRecordAdapter(List<String> data) {
        super(R.layout.item_elderly_card_record, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // This id comes from the cn.zaldarix.app R class, not this package's R, so the layout must
        // carry a view with that id.
        TextView tv_name = helper.getView(cn.zaldarix.app.R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_state = helper.getView(R.id.tv_state);

    }

}
