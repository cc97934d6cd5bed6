/*
 * Binds the generic swipe-refresh base to HeaderFooterRecyclerView; when the base calls
 * createRecyclerView, it gets a new one built with this layout's context.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshRecyclerView extends SwipeRefreshRecyclerViewBase<HeaderFooterRecyclerView> {

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderFooterRecyclerView createRecyclerView() {
        return new HeaderFooterRecyclerView(getContext());
    }

}
