/*
 * Binds record rows to record_item_lay through RecordAdpHolder. It keeps the record type given at
 * construction and passes it to every holder, so one layout serves all five record kinds.
 */
package valvator.com.rzcard.record;

import android.content.Context;
import android.view.View;

import valvator.com.charge.R;
import valvator.com.rzcard.bean.RecordCommonBean;
import valvator.com.rzcard.ui.recycler.MySimpleAdapter;

public class RecordAdapter extends MySimpleAdapter<RecordCommonBean,RecordAdpHolder> {

    /**
     * Fixed for the adapter's lifetime, so every row in one list takes the same branch in
     * setDisplay.
     */
    private int type;

    public RecordAdapter(Context context,int type) {
        super(context);

        this.type=type;
    }

    @Override
    protected RecordAdpHolder findViewHolder(View baseView, boolean isItem) {
        return new RecordAdpHolder(baseView,isItem);
    }

    @Override
    protected void setViewDisplay(int position, RecordCommonBean data, RecordAdpHolder holder) {
        holder.setDisplay(data,type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_item_lay;
    }

    @Override
    public void onItemClick(int position, RecordCommonBean data, RecordAdpHolder holder, View v) {

    }
}
