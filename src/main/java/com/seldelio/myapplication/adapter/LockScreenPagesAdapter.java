/*
 * Supplies a ViewPager with a caller-supplied list of fragments: getItem returns the fragment at
 * the given position and getCount returns the list size. The list is stored by reference, so later
 * changes to it show through.
 */
package com.seldelio.myapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LockScreenPagesAdapter  extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    public LockScreenPagesAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
