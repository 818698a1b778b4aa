/*
 * Generic RecyclerView adapter over a caller-owned list. onCreateViewHolder inflates the layout
 * chosen by getItemLayoutId and passes it to the subclass's createHolder; onBindViewHolder
 * attaches the item click handler and then hands drawing to the holder's bind. Whenever the list
 * is non-empty, the row count includes one trailing row past the data.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zaldarix.app.R;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    protected List<T> dataList;
    private OnItemClickListener listener;
    public abstract int getItemLayoutId(int type);
    protected abstract BaseListViewHolder createHolder(View view, int type);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((BaseListViewHolder)holder),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public BaseListAdapter(Context context, List<T> dataList, OnItemClickListener onItemClickListener){
        this.context = context;
        // The list is kept by reference, so changes the owning fragment makes to it appear after a
        // notify call.
        this.dataList = dataList;
        this.listener = onItemClickListener;
    }

    public BaseListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return createHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        int n = dataList.size();
        // For example, 3 items give 4 rows at positions 0–3, and position 3 is the trailing row;
        // an empty list gives 0 rows and no trailing row.
        return n == 0 ? 0 : n + 1;
    }

    /**
     * Only rows with a view whose id is main get a click handler; the listener must not be null.
     * On the extra trailing row, position is one past the end of the list, so a click there is ignored.
     */
    public void bindItem(final BaseListViewHolder holder, final int position) {
        View view = holder.itemView.findViewById(R.id.main);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < dataList.size()) {
                        listener.onItemClick(holder.itemView, dataList.get(position));
                    }
                }
            });
        }
        // The holder gets the whole list plus the position, which equals the list size on the
        // trailing row, so bind has to range-check before indexing.
        holder.bind(position, dataList);
    }
}
