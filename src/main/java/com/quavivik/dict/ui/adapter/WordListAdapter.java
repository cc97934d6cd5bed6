/*
 * Binds offline word results into list rows and formats dictionary results into short HTML meaning
 * text. getView reuses a WordItemHolder per row and builds the headword from the word and its
 * extension according to three flags set through setData. The holder then applies text sizes,
 * colors and the tone line. DictHtmlFormatter turns the first entry's parts of speech and
 * definitions into one line separated by non-breaking spaces.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.ViewExtKt;
import com.quavivik.offlineword.WordData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单词列表适配器
 */
public class WordListAdapter extends BaseAdapter {

    private final Context context;
    private MeaningFormatter formatter;
    private List<WordData> data;
    /**
     * Picks the suggestion layout and blue word text; only the four-argument constructor sets it.
     */
    private boolean suggestionMode;
    /**
     * Passed to each new holder as its highlighted flag, which chooses white or dark text.
     */
    private boolean highlightMode = false;
    /**
     * With extFirst false, the extension is appended in brackets when alwaysShowExt is set, or
     * when this flag is set and the extension is not Chinese-only; extFirst puts the extension
     * first instead.
     */
    private boolean showExtWhenPresent;
    private boolean alwaysShowExt;
    private boolean extFirst;

    /**
     * darkMode is passed on as highlightMode and all three extension flags start false;
     * suggestionMode is assigned after the delegated constructor returns.
     */
    public WordListAdapter(Context context, List<WordData> data, boolean isSimpleSearch, boolean darkMode) {
        this(context, darkMode, data, false, false, false);
        this.suggestionMode = isSimpleSearch;
    }

