/*
 * Supplies a fixed list of fragments to a pager by position, with the page count equal to the list
 * size.
 */
package com.lanranor.dkzj.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View objects are removed; objects from FragmentPagerAdapter's instantiateItem are
        // fragments, so for those nothing is detached.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
