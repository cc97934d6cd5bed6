/*
 * Treats list row 0 as a header. It keeps a reference to the view shown for row 0 and rebinds that
 * view with item 0 whenever row 0 or row 1 is requested. New views come only from createView;
 * newItemView is never consulted here.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 头视图的adapter
 *
 * @param <Data>
 */
public abstract class HeaderAdapter<Data> extends ContextListAdapter<Data>
{
    private View headerView;
    
    /**
     * 构建一个头视图的adapter，内容由{@link #bindView(android.view.View, Object, int, android.view.ViewGroup)}绑定内容
     * @param context 活动的上下文
     */
    public HeaderAdapter(Context context)
    {
        super(context);
    }
    
    public HeaderAdapter(Context context, List<Data> items)
    {
        super(context, items);
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = createView(LayoutInflater.from(getContext()), parent);
        }
        
        // Row 0 is the header. Its view is kept and bound whenever row 0 is requested.
        if (position != 0 && view == headerView)
        {
            // A recycled former header view now shows another row. Forgetting it keeps row 1 from
            // rebinding that view as the header.
            headerView = null;
        }
        switch (position)
        {
            case 0:
                headerView = view;
                // Skips binding when the list is empty or null, so getItem(0) is never called
                // without items.
                if (getCount() > 0)
                {
                    bindView(headerView, getItem(0), 0, parent);
                }
                return headerView;
                
            // There is no break, so row 1 first refreshes the header with item 0 and then falls
            // through to bind its own item.
            case 1:
                if (headerView != null)
                {
                    bindView(headerView, getItem(0), 0, parent);
                }
                
            default:
                bindView(view, getItem(position), position, parent);
                return view;
        }
    }
}
