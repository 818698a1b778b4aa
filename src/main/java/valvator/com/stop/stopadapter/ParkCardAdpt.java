/*
 * Shows card records one per row, each with its begin and end time and its remaining balance;
 * setcardDatas swaps in a new list and refreshes the view.
 */
package valvator.com.stop.stopadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import valvator.com.charge.R;
import valvator.com.stop.stopbean.CardBean;

public class ParkCardAdpt extends BaseAdapter {
    private Context            mContext;
    private ArrayList<CardBean> mCardList;

    public ParkCardAdpt(Context context){
        this.mContext = context;
        mCardList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference; a null list shows zero rows because getCount checks for
     * null.
     */
    public void setcardDatas(ArrayList<CardBean> cardList){
        mCardList = cardList ;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mCardList == null ? 0 : mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated once per new row; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.park_time_item,parent,false);
            holder.park_card_dura = (TextView) convertView.findViewById(R.id.park_card_dura);
            holder.park_card_acc = (TextView) convertView.findViewById(R.id.park_card_acc);

            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Joined as begin, " ~ ", end, so begin "08:00" and end "10:00" display as "08:00 ~
        // 10:00"; a null value prints as the text null.
        String startTime = mCardList.get(position).getBeginTime();
        String endTime = mCardList.get(position).getEndTime();

        holder.park_card_dura.setText(startTime + " ~ " + endTime );
        holder.park_card_acc.setText(String.valueOf(mCardList.get(position).getRemainMoney()));

        return convertView;
    }

    class ViewHolder{
        public TextView park_card_dura;
        public TextView park_card_acc;

    }
}
