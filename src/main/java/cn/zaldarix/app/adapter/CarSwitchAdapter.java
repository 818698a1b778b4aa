/*
 * Pager adapter that shows a given list of SingleCarFragment pages, one per position. getItem
 * returns the fragment at that index and getCount is the list size. The list is held by reference,
 * not copied.
 */
package cn.zaldarix.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

public class CarSwitchAdapter extends FragmentStatePagerAdapter {
    public List<SingleCarFragment> fragments;

    public CarSwitchAdapter(FragmentManager fragmentManager, List<SingleCarFragment> fragmentList) {
        super(fragmentManager);
        fragments = fragmentList;
    }

    public Fragment getItem(int position) {
        Fragment fragment = (Fragment) fragments.get(position);
        return fragment;
    }

    public int getCount() {
        return fragments.size();
    }
}
