/*
 * Shows a word's inflected forms, most of them as blue links that open a new word-detail page for
 * that form in the same lexicon. getInfo chooses between two layouts. A single wrapping flow of
 * comma-separated forms is used when some inflection lacks a type description and the target
 * language is not "kr"; otherwise each inflection gets its own labelled row. A dashed header comes
 * first when an inflection with source 7 is found. Each link tap checks that the host is a
 * WordDetailActivity with a resolvable lexicon, logs an analytics event with the language name,
 * then launches the activity with the tapped form.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Inflection;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.ui.widget.FixableLayout;
import o.ResourceUtils;
import com.quavivik.common.util.DensityUtils;
import androidx.annotation.NonNull;

public class WordEntryInflectionWords extends WordDetail {
    private final List<Inflection> mInflections;

    public WordEntryInflectionWords(Context context, LexiconEntry lex, List<Inflection> inflections) {
        super(context, lex);

        mInflections = inflections;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_inflectionWords);
    }

    @Override
    public void getInfo(LinearLayout info) {
        // A null or empty list leaves the container untouched, with no header.
        if(mInflections == null || mInflections.isEmpty()){
            return;
        }
        boolean isTypeStringDescNull = false;
        boolean isOnlineInflection = false;
        // The scan stops at the first inflection without a type description, so a source-7 entry
        // at or after that point does not trigger the header.
        for (Inflection inflection : mInflections) {
            if (TextUtils.isEmpty(inflection.getTypeStringDesc())) {
                isTypeStringDescNull = true;
                break;
            }
            if (!isOnlineInflection && inflection.getSource() == 7) {
                isOnlineInflection = true;
            }
        }
        if (isOnlineInflection) {
            LinearLayout dashView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dash_info_view, null);
            info.addView(dashView);
        }

        boolean isKoreaLex = "kr".equals(mLex.getTargetLanguage().getCode());
        // Korean lexicons always use the per-row layout, where createInflectionView falls back to
        // the raw type string when a description is missing.
        if (isTypeStringDescNull && !isKoreaLex) {
            info.addView(createTypeStringDescNullView(mInflections));
        } else {
            // order only controls padding: the first row gets none, and later rows get 6dp on top.
            int order = 0;
            for (Inflection inflection : mInflections) {
                View originView = createInflectionView(inflection, order);
                info.addView(originView);
                order++;
            }
        }
    }

    /**
     * 当判断TypeStringDesc为空的时候，即不会有词形变化type，此时需要用逗号分隔，然后一起展示
     */
    private View createTypeStringDescNullView(List<Inflection> inflections) {
        // Each inflection becomes one child of a FixableLayout. A type string that is blank, null
        // or parsable as an int makes a link. Any other type string makes a link only for an "en"
        // target lexicon; otherwise the entry becomes a plain, selectable, full-width "type :
        // value" line. Example: type "3" gives a link, while type "past" in a "jp" lexicon gives
        // the text "past : walked". Entries with an empty value are skipped.
        int inflectionSize = inflections.size();

        FixableLayout synAntLayout = new FixableLayout(getContext());
        synAntLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < inflectionSize; i++) {
            final Inflection inf = inflections.get(i);
            String typeString = inf.getTypeString();
            boolean isTypeStringNum = true;
            if (typeString == null || "".equals(typeString.trim())) {
                isTypeStringNum = true;
            } else {
                try {
                    Integer.parseInt(typeString);
                } catch (NumberFormatException e) {
                    // parseInt throwing means the type string is not numeric.
                    isTypeStringNum = "en".equals(mLex.getTargetLanguage().getCode());
                }
            }
            String value = inf.getValue();
            if (ResourceUtils.isEmpty(value)) {
                continue;
            }
            if (isTypeStringNum) {
                TextViewFixTouchConsume inflectionLabel = new TextViewFixTouchConsume(getContext());
                inflectionLabel.setTextAppearance(getContext(), R.style.normalText);
                SpannableStringBuilder valueSpannable = new SpannableStringBuilder(value);
                valueSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Context context = getContext();
                        if (context instanceof WordDetailActivity) {
                            WordDetailActivity activity = (WordDetailActivity) context;
                            int lexType = activity.getLexType();
                            // The tap does nothing if the activity's lexicon id does not resolve
                            // to a loaded lexicon.
                            if (LexiconLoader.getLexiconById(lexType) == null) {
                                return;
                            }
                            HashMap<String, String> paramsMap = new HashMap<>();
                            String languages = mLex.getTargetLanguage().getName() + context.getResources().getString(R.string.langues);
                            paramsMap.put("language", languages);
                            BuriedPointManager.onEvent(getContext(), BuriedPointType.WORD_INFLECTION_RESULT, paramsMap);
                            // Passes inf.getValue() rather than the displayed text, so the
                            // appended separator is never part of the searched word.
                            WordDetailActivity.launch(activity, inf.getValue(), lexType, true);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the default link look: no underline, fixed blue.
                        ds.setUnderlineText(false);
                        ds.setColor(0xFF3F97FF);
                    }
                }, 0, valueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The separator is appended after the span is set with exclusive bounds, so ",  "
                // lies outside the clickable range. The last index gets no separator.
                if (i != inflectionSize - 1) {
                    valueSpannable.append(",  ");
                }
                inflectionLabel.setText(valueSpannable);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A ClickableSpan only receives taps when the TextView has a link-handling
                // movement method, so this line is what makes the form tappable.
                inflectionLabel.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
                inflectionLabel.setLayoutParams(params);
                synAntLayout.addView(inflectionLabel);
            } else {
                TextView valueLabel = new TextView(getContext());
                valueLabel.setText(new SpannableStringBuilder(typeString + " : " + value));
                valueLabel.setTextAppearance(getContext(), R.style.normalText);
                valueLabel.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
                valueLabel.setTextIsSelectable(true);
                valueLabel.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                synAntLayout.addView(valueLabel);
            }
        }
        return synAntLayout;
    }

    private View createInflectionView(final Inflection inf, int order) {
        LinearLayout inflectionView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_online_inflection_layout, null);
        if (order != 0) {
            inflectionView.setPadding(0, DensityUtils.dpToPx(getContext(), 6.0f), 0, 0);
        }

        boolean isKoreaLex = "kr".equals(mLex.getTargetLanguage().getCode());

        TextView type = (TextView) inflectionView.findViewById(R.id.word_online_inflection_sign);
        // Korean entries without a description fall back to the type string. Non-Korean rows only
        // reach this method when every description is non-empty. Either way a full-width colon is
        // appended, e.g. type "1" becomes "1：".
        String typeStringDesc = isKoreaLex && TextUtils.isEmpty(inf.getTypeStringDesc()) ? inf.getTypeString() + "：" : inf.getTypeStringDesc() + "：";
        type.setText(typeStringDesc);

        TextViewFixTouchConsume value = (TextViewFixTouchConsume) inflectionView.findViewById(R.id.word_online_inflection_words);
        value.setTextAppearance(getContext(), R.style.normalText);
        // One colour feeds both the text colour and the span's updateDrawState, so the drawn link
        // keeps that colour.
        int color = isKoreaLex ? getContext().getResources().getColor(R.color.alter_black) : 0xFF3F97FF;
        value.setTextColor(color);
        // Korean forms are plain, selectable text rather than links.
        if (isKoreaLex) {
            value.setText(inf.getValue());
            value.setTextIsSelectable(true);
        } else {
            SpannableStringBuilder valueSpan = new SpannableStringBuilder(inf.getValue());
            valueSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Context context = getContext();
                    if (context instanceof WordDetailActivity) {
                        WordDetailActivity activity = (WordDetailActivity) context;
                        int lexType = activity.getLexType();
                        if (LexiconLoader.getLexiconById(lexType) == null) {
                            return;
                        }
                        HashMap<String, String> paramsMap = new HashMap<>();
                        String languages = mLex.getTargetLanguage().getName() + context.getResources().getString(R.string.langues);
                        paramsMap.put("language", languages);
                        BuriedPointManager.onEvent(getContext(), BuriedPointType.WORD_INFLECTION_RESULT, paramsMap);
                        WordDetailActivity.launch(activity, inf.getValue(), lexType, true);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(color);
                }
            }, 0, valueSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            value.setText(valueSpan);
            value.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
        }
        return inflectionView;
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_INFLECTIONWORDS.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_INFLECTION;
    }
}
