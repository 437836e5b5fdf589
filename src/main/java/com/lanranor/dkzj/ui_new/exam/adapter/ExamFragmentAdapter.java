/*
 * Feeds a list of fragments to a pager. The list is held by reference, so its size and order set
 * the page count and positions, and FragmentStatePagerAdapter saves and destroys fragments that
 * leave the view instead of keeping every page alive.
 */
package com.lanranor.dkzj.ui_new.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ExamFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public ExamFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
