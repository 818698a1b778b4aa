/*
 * Row holder base; the adapter calls bind with the full list and a position that equals the list
 * size on the trailing row.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseListViewHolder(View view) {
        super(view);
    }

    public abstract void bind(int position, List<T> dataList);
}
