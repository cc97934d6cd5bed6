/*
 * Renders an English-English definitions card into a LinearLayout, first in a shortened form and
 * then in full after the user taps a more button. getInfo runs addDetail, which caps parts of
 * speech and definitions and sets showMoreButton whenever something was cut. It then runs
 * addMoreButton, which reads that flag. The two boolean fields are the shared state: the click
 * handler sets showMore, clears the flag, empties the layout and calls getInfo again, so the same
 * path renders without part and definition limits. The remaining methods return the title, item
 * type and tracking type.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.Sentence;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;

import java.util.HashMap;
import java.util.List;

import com.quavivik.dict.framework.AppApplication;
import o.BuriedPointManager;
import com.quavivik.dict.bean.FallbackTagHandler;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.dict.utils.FontUtils;

public class WordEntryEEComment extends WordDetailSentence{
    private DictEntry mDictEntry;

    /**
     * Number of parts of speech shown while collapsed.
     */
    private static final int MAX_SHOW_PARTONSPEECH = 2;
    /**
     * Definition cap while collapsed, used when the shown part count is exactly 1.
     */
    private static final int MAX_SHOW_DEFINITION_PARTONSPEECH_IS_1 = 4;
    /**
     * Definition cap while collapsed, used when the shown part count is not 1.
     */
    private static final int MAX_SHOW_DEFINITION_PARTONSPEECH_IS_NOT_1 = 2;
    /**
     * Only the click handler sets this, and nothing shown here sets it back, so once expanded the
     * card stays expanded.
     */
    private boolean showMore = false;
    /**
     * Set by addDetail when it truncates anything; addMoreButton adds the button only when this is
     * true.
     */
    private boolean showMoreButton = false;

    public WordEntryEEComment(Context context, LexiconEntry lex, WordEntry wordEntry, DictEntry dictEntry) {
        super(context, lex, wordEntry);
        this.mDictEntry = dictEntry;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_eEComment);
    }

    @Override
    public void getInfo(LinearLayout linearLayout) {
        List<PartOfSpeech> partOfSpeeches = mDictEntry.getPartOfSpeeches();
        // With no parts of speech nothing is added, not even the button.
        if(partOfSpeeches == null || partOfSpeeches.isEmpty()) {
            return;
        }
        addDetail(linearLayout, partOfSpeeches);
        addMoreButton(linearLayout);
    }

    private void addDetail(LinearLayout linearlayout, List<PartOfSpeech> partOfSpeeches) {
        int partCount = partOfSpeeches.size();
        // With 3 parts while collapsed, partCount becomes 2 and the button is flagged.
        if (!showMore && partCount > MAX_SHOW_PARTONSPEECH) {
            showMoreButton = true;
            partCount = MAX_SHOW_PARTONSPEECH;
        }
        // One font is shared by the part-of-speech labels and the pronunciations.
        Typeface mCommentTypeFace = FontUtils.getTypeface();
        for (int i = 0; i < partCount; i++) {
            PartOfSpeech partOfSpeech = partOfSpeeches.get(i);
            String type = partOfSpeech.getTypeString();
            if(!TextUtils.isEmpty(type)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout typeLayout = new LinearLayout(getContext());
                typeLayout.setLayoutParams(layoutParams);
                typeLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The first label has no top padding, and later ones get 30dp to separate the
                // groups.
                if (i != 0) {
                    typeLayout.setPadding(0, DensityUtils.dpToPx(getContext(), 30), 0, 0);
                }
                TextView typeText = new TextView(getContext());
                typeText.setText(type);
                typeText.setTextSize(12);
                typeText.setTextColor(Color.WHITE);
                typeText.setGravity(Gravity.CENTER);
                typeText.setBackgroundResource(R.drawable.bg_word_detail_type);
                typeText.setPadding(DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 5), 0);
                typeText.setTypeface(mCommentTypeFace);
                LinearLayout.LayoutParams pronounceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 18));
                pronounceLp.gravity = Gravity.CENTER_VERTICAL;
                typeLayout.addView(typeText, pronounceLp);
                List<Pronounce> pronounces = partOfSpeech.getPronounces();
                if (pronounces != null && pronounces.size() > 0) {
                    // Only the first pronunciation is shown, wrapped in slashes: a value of ju:
                    // becomes /ju:/.
                    String pronunce = "/" + pronounces.get(0).getValue() + "/";
                    TextView pronunceText = new TextView(getContext());
                    pronunceText.setText(pronunce);
                    // setTextAppearance can apply a typeface from the style, so the typeface set
                    // on the next line must come after it to take effect.
                    pronunceText.setTextAppearance(getContext(), R.style.normalText_gray3);
                    pronunceText.setTypeface(mCommentTypeFace);
                    pronunceText.setPadding(DensityUtils.dpToPx(getContext(), 6), 0, 0, 0);
                    typeLayout.addView(pronunceText);
                }
                linearlayout.addView(typeLayout);
            }

            List<Definition> definitions = partOfSpeech.getDefinitions();
            if (definitions != null && !definitions.isEmpty()) {
                int definitionCount = definitions.size();
                if (!showMore) {
                    // partCount is already capped here, so 5 parts count as 2 and use the
                    // 2-definition cap. A lone part may show 4, so 6 definitions become 4 and the
                    // button is flagged.
                    if (partCount == 1 && definitionCount > MAX_SHOW_DEFINITION_PARTONSPEECH_IS_1) {
                        definitionCount = MAX_SHOW_DEFINITION_PARTONSPEECH_IS_1;
                        showMoreButton = true;
                    }
                    if (partCount != 1 && definitionCount > MAX_SHOW_DEFINITION_PARTONSPEECH_IS_NOT_1) {
                        definitionCount = MAX_SHOW_DEFINITION_PARTONSPEECH_IS_NOT_1;
                        showMoreButton = true;
                    }
                }
                // j walks the raw list and definitionCount counts raw entries, so an empty value
                // uses up a slot; orderNum counts only shown ones. With values "", "a", "b" and a
                // cap of 2, only "a" appears, numbered 1.
                for (int j = 0, orderNum = 0; j < definitionCount; j++) {
                    Definition definition = definitions.get(j);
                    String definitionValue = definition.getValue();
                    if (TextUtils.isEmpty(definitionValue)) {
                        continue;
                    }
                    Spanned spanned = Html.fromHtml(definitionValue, new Html.ImageGetter() {

                        @Override
                        public Drawable getDrawable(String source) {
                            return AppApplication.sApplicationContext.getResources().getDrawable(R.drawable.blank);
                        }
                    }, new FallbackTagHandler(null));
                    LinearLayout definitionView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_detail_definition_layout, null);
                    // Evaluation runs left to right, so orderNum + 1 is integer addition before
                    // concatenation: orderNum 0 gives "1.", not "01.".
                    String number = orderNum + 1 + ".";
                    TextView tv = definitionView.findViewById(R.id.word_detail_definition_number);
                    tv.setText(number);
                    DictSelectTextView textView = definitionView.findViewById(R.id.word_detail_definition_content);
                    textView.setText(spanned);
                    // The first definition gets 16dp above it and later ones get 24dp.
                    definitionView.setPadding(0, DensityUtils.dpToPx(getContext(), orderNum == 0 ? 16 : 24), 0, 0);
                    linearlayout.addView(definitionView);
                    orderNum++;
                    List<Sentence> sentences = definition.getSentences();
                    if (sentences == null) {
                        continue;
                    }
                    // At most 3 sentence views per definition, even when expanded; only non-null
                    // views count toward the limit.
                    int sentencesCount = 0;
                    for (int k = 0; k < sentences.size(); k++) {
                        if (sentencesCount == 3) {
                            break;
                        }
                        View sentenceView = createSentenceView(sentences.get(k), Color.TRANSPARENT);
                        if (sentenceView != null) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.topMargin = DensityUtils.dpToPx(getContext(), 12);
                            linearlayout.addView(sentenceView, lp);
                            sentencesCount++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after addDetail, because it reads the flag that addDetail sets.
     */
    private void addMoreButton(LinearLayout linearlayout) {
        if (!showMoreButton) {
            return;
        }
        final FrameLayout moreButton = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_detail_more_info_button, null);
        moreButton.findViewById(R.id.more_info_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps after the first one has expanded the card.
                if(showMore)
                    return;
                // Only when hosted in WordDetailActivity does it close an open navigation panel
                // and scroll to this section, found by its title.
                if (getContext() instanceof WordDetailActivity) {
                    WordDetailActivity activity = (WordDetailActivity) getContext();
                    if (activity.isNavigationOpen()) {
                        activity.toggleNavigation();
                    }
                    activity.scrollToTag(getTitle());
                }
                showMore = true;
                // Cleared before rebuilding. With showMore now true, addDetail never sets it
                // again, so the rebuilt layout gets no button.
                showMoreButton = false;
                // Removes everything previously appended to this layout, including this button,
                // before getInfo refills it in full.
                linearlayout.removeAllViews();
                getInfo(linearlayout);

                HashMap<String, String> param = new HashMap<>();
                // putLanguageParam comes from the superclass and fills the map that is sent with
                // the expand event.
                putLanguageParam(param);
                BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_MONO_SHOWMORE, param);
            }
        });
        linearlayout.addView(moreButton);
    }

    @Override
    protected int getOriginColor() {
        // Returns the same information colour resource that the graduate card uses.
        return getContext().getResources().getColor(R.color.common_word_information);
    }

    @Override
    public String getItemType()
    {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_EECOMMENT.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return BuriedPointType.WORD_MONO;
    }
}
