/*
 * Feeds a ListView-style list of word books to pick from. Each row shows the book name, a check
 * mark at the selected index, a default marker, and, for a full book, greyed text with a limit
 * message and a disabled row. The selection starts at index 0 and is moved only through
 * setSelectedIndex. getSelectedBook reads that index, so it needs a non-empty list with the index
 * in range.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.List;

public class WordBookSelectAdapter extends BaseAdapter {
    private Context context;
    private List<RawBookTable.DbBookModel> books;
    private int selectedIndex = 0;

    public WordBookSelectAdapter(Context context, List<RawBookTable.DbBookModel> books) {
        this.context = context;
        this.books = books;
    }

    public RawBookTable.DbBookModel getSelectedBook() {
        // Reads the list directly: an empty list or an out-of-range index makes get throw.
        return books.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setBooks(List<RawBookTable.DbBookModel> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        // The index is not checked against the list size. Every row redraws, so the check mark
        // moves.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordBookViewHolder holder;
        // Only a newly inflated view gets the selector background and a holder stored as its tag.
        // Recycled views reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_word_book, parent, false);
            convertView.setBackgroundResource(R.drawable.bg_list_selector);
            holder = new WordBookViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WordBookViewHolder) convertView.getTag();
        }

        RawBookTable.DbBookModel book = books.get(position);

        holder.nameView.setText(book.getBookName());
        holder.selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        holder.defaultView.setVisibility(book.isDefault() ? View.VISIBLE : View.GONE);

        // A book is full once its word count reaches its maximum: with a maximum of 500, a count
        // of 500 disables the row and fills 500 into the full message, while 499 leaves it
        // enabled.
        if (book.getWordCount() >= book.getMaxNumber()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.common_word_information));
            holder.fullView.setVisibility(View.VISIBLE);
            holder.fullView.setText(String.format(context.getString(R.string.raw_word_window_full),
                    book.getMaxNumber()));
            holder.rootView.setEnabled(false);
        } else {
            // Both branches set colour, full label and enabled state, so a recycled row never
            // keeps the full styling of another book.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.alter_black));
            holder.fullView.setVisibility(View.GONE);
            holder.rootView.setEnabled(true);
        }

        return convertView;
    }

    private static class WordBookViewHolder {
        View rootView;
        TextView nameView;
        TextView fullView;
        ImageView selectedView;
        ImageView defaultView;

        WordBookViewHolder(View root) {
            rootView = root;
            nameView = (TextView) root.findViewById(R.id.item_select_book_name);
            fullView = (TextView) root.findViewById(R.id.item_select_book_full);
            selectedView = (ImageView) root.findViewById(R.id.item_select_book_selected);
            defaultView = (ImageView) root.findViewById(R.id.item_select_book_default);
        }
    }
}
