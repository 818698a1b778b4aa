/*
 * Backs one list view that can show five kinds of rows: bus lines, stations, transfer start and
 * end pairs, transfer routes, and suggested search keys. mType selects which of four lists
 * getCount, getItem and getView read, and each setter replaces one list, sets mType and refreshes
 * the view. Lines and stations share mSearchList and differ only in mType. Because each row layout
 * depends on mType, getView re-inflates any recycled row whose holder was made for another type.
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

import valvator.com.bus.busbean.SearchBean;
import valvator.com.bus.busbean.SuggestSearchBean;
import valvator.com.bus.busbean.TransferBean;
import valvator.com.bus.busbean.TransferRouteBean;
import valvator.com.charge.R;

public class SearchAdapter extends BaseAdapter {
    private ArrayList<SearchBean> mSearchList;
    private ArrayList<TransferBean> mTransferList;
    private ArrayList<TransferRouteBean> mTransfRouteList;
    private ArrayList<SuggestSearchBean> mSuggestSearchList;
    private Context mContext;
    /**
     * Current row kind, one of the TYPE_ constants below, defaulting to bus lines; every read of
     * the lists branches on it.
     */
    private int mType = TYPE_LINE;
    public final static int TYPE_LINE = 0;
    public final static int TYPE_STATION = 1;
    public final static int TYPE_TRANSFER = 2;
    public final static int TYPE_TRANSFER_ROUTE = 3;
    public final static int TYPE_SUGGEST_SEARCH = 4;

    /**
     * Prepares empty search and transfer lists; the route and suggestion lists stay null until
     * their setters run.
     */
    public SearchAdapter(Context context) {
        this.mContext = context;
        mSearchList = new ArrayList<>();
        mTransferList = new ArrayList<>();
    }

    /**
     * Creates only the list matching the given type; any value other than the transfer, route and
     * suggestion types falls to mSearchList, so TYPE_LINE and TYPE_STATION share it.
     */
    public SearchAdapter(Context context, int type) {
        mContext = context;
        mType = type;
        if (type == TYPE_TRANSFER) {
            mTransferList = new ArrayList<>();
        } else if (type == TYPE_TRANSFER_ROUTE) {
            mTransfRouteList = new ArrayList<>();
        } else if (type == TYPE_SUGGEST_SEARCH) {
            mSuggestSearchList = new ArrayList<>();
        } else {
            mSearchList = new ArrayList<>();
        }
    }

    /**
     * Shows the list as bus line rows; station rows need the two-argument overload with
     * TYPE_STATION.
     */
    public void setData(ArrayList<SearchBean> list) {
        mType = TYPE_LINE;
        mSearchList = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the list in mSearchList under any type given; getView reads mSearchList only for
     * TYPE_LINE and TYPE_STATION, so any other type draws rows from a different list.
     */
    public void setData(ArrayList<SearchBean> list, int type) {
        mType = type;
        mSearchList = list;
        notifyDataSetChanged();
    }

    public void setTransferData(ArrayList<TransferBean> list) {
        mType = TYPE_TRANSFER;
        mTransferList = list;
        notifyDataSetChanged();
    }

    public void setTransfRouteData(ArrayList<TransferRouteBean> list) {
        mType = TYPE_TRANSFER_ROUTE;
        mTransfRouteList = list;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters this calls notifyDataSetInvalidated, which tells the list view its
     * data is no longer valid rather than merely changed.
     */
    public void setSuggestSearchData(ArrayList<SuggestSearchBean> list) {
        mType = TYPE_SUGGEST_SEARCH;
        mSuggestSearchList = list;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // Counts the list chosen by mType; a null list counts as zero rows, and any type outside
        // the three named cases reads mSearchList.
        int result = 0;
        if (mType == TYPE_TRANSFER) {
            if (mTransferList != null) {
                result = mTransferList.size();
            }
        } else if (mType == TYPE_TRANSFER_ROUTE) {
            if (mTransfRouteList != null) {
                result = mTransfRouteList.size();
            }
        } else if (mType == TYPE_SUGGEST_SEARCH) {
            if (mSuggestSearchList != null) {
                result = mSuggestSearchList.size();
            }
        } else {
            if (mSearchList != null) {
                result = mSearchList.size();
            }
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Returns the element of the list chosen by mType, following the same branch order as
        // getCount.
        Object result;
        result = null;
        if (mType == TYPE_TRANSFER) {
            result = mTransferList.get(position);
        } else if (mType == TYPE_TRANSFER_ROUTE) {
            result = mTransfRouteList.get(position);
        } else if (mType == TYPE_SUGGEST_SEARCH) {
            result = mSuggestSearchList.get(position);
        } else {
            result = mSearchList.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The row layout is picked by mType when the row is first created. A recycled view is
        // reused only when it was inflated for the current mType.
        if (convertView == null || ((ViewHolder) convertView.getTag()).type != mType) {
            // Example: after setSuggestSearchData switches a line list to suggestions, an old bus
            // row's holder type 0 differs from 4, so a suggest_search_item row is inflated
            // instead.
            holder = new ViewHolder();
            holder.type = mType;

            switch (mType) {
                case TYPE_LINE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.search_bus_item, parent, false);
                    holder.busTV = (TextView) convertView.findViewById(R.id.search_bus);
                    holder.lineTV = (TextView) convertView.findViewById(R.id.search_line);
                    holder.routeID = (TextView) convertView.findViewById(R.id.routeId);
                    break;
                case TYPE_STATION:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.search_station_item, parent, false);
                    holder.stationTV = (TextView) convertView.findViewById(R.id.station_item_tv);
                    holder.pointId = (TextView) convertView.findViewById(R.id.point_id_tv);
                    break;
                case TYPE_TRANSFER:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_item, parent, false);
                    holder.transferTV = (TextView) convertView.findViewById(R.id.transf_item_tv);
                    break;
                case TYPE_TRANSFER_ROUTE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_route_item, parent, false);
                    holder.routeName = (TextView) convertView.findViewById(R.id.route_name_tv);
                    holder.routeNum = (TextView) convertView.findViewById(R.id.route_num_tv);
                    holder.routeDistance = (TextView) convertView.findViewById(R.id.route_distance_tv);
                    break;
                case TYPE_SUGGEST_SEARCH:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.suggest_search_item, parent, false);
                    holder.key = (TextView) convertView.findViewById(R.id.suggest_search_key);
                    holder.district = (TextView) convertView.findViewById(R.id.suggest_search_district);
                    break;
                default:
                    break;
            }
            // The holder records its type so the check above can later tell whether this view fits
            // the current mType.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fills the cached views for the current type; only the fields set during inflation for
        // that type are non-null.
        switch (mType) {
            case TYPE_LINE:
                holder.lineTV.setText(mSearchList.get(position).getPointExplain());
                holder.busTV.setText(mSearchList.get(position).getRouteName());
                holder.routeID.setText(mSearchList.get(position).getRouteId());
                break;
            case TYPE_STATION:
                holder.stationTV.setText(mSearchList.get(position).getPointName());
                holder.pointId.setText("-1");
                break;
            case TYPE_TRANSFER:
                // Transfer rows show the start and end points joined by an arrow, for example
                // A-->B.
                holder.transferTV.setText(mTransferList.get(position).getStartPoint() + "-->" + mTransferList.get(position).getEndPoint());
                break;
            case TYPE_TRANSFER_ROUTE:
                holder.routeName.setText(mTransfRouteList.get(position).getTransferRoute());
                // Route rows are numbered from 1 by position, and the total distance is followed
                // by the kilometre unit.
                holder.routeNum.setText(String.valueOf(position + 1));
                holder.routeDistance.setText(mTransfRouteList.get(position).getTotalDistance() + "公里");
                break;
            case TYPE_SUGGEST_SEARCH:
                holder.key.setText(mSuggestSearchList.get(position).getKey());
                // A district equal to the literal text "null" is shown as blank and its visibility
                // is left as it was; any other district first makes the view visible, then fills
                // it.
                if (TextUtils.equals("null", mSuggestSearchList.get(position).getDistrict())) {
                    holder.district.setText("");
                } else {
                    holder.district.setVisibility(View.VISIBLE);
                    holder.district.setText(mSuggestSearchList.get(position).getDistrict());
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the text views of one inflated row; only the group matching type is filled, and the
     * rest stay null.
     */
    class ViewHolder {
        /**
         * Row kind the view was inflated for, compared against mType before reuse.
         */
        public int type;
        // 输入公交名称时界面class标示
        public TextView busTV;
        public TextView lineTV;
        public TextView routeID;
        // 输入站点名时界面class标示
        public TextView stationTV;
        public TextView pointId;
        // 中转
        public TextView transferTV;
        public TextView routeName;
        public TextView routeNum;
        public TextView routeDistance;
        // 智能输入
        public TextView key;
        public TextView district;
    }

}
