/*
 * Serves a list of fragments to a ViewPager by position through FragmentPagerAdapter, and counts a
 * null list as empty.
 */
package com.quavivik.dict.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list, so later changes to it show up here.
        this.fragments = fragments;
    }

    // 返回指定位置的Fragment
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
