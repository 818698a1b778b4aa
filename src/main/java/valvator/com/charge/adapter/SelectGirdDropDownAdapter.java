/*
 * Feeds a dropdown of SelectBean items whose labels come from toString. The closed view shows only
 * the label with the check icon hidden. Each dropdown row shows a selected or unselected icon
 * depending on whether its position equals checkItem, which setCheckItem updates and redraws.
 */
package valvator.com.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valvator.com.bean.SelectBean;
import valvator.com.charge.R;

/**
 * 下拉选择适配器，下拉列表中标记当前选中项
 */
public class SelectGirdDropDownAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SelectBean> mList;
	/**
	 * Defaults to 0, so the first row is marked until setCheckItem is called.
	 */
	private int checkItem = 0;

	public SelectGirdDropDownAdapter(Context context, List<SelectBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * 设置选中项
	 */
	public void setCheckItem(int position) {
		checkItem = position;
		// Refreshes the views so the dropdown icons follow the new selection at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is ignored.
		View view = mInflater.inflate(R.layout.select_dropdown_item, parent, false);
		((TextView) view.findViewById(R.id.select_item_text)).setText(mList.get(position).toString());
		// The collapsed view hides the check icon so only the label shows.
		view.findViewById(R.id.select_item_check).setVisibility(View.GONE);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.select_dropdown_item, parent, false);
		((TextView) view.findViewById(R.id.select_item_text)).setText(mList.get(position).toString());
		((ImageView) view.findViewById(R.id.select_item_check))
				.setImageResource(position == checkItem ? R.drawable.select_yes : R.drawable.select_no);
		return view;
	}
}
