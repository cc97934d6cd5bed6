/*
 * Builds the phrase section of a word detail screen from a DictEntry's related words. getInfo
 * walks the type-1 groups and adds one numbered row per phrase that has both a value and a
 * definition, using createPhraseView. Before the first source-7 phrase of each group it inserts an
 * inflated header. Past five rows it stops, and addMoreButton adds a button that sets showMore,
 * clears the container and runs getInfo again with a limit of fifteen. showMore is the only state
 * shared between the button handler and getInfo.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.RelatedWord;
import com.quavivik.dict.framework.http.RspModel.Word;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.common.util.DensityUtils;
import o.ResourceUtils;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import androidx.annotation.NonNull;

public class WordEntryPhraseDetail extends WordDetail
{
	/**
	 * Row limit while collapsed; going past it is what adds the "more" button.
	 */
	private static final int MAX_SHOW_PHRASE_COUNT = 5;
	/**
	 * Row limit once expanded; rows beyond it are dropped and no button is added.
	 */
	private static final int MAX_PHRASE_COUNT = 15;
	private final DictEntry mEntry;
	/**
	 * Set once by the more button and never reset, so every later getInfo call uses
	 * MAX_PHRASE_COUNT and adds no button.
	 */
	private boolean showMore = false;

	public WordEntryPhraseDetail(Context context, LexiconEntry lex, DictEntry entry)
	{
		super(context, lex);
		mEntry = entry;
	}

	@Override
	public String getTitle()
	{
		return getContext().getResources().getString(R.string.word_entry_phraseDetail);
	}

	@Override
	public void getInfo(final LinearLayout info)
	{
		List<RelatedWord> relatedWordList = mEntry.getRelatedWords();
		if (relatedWordList == null)
			return;

		// When rows are cut, counter ends one past maxCount. With seven usable phrases and a limit
		// of 5, the sixth phrase raises counter to 6 and the inner loop breaks. The check after
		// the loops then sees 6 > 5 and adds the button.
		int maxCount = showMore ? MAX_PHRASE_COUNT : MAX_SHOW_PHRASE_COUNT;
		int counter = 0;

		for (RelatedWord word : relatedWordList)
		{
			if (word == null)
				continue;
			if (word.getType() != 1)
				continue;
			List<Word> words = word.getWords();
			// This flag is reset for each group, so every group that has source-7 phrases gets its
			// own header.
			boolean hasDashInfoView = false;
			for (Word w : words)
			{
				if (w == null)
					continue;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// The margin is computed before this phrase is checked and counted, so counter is
				// the number of rows already added and only the first row sits flush.
				params.topMargin = (counter == 0) ? 0 : DensityUtils.dp2px(getContext(), 12.0F);

				// A phrase missing either text is skipped and takes no number.
				if (!TextUtils.isEmpty(w.getValue()) && !TextUtils.isEmpty(w.getDefinition()))
				{
					counter++;
					// break leaves only this group's loop. A later type-1 group raises counter
					// again and breaks at once, so no further rows are added.
					if (counter > maxCount)
						break;

					// Source-7 phrases become plain selectable text (init false), and every other
					// phrase becomes a clickable link.
					if (w.getSource() == 7)
					{
						if (!hasDashInfoView)
						{
							hasDashInfoView = true;
							// The header is appended here, directly before the source-7 entries.
							info.addView((LinearLayout) LayoutInflater.from(getContext()).inflate(
									R.layout.dash_info_view, null));
						}
						info.addView(createPhraseView(w, counter, false), params);
					}
					else
					{
						info.addView(createPhraseView(w, counter, true), params);
					}
				}
			}
		}

		if (!showMore && counter > maxCount)
		{
			addMoreButton(info);
		}
	}

	/**
	 * Inflates one row: index is the 1-based number shown as "n.", and init chooses a clickable
	 * link (true) or selectable plain text (false) for the phrase, with the definition shown
	 * beneath.
	 */
	private View createPhraseView(final Word word, int index, boolean init)
	{
		RelativeLayout entry = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.word_online_phrase_layout, null);

		((TextView) entry.findViewById(R.id.word_online_phrase_index)).setText(index + ".");

		View phraseView = null;
		FrameLayout phraseLayout = (FrameLayout) entry.findViewById(R.id.word_online_phrase_desc_layout);
		if (init)
		{
			TextViewFixTouchConsume textView = new TextViewFixTouchConsume(getContext());
			textView.setTextAppearance(getContext(), R.style.normalText);
			textView.setTextColor(-12609537);
			final String phrase = word.getValue();
			SpannableStringBuilder ssb = new SpannableStringBuilder(phrase);
			ssb.setSpan(new ClickableSpan()
			{

				@Override
				public void onClick(View v)
				{
					// A tap opens a new detail only when the context is a WordDetailActivity and
					// LexiconLoader still finds its lexicon id. Otherwise nothing happens, not
					// even tracking.
					Context context = getContext();
					if (context instanceof WordDetailActivity)
					{
						WordDetailActivity act = ((WordDetailActivity) context);
						int lexType = act.getLexType();
						if (LexiconLoader.getLexiconById(lexType) != null)
						{
							HashMap<String, String> m = new HashMap<String, String>();
							m.put("language",
									mLex.getTargetLanguage().getName() + context.getResources().getString(R.string.langues));
							BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_PHRASE_RESULT, m);
							WordDetailActivity.launch(act, phrase, lexType, true);
						}
					}
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds)
				{
					// super applies the link color and underline, and both are then overridden so
					// the link matches the color set on the TextView and has no underline.
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(-12609537);
				}
			}, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ssb);
			textView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());

			phraseView = textView;
		}
		else
		{
			DictSelectTextView textView = new DictSelectTextView(getContext());
			textView.setTextIsSelectable(true);
			textView.setTextAppearance(getContext(), R.style.normalText_black);
			textView.setText(word.getValue());
			phraseView = textView;
		}
		phraseLayout.addView(phraseView);
		DictSelectTextView phraseComment = (DictSelectTextView) entry
				.findViewById(R.id.word_online_phrase_comment);
		phraseComment.setTextIsSelectable(true);
		phraseComment.setTextAppearance(getContext(), R.style.normalText_gray2);
		phraseComment.setText(word.getDefinition());

		// isEn holds when the lexicon's source short name is "cn". The definition stays
		// dictionary-selectable only when that holds and the phrase itself is Chinese text.
		boolean isEn = "cn".equals(mLex.getFromShortName());
		if (!isEn || !ResourceUtils.isChineseText((CharSequence) word.getValue()))
		{ // 单词中文 & (单词 || 释义) => 仅一个可选
			phraseComment.setDictSelectable(false);
		}
		else
		{
			// The clickable TextViewFixTouchConsume is not a DictSelectTextView, so only the plain
			// branch needs disabling.
			if (!init)
			{
				((DictSelectTextView) phraseView).setDictSelectable(false);
			}
		}

		return entry;
	}

	private void addMoreButton(final LinearLayout info)
	{
		FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.word_detail_more_info_button, info, false);
		TextView phraseText = (TextView) layout.findViewById(R.id.more_info_content);
		phraseText.setText(getContext().getResources().getText(R.string.word_detail_more_phrase));
		phraseText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (showMore)
					return;
				if (getContext() instanceof WordDetailActivity)
				{
					WordDetailActivity activity = (WordDetailActivity) getContext();
					if (activity.isNavigationOpen())
					{
						activity.toggleNavigation();
					}
					// The screen scrolls to this section by its title before the section is
					// rebuilt with more rows.
					activity.scrollToTag(getTitle());
				}
				showMore = true;
				// getInfo only appends. Rebuilding without clearing would duplicate every row.
				info.removeAllViews();
				getInfo(info);
			}
		});
		info.addView(layout);
	}

	@Override
	public String getItemType()
	{
		return WordDetailStatusManager.WordItemType.ITEM_TYPE_PHRASEDETAIL.getTag();
	}

	@Override
	public BuriedPointType getStatusBuriedType()
	{
		return BuriedPointType.WORD_PHRASE;
	}
}
