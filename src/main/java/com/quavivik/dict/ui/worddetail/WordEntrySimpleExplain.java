/*
 * Renders a dictionary entry's short explanation into a caller-supplied layout and keeps a
 * plain-text copy of what was shown. getInfo picks one of two builders from the entry's dict type
 * and the lexicon's target language. linkTextInfo turns each semicolon-separated definition
 * segment into its own view, with tappable text that opens another word detail screen.
 * normalTextInfo groups definitions by part of speech into selectable text views or inflated rows.
 * Both builders write the mText field that getSimpleText returns, so that value only reflects the
 * screen after getInfo has run, and getDspId and loadDSPView key the DSP slot on the same target
 * language code.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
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
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.widget.TextViewFixTouchConsume;
import com.quavivik.framework.env.HJEnvironment;

import java.util.List;

import androidx.annotation.NonNull;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.selectable.DictSelectTextView;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dict.utils.NetworkUtils;
import o.LogUtils;
import o.ResourceUtils;
import org.jetbrains.annotations.NotNull;

public class WordEntrySimpleExplain extends WordDetail implements IWordDetailDSP {
    private static final int WORD_DETAIL_VIEW_LINE_HEIGHT = 8;
    /**
     * Set only when the constructor receives a non-null entry; getInfo and both builders read it
     * without a null check.
     */
    protected DictEntry mEntry;
    /**
     * Plain-text copy of the last rendered explanation. It stays null until a builder reaches its
     * final assignment, and an early return on null or empty parts leaves the previous value in
     * place.
     */
    private String mText;
    /**
     * Kept in its own field because getDspId passes it to the environment check.
     */
    private Context context;

    public WordEntrySimpleExplain(Context context, LexiconEntry lex, DictEntry entry) {
        super(context, lex);
        this.context = context;
        if (entry != null) {
            this.mEntry = entry;
        }
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.word_entry_simpleExplain);
    }

    @Override
    public void getInfo(final LinearLayout layout) {
        // The clickable layout is used only for dict type 0 with a lex whose source code
        // is "en". Every other case gets plain text.
        if (this.mEntry.getDictType() == 0 && "en".equals(this.mLex.getTargetLanguage().getCode())) {
            // This is the clickable path; the else branch covers every other dict type or target
            // language.
            linkTextInfo(layout);
        } else {
            normalTextInfo(layout);
        }
    }

    protected void linkTextInfo(ViewGroup layout) {
        // index counts linkable segments over the whole entry, so mText gets ';' between them but
        // not before the first.
        List<PartOfSpeech> parts = this.mEntry.getPartOfSpeeches();
        int index = 0;
        StringBuilder rawTextBuilder = new StringBuilder();
        if (parts == null) {
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            List<Definition> def = parts.get(i).getDefinitions();
            if (def != null) {
                // j counts the views added for the current part of speech and resets for each
                // part, so the first view of every part gets no top margin.
                int j = 0;
                for (int k = 0; k < def.size(); k++) {
                    String value = def.get(k).getValue();
                    if (value != null) {
                        // Splitting on ';' turns one definition into several rows. For example,
                        // "[cat]; dog" gives "[cat]" and " dog", which the trim below reduces to
                        // "dog", while the empty middle piece of "a;;b" is skipped by the blank
                        // check.
                        String[] segments = value.contains(";") ? value.split(";") : new String[]{value};
                        for (final String seg : segments) {
                            if (!TextUtils.isEmpty(seg) && !TextUtils.isEmpty(seg.trim())) {
                                final String trimmedSeg = seg.trim();
                                TextViewFixTouchConsume tvLink = new TextViewFixTouchConsume(getContext());
                                // Segments that ResourceUtils does not accept as linkable are set
                                // as HTML asynchronously and are left out of mText.
                                if (!ResourceUtils.isLinkable(trimmedSeg)) {
                                    NetworkUtils.setHtmlTextAsync(tvLink, trimmedSeg, null);
                                } else {
                                    SpannableStringBuilder sp = new SpannableStringBuilder(trimmedSeg);
                                    // A bracketed segment such as "[cat]" links only its inner
                                    // text, from 1 to length minus 1, and a tap opens "cat". "[]"
                                    // has length 2, so it gets no span and shows as plain text.
                                    if (trimmedSeg.startsWith("[") && trimmedSeg.endsWith("]")) {
                                        if (sp.length() > 2) {
                                            sp.setSpan(new ClickableSpan() {
                                                @Override // android.text.style.ClickableSpan
                                                public void onClick(View widget) {
                                                    Language targetInfo = WordEntrySimpleExplain.this.mLex.getTargetLanguage();
                                                    // The lexicon is looked up with the to-language code
                                                    // first and the target-language code second. When no
                                                    // lexicon matches, the tap only logs an error.
                                                    LexiconEntry lex = LexiconLoader.getLexiconByLangPair(WordEntrySimpleExplain.this.mLex.getToLanguage().getCode(), targetInfo.getCode());
                                                    if (lex == null) {
                                                        LogUtils.logError("", "linkTextInfo1 lex is null");
                                                    } else {
                                                        WordDetailActivity.launch(WordEntrySimpleExplain.this.getContext(), trimmedSeg.substring(1, trimmedSeg.length() - 1), lex.getType(), true);
                                                    }
                                                }

                                                @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    ds.setUnderlineText(false);
                                                    // Fixed link color with no underline, the same as in
                                                    // the span below.
                                                    ds.setColor(-12609537);
                                                }
                                            }, 1, sp.length() - 1, 33);
                                        }
                                    } else {
                                        // Any other linkable segment is clickable over its full
                                        // length, and a tap opens the trimmed segment as it
                                        // stands.
                                        sp.setSpan(new ClickableSpan() {
                                            @Override // android.text.style.ClickableSpan
                                            public void onClick(View widget) {
                                                Language targetInfo = WordEntrySimpleExplain.this.mLex.getTargetLanguage();
                                                LexiconEntry lex = LexiconLoader.getLexiconByLangPair(WordEntrySimpleExplain.this.mLex.getToLanguage().getCode(), targetInfo.getCode());
                                                if (lex == null) {
                                                    LogUtils.logError("", "linkTextInfo2 lex is null");
                                                } else {
                                                    WordDetailActivity.launch(WordEntrySimpleExplain.this.getContext(), trimmedSeg, lex.getType(), true);
                                                }
                                            }

                                            @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
                                            public void updateDrawState(@NonNull TextPaint ds) {
                                                super.updateDrawState(ds);
                                                ds.setUnderlineText(false);
                                                ds.setColor(-12609537);
                                            }
                                        }, 0, sp.length(), 33);
                                    }
                                    if (index != 0) {
                                        rawTextBuilder.append(";");
                                    }
                                    // mText records the segment with any brackets, so the example
                                    // above yields "[cat];dog".
                                    rawTextBuilder.append(sp.toString());
                                    index++;
                                    tvLink.setText(sp);
                                }
                                // The link movement method is set on every segment view, including
                                // those set as HTML.
                                tvLink.setMovementMethod(TextViewFixTouchConsume.FixLinkMovement.getInstance());
                                tvLink.setTextAppearance(getContext(), R.style.normalText_black);
                                LinearLayout.LayoutParams paramsLink = new LinearLayout.LayoutParams(-2, -2);
                                // From the second view of a part onward, an 8dp top margin
                                // separates the rows.
                                if (j != 0) {
                                    paramsLink.topMargin = DensityUtils.dp2px(getContext(), 8.0f);
                                }
                                layout.addView(tvLink, paramsLink);
                                j++;
                            }
                        }
                    }
                }
            }
        }
        this.mText = rawTextBuilder.toString();
    }

    /**
     * Builds one block per part of speech that has a definition list. Unlike linkTextInfo, it
     * keeps HTML tags in the plain-text copy and joins blocks with no separator.
     */
    protected void normalTextInfo(ViewGroup layout) {
        View view;
        List<PartOfSpeech> parts = this.mEntry.getPartOfSpeeches();
        StringBuilder r = new StringBuilder();
        if (parts == null || parts.isEmpty()) {
            return;
        }
        // A 12dp top gap goes above the block of every part except the one at list position 0.
        int margin = DensityUtils.dp2px(getContext(), 12.0f);
        int size = parts.size();
        for (int i = 0; i < size; i++) {
            PartOfSpeech part = parts.get(i);
            List<Definition> def = part.getDefinitions();
            if (def == null) {
                continue;
            }
            String pos = part.getTypeString();
            StringBuilder explainText = new StringBuilder();
            // A missing part-of-speech label, or the literal "none", produces a single text view
            // of all definitions joined by "<br>" for HTML rendering.
            if (TextUtils.isEmpty(pos) || "none".equals(pos.trim())) {
                int j = 0;
                while (j < def.size()) {
                    Definition d = def.get(j);
                    if (d != null && !TextUtils.isEmpty(d.getValue())) {
                        if (j != 0) {
                            explainText.append("<br>");
                        }
                        // Only a "kr" target numbers the lines, using the list position, so "a"
                        // and "b" give the HTML "1. a<br>2. b".
                        if ("kr".equals(this.mLex.getTargetLanguage().getCode())) {
                            explainText.append(j + 1).append(". ");
                        }
                        explainText.append(d.getValue());
                    }
                    j++;
                }
                // A "jp" to-language gets a DictSelectTextView with dictionary selection turned
                // on; every other language gets a plain TextView.
                if ("jp".equals(this.mLex.getToLanguage().getCode())) {
                    DictSelectTextView tv = new DictSelectTextView(getContext());
                    tv.setDictSelectable(true);
                    view = tv;
                } else {
                    view = new TextView(getContext());
                }
                TextView tvExplain = (TextView) view;
                tvExplain.setTextIsSelectable(true);
                tvExplain.setTextAppearance(getContext(), R.style.normalText_black);
                // The 8 here is raw pixels; the "kr" branch below replaces it with 8dp converted
                // to pixels.
                tvExplain.setLineSpacing(8.0f, 1.0f);
                r.append(explainText.toString());
                NetworkUtils.setHtmlTextAsync(tvExplain, explainText.toString(), null);
                // "kr" blocks are inserted at position 0, so each one lands above everything added
                // so far, and several of them end up in reverse order.
                if ("kr".equals(this.mLex.getTargetLanguage().getCode())) {
                    tvExplain.setLineSpacing(DensityUtils.dp2px(getContext(), 8.0f), 1.0f);
                    layout.addView(tvExplain, 0);
                } else {
                    // Other languages append blocks in order, with the 12dp gap above every part
                    // except the first.
                    if (i != 0) {
                        tvExplain.setPadding(0, margin, 0, 0);
                    }
                    layout.addView(tvExplain);
                }
            } else {
                // A labelled part uses the inflated row, which holds a part-of-speech view and an
                // explanation view. Both lookups are cast, so the layout must supply those ids
                // with those view types.
                LinearLayout explainLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.word_simple_explain_layout, null);
                TextView pos_tx = (TextView) explainLayout.findViewById(R.id.word_online_part_of_speech);
                DictSelectTextView exp_tx = (DictSelectTextView) explainLayout.findViewById(R.id.word_online_explain);
                exp_tx.setTextAppearance(getContext(), R.style.normalText_black);
                // Dictionary selection on the explanation depends on the to-language, while the
                // row layout chosen below depends on the target language.
                exp_tx.setDictSelectable("jp".equals(this.mLex.getToLanguage().getCode()));
                // For "jp" and "kr" sources, the layout becomes vertical and the inline
                // explanation is hidden.
                // Each definition is added as its own numbered row under "[pos]". For example,
                // "n." with "a", "b" gives "[n.]", "1. a", "2. b", and mText receives "[n.]1.
                // a\n2. b".
                if ("jp".equals(this.mLex.getTargetLanguage().getCode()) || "kr".equals(this.mLex.getTargetLanguage().getCode())) {
                    explainLayout.setOrientation(LinearLayout.VERTICAL);
                    exp_tx.setVisibility(View.GONE);
                    pos_tx.setTextColor(getContext().getResources().getColor(R.color.common_word_information));
                    pos = "[" + pos + "]";
                    for (int j2 = 0; j2 < def.size(); j2++) {
                        Definition d2 = def.get(j2);
                        if (d2 != null && !TextUtils.isEmpty(d2.getValue())) {
                            String str = (j2 + 1) + ". " + d2.getValue();
                            TextView tx = new TextView(getContext());
                            tx.setText(str);
                            tx.setTextAppearance(getContext(), R.style.normalText_black);
                            tx.setTextIsSelectable(true);
                            if (j2 == 0) {
                                tx.setPadding(0, DensityUtils.dp2px(getContext(), 12.0f), 0, 0);
                            } else {
                                tx.setPadding(0, DensityUtils.dp2px(getContext(), 8.0f), 0, 0);
                                explainText.append("\n");
                            }
                            explainLayout.addView(tx);
                            explainText.append(str);
                        }
                    }
                } else {
                    pos_tx.setTypeface(FontUtils.getTypeface());
                    pos_tx.setTextColor(getContext().getResources().getColor(R.color.common_word_information));
                    // Other languages keep the row horizontal: the label gets two trailing spaces
                    // and sits beside the definitions joined by "\n". For example, "n." with "a"
                    // and "b" shows "n.  " next to "a\nb".
                    String pos2 = pos + "  ";
                    for (int j3 = 0; j3 < def.size(); j3++) {
                        Definition d3 = def.get(j3);
                        if (d3 != null && !TextUtils.isEmpty(d3.getValue())) {
                            if (j3 != 0) {
                                explainText.append("\n");
                            }
                            explainText.append(d3.getValue());
                        }
                    }
                    pos = pos2;
                }
                // mText gets the label followed by the explanation, and the next block follows
                // with no separator, as in "n.  a\nb" then the next part.
                r.append(pos);
                r.append(explainText.toString());
                // In the jp or kr case this view is hidden, so the numbered rows are what appears
                // on screen, while mText still receives the same text.
                exp_tx.setText(explainText.toString());
                pos_tx.setText(pos);
                if (i != 0) {
                    explainLayout.setPadding(0, margin, 0, 0);
                }
                layout.addView(explainLayout);
            }
        }
        this.mText = r.toString();
    }

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public String getItemType() {
        return WordDetailStatusManager.WordItemType.ITEM_TYPE_SIMPLEEXPLAIN.getTag();
    }

    @Override
    public BuriedPointType getStatusBuriedType() {
        return null;
    }

    /**
     * Returns whatever the last builder left in mText; it is null if getInfo has not run or
     * returned before assigning.
     */
    public String getSimpleText() {
        return this.mText;
    }

    @Override
    @NotNull
    public String getDspId() {
        // Returns a fixed slot id chosen by target language, with a separate id for the alpha
        // environment. Any language besides "jp" and "en" gets "".
        if ("jp".equals(this.mLex.getTargetLanguage().getCode())) {
            if (HJEnvironment.getEnvCode(this.context) == HJEnvironment.ENV_ALPHA) {
                return "1316";
            }
            return "565";
        } else if (!"en".equals(this.mLex.getTargetLanguage().getCode())) {
            return "";
        } else {
            if (HJEnvironment.getEnvCode(this.context) == HJEnvironment.ENV_ALPHA) {
                return "1341";
            }
            return "591";
        }
    }

    @Override
    public void loadDSPView(@NotNull LinearLayout view) {
        // Delegates to the interface's default loader only for the two languages that getDspId
        // gives an id; for others the view is left untouched.
        if ("jp".equals(this.mLex.getTargetLanguage().getCode()) || "en".equals(this.mLex.getTargetLanguage().getCode())) {
            IWordDetailDSP.DefaultImpls.loadDSPView(this, view);
        }
    }
}
