/*
 * Feeds a ViewPager one page per fragment from a fixed list and takes each tab title from the
 * array entry at the same index; titles needs at least as many entries as fragments, or
 * getPageTitle throws for the extra pages.
 */
package com.lanranor.dkzj.ui.adapter.tryout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PlayPagerAdapter extends FragmentPagerAdapter{
    private List<Fragment> fragments;
    private String[] titles;

    public PlayPagerAdapter(FragmentManager fm,List<Fragment> fragments,String[] titles) {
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
        return titles[position];
    }
}
