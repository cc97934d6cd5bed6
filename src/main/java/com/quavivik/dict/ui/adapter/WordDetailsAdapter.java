/*
 * Lists pulled words and, for each, searches the locally saved words for an exact match on word,
 * source language and target language. The first match's book id is looked up in the book list. A
 * book with a non-zero delete value shows a message naming it under the word. Words come from
 * setWords, while saved words and books come together from setWordsAndBooks. Until saved words
 * exist, every message stays hidden.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.wordbook.api.word.PullWordRspModel;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 推荐词列表适配器
 */
public class WordDetailsAdapter extends RecyclerView.Adapter<WordDetailsAdapter.WordDetailsViewHolder> {
    private Context context;

    /**
     * Starts empty, so nothing binds before setWords. getItemCount also treats a later null as
     * empty.
     */
    private List<PullWordRspModel.Word> words = new ArrayList<>();

    private List<RawWordTable.DbWordModel> wordList;

    private List<RawBookTable.DbBookModel> bookList;

    public WordDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull WordDetailsViewHolder holder, int position) {
        PullWordRspModel.Word word = words.get(position);

        holder.contentView.setText(word.getWord() == null ? "" : word.getWord());
        // Hidden before any early return, so a recycled row never keeps the message from another
        // word.
        holder.msgView.setVisibility(View.GONE);
        //未加入任何词本时不处理

        if (wordList == null) {
            return;
        }
        // With no local words there is nothing to match, so the method returns with the message
        // view hidden.
        if (wordList.size() == 0) {
            return;
        }
        //获取bookId
        long bookId = -1;

        for (int i = 0; i < wordList.size(); i++) {
            RawWordTable.DbWordModel dbWordModel = wordList.get(i);
            // All six fields must be non-empty before comparing, which keeps equals from running
            // on null. The match is exact and case-sensitive: "apple" from en to zh matches only a
            // saved "apple" with the same two languages, not "Apple".
            if (!TextUtils.isEmpty(word.getWord()) && !TextUtils.isEmpty(dbWordModel.getWord())
                    && !TextUtils.isEmpty(word.getFromLang()) && !TextUtils.isEmpty(dbWordModel.getFromLang())
                    && !TextUtils.isEmpty(word.getToLang()) && !TextUtils.isEmpty(dbWordModel.getToLang())) {
                if (word.getWord().equals(dbWordModel.getWord())
                        && word.getFromLang().equals(dbWordModel.getFromLang())
                        && word.getToLang().equals(dbWordModel.getToLang())) {
                    bookId = dbWordModel.getBookId();
                    // Stopping at the first match means that when one word is saved in several
                    // books, the earliest entry in wordList decides the book.
                    break;
                }
            }
        }

        if (bookId != -1) {
            // bookList is only read once a match is found, so it must be non-null whenever
            // wordList has entries.
            for (RawBookTable.DbBookModel book : bookList) {
                if (bookId == book.getId() && book.getDelete() != 0) {
                    holder.msgView.setVisibility(View.VISIBLE);
                    // The book name fills the msg_5 string, and a null name becomes an empty
                    // string.
                    holder.msgView.setText(String.format(context.getString(R.string.recommend_word_details_msg_5), book.getBookName() == null ? "" : book.getBookName()));
                    break;
                }
            }
        } else {
            holder.msgView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public WordDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.view_recommend_word_details_item_layout, parent, false));
    }

    public void setWordsAndBooks(List<RawWordTable.DbWordModel> wordList, List<RawBookTable.DbBookModel> bookList) {
        // Both lists are replaced together and every row is redrawn against them.
        this.wordList = wordList;
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    public void setWords(List<PullWordRspModel.Word> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    class WordDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView msgView;

        public WordDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.recommend_word_details_item_content);
            msgView = itemView.findViewById(R.id.recommend_word_details_item_msg);
        }
    }
}
