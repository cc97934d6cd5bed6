/*
 * A screen-wide drop-down popup that lists the user's word books, with a footer row for remembered
 * words and a row for managing books. The constructor inflates the layout, sizes the window, wires
 * the list and the click handlers, then applies the HJWordBookTheme colors and sizes. Theming must
 * come last because onApplyTheme uses the views that initView looks up. toggle shows the popup
 * under an anchor and asks HJKitWordBookAgent for the current user's REMEMBER-level word count,
 * which is written into the footer when the callback arrives. Book picks and the two extra rows
 * are reported through WordBookSelectWindowCallback and then close the window; swapData replaces
 * the list and resizes the popup.
 */
package com.quavivik.hjwordbookuikit.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.interfaces.IPopWindowCallback;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJRawWordLevel;
import com.quavivik.wordbook.agent.callback.ILoadWordCountCallback;
import com.quavivik.wordbook.db.table.RawBookTable;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 选择用户单词本PopupWindow
 * ================================================
 */
public class WordBookSelectPopupWindow extends PopupWindow implements View.OnClickListener {
    private IPopWindowCallback mPopCallback;
    private RawWordBookAdapter mRawWordBookAdapter;
    private View mConvertView;
    private View mManageWordBookView;
    /**
     * An Activity because popLayoutChanged needs its WindowManager to read the display width.
     */
    private Activity mContext;
    private ListView mListView;
    private TextView mRememberedWordsCount;
    private View mRememberedWordView;
    /**
     * The same list the adapter shows; item clicks index into it.
     */
    private List<RawBookTable.DbBookModel> mHJWordBooks;
    private WordBookSelectWindowCallback mWordBookSelectWindowCallback;


    public WordBookSelectPopupWindow(Activity context, List<RawBookTable.DbBookModel> rawWordBooks) {
        super(context);
        mHJWordBooks = rawWordBooks;
        mContext = context;
        mConvertView = View.inflate(mContext, R.layout.rwb_popwindow_select_word_book, null);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a non-null background and focus, taps outside the popup and the back key dismiss
        // it.
        setFocusable(true);
        setAnimationStyle(R.style.popwindow_tanslate_anim_style);
        popLayoutChanged();
        initView(context);
        onApplyTheme();
    }

