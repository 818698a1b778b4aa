/*
 * Fills a RecyclerView with one cell per ReserveDayRentItem. Only the cells in the window that
 * starts at startIndex and spans dayCount positions show a day and a price, and all other cells
 * are blanked. Every holder is a DayViewHolder, which lets onBindViewHolder cast without checking.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveDayRentItem;

import feezu.wcz_lib.tools.StrUtil;
import feezu.wcz_lib.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DayRentAdapter extends RecyclerView.Adapter {

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView priceText;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.riqi);
            priceText = itemView.findViewById(R.id.price);
        }
    }

    private Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference; getItemCount follows its
     * size.
     */
    private List<ReserveDayRentItem> dayItems = new ArrayList<>();
    private int startIndex = 0;
    private int dayCount = 0;

    public DayRentAdapter(Context context, List<ReserveDayRentItem> dayItems, int startIndex, int dayCount) {
        this.context = context;
        this.dayItems = dayItems;
        this.startIndex = startIndex;
        this.dayCount = dayCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDayViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDayViewHolder((DayViewHolder) holder, position);
    }


    public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.reserve_day_recycle_item, parent, false);
        DayViewHolder viewHolder = new DayViewHolder(contentView);
        return viewHolder;
    }

    public void bindDayViewHolder(final DayViewHolder holder, int position) {
        // only positions inside [startIndex, startIndex + dayCount) show a date and price
        if (position >= startIndex && position < startIndex + dayCount) {
            // With startIndex 3 and dayCount 5, positions 3 to 7 are filled, and positions 0 to 2
            // and 8 onward are cleared.
            ReserveDayRentItem dayRentItem = dayItems.get(position);
            // The item's date is expected in yyyy-MM-dd form, the first pattern passed to
            // changeDateFormat, with dd as the second.
            String date = TimeUtils.changeDateFormat(dayRentItem.date, "yyyy-MM-dd", "dd");
            holder.dateText.setText(date);
            if (!StrUtil.isEmpty(dayRentItem.price)) {
                // The int cast drops the fraction, so "199.9" shows as ¥199. A price that is not a
                // number throws NumberFormatException.
                int price = (int) Double.parseDouble(dayRentItem.price);
                holder.priceText.setText("\u00a5" + price);
            } else {
                holder.priceText.setText("");
            }
        } else {
            // A recycled holder may still carry an earlier day's text, so cells outside the window
            // are cleared explicitly.
            holder.dateText.setText("");
            holder.priceText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return dayItems.size();
    }
}
