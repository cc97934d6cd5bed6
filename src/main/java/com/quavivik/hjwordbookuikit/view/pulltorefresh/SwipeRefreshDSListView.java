/*
 * Supplies a DragSortListView as the list for SwipeRefreshAdapterViewBase, so refresh, load-more
 * and the quick-return button work on it; the list is built from the context alone, with no
 * attributes.
 */
package com.quavivik.hjwordbookuikit.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.hjwordbookuikit.view.dragsort.DragSortListView;

public class SwipeRefreshDSListView extends
		SwipeRefreshAdapterViewBase<DragSortListView> {

	public SwipeRefreshDSListView(Context context) {
		super(context);
	}

	public SwipeRefreshDSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected DragSortListView getListViewInstance() {
		
		return new DragSortListView(getContext(), null);
	}
}
