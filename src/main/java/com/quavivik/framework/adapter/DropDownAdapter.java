/*
 * Adds drop-down rows to the list adapter. getDropDownView reuses a recycled view, or else asks
 * newDropDownView for a new one, and then binds it through bindDropDownView, which by default
 * delegates to bindView. newDropDownView falls back to the deprecated createView, so a subclass
 * must override one of the two.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通过下拉框来展示基本的adapter
 *
 * @param <T> adapter的项
 */
public abstract class DropDownAdapter<T> extends ContextListAdapter<T>
{
    /**
     * 创建一个下拉框Adapter
     * @param context 上下文信息
     */
    public DropDownAdapter(Context context)
    {
        super(context);
    }
    
    public DropDownAdapter(Context context, List<T> items)
    {
        super(context, items);
    }
    
    /**
     * Override this to bind drop-down rows differently from the closed view; the default shares
     * bindView.
     */
    public void bindDropDownView(T item, int position, View view, ViewGroup parent)
    {
        bindView(view, item, position, parent);
    }
    
    @Override 
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = newDropDownView(inflater, position, parent);
            if (convertView == null)
            {
                // Thrown when neither newDropDownView nor createView supplies a view.
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        }
        bindDropDownView(getItem(position), position, convertView, parent);
        return convertView;
    }

    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent){
        return createView(inflater, parent);
    }
}
