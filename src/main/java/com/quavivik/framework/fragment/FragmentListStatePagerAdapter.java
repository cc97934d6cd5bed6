/*
 * Serves a fixed array of fragments to a ViewPager like the list adapter, but on top of
 * FragmentStatePagerAdapter, which removes pages that leave the retained range and saves their
 * state. When such a page is needed again, getItem returns the stored instance for that position
 * from the array.
 */
package com.quavivik.framework.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Keeps a reference to every fragment, so a page removed by the state adapter is handed back
	 * from here rather than recreated.
	 */
	private Fragment[] mFragments;

	public FragmentListStatePagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		if (fragments == null && fragments.length <= 0) {
			throw new IllegalArgumentException("fragments should not be null and should be > 0");
		}
		
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		// One page per supplied fragment; the count is the array length.
		return mFragments.length;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

}
