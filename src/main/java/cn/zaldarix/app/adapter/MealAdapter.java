/*
 * RecyclerView adapter for campaign rows. Callers fill the live list from getMeals and notify the
 * adapter. Each row shows the campaign name and its time limit. A tap on a row reports the view
 * and the row position to the listener given at construction.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.MealBean;

import java.util.ArrayList;
import java.util.List;

public class MealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MealBean> meals;
    private Context context;
    private OnItemClickListener listener;

    public MealAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        meals = new ArrayList<>();
    }

    public List<MealBean> getMeals() {
        return meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.meal_item, parent, false);
        return new MealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MealViewHolder) {
            MealViewHolder vh = (MealViewHolder) holder;
            vh.bindData(position);
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView dateView;

        public MealViewHolder(View view) {
            super(view);
            // The holder itself handles clicks on the whole row.
            view.setOnClickListener(this);
            titleView = view.findViewById(R.id.tv_title);
            dateView = view.findViewById(R.id.tv_date);
        }

        public void bindData(int position) {
            MealBean bean = meals.get(position);
            titleView.setText(bean.campaginName);
            // The time limit is shown as stored in the bean, after a fixed 活动时间： label.
            dateView.setText("活动时间：" + bean.timeLimit);

        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}
