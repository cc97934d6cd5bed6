/*
 * Lays out a single-choice set of tags in rows that wrap. setContent builds, for each TagItem, a
 * clickable TextView carrying a fresh TagItem as its view tag, followed by a white, non-focusable
 * EditText spacer. Tapping a tag unchecks the others and records its id in mCheckedID.
 * caculateHeight and onLayout walk the children with the same wrap rule, so the measured height
 * matches the placed rows.
 */
package com.quavivik.coolbar.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BBSTagGroupLayout extends LinearLayout {
	private ArrayList<View> mContentViews = new ArrayList<View>();
	private int mNormalBgResId = R.drawable.bbs_post_tag;
	private int mCheckBgResId = R.drawable.bbs_post_tag_press;
	/**
	 * Null until a tag is tapped, and set back to null by every setContent.
	 */
	private String mCheckedID = null;
	private Context mContext;

	public BBSTagGroupLayout(Context context) {
		super(context);
		mContext = context;
	}

	public BBSTagGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public String getCheckedID() {
		return mCheckedID;
	}

	/**
	 * Backgrounds are read only while setContent builds the views, so call this before setContent
	 * for them to apply.
	 */
	public void setButtonBg(int normalResId, int checkedResId) {
		mNormalBgResId = normalResId;
		mCheckBgResId = checkedResId;
	}

	public void setContent(List<TagItem> mList) {
		this.removeAllViews();
		mContentViews.clear();
		mCheckedID = null;

		for (int i = 0; i < mList.size(); i++) {
			String name = mList.get(i).mName;
			String id = mList.get(i).mId;
			// A new TagItem starts with mIsCheck false, so checked state in the caller's list is
			// not carried over.
			TagItem item = new TagItem(id, name);
			TextView t = new TextView(this.getContext());
			t.setTextColor(mContext.getResources().getColor(R.color.tag_dark));
			t.setBackgroundResource(mNormalBgResId);
			t.setText(item.mName);
			t.setTag(item);
			t.setClickable(true);
			t.setOnClickListener(this.mItemOnClickListener);
			this.addView(t);

			EditText mEditText = new EditText(this.getContext());
			mEditText.setPadding(0, UIUtils.dip2px(mContext, 11), UIUtils.dip2px(mContext, 10), 0);
			mEditText.setBackgroundColor(Color.WHITE);
			mEditText.setClickable(false);
			mEditText.setFocusable(false);
			this.addView(mEditText);
		}
	}

	private OnClickListener mItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TagItem tag = (TagItem) v.getTag();
			if (tag == null) {
				return;
			}
			// Tapping an already checked tag changes nothing; a tap never unchecks.
			if (tag.mIsCheck == false) {
				resetAllItemStatus();
				tag.mIsCheck = true;
				BBSTagGroupLayout.this.mCheckedID = tag.mId;
				TextView t = (TextView) v;
				t.setTextColor(mContext.getResources().getColor(R.color.tag_check_color));
				t.setText(tag.mName);
				t.setBackgroundResource(mCheckBgResId);
			}
		}
	};

	private void resetAllItemStatus() {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			Object tag = v.getTag();
			// The EditText spacers carry no TagItem, so only tag TextViews are reset.
			if (tag instanceof TagItem) {
				TagItem item = (TagItem) tag;
				if (item.mIsCheck) {
					item.mIsCheck = false;
					TextView t = (TextView) v;
					t.setTextColor(mContext.getResources().getColor(R.color.tag_dark));
					t.setText(item.mName);
					t.setBackgroundResource(mNormalBgResId);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The full width from the spec is used whatever its mode, and the height comes from the
		// wrapped rows.
		int MaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int height = caculateHeight(MaxWidth);
		this.setMeasuredDimension(MaxWidth, height);
	}

	private int caculateHeight(int MaxWidth) {
		int left = 0, top = 0, bottom = 0, tempW = 0, tempH = 0, height = 0;
		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size.
			v.measure(0, 0);
			tempW = v.getMeasuredWidth();
			tempH = v.getMeasuredHeight();
			if (tempW > MaxWidth) {
				tempW = MaxWidth;
				v.measure(0, 0);
			}
			// 超出一行宽度时换到下一行
			if ((left + tempW) > MaxWidth) {
				left = 0;
				top = height;
				bottom = top + tempH;
				height = Math.max(height, bottom);
				left += tempW;
				continue;
			}
			bottom = top + tempH;
			left += tempW;
			height = Math.max(height, bottom);
		}
		return height;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are relative to this view, so the row width is r - l and l, t are not added to
		// child bounds.
		int Row = r - l;
		int left = 0, top = 0, bottom = 0, right = 0, tempW = 0, tempH = 0, height = 0;
		int count = this.getChildCount();

		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			v.measure(0, 0);
			tempW = v.getMeasuredWidth();
			tempH = v.getMeasuredHeight();
			if (tempW > Row) {
				tempW = Row;
				v.measure(0, 0);
			}
			// 超出一行宽度时换到下一行
			if ((left + tempW) > Row) {
				left = 0;
				right = tempW;
				top = height;
				bottom = top + tempH;
				v.layout(left, top, right, bottom);
				left += tempW;
				height = Math.max(height, bottom);
				continue;
			}
			right = left + tempW;
			bottom = top + tempH;
			int templeft = left;
			int temptop = top;

			v.layout(templeft, temptop, right, bottom);
			left += tempW;
			height = Math.max(height, bottom);
		}
	}

	/**
	 * The checked flag lives on the TagItem attached as each TextView's tag, not on the view
	 * itself.
	 */
	public static class TagItem {
		public String mId;
		public String mName;
		public boolean mIsCheck;

		public TagItem(String id, String name) {
			mId = id;
			mName = name;
		}
	}
}
