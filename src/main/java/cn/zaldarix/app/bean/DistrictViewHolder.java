package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * Row holder of the district list; created by reflection in BeanListAdapter.
 */
public class DistrictViewHolder {
    /**
     * Stays null until assigned from outside this class.
     */
    public TextView tv_district_name;
}
