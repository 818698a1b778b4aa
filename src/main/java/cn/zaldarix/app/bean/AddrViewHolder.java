package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * Row holder of the address search list; created by reflection in BeanListAdapter.
 */
public class AddrViewHolder {
    /**
     * Both fields stay null until assigned from outside this class.
     */
    public TextView tv_addr_name;
    public TextView tv_addr_detail;
}
