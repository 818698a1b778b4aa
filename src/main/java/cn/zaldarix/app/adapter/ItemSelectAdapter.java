/*
 * Lists a fixed array of strings in a ListView, with each row showing its text next to a checkbox.
 * Rows reuse their view through a holder stored as the view's tag. Each bind sets the checkbox
 * from the position alone, so row 0 always comes up checked, and a check the user made on any
 * other row is lost when that row is bound again.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.app.R;

import java.util.HashMap;

public class ItemSelectAdapter extends BaseAdapter {
    HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private Context context;
    /**
     * Held by reference; the array length is the row count and each entry is the text of its row.
     */
    private String[] items;

    public ItemSelectAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String reason = items[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemSelectViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters of the layout are
            // dropped.
            convertView = inflater.inflate(R.layout.item_selected, null);
            viewHolder = new ItemSelectViewHolder();
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemSelectViewHolder) convertView.getTag();
        }
        viewHolder.reasonText.setText(reason);
        // The checkbox is looked up again on every bind.
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_yes_not);
        // Only row 0 is forced checked; every other row is cleared on bind.
        if (position == 0) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        return convertView;
    }

    class ItemSelectViewHolder {
        TextView reasonText;
        CheckBox checkBox;
    }
}
