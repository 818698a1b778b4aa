/*
 * Callback receiving the clicked row's view and its data item.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T t);
}
