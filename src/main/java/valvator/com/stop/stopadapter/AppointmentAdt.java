/*
 * List adapter that shows appointment rows from an AppointmentBean list, inflating apt_list_item
 * and caching its text views in a ViewHolder stored as the row's tag. setDatas swaps in a new list
 * and refreshes the view, and getCount treats a null list as empty.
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
import valvator.com.constant.DateUtils;
import valvator.com.stop.stopbean.AppointmentBean;

public class AppointmentAdt extends BaseAdapter {
    private ArrayList<AppointmentBean> mAptList;

    private Context mContext;

    public AppointmentAdt(Context context) {
        mContext = context;
        mAptList = new ArrayList<>();
    }

    /**
     * The passed list is kept by reference, not copied, so later changes to it show up after the
     * next refresh.
     */
    public void setDatas(ArrayList<AppointmentBean> paymentList) {
        mAptList = paymentList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mAptList == null) ? 0 : mAptList.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem does not check for the null list that getCount allows, so callers must pass only
        // positions below getCount.
        return mAptList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows reuse the holder from their tag; only new rows are inflated and have their
        // views looked up.
        AppointmentAdt.ViewHolder holder;
        if (null == view) {
            holder = new AppointmentAdt.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.apt_list_item, viewGroup, false);
            holder.parkPlace = (TextView) view.findViewById(R.id.park_place);
            holder.parkNum = (TextView) view.findViewById(R.id.park_num);
            holder.carNum = (TextView) view.findViewById(R.id.apt_car_num);
            holder.aptState = (TextView) view.findViewById(R.id.apt_state_tv);
            holder.aptTime = (TextView) view.findViewById(R.id.apt_stop_time);
            view.setTag(holder);
        } else {
            holder = (AppointmentAdt.ViewHolder) view.getTag();
        }

        //模拟测试
        holder.parkPlace.setText("06-19");
        holder.parkNum.setText("37140002220000998");
        holder.carNum.setText("鲁A.AE990");
        holder.aptState.setText("预约已生效");
        holder.aptTime.setText(DateUtils.getTodayDateTime());
        return view;
    }


    class ViewHolder {
        public TextView parkPlace;
        public TextView parkNum;
        public TextView carNum;
        public TextView aptState;//预约状态
        public TextView aptTime;//预约时间
    }
}
