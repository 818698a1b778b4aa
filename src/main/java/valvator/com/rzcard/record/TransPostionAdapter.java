/*
 * Binds outlet records to the trans_pos_item layout, passing each row's TransPosBean to
 * TransPosHolder. Taps on rows are ignored.
 */
package valvator.com.rzcard.record;

import android.content.Context;
import android.view.View;

import valvator.com.bean.TransPosBean;
import valvator.com.charge.R;
import valvator.com.rzcard.ui.recycler.MySimpleAdapter;

public class TransPostionAdapter extends MySimpleAdapter<TransPosBean,TransPosHolder> {

    public TransPostionAdapter(Context context) {
        super(context);
    }

    @Override
    protected TransPosHolder findViewHolder(View baseView, boolean isItem) {
        return new TransPosHolder(baseView,isItem);
    }

    @Override
    protected void setViewDisplay(int position, TransPosBean data, TransPosHolder holder) {
        holder.setDisplay(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trans_pos_item;
    }

    @Override
    public void onItemClick(int position, TransPosBean data, TransPosHolder holder, View v) {

    }
}
