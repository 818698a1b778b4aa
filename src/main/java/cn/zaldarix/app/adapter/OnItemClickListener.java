/*
 * Callback that receives a tapped row's view and its adapter position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
