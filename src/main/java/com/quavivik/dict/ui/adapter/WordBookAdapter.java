/*
 * Feeds a RecyclerView with one card per word book followed by two fixed rows, a create button and
 * then a footer. getItemCount and getItemViewType derive each row's kind purely from its position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills book cards and wires
 * the click handlers. A book click opens RawWordActivity for that book's id and reports an event,
 * while create and footer clicks go to the optional WordBookListener. setBooks swaps the list and
 * redraws every row.
 */
package com.quavivik.dict.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.RawWordActivity;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.List;

import androidx.annotation.NonNull;

public class WordBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_BOOK and TYPE_FOOTER as the create button.
     */
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_CREATE_BUTTON = 1;
    public static final int TYPE_FOOTER = 2;

    private static final String TAG = "WordBookAdapter";
    /**
     * Book clicks cast this to Activity, so the adapter must be given an Activity for those clicks
     * to open the word list.
     */
    private Context context;
    /**
     * Optional; while null, create and footer clicks do nothing.
     */
    private WordBookListener listener;
    /**
     * May be null, which getItemCount treats as zero books.
     */
    private List<RawBookTable.DbBookModel> books;

    public WordBookAdapter(Context context, List<RawBookTable.DbBookModel> books) {
        this.context = context;
        this.books = books;
    }

    public void setListener(WordBookListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and refreshes all rows at once, with no per-item change
     * notifications.
     */
    public void setBooks(List<RawBookTable.DbBookModel> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 3 books the count is 5: positions 0 to 2 are books, 3 is the create button and 4 is
        // the footer. With a null or empty list there are still 2 rows.
        int size;
        if (books == null) {
            size = 0;
        } else {
            size = books.size();
        }
        // two extra rows after the books: the create button and the footer
        return size + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks from the end, so the last two positions stay fixed whatever the book count. For
        // example, a count of 5 puts the footer at 4 and the create button at 3. With no books,
        // position 0 is the create button and 1 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (position == getItemCount() - 2) {
            return TYPE_CREATE_BUTTON;
        } else {
            return TYPE_BOOK;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view;
        View.OnClickListener onClickListener;
        // Dispatches on the holder's class rather than the view type. Each branch picks the row
        // view and builds its listener, and the listener is attached once at the end.
        if (holder instanceof BookViewHolder) {
            BookViewHolder bvh = (BookViewHolder) holder;
            // The position indexes the list directly because book rows come first.
            RawBookTable.DbBookModel book = books.get(position);
            bvh.nameView.setText(book.getBookName());
            bvh.wordCountView.setText(String.valueOf(book.getWordCount()));
            bvh.tagView.setVisibility(book.isDefault() ? View.VISIBLE : View.GONE);
            // A nonzero shared notebook id shows the type icon and zero hides it. Both branches
            // set visibility explicitly because holders are recycled and may still carry a
            // previous book's state.
            if (book.getSharedNotebookId() != 0) {
                bvh.typeView.setVisibility(View.VISIBLE);
            } else {
                bvh.typeView.setVisibility(View.GONE);
            }
            // Copied to a final local so the listener keeps the id of the book bound now, not
            // whatever a recycled holder shows later.
            final long bookId = book.getId();
            view = bvh.itemView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RawWordActivity.start((Activity) context, bookId);
                    BuriedPointReporter.reportEvent(context, BuriedPointType.WORDLIST_LIST, null);
                }
            };
        } else if (holder instanceof FooterViewHolder) {
            view = ((FooterViewHolder) holder).itemView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFooterClick();
                    }
                }
            };
        } else if (holder instanceof CreateButtonViewHolder) {
            view = ((CreateButtonViewHolder) holder).itemView;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCreateWorkBookClick();
                    }
                }
            };
        } else {
            // Holders of any other class get no listener.
            return;
        }
        view.setOnClickListener(onClickListener);

    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BOOK) {
            View view = inflater.inflate(R.layout.rwb_item_word_book_card, parent, false);
            holder = new BookViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.rwb_fragment_list_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View vi = inflater.inflate(R.layout.view_wordbook_foot_layout, parent, false);
            holder = new CreateButtonViewHolder(vi);
        }

        return holder;
    }

    /**
     * Callbacks for the two fixed rows. The adapter checks for null before calling them.
     */
    public interface WordBookListener {
        void onFooterClick();

        void onCreateWorkBookClick();
    }

    /**
     * Looks up the card's child views once at creation, so binding does not repeat findViewById.
     */
    static class BookViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView wordCountView;
        final TextView tagView;
        final ImageView typeView;

        BookViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.rwb_item_book_name);
            wordCountView = itemView.findViewById(R.id.rwb_item_book_wordcount);
            tagView = itemView.findViewById(R.id.rwb_item_book_tag);
            typeView = itemView.findViewById(R.id.rwb_item_book_type);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    static class CreateButtonViewHolder extends RecyclerView.ViewHolder {
        CreateButtonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
