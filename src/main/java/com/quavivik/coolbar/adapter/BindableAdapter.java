package com.quavivik.coolbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** An adapter that makes a row's view once (newView) and fills it with each item it shows (bindView). */
public abstract class BindableAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;

	public BindableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public abstract T getItem(int position);

	public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

	public abstract void bindView(T item, int position, View view);

	@Override
	public final View getView(int position, View view, ViewGroup container) {
		if (view == null) {
			view = newView(inflater, position, container);
		}
		bindView(getItem(position), position, view);
		return view;
	}
}
