/*
 * Shows word search history rows in a list, capped at MAX_COUNT word rows plus one trailing row
 * that clears the history. Each word row shows the word, its meaning and a tone from the stored
 * dictionary JSON. Words searched more than once also show a count and a collect toggle. A row
 * with no content gets it from an offline lexicon lookup, and the result is stored on the history.
 * Delete and clear clicks post messages to a handler that holds the adapter weakly. handleAction
 * then changes the database and the list before notifying and reporting an event, and quickMode
 * switches colors and drawables throughout.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.dao.HistoryDaoImpl;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.http.RspModel.WordEntryResultDict;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.framework.word.WordServiceCache;
import com.quavivik.dict.greendaolib.History;
import com.quavivik.dict.ui.widget.DelSlideListView;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dict.utils.StringHelper;
import com.quavivik.dict.utils.WordBookHelper;
import com.quavivik.offlineword.WordData;
import com.quavivik.wordbook.agent.callback.IIsAddWordCallback;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.lang.ref.WeakReference;
import java.util.List;

public class WordHistoryAdapter extends BaseAdapter {

    /**
     * Message codes for handleAction. MSG_DELETE_ONE carries the row's History in obj.
     */
    private static final int MSG_CLEAR_ALL  = 1;
    private static final int MSG_DELETE_ONE = 2;

    /**
     * Upper bound on word rows shown; getCount adds one for the clear row, so the list never has
     * more than MAX_COUNT + 1 rows.
     */
    private static final int MAX_COUNT = 1000;
    /**
     * Built with Handler's no-argument constructor, so it uses the looper of the thread that
     * creates the adapter; delete and clear then run in a later message, not inside the click.
     */
    private final        Handler                handler = new HistoryHandler(this);
    private boolean                    quickMode;
    private List<History>              histories;
    private OnWordActionListener       actionListener;
    private final Context              context;
    /**
     * Lexicon type ids whose histories MSG_CLEAR_ALL deletes from the database.
     */
    private List<Integer>              ids;
    private static final String        TAG = "WordHistoryListAdapter";

    public WordHistoryAdapter(Context context, List<History> histories, List<Integer> ids,
                              boolean quickMode) {
        this.context = context;
        this.histories = histories;
        this.ids = ids;
        this.quickMode = quickMode;
    }

    /**
     * Fills the count, collect toggle and tone of a word row from the row's stored dictionary
     * JSON. A word model is built only when the first entry's headword equals the history's
     * translated text. The collect area is shown only with such a model and a search count above
     * 1. Otherwise it is made INVISIBLE, so it keeps its space, and its click listener is removed,
     * so a recycled row keeps no stale action.
     */
    private void bindDetail(History history, HistoryViewHolder holder) {
        String wordContent = history.getContent();
        if (TextUtils.isEmpty(wordContent)) {
            // Empty content triggers a lexicon lookup, which stores the text or the marker "NULL"
            // on the history, so later binds find non-empty content and skip the lookup.
            wordContent = loadWordContent(history);
        }

        RawWordTable.DbWordModel word = null;
        int count = history.getSearchCount();
        String      pronounces = "";
        // The "NULL" marker means the lookup found nothing, so parsing is skipped and the row gets
        // no model and an empty tone.
        if (!"NULL".equals(wordContent)) {
            WordEntryResultDict dict = null;
            try {
                // A JSON syntax or state error is only printed; dict stays null and the row is
                // treated as if nothing was found.
                WordEntryResultDict result = JsonUtils.fromJson(history.getContent(), WordEntryResultDict.class);
                if (result != null) {
                    dict = result.generateSingleEntryResult();
                }
            } catch (JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
            }
            if (dict != null && dict.getWordEntries() != null) {
                WordEntry wordEntry = dict.getWordEntries().get(0);
                if (history.getTranslatedText().equals(wordEntry.getHeadword())) {
                    word = WordBookHelper.createWordModelFromLexicon(history.getWhatToWhat(), history.getTranslatedText(), history.getPronounce(), history.getToTranslateText());
                    word.setWordServerId(wordEntry.getWordLegacyId());
                    word.setAudio(history.getAudioUrl());
                }
                if (wordEntry.getPronounceDict() != null) {
                    if (wordEntry.getPronounceDict().getPronounces() != null) {
                        for (int i = 0; i < wordEntry.getPronounceDict().getPronounces().size(); i++) {
                            Pronounce p = wordEntry.getPronounceDict().getPronounces().get(i);
                            // pronunciation type 11 is the one shown in the history row
                            if (p.getType() == 11) {
                                pronounces = p.getValue();
                                break;
                            }
                        }
                    }
                }
            }
        }
        final RawWordTable.DbWordModel wordModel = word;
        // Requiring count > 1 means a word searched once shows no count and no toggle.
        if (wordModel != null && count > 1) {
            WordBookHelper.checkIsAddWord(wordModel, new IIsAddWordCallback() {
                @Override
                public void isAddWord(boolean isAdd) {
                    holder.collectIcon.setImageResource(isAdd ? (quickMode ? R.drawable.icon_collect_selected
                            : R.drawable.icon_history_collected) : (quickMode ? R.drawable.icon_collect_normal
                            : R.drawable.icon_history_collect));
                }
            });
            String countText;
            // Below 100 the count goes through the localized format string; from 100 up it is the
            // number followed by "+", e.g. a count of 150 gives "150+".
            countText = count < 100 ? String.format(context.getString(R.string.word_search_count), count) : count + "+";
            holder.countView.setText(countText);
            holder.countView.setTextColor(ColorUtils.getColorCompat(context, quickMode ? R.color.break_line
                    : R.color.common_paragraph_information));
            holder.collectContainer.setVisibility(View.VISIBLE);
            holder.collectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the container's first child, the word model and the icon
                    // to update.
                    if (actionListener != null)
                        actionListener.onWordCountClick(holder.collectContainer.getChildAt(0), wordModel, holder.collectIcon);
                }
            });
        } else {
            holder.collectContainer.setVisibility(View.INVISIBLE);
            holder.collectContainer.setOnClickListener(null);
        }
        holder.bindTone(pronounces);
    }

    /**
     * Looks up the history's word and pronunciation in the offline service for its lexicon. It
     * returns the word content, or "NULL" when the lexicon, the word or its content is missing.
     * The result is written into the history and saved; a failed save is only logged, and the
     * result is still returned. The lookup time is logged at warn level.
     */
    private String loadWordContent(History history) {
        LogUtils2.logWarn(TAG, "findWordContent: " + history.getTranslatedText());
        long start = System.currentTimeMillis();
        LexiconEntry lex        = LexiconLoader.getLexiconById(history.getWhatToWhat());
        String       mod        = "NULL";
        WordData     wordData   = null;
        if (lex != null && (wordData = queryWord(history.getTranslatedText(), history.getPronounce(),
                lex)) != null) {
            if (!TextUtils.isEmpty(wordData.getContent())) {
                mod = wordData.getContent();
            }
        }
        try {
            history.setContent(mod);
            HistoryDaoImpl.instance().saveOrUpdate(history);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, "findWordContent: " + history.getTranslatedText(), e);
        }
        LogUtils2.logWarn(TAG, "findWordContent costs " + (System.currentTimeMillis() - start) + " ms");
        return mod;
    }

    private WordData queryWord(String word, String pronunce, LexiconEntry lex) {
        return WordServiceCache.getInstance().getService(lex, true).findWord(word, pronunce);
    }

    /**
     * MSG_CLEAR_ALL deletes every history of the lexicon types in ids and empties the list, and
     * MSG_DELETE_ONE removes one history. Both then notify the list and report a clear or delete
     * event. An early return or an unknown code reports nothing.
     */
    private void handleAction(Message msg) {
        BuriedPointType type = BuriedPointType.WORD_HISTORY_CLEAR;
        switch (msg.what) {
            case MSG_CLEAR_ALL:
                // Without lexicon ids there is nothing to delete by, so neither the database nor
                // the list changes.
                if (ids == null || ids.isEmpty())
                    return;
                HistoryDaoImpl.instance().deleteByLexType(ids.toArray(new Integer[ids.size()]));
                histories.clear();
                notifyDataSetChanged();
                type = BuriedPointType.WORD_HISTORY_CLEAR;
                break;
            case MSG_DELETE_ONE:
                type = BuriedPointType.WORD_HISTORY_DEL;
                // obj is the History bound to the clicked row. If it is no longer in the list,
                // it was already removed and nothing is done.
                History history = (History) msg.obj;
                if (!histories.remove(history))
                    return;
                HistoryDaoImpl.instance().delete(history);
                notifyDataSetChanged();
                break;
            default:
                return;
        }
        BuriedPointReporter.reportEvent(context, type, null);
    }

    @Override
    public int getCount() {
        // A null or empty history list shows no rows, not even the clear row. Otherwise there is
        // one row per history up to MAX_COUNT plus the clear row, e.g. 5 histories give 6 rows and
        // 1500 give 1001.
        if (histories == null || histories.isEmpty())
            return 0;
        return histories.size() >= MAX_COUNT ? MAX_COUNT + 1 : histories.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The index equal to min(size, MAX_COUNT) is the clear row, which has no item.
        return position == Math.min(histories.size(), MAX_COUNT) ? null : histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int size = histories.size() > MAX_COUNT ? MAX_COUNT : histories.size();
        // A position past MAX_COUNT gets a new View with visibility GONE instead of reading the
        // list.
        if (position > MAX_COUNT) {
            View view = new View(context);
            view.setVisibility(View.GONE);
            return view;
        }

        if (position == size) {
            // The clear row is inflated on every call and never tagged, so when the ListView
            // recycles it into a word row, the null-tag check below inflates a fresh word layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_clear_history, parent,
                    false);
            TextView clear = (TextView) convertView.findViewById(R.id.tv_clear_history);
            clear.setTextColor(context.getResources().getColor(
                    quickMode ? R.color.white : R.color.alter_black));
            clear.setBackgroundResource(quickMode ? R.drawable.bg_history_clear_quick
                    : R.drawable.bg_history_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(MSG_CLEAR_ALL);
                }
            });
            // Full width and wrap-content height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            return convertView;
        }

        HistoryViewHolder holder = null;
        // A null tag marks either no view or a recycled clear row, and neither has a holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.word_history_element, parent,
                    false);
            holder = new HistoryViewHolder(convertView, quickMode);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final History history = histories.get(position);

        // Word, meaning and detail are bound only for a history with translated text.
        if (history != null && !StringHelper.isEmpty(history.getTranslatedText())) {
            String txt = history.getTranslatedText();
            // The pronunciation is added in brackets only for supported lexicon ids, e.g. word "a"
            // with pronunciation "b" shows "a[b]".
            if (LexiconLoader.isSupportedLexiconId(history.getWhatToWhat()) && !StringHelper.isEmpty(history.getPronounce()))
                txt += "[" + history.getPronounce() + "]";

            String meaning = "" + history.getToTranslateText();
            // Meanings that start with [ or { and end with ] or }, across any number of lines, are
            // shown as empty.
            if (StringHelper.isEmpty(meaning) || meaning.matches("^[\\[\\{](.|\\n)*[\\]\\}]$"))
                meaning = "";

            holder.bindWord(txt, meaning);

            bindDetail(history, holder);
        }

        if (quickMode) {
            holder.background.setBackgroundResource(R.drawable.bg_history_clear_quick);
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_history_clear);
        }
        // Rebound on every bind so that the captured history matches the row now shown.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is posted before the slide is reset; the parent must be a
                // DelSlideListView for the cast below.
                Message msg = new Message();
                msg.what = MSG_DELETE_ONE;
                msg.obj = history;
                handler.sendMessage(msg);
                ((DelSlideListView) parent).resetSlide();
            }
        });
        return convertView;
    }

    public void setActionListener(OnWordActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces the list, the ids and the mode together and notifies at once, so the next binds use
     * the new quickMode colors.
     */
    public void updateData(List<History> histories, List<Integer> ids, boolean quickMode) {
        this.histories = histories;
        this.ids = ids;
        this.quickMode = quickMode;
        notifyDataSetChanged();
    }

    /**
     * Word row holder extended with the count, collect toggle, delete button and background;
     * quickMode is passed as the parent's highlighted flag.
     */
    public static class HistoryViewHolder  extends WordListAdapter.WordItemHolder{
        ViewGroup collectContainer;
        TextView  countView;
        ImageView collectIcon;
        TextView  deleteView;
        LinearLayout background;

        private HistoryViewHolder(View itemView, boolean quickMode) {
            super(itemView, quickMode);
            collectContainer = (ViewGroup) itemView.findViewById(R.id.word_history_action_collect);
            countView = (TextView) itemView.findViewById(R.id.word_history_count);
            collectIcon = (ImageView) itemView.findViewById(R.id.word_history_toggle);
            deleteView = (TextView) itemView.findViewById(R.id.word_history_action_delete);
            background = (LinearLayout) itemView.findViewById(R.id.v_bg_history);
        }

    }

    public static interface OnWordActionListener {
        void onWordCountClick(View target, RawWordTable.DbWordModel model, ImageView v);
    }

    /**
     * Holds the adapter weakly so pending messages do not keep it alive; a message that arrives
     * after the adapter is collected is dropped.
     */
    private static class HistoryHandler extends Handler {
        private final WeakReference<WordHistoryAdapter> adapterRef;

        public HistoryHandler(WordHistoryAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            WordHistoryAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.handleAction(msg);
            }
        }
    }
}
