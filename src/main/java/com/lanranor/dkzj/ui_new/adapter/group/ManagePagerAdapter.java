/*
 * Backs a ViewPager with a fragment array supplied by the caller, one page for each array slot.
 */
package com.lanranor.dkzj.ui_new.adapter.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ManagePagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;


    public ManagePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        // With a null array getCount returns 0, so the pager has no position to ask for here.
        return fragments != null ? fragments[position] : null;
    }


    @Override
    public int getCount() {
        return fragments != null ? fragments.length : 0;
    }
}
