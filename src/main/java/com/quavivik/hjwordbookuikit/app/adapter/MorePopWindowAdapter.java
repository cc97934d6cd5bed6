/*
 * Fills a list widget with MorePopWindowContent items, one text row per item showing its action
 * name, styled from HJWordBookTheme every time a row is bound. Rows are recycled, with a
 * ViewHolder stored in each row's tag holding its TextView.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.MorePopWindowContent;
import com.quavivik.hjwordbookuikit.R;

import java.util.List;

/**
 * more popwindow的Adapter
 */
public class MorePopWindowAdapter extends BaseAdapter {

 	Context mContext;
 	List<MorePopWindowContent> mContents;

	public MorePopWindowAdapter(Context context, List<MorePopWindowContent> contents) {
		this.mContext = context;
		this.mContents = contents;
	}

	@Override
	public int getCount() {
		return mContents.size();
	}

	@Override
	public MorePopWindowContent getItem(int position) {
		return mContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is only kept for a newly inflated row; for a recycled row it is
		// replaced by the one stored in the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.rwb_item_more_pop, null);
			viewHolder.mItem = (TextView) convertView.findViewById(R.id.more_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mItem.setText(mContents.get(position).getActionName());
		// Theme is reapplied on each bind, so recycled rows also pick up the current
		// HJWordBookTheme values.
		onApplyTheme(viewHolder);
		return convertView;
	}

	/**
	 * Text color comes from a color state list, so it changes with the row's pressed or selected
	 * state; setTextSize with a plain float uses sp units.
	 */
	private void onApplyTheme(ViewHolder viewHolder) {
		viewHolder.mItem.setTextColor(mContext.getResources().getColorStateList(
				HJWordBookTheme.selectorMorePopwindowItemText));
		viewHolder.mItem.setTextSize(HJWordBookTheme.sizeMorePopwindowItemText);
	}

	class ViewHolder {
		TextView mItem;
	}

}
