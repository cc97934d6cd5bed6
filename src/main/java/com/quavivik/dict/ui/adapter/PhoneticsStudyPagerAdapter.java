/*
 * Supplies a fixed, caller-given list of fragments to a ViewPager, one fragment per page in list
 * order.
 */
package com.quavivik.dict.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneticsStudyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The given list replaces the empty default and is used as passed, so later changes to it are
     * seen by the adapter.
     */
    public PhoneticsStudyPagerAdapter(FragmentManager fm , List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than a crash.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
