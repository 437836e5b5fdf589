/*
 * Pages a fixed list of fragments with FragmentStatePagerAdapter, which saves and destroys pages
 * that leave range. Tab titles come from a parallel array at the same index.
 */
package com.lanranor.dkzj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class RecordPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public RecordPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, because getCount follows the
        // fragment list; a shorter array throws ArrayIndexOutOfBoundsException here.
        return titles[position];
    }
}
