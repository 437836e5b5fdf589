/*
 * Pages a list of fragments with FragmentPagerAdapter, which keeps visited fragments in memory and
 * only detaches their views. No page titles are supplied.
 */
package com.lanranor.dkzj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Home2PagerAdapter extends FragmentPagerAdapter {

    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    List<Fragment> fragments = new ArrayList<>();

    public Home2PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