    private void onApplyTheme() {
        mListView.setBackgroundColor(HJWordBookTheme.colorPopwindowBooklistItemBg);

        mRememberedWordView.findViewById(R.id.ll_remember_word_root).setBackgroundColor(HJWordBookTheme.colorPopwindowBooklistRememberBg);
        ((TextView) mRememberedWordView.findViewById(R.id.tv_has_remembered)).setTextColor(HJWordBookTheme.colorPopwindowBooklistRememberText);
        ((TextView) mRememberedWordView.findViewById(R.id.tv_has_remembered)).setTextSize(HJWordBookTheme.sizePopwindowBooklistRememberText);

        mManageWordBookView.findViewById(R.id.ll_managebook_itembg).setBackgroundColor(HJWordBookTheme.colorPopwindowBooklistManagerBg);
        ((TextView) mManageWordBookView.findViewById(R.id.tv_managebook)).setTextColor(HJWordBookTheme.colorPopwindowBooklistManagerText);
        ((TextView) mManageWordBookView.findViewById(R.id.tv_managebook)).setTextSize(HJWordBookTheme.sizePopwindowBooklistManagerText);

        Drawable drawable = mContext.getResources().getDrawable(HJWordBookTheme.imgPopwindowBooklistManagerText);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) mManageWordBookView.findViewById(R.id.tv_managebook)).setCompoundDrawables(drawable, null, null, null);

    }

    private void initView(Context context) {
        mListView = (ListView) mConvertView.findViewById(R.id.books);
        mRawWordBookAdapter = new RawWordBookAdapter(context, mHJWordBooks);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHJWordBooks != null) {
                    // The ListView position is the index into the book list, and it is passed to
                    // selectBook together with the book's id and name.
                    RawBookTable.DbBookModel book = mHJWordBooks.get(position);
                    if (mWordBookSelectWindowCallback != null && book != null) {
                        mWordBookSelectWindowCallback.selectBook(position, book.getId(), book.getBookName());
                    }
                }

                // Dismisses even when no callback is set or the entry is null.
                dismiss();
            }
        });

        mManageWordBookView = mConvertView.findViewById(R.id.ll_managebook_itembg);
        mRememberedWordView = View.inflate(context, R.layout.rwb_item_remembered_word, null);
        mRememberedWordsCount = (TextView) mRememberedWordView.findViewById(R.id.remember_count);
        mManageWordBookView.setOnClickListener(this);
        mRememberedWordView.setOnClickListener(this);
        //在单词本底部显示“已记住单词”
        mListView.addFooterView(mRememberedWordView);
        mListView.setAdapter(mRawWordBookAdapter);
        // Fires on every dismissal, including item clicks, outside taps and toggle.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mPopCallback != null) {
                    mPopCallback.onDismissPopWindow();
                }
            }
        });
    }

    /**
     * 该方法为了设置当前popwindow的大小
     */
    private void popLayoutChanged() {
        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        mContext.getWindowManager().getDefaultDisplay().getHeight();
        setContentView(mConvertView);
        // Example: 5 books give a fixed 265 dp height with the list scrolling inside, while 4 or
        // fewer wrap their content.
        if (mHJWordBooks != null && mHJWordBooks.size() > 4) {
            this.setHeight(DensityUtils.dp2px(mContext, 265.0f));
        } else {
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Always the full display width, whatever the anchor.
        this.setWidth(screenWidth);

    }

    /**
     * 如果WordBookSelectPopupWindow 当前为显示状态 则隐藏 反之显示
     *
     * @param anchor anchor
     */
    public void toggle(View anchor) {
        if (!isShowing()) {
            this.showAsDropDown(anchor);
            if (mPopCallback != null) {
                mPopCallback.onShowPopWindow();
            }

            //获取已记住单词的数量
            List<HJRawWordLevel> groups = new ArrayList<>();
            groups.add(HJRawWordLevel.REMEMBER);

            // Sends the user id from ParamsMonitor, the REMEMBER level only and null for the third
            // argument.
            HJKitWordBookAgent.getWordCountByUserId(ParamsMonitor.getInstance().getUserId(), groups, null, new ILoadWordCountCallback() {

                @Override
                public void loadWordCountCallback(int wordsCount) {
                    // Uses the same rwb_count_format string as the per-book counts.
                    String rememberedWordsCount = String.format(mContext.getString(R.string.rwb_count_format), wordsCount);
                    mRememberedWordsCount.setText(rememberedWordsCount);
                }
            });
        } else {
            if (mPopCallback != null) {
                mPopCallback.onDismissPopWindow();
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The two non-list rows are told apart by view id, and both close the popup after
        // notifying the callback.
        if (v.getId() == R.id.ll_managebook_itembg) {
            if (mWordBookSelectWindowCallback != null) {
                mWordBookSelectWindowCallback.doManageWordBook();
            }
            dismiss();
        } else if (v.getId() == R.id.ll_remember_word_root) {
            if (mWordBookSelectWindowCallback != null) {
                mWordBookSelectWindowCallback.showRemeberedWord();
            }
            dismiss();
        }
    }

    class RawWordBookAdapter extends BaseAdapter {
        /**
         * A separate reference from mHJWordBooks; swap keeps the two in step.
         */
        List<RawBookTable.DbBookModel> mBooks;
        Context mContext;

        public RawWordBookAdapter(Context context, List<RawBookTable.DbBookModel> books) {
            mBooks = books;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mBooks == null ? 0 : mBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return mBooks == null ? null : mBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates rwb_item_word_book only when there is no recycled view to reuse.
            if (view == null) {
                // 获取系统服务
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.rwb_item_word_book, null);
            }
            TextView bookNameView = (TextView) view.findViewById(R.id.book_name);

            TextView wordCountView = (TextView) view.findViewById(R.id.word_count);

            if (mBooks != null && mBooks.get(position) != null) {
                bookNameView.setText(mBooks.get(position).getBookName());
                wordCountView.setText(String.format(mContext.getString(R.string.rwb_count_format), mBooks.get(position).getWordCount()));
            }

            // Theming runs on every bind, so fresh and recycled rows look the same.
            onApplyTheme(view);
            return view;
        }

        /**
         * Styles only the row background and the book name; the word count keeps its layout
         * styling.
         */
        private void onApplyTheme(View view) {
            view.findViewById(R.id.ll_book_item).setBackgroundColor(HJWordBookTheme.colorPopwindowBooklistItemBg);
            ((TextView) view.findViewById(R.id.book_name)).setTextColor(HJWordBookTheme.colorPopwindowBooklistItemText);
            ((TextView) view.findViewById(R.id.book_name)).setTextSize(HJWordBookTheme.sizePopwindowBooklistItemText);

        }


        public void swap(List<RawBookTable.DbBookModel> booklists) {
            mBooks = booklists;

            // Redraws the list with the new books.
            notifyDataSetChanged();

        }

    }

    public void setCallback(IPopWindowCallback callback) {
        mPopCallback = callback;
    }

    public void setWordBookSelectWindowCallback(WordBookSelectWindowCallback callback) {
        mWordBookSelectWindowCallback = callback;
    }

    public interface WordBookSelectWindowCallback {
        /**
         * 当前选中了某一个生词本
         */
        void selectBook(int index, long selectedBookId, String selectedBookName);

        void showRemeberedWord();

        void doManageWordBook();
    }

    public void swapData(List<RawBookTable.DbBookModel> booklists) {
        // Updating the popup's own list as well keeps item clicks indexing the list on screen.
        mHJWordBooks = booklists;
        mRawWordBookAdapter.swap(mHJWordBooks);
        // The height is recomputed because the new list may cross the 4-book threshold.
        popLayoutChanged();
    }

}
