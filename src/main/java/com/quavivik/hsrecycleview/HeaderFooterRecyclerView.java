/*
 * A RecyclerView that keeps header and footer views in two lists of its own and passes those lists
 * to a HeaderFooterRecyclerViewAdapter, the only adapter type it accepts. Views added or removed
 * before an adapter is set just stay in the lists. After that, each change is also reported to the
 * adapter by its position in the list.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lib.HeaderFooterRecyclerViewAdapter;

public class HeaderFooterRecyclerView extends RecyclerView {

    private HeaderFooterRecyclerViewAdapter mAdapter;

    private List<HeaderFooterRecyclerViewAdapter.FixedViewInfo> mHeaders;
    private List<HeaderFooterRecyclerViewAdapter.FixedViewInfo> mFooters;


    public HeaderFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
    }

    private void initLists() {
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter, null included, fails the instanceof test and throws
        // IllegalArgumentException; in that case the base adapter is left unchanged.
        if (adapter instanceof HeaderFooterRecyclerViewAdapter) {
            super.setAdapter(adapter);
            mAdapter = (HeaderFooterRecyclerViewAdapter) adapter;
            mAdapter.setHeaders(mHeaders);
            mAdapter.setFooters(mFooters);
        } else {
            throw new IllegalArgumentException(
                    "HeaderFooterRecyclerViewAdapter or extends from it is must ... ");
        }
    }

    public void addHeaderView(View header) {
        // Default index is the current count; for example, with two headers present the new one
        // gets index 2.
        addHeaderView(header, mHeaders.size());
    }

    public void addHeaderView(View header, int index) {
        // The entry is always appended to the end of the list, whatever index is given. The index
        // is only stored in the info, and the adapter is told of position size - 1.
        mHeaders.add(new HeaderFooterRecyclerViewAdapter.FixedViewInfo(index, header));
        if (mAdapter != null) {
            mAdapter.notifyHeaderInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeaderView(View header) {
        for (HeaderFooterRecyclerViewAdapter.FixedViewInfo h : mHeaders) {
            if (h.getView() == header) {
                // Removes only the first entry holding this exact view, and does nothing if there
                // is none. The break right after the removal keeps the loop from going on over a
                // list that has just changed.
                int position = mHeaders.indexOf(h);
                mHeaders.remove(position);
                if (mAdapter != null) {
                    mAdapter.notifyHeaderRemoved(position);
                }
                break;
            }
        }
    }

    public void addFooterView(View footer) {
        addFooterView(footer, mFooters.size());
    }

    public void addFooterView(View footer, int index) {
        // Works like addHeaderView: the entry is appended whatever index is given, and position
        // size - 1 is reported.
        mFooters.add(new HeaderFooterRecyclerViewAdapter.FixedViewInfo(index, footer));
        if (mAdapter != null) {
            mAdapter.notifyFooterInserted(mFooters.size() - 1);
        }
    }

    public void removeFooterView(View footer) {
        for (HeaderFooterRecyclerViewAdapter.FixedViewInfo f : mFooters) {
            if (f.getView() == footer) {
                // As with headers, only the first match is removed, and the loop ends right away.
                int position = mFooters.indexOf(f);
                mFooters.remove(position);
                if (mAdapter != null) {
                    mAdapter.notifyFooterRemoved(position);
                }
                break;
            }
        }
    }

}
