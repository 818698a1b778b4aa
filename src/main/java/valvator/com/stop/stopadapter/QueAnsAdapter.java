/*
 * Lists submitted questions one per row, showing the submission time, the question and its reply;
 * setDatas replaces the list and refreshes the view.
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
import valvator.com.stop.stopbean.QueAnsBean;

public class QueAnsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<QueAnsBean> mQueAnsList;

    public QueAnsAdapter(Context context){
        mContext = context;
        mQueAnsList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference; a null list shows zero rows because getCount checks for
     * null.
     */
    public void setDatas(ArrayList<QueAnsBean> queAnsList){
        mQueAnsList = queAnsList ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQueAnsList == null ? 0 : mQueAnsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQueAnsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for new rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.queans_list_item,parent,false);
            holder.queDate = (TextView) convertView.findViewById(R.id.stop_que_date);
            holder.queConent = (TextView) convertView.findViewById(R.id.stop_que_tv);
            holder.ansContent = (TextView) convertView.findViewById(R.id.stop_ans_tv);

            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.queDate.setText(mQueAnsList.get(position).getSubmitTime());
        holder.queConent.setText(mQueAnsList.get(position).getConsultAdviceContent());
        String replayContent = mQueAnsList.get(position).getReplayContent();
        // A null or empty reply shows a fixed placeholder instead. The else branch must still set
        // text, because a recycled row would otherwise keep the previous row's answer.
        if (replayContent != null && !replayContent.isEmpty()){
            holder.ansContent.setText(replayContent);
        }else {

            holder.ansContent.setText("暂无回答");
        }

        return convertView;
    }

    /**
     * Holds the three text views found once per inflated row.
     */
    class ViewHolder{
        public TextView queDate;
        public TextView queConent;
        public TextView ansContent;

    }
}
