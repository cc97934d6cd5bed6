/*
 * Supplies the empty-state view for three situations (no books, nothing to remember, nothing
 * matching a filter), with subclasses building each view and this class keeping the last view
 * returned for each kind. getBookNullView picks the factory from the type constant and passes that
 * kind's previous view back in, so a subclass can reuse it.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.content.Context;
import android.view.View;

import com.quavivik.wordbook.agent.HJRawWordLevel;

import java.util.List;

public abstract class AbsNullViewAdapter {

	/**
	 * Last view returned for each kind, null until that kind is first requested.
	 */
	private View mNullWithBookView;
	private View mNullWithRememberView;
	private View mNullWithFilterView;

	public static final int NULL_WITH_BOOK = 1;
	public static final int NULL_WITH_REMEMBER = 2;
	public static final int NULL_WITH_FILTER = 3;

	public abstract View createNullWithBookView(View parentView, Context context, Holder holder);

	public abstract View createRememberNullView(View parentView, Context context, Holder holder);

	public abstract View createFilterNullView(View parentView, Context context, Holder holder);

	/**
	 * Carries the language and level lists to every factory call unchanged.
	 */
	public static class Holder {
		public Holder(List<String> langs, List<HJRawWordLevel> levels) {
			this.langs = langs;
			this.levels = levels;
		}

		public List<String> langs;
		public List<HJRawWordLevel> levels;
	}

	public View getBookNullView(Context context, int type, Holder holder) {
		View view = null;
		switch (type) {
			case NULL_WITH_BOOK:
				// The previous view goes in as parentView and the factory's result replaces the
				// cached one, so whatever the subclass returns is what gets reused next time.
				mNullWithBookView = createNullWithBookView(mNullWithBookView, context, holder);
				view = mNullWithBookView;
				break;
			case NULL_WITH_REMEMBER:
				mNullWithRememberView = createRememberNullView(mNullWithRememberView, context, holder);
				view = mNullWithRememberView;
				break;
			case NULL_WITH_FILTER:
				mNullWithFilterView = createFilterNullView(mNullWithFilterView, context, holder);
				view = mNullWithFilterView;
				break;
			// Any other type calls no factory and returns null.
			default:
				break;
		}
		return view;
	}

}
