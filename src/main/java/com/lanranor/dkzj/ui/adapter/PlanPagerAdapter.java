/*
 * Pages a fixed list of fragments with FragmentStatePagerAdapter, which saves and destroys pages
 * that leave range. No page titles are supplied.
 */
package com.lanranor.dkzj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PlanPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public PlanPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
