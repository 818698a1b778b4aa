/*
 * Binds a list of City entries to ListView rows, each showing the city's name, and shows the
 * initial as a header above the first city of each initial. Section numbers are character codes. A
 * city's section is the code of the first character of its initial, and getPositionForSection
 * scans for the first city whose upper-cased initial starts with that code.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Held by reference; every initial must be non-empty, since charAt(0) is read from it.
     */
    private List<City> cities = null;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        City city = cities.get(position);
        View v = null;
        if (convertView == null) {
            holder = new CityViewHolder();
            // Inflated without a parent, so the root layout parameters of the layout are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.item_city1, null);
            holder.cityText = (TextView) v.findViewById(R.id.tv_city);
            holder.catalogText = (TextView) v.findViewById(R.id.tv_catlog);
            v.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
            v = convertView;
        }

        // the first city of each initial shows the initial as a header
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(city.initial);
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }
        holder.cityText.setText(cities.get(position).cityName);
        return v;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String initial = cities.get(i).initial;
            char firstChar = initial.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return cities.get(position).initial.charAt(0);
    }

    final static class CityViewHolder {
        TextView catalogText;
        TextView cityText;
    }
}
