/*
 * Builds the root-and-affix section of a word detail screen from a WordEntry's splits and
 * mnemonics. getInfo puts the first split with mnemonic id 0 at the front of the container as the
 * main word line. It lays out the remaining splits in one FixableLayout separated by plus images,
 * then adds one entry per usable mnemonic. Split boxes tied to a mnemonic, and the mnemonic
 * entries, open that mnemonic through a WordMnemonicController on the hosting WordDetailActivity,
 * while type-1 splits with a related word open that word's detail. A mnemonic is usable only when
 * both its type name and title are non-empty, a rule getInfo and createSplitLayout both apply.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Mnemonic;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordSplit;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.ui.widget.FixableLayout;
import androidx.annotation.NonNull;

public class WordEntryRootAffix extends WordDetail
{
	private final WordEntry mWordEntry;
	/**
	 * Null when the context is not a WordDetailActivity, in which case the mnemonic click handlers
	 * return without doing anything.
	 */
	private WordDetailActivity mActivity;

	public WordEntryRootAffix(@NonNull Context context, @NonNull LexiconEntry lex, @NonNull WordEntry entry)
	{
		super(context, lex);
		mWordEntry = entry;
		if (context instanceof WordDetailActivity)
		{
			mActivity = (WordDetailActivity) context;
		}
	}

	@Override
	public String getTitle()
	{
		return getContext().getString(R.string.word_entry_rootAffix);
	}

	@Override
	public void getInfo(LinearLayout layout)
	{
		List<WordSplit> wordSplitList = mWordEntry.getWordSplits();

		// A null split list skips the split row. A non-null list still adds the row even when
		// every split is skipped, leaving it empty.
		if (wordSplitList != null)
		{
			// 拆解和词族
			FixableLayout synantLayout = new FixableLayout(getContext());
			synantLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			boolean firstMainSplit = true;
			for (final WordSplit wordSplit : wordSplitList)
			{
				// Splits with empty content count neither as the main word nor as boxes.
				if (TextUtils.isEmpty(wordSplit.getContent()))
				{
					continue;
				}

				// Only the first id-0 split becomes the main word; later id-0 splits fall through
				// to the box row.
				if (wordSplit.getMnemonicID() == 0
						&& firstMainSplit)
				{

					View textView = createWordView(wordSplit);
					firstMainSplit = false;
					// Index 0 puts the main word ahead of anything already in the container; the
					// split row and mnemonics are appended after it.
					layout.addView(textView, 0);
				}
				else
				{
					// The row is empty only before the first box, so every box except the first is
					// preceded by a plus image. For example, three boxes give box, plus, box,
					// plus, box.
					if (synantLayout.getChildCount() > 0)
					{
						// 非第一个item设置+号

						ImageView imageView = new ImageView(getContext());
						imageView.setImageResource(R.drawable.pic_wordroot_plus);
						
						LinearLayout.MarginLayoutParams imgParams = new LinearLayout.MarginLayoutParams(LinearLayout.MarginLayoutParams.WRAP_CONTENT, LinearLayout.MarginLayoutParams.WRAP_CONTENT) ;
						imgParams.topMargin = dip2px(10);
						synantLayout.addView(imageView, imgParams);
					}

					LinearLayout splitLayout = createSplitLayout(wordSplit);
					synantLayout.addView(splitLayout);
				}
			}
			layout.addView(synantLayout);
		}

		List<Mnemonic> mnemonicList = mWordEntry.getMnemonics();
		if (mnemonicList != null && !mnemonicList.isEmpty())
		{
			// index counts only the mnemonics actually shown, so the first one shown gets the
			// larger top margin even when earlier ones were skipped.
			int index = 0;
			for (Mnemonic mnemonic : mnemonicList)
			{
				if (TextUtils.isEmpty(mnemonic.getNameByTypeCode())
						|| TextUtils.isEmpty(mnemonic.getTitle()))
				{
					continue;
				}

				LinearLayout mnemonicView = createMnemonicLayout(mnemonic, index);
				index++;
				layout.addView(mnemonicView);
			}
		}
	}

	/**
	 * 创建主单词View
	 * 
	 * @param split
	 *            word实体
	 * @return 主单词View
	 */
	private View createWordView(WordSplit split)
	{
		// The size and color spans cover only the first word.length() characters. The description,
		// appended after two spaces, falls back to the 12sp size and color set on the TextView.
		String word = split.getContent();
		SpannableStringBuilder wordStyle = new SpannableStringBuilder(word);
		if (!TextUtils.isEmpty(split.getDesc()))
		{
			wordStyle.append("  " + split.getDesc());
		}

		int color = getContext().getResources().getColor(R.color.alter_black);
		wordStyle.setSpan(new ForegroundColorSpan(color), 0, word.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// true makes 18 a density-independent size.
		wordStyle.setSpan(new AbsoluteSizeSpan(18, true), 0, word.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textView = new TextView(getContext());
		textView.setText(wordStyle);
		textView.setTextSize(12);
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		int desColor = getContext().getResources().getColor(R.color.common_word_information);
		textView.setTextColor(desColor);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		return textView;
	}

	/**
	 * 创建词族View
	 * 
	 * @param wordSplit
	 *            词族实体
	 * @return 词族View
	 */
	private LinearLayout createSplitLayout(final WordSplit wordSplit)
	{
		LinearLayout splitLayout = new LinearLayout(getContext());
		splitLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.MarginLayoutParams splitParams = new LinearLayout.MarginLayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(57));
		splitParams.topMargin = dip2px(10);
		splitLayout.setLayoutParams(splitParams);

		TextView textView = new TextView(getContext());
		textView.setText(wordSplit.getContent());

		textView.setTextSize(18);
		textView.setMaxLines(1);

		textView.setGravity(Gravity.CENTER);
		// The same params object is used for both lines, so each line is 26dp high and centered
		// horizontally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(26));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		splitLayout.addView(textView, params);

		TextView tv = new TextView(getContext());
		if (!TextUtils.isEmpty(wordSplit.getDesc()))
		{
			tv.setText(wordSplit.getDesc());
		}

		tv.setTextSize(10);
		tv.setMaxLines(1);

		tv.setGravity(Gravity.CENTER);
		int desColor = getContext().getResources().getColor(R.color.common_paragraph_information);
		tv.setTextColor(desColor);
		splitLayout.addView(tv, params);

		int padding = dip2px(10);
		splitLayout.setPadding(padding, dip2px(4), padding, dip2px(1));

		int color = 0;
		// A split with mnemonic id 0 and a type other than 1 is greyed out and gets no click
		// listener. Every other split gets the highlighted background and a listener.
		if (wordSplit.getMnemonicID() == 0
				&& wordSplit.getType() != 1)
		{
			color = getContext().getResources().getColor(R.color.common_paragraph_information);
			splitLayout.setBackgroundResource(R.drawable.bg_word_split_unselect);
		}
		else
		{
			color = -12609537;
			splitLayout.setBackgroundResource(R.drawable.bg_word_split);
			List<Mnemonic> mnemonicList = mWordEntry.getMnemonics();
			Mnemonic mnemonic = null;
			if (mnemonicList != null && !mnemonicList.isEmpty())
			{
				// The loop has no break, so if several usable mnemonics share the split's id, the
				// last one wins. Unusable mnemonics are never matched.
				for (Mnemonic tempItem : mnemonicList)
				{
					if (TextUtils.isEmpty(tempItem.getNameByTypeCode())
							|| TextUtils.isEmpty(tempItem.getTitle()))
					{
						continue;
					}
					if (wordSplit.getMnemonicID() == tempItem.getMnemonicID())
					{
						mnemonic = tempItem;
					}
				}
			}

			if (mnemonic != null)
			{
				// The controller is created while the box is built, not when it is tapped.
				final WordMnemonicController wmc = new WordMnemonicController(mActivity, mLex,
						mnemonic);
				splitLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mActivity == null)
						{
							return;
						}
						if (mActivity.isNavigationOpen())
						{
							mActivity.toggleNavigation();
						}
						mActivity.showMnemonic(wmc);
						HashMap<String, String> m = new HashMap<String, String>();

						putLanguageParam(m);
						m.put("position", "拆解部分");
						BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_AFFIXES_POPUPLIST, m);
					}
				});
			}
			else if (wordSplit.getType() == 1 && !TextUtils.isEmpty(wordSplit.getRelatedWord()))
			{
				// With no matching mnemonic, a type-1 split with a related word opens that word's
				// detail in this lexicon's type.
				splitLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						WordDetailActivity.launch(mActivity, wordSplit.getRelatedWord(), mLex.getType(), true);
					}
				});
			}
			else
			{
				// Any other highlighted split only records a tracking event when tapped.
				splitLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						HashMap<String, String> m = new HashMap<String, String>();

						putLanguageParam(m);
						m.put("position", "拆解部分");
						BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_AFFIXES_POPUPLIST, m);
					}
				});
			}
		}
		// The content color is set after the branch so it follows the grey or highlighted choice;
		// the description keeps its own color.
		textView.setTextColor(color);

		return splitLayout;
	}

	/**
	 * 创建记忆单词View
	 * 
	 * @param mnemonic
	 *            记忆实体
	 * @param index
	 *            记忆index
	 * @return 记忆单词View
	 */
	private LinearLayout createMnemonicLayout(final Mnemonic mnemonic, int index)
	{
		final LinearLayout mnemonicLayout = new LinearLayout(getContext());
		mnemonicLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The first mnemonic shown is set 16dp down, and each later one 8dp.
		lp.topMargin = (0 == index ? dip2px(16) : dip2px(8));

		mnemonicLayout.setLayoutParams(lp);

		final TextView textView = new TextView(getContext());
		final String title = mnemonic.getTitle();
		textView.setText(title);

		textView.setTextSize(16);
		textView.setMaxLines(1);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		int color = -12609537;
		textView.setTextColor(color);
		mnemonicLayout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(26)));

		// A mnemonic without a description takes only the 26dp title line.
		if (!TextUtils.isEmpty(mnemonic.getDesc()))
		{
			TextView tv = new TextView(getContext());
			tv.setText(mnemonic.getDesc());
			tv.setTextSize(14);
			tv.setMaxLines(2);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			int desColor = getContext().getResources().getColor(R.color.common_paragraph_information);
			tv.setTextColor(desColor);

			mnemonicLayout.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		}

		final WordMnemonicController wmc = new WordMnemonicController(mActivity, mLex, mnemonic);
		mnemonicLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mActivity == null)
				{
					return;
				}
				if (mActivity.isNavigationOpen())
				{
					mActivity.toggleNavigation();
				}
				mActivity.showMnemonic(wmc);
				HashMap<String, String> m = new HashMap<String, String>();
				putLanguageParam(m);
				m.put("position", "根缀释义");
				m.put("content", title);
				BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_AFFIXES_POPUPLIST, m);
			}
		});
		return mnemonicLayout;
	}

	/**
	 * Converts dp to pixels using the screen density, adding 0.5 before truncation to round to the
	 * nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px, and 57dp
	 * at 3.0 gives 171.5, truncated to 171px.
	 */
	private int dip2px(float dpValue)
	{
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public String getItemType()
	{
		return WordDetailStatusManager.WordItemType.ITEM_TYPE_ROOTAFFIX.getTag();
	}

	@Override
	public BuriedPointType getStatusBuriedType()
	{
		return BuriedPointType.WORD_AFFIXES;
	}

}
