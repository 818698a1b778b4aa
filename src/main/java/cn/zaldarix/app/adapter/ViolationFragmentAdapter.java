/*
 * Pager adapter over a caller-supplied list of fragments. Each position returns the fragment at
 * that index, and the page count is the list size. The list is kept by reference.
 */
package cn.zaldarix.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViolationFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public ViolationFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }
}