    public WordListAdapter(Context context,
                           boolean highlightMode,
                           List<WordData> data,
                           boolean alwaysShowExtWord,
                           boolean showExtWhenPresent,
                           boolean extFirst) {
        // A null list is replaced by an empty one before setData; a later setData with null still
        // gives 0 rows through getCount's check.
        data = data == null ? new ArrayList<>() : data;
        this.context = context;
        this.highlightMode = highlightMode;

        this.formatter = DEFAULT_FORMATTER;
        this.setData(data, alwaysShowExtWord, showExtWhenPresent, extFirst);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the data and display flags without notifying, so callers must call
     * notifyDataSetChanged for the rows to refresh.
     */
    public void setData(List<WordData> data, boolean alwaysShowExt, boolean showExtWhenPresent, boolean extFirst) {
        this.data = data;
        this.alwaysShowExt = alwaysShowExt;
        this.showExtWhenPresent = showExtWhenPresent;
        this.extFirst = extFirst;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        WordItemHolder holder = null;

        if (null == convertView) {
            int layout = suggestionMode ? R.layout.word_suggestion_element : R.layout.word_list_adapter_layout;

            // Inflated without a parent, so the XML root's layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(layout, null);
            convertView.setBackgroundResource(R.drawable.bg_list_selector);
            holder = new WordItemHolder(convertView, highlightMode);
            convertView.setTag(holder);
        } else {
            holder = (WordItemHolder) convertView.getTag();
        }


        // Only the first row gets the shadow-height top padding; the others are set to 0
        // explicitly because a recycled first-row view would otherwise keep it.
        final int paddingTop = pos == 0
                ? context.getResources().getDimensionPixelSize(R.dimen.common_shadow_height) : 0;
        ViewExtKt.setPaddingTop(convertView, paddingTop);

        WordData model = data.get(pos);
        if (null != model && !StringHelper.isEmpty(model.getWord())) {
            String m;
            // For word "a" with extension "b": with extFirst false the row shows "a[b]" when the
            // flags allow and "a" otherwise; with extFirst true it shows "b[a]", or "a" when the
            // extension is empty.
            if (!extFirst) {
                m = model.getWord();
                if (!TextUtils.isEmpty(model.getWordExt())
                        && (alwaysShowExt || showExtWhenPresent && !StringHelper.isChineseOnly(model.getWordExt()))
                ) {
                    m += "[" + model.getWordExt() + "]";
                }
            } else {
                m = TextUtils.isEmpty(model.getWordExt())
                        ? model.getWord() : model.getWordExt() + "[" + model.getWord() + "]";
            }
            holder.bindWord(m, model.getExplan());
            // data1 feeds the tone line, and an empty value hides it.
            holder.bindTone(model.getData1());
            if (suggestionMode) {
                holder.wordView.setTextColor(context.getResources().getColor(R.color.text_blue));
            }
        } else {
            // Clears a recycled row when the model or its word is missing.
            holder.wordView.setText("");
            holder.meaningsView.setText("");
            holder.bindTone(null);
        }
        return convertView;
    }

    public interface MeaningFormatter {
        String formatWord(String word, String phoneticSymbols);
        CharSequence formatMeanings(WordEntryResultDict dict);
    }

    public static abstract class DictHtmlFormatter implements MeaningFormatter {
        @Override
        public CharSequence formatMeanings(WordEntryResultDict wordEntryResultDict) {
            StringBuilder sb = new StringBuilder();
            if (wordEntryResultDict == null)
                return "";
            String fromLang = StringHelper.toLowerCase(wordEntryResultDict.getFromLang());
            String toLang = StringHelper.toLowerCase(wordEntryResultDict.getToLang());
            List<WordEntry> wordEntries = wordEntryResultDict.getWordEntries();

            boolean isCharLang = "jp".equals(fromLang) || "jp".equals(toLang);
            if (wordEntries == null || wordEntries.isEmpty()
                    || (wordEntries.size() > 1 && (isCharLang || "en".equalsIgnoreCase(toLang)))
                    ) {
                return "";
            }

            WordEntry wordEntry = wordEntries.get(0);
            DictEntry dict = wordEntry.getDict(0, 1);

            if (dict == null || dict.getPartOfSpeeches() == null
                    || dict.getPartOfSpeeches().isEmpty()) {
                return "";
            }

            List<PartOfSpeech> partCache = dict.getPartOfSpeeches();

            List<String> koreaLangList = Arrays.asList("kr", "ko");
            boolean isKorean = (koreaLangList.contains(fromLang) || koreaLangList.contains(toLang));
            String spaceKey = "&nbsp;";
            // i rises only for parts whose definition list is non-empty, so while it is 0 no
            // four-space separator is written, even after a part that added only its type string.
            int i = 0;
            for (PartOfSpeech part : partCache) {
                if (!StringHelper.isEmpty(part.getTypeString())) {
                    if (i != 0)
                        sb.append(spaceKey + spaceKey + spaceKey + spaceKey);
                    sb.append(part.getTypeString());
                    sb.append(spaceKey);
                } else {
                    if (i != 0)
                        sb.append(spaceKey + spaceKey + spaceKey + spaceKey);
                }

                List<Definition> cacheDefinitions = part.getDefinitions();
                if (cacheDefinitions != null && !cacheDefinitions.isEmpty()) {

                    int j = 0;
                    for (Definition def : cacheDefinitions) {
                        // Null or empty definitions are skipped without advancing j, so spacing
                        // and numbering count only the definitions written.
                        if (def == null || StringHelper.isEmpty(def.getValue()))
                            continue;
                        if (j != 0) {
                            sb.append(spaceKey + spaceKey);
                        }
                        // For Japanese or Korean, definitions are numbered when the part lists
                        // more than one, e.g. "n.&nbsp;(1)a&nbsp;&nbsp;(2)b". Other languages get
                        // four non-breaking spaces between definitions and no numbers.
                        if (isCharLang || isKorean) {
                            if (cacheDefinitions.size() > 1) {
                                sb.append("(");
                                sb.append(j + 1);
                                sb.append(")");
                            }
                        } else {
                            if (j != 0)
                                sb.append(spaceKey + spaceKey);
                        }
                        sb.append(def.getValue());
                        j++;
                    }
                    i++;
                }
            }
            // Every img tag in the HTML is drawn with the blank drawable.
            return Html.fromHtml(sb.toString(), new Html.ImageGetter() {
                @SuppressWarnings("deprecation")
                @Override
                public Drawable getDrawable(String source) {
                    return AppApplication.appContext.getResources().getDrawable(R.drawable.blank);
                }

            }, null);
        }
    }

    /**
     * Returns the word unchanged and ignores the phonetic symbols.
     */
    public static final MeaningFormatter DEFAULT_FORMATTER = new DictHtmlFormatter() {
        @Override
        public String formatWord(String word, String phoneticSymbols) {
            return word;
        }
    };

    /**
     * Caches a row's three text views; highlighted picks the light or the dark color set.
     */
    public static class WordItemHolder {
        View itemView;
        TextView wordView;
        TextView meaningsView;
        TextView toneView;

        boolean highlighted;

        public WordItemHolder(View itemView, boolean highlighted) {
            this.itemView = itemView;
            this.wordView = (TextView) itemView.findViewById(R.id.word_list_adapter_word);
            this.toneView = (TextView) itemView.findViewById(R.id.word_list_adapter_tone);
            this.meaningsView = (TextView) itemView.findViewById(R.id.word_list_adapter_meanings);
            this.highlighted = highlighted;
        }

        /**
         * Sets the word at 16dip and the meaning at 12dip through size spans; an empty meaning
         * clears the meaning view so that a recycled row shows none.
         */
        public void bindWord(String word, CharSequence meaning) {
            Context context = itemView.getContext();
            SpannableStringBuilder ssb = new SpannableStringBuilder(word);
            int color = context.getResources().getColor(highlighted ? R.color.white : R.color.alter_black);
            ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordView.setText(ssb);
            wordView.setTextColor(color);

            if (!TextUtils.isEmpty(meaning)) {
                ssb = new SpannableStringBuilder(meaning);
                color = context.getResources().getColor(highlighted ? R.color.quick_search_meanings : R.color.common_word_information);
                ssb.setSpan(new AbsoluteSizeSpan(12, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                meaningsView.setText(ssb);
                meaningsView.setTextColor(color);
            } else {
                meaningsView.setText("");
            }
        }

        /**
         * A null or empty tone hides the view and clears its text.
         */
        public void bindTone(String tone) {
            if (!TextUtils.isEmpty(tone)) {
                toneView.setVisibility(View.VISIBLE);
                toneView.setText(tone);
            } else {
                toneView.setVisibility(View.GONE);
                toneView.setText("");
            }
        }
    }
}
