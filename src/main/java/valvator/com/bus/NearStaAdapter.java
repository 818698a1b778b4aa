/*
 * Backs a list view of nearby stations, where each row shows a station name, its distance in
 * meters and the names of the routes that pass it. The whole list is replaced through
 * setNearStaList, which also triggers a redraw. getView inflates a row only when none is offered
 * for reuse, and recycles rows through a ViewHolder kept in the view's tag.
 */
package valvator.com.bus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valvator.com.bus.busbean.NearRouteBean;
import valvator.com.bus.busbean.NearbyStaBean;
import valvator.com.charge.R;

public class NearStaAdapter extends BaseAdapter {
    private Context mContext;
    private List<NearbyStaBean> mNearStaList;

    public NearStaAdapter(Context context) {
        mContext = context;
        mNearStaList = new ArrayList<>();
    }

    /**
     * Keeps the given list reference rather than a copy; a null list yields zero rows through
     * getCount.
     */
    public void setNearStaList(List<NearbyStaBean> nearStaList) {
        mNearStaList = nearStaList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNearStaList == null ? 0 : mNearStaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNearStaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no view is offered for recycling; its three text views
        // are looked up once and cached in the tag.
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.near_station_item, parent, false);
            holder.nearStaName = (TextView) view.findViewById(R.id.near_sta_name);
            holder.nearRoute = (TextView) view.findViewById(R.id.near_route);
            holder.distance = (TextView) view.findViewById(R.id.near_distance);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A row whose station is null or lacks a name or distance is returned without setting any
        // text, so a recycled view keeps the previous row's text.
        if (mNearStaList.get(position) == null || TextUtils.isEmpty(mNearStaList.get(position).getPointName())
                || TextUtils.isEmpty(mNearStaList.get(position).getDistance())) {
            // 防止空指针
            return view;
        }

        holder.nearStaName.setText(mNearStaList.get(position).getPointName());
        holder.distance.setText(mNearStaList.get(position).getDistance() + "米");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("经过的路线:");
        // Joins route names after the label prefix, adding the enumeration comma after every name
        // except the last; each name is cut at its first opening parenthesis, so "12(North)"
        // becomes "12".
        for (int i = 0; i < mNearStaList.get(position).getRouteList().size(); i++) {
            if (mNearStaList.get(position).getRouteList().size() == (i + 1)) {
                stringBuilder.append(((NearRouteBean) mNearStaList.get(position).getRouteList().get(i)).getRouteName().split("\\(")[0]);
            } else {
                stringBuilder.append(((NearRouteBean) mNearStaList.get(position).getRouteList().get(i)).getRouteName().split("\\(")[0] + "、");
            }
        }
        holder.nearRoute.setText(stringBuilder);

        return view;
    }

    class ViewHolder {

        public TextView nearStaName;
        public TextView distance;
        public TextView nearRoute;

    }

}
