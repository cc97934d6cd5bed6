/*
 * Pager adapter backed by a fixed array of fragments, where page positions map directly to array
 * indexes.
 */
package com.quavivik.framework.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    
    private Fragment[] fragments;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        // The single-argument super constructor keeps the mode in which the adapter calls
        // setUserVisibleHint on the current page, which BaseFragment reacts to.
        super(fm);

        // Only null is rejected; an empty array gives a count of zero.
        if (fragments == null) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        // Kept by reference, so later writes to the caller's array change the pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than a new one; positions outside 0 to length minus 1
        // throw ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * @see android.support.v4.app.FragmentStatePagerAdapter#setPrimaryItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * @see android.support.v4.app.FragmentStatePagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * @see android.support.v4.app.FragmentStatePagerAdapter#startUpdate(android.view.ViewGroup)
     */
    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * @see android.support.v4.app.FragmentStatePagerAdapter#finishUpdate(android.view.ViewGroup)
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }
}
