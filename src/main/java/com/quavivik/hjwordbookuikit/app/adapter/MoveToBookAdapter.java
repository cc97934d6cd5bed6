/*
 * Lists word books with their name and word count and marks a single selected book with a check
 * view. Clicking a row stores its position and redraws the list so only that row shows the mark.
 * The selection starts at 0 and swapData resets it to 0; callers read it with getSelectPosition.
 * Theme padding and the check image are applied on every bind.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.List;

/**
 * 单词本列表的适配器
 */
public class MoveToBookAdapter extends BaseAdapter {

	private List<RawBookTable.DbBookModel> mBooks;
	private Context mContext;

	/**
	 * 当前选中项
	 */
	private int mSelectPosition;

	public MoveToBookAdapter(Context context, List<RawBookTable.DbBookModel> books) {
		mBooks = books;
		this.mContext = context;
	}

	public int getCount() {
		return mBooks.size();
	}

	public Object getItem(int position) {
		return mBooks.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.rwb_item_move_to_book, null);
			viewHolder.mBookName = (TextView) convertView.findViewById(R.id.manage_book_name);
			viewHolder.mWordsCount = (TextView) convertView.findViewById(R.id.word_count);
			viewHolder.mSelectView = convertView.findViewById(R.id.check_tag);
			viewHolder.mRootViwe = convertView.findViewById(R.id.ll_movebook_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a selection of 2, rows 0, 1 and 3 hide the mark (GONE takes no space) and only row
		// 2 shows it.
		viewHolder.mSelectView.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
		viewHolder.mBookName.setText(mBooks.get(position).getBookName());
		// The count is substituted into the localized rwb_count_format string.
		String wordCountText = String.format(mContext.getString(R.string.rwb_count_format),
				mBooks.get(position).getWordCount());
		viewHolder.mWordsCount.setText(wordCountText);
		// A new listener is set on each bind, capturing this row's position, so a recycled view
		// always reports the position it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectPosition = position;
				// Redrawing every row clears the mark from the previously selected row.
				notifyDataSetChanged();
			}

		});
		onApplyTheme(viewHolder);
		return convertView;
	}

	private void onApplyTheme(ViewHolder viewHolder) {
		// Bottom padding is converted from dp to pixels; the other three sides are forced to 0,
		// overriding any layout padding.
		viewHolder.mRootViwe.setPadding(0, 0, 0,
				DensityUtils.dp2px(mContext, HJWordBookTheme.sizeBooklistItemBottomPadding));
		viewHolder.mSelectView.setBackgroundResource(HJWordBookTheme.imgBooklistSelect);
	}

	/**
	 * Does not refresh the list; a visible change needs notifyDataSetChanged afterwards.
	 */
	public void setSelectPosition(int position) {
		mSelectPosition = position;
	}

	public int getSelectPosition() {
		return mSelectPosition;
	}

	/**
	 * Selection resets to 0 because the old index may point at a different book in the new list,
	 * or past its end.
	 */
	public void swapData(List<RawBookTable.DbBookModel> books) {
		mBooks = books;
		mSelectPosition = 0;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private View mRootViwe;
		private TextView mBookName;
		private TextView mWordsCount;
		private View mSelectView;
	}

}
