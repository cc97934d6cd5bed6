/*
 * Backs a list of word books in which each row shows a book's name, word count and default mark,
 * plus an option panel to make the book the default, rename it or delete it. Tapping a row sets or
 * clears mOpenPosition and redraws the list; when the open row is bound again, its panel is shown
 * and the IItemClickedListener is told. The panel buttons go through ManageOptionOnClickListener
 * to DialogManager dialogs and HJKitWordBookAgent calls. On success the shared mBooks list is
 * changed in place, the list is redrawn and syncWord may start a sync. setItemClickedListener must
 * be called before any row is opened, because getView calls that listener directly.
 */
package com.quavivik.hjwordbookuikit.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.dialog.DialogManager;
import com.quavivik.hjwordbookuikit.dialog.IBookNameDialogCallback;
import com.quavivik.hjwordbookuikit.dialog.ICallDialogListener;
import com.quavivik.hjwordbookuikit.dialog.IDeleteDialogCallback;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.hjwordbookuikit.util.RwbToastUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IDefaultBookCallback;
import com.quavivik.wordbook.agent.callback.IDeleteBookCallback;
import com.quavivik.wordbook.agent.callback.IModifyBookNameCallback;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;

import java.util.List;

public class ManageRawWordBookAdapter extends BaseAdapter {

    /**
     * Activity used to inflate rows, read resources, show dialogs and toasts, and start a sync.
     */
    private Activity mContext;
    /**
     * The caller's list, shared and changed in place by the default, rename and delete actions;
     * swapData replaces the reference.
     */
    private List<DbBookModel> mBooks;
    /**
     * Index of the row whose option panel is shown. -1 means no row, and the delete flow sets
     * Integer.MIN_VALUE, which also matches no row.
     */
    private int mOpenPosition = -1;
    private int mLastDefaultPosition = 0;
    /**
     * Passed to every agent call; syncWord only syncs when it is above 0.
     */
    private long mUserId = -1;
    private ICallDialogListener mCallDialogListener;

    /**
     * Height in dp of the option panel, turned into pixels once in the constructor.
     */
    private static final int ITEM_SCROLL_DISTANCE = 48;
    private int mManageOptionViewHeight;

    /**
     * Told about the open row each time getView binds it, with the panel height in pixels. For
     * example, 48dp at a density of 2 gives 96.
     */
    public interface IItemClickedListener {

        void onOpenItem(int position, int distance);
    }

    private ManageOperateCallback mManageOperateCallback;

    public interface ManageOperateCallback {

        void doDelete(long bookId);

        void doRename(long bookId, String bookName);

        void addRawBook(String bookName);
    }

    private IItemClickedListener mItemClickedListener;

    /**
     * Builds the adapter without an operate callback, so mManageOperateCallback stays null until
     * setManageOperateCallback is called.
     */
    public ManageRawWordBookAdapter(Activity context, long userId, List<DbBookModel> books) {
        mContext = context;
        mUserId = userId;
        mBooks = books;
        mCallDialogListener = ParamsMonitor.getInstance().getCallDialogListener();
        mManageOptionViewHeight = DensityUtils.dp2px(this.mContext, ITEM_SCROLL_DISTANCE);
    }

    public ManageRawWordBookAdapter(Activity context, long userId, List<DbBookModel> books, ManageOperateCallback manageOperateCallback) {
        mContext = context;
        mUserId = userId;
        mBooks = books;
        mManageOperateCallback = manageOperateCallback;
        mCallDialogListener = ParamsMonitor.getInstance().getCallDialogListener();
        mManageOptionViewHeight = DensityUtils.dp2px(this.mContext, ITEM_SCROLL_DISTANCE);
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is only used when a new row is inflated; a recycled row reuses the
        // holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rwb_item_manage_raw_book, null);
            viewHolder.mBookName = (TextView) convertView.findViewById(R.id.manage_book_name);
            viewHolder.mWordsCount = (TextView) convertView.findViewById(R.id.manage_book_word_count);
            viewHolder.mDefautTag = convertView.findViewById(R.id.manage_book_label_default);
            viewHolder.mManageOption = convertView.findViewById(R.id.manage_option);
            viewHolder.mManageDefault = convertView.findViewById(R.id.manage_default);
            viewHolder.mManageRename = convertView.findViewById(R.id.manage_rename);
            viewHolder.mManageDelete = convertView.findViewById(R.id.manage_delete);
            viewHolder.mWordBookView = convertView.findViewById(R.id.word_book_view);
            viewHolder.mItemRootLayout = convertView.findViewById(R.id.ll_book_item_layout);
            viewHolder.mDefaultTextView = (TextView) convertView.findViewById(R.id.tv_default);
            viewHolder.mRenameTextView = (TextView) convertView.findViewById(R.id.tv_rename);
            viewHolder.mDeleteTextView = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.mItemDividerView = convertView.findViewById(R.id.v_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DbBookModel book = mBooks.get(position);
        viewHolder.mBookName.setText(book.getBookName());
        String wordCountText = String.format(mContext.getString(R.string.rwb_count_format), book.getWordCount());
        viewHolder.mWordsCount.setText(wordCountText);
        if (book.getDefault() == 1) {
            // This records the last bound row whose book has the default flag. getDefaultBook()
            // falls back to it only when no book in the list carries the flag. It starts at 0.
            mLastDefaultPosition = position;
            // The default book cannot be deleted from its panel, and a row recycled for a normal
            // book gets delete enabled again.
            viewHolder.mManageDelete.setEnabled(false);
            viewHolder.mDefaultTextView.setTextColor(mContext.getResources().getColor(R.color.rwb_rwb_text_color_666666));
            viewHolder.mDefautTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDefautTag.setVisibility(View.GONE);
            viewHolder.mDefaultTextView.setTextColor(mContext.getResources().getColor(R.color.rwb_text_color_c2c2c2));
            viewHolder.mManageDelete.setEnabled(true);
        }

        // A new listener is made on each bind, holding this call's position, so a recycled row's
        // buttons act on the book it now shows.
        ManageOptionOnClickListener manageOptionOnClickListener = new ManageOptionOnClickListener(position);

        viewHolder.mManageDefault.setOnClickListener(manageOptionOnClickListener);
        viewHolder.mManageRename.setOnClickListener(manageOptionOnClickListener);
        viewHolder.mManageDelete.setOnClickListener(manageOptionOnClickListener);

        // Runs on every bind of the open row, so each notifyDataSetChanged while a panel is open
        // calls onOpenItem again.
        if (mOpenPosition == position) {
            viewHolder.mManageOption.setVisibility(View.VISIBLE);
            mItemClickedListener.onOpenItem(position, mManageOptionViewHeight);
        } else {
            viewHolder.mManageOption.setVisibility(View.GONE);
        }

        // Toggles the panel. For example, with row 2 open, tapping row 2 sets -1 and closes it,
        // while tapping row 5 sets 5, so at most one panel is open.
        viewHolder.mWordBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenPosition == position) {
                    mOpenPosition = -1;
                } else {
                    mOpenPosition = position;
                }
                notifyDataSetChanged();
            }
        });
        // Runs last, so the theme's bottom text color replaces the mDefaultTextView color set
        // above.
        onApplyTheme(viewHolder, book.getDefault() == 1);
        return convertView;
    }

    /**
     * Reads the static HJWordBookTheme values on every bind and converts the dp sizes to pixels,
     * so theme changes show on the next redraw.
     */
    private void onApplyTheme(final ViewHolder holder, boolean isDefault) {
        holder.mItemRootLayout.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, HJWordBookTheme.sizeBooklistItemBottomPadding));
        holder.mBookName.setTextColor(HJWordBookTheme.colorBooklistItemBookNameText);
        holder.mBookName.setTextSize(HJWordBookTheme.sizeBooklistItemBookNameText);
        holder.mDefautTag.setBackgroundResource(HJWordBookTheme.imgBooklistItemDefaultMark);
        holder.mWordBookView.setBackgroundColor(HJWordBookTheme.colorBooklistItemBg);
        holder.mManageOption.setBackgroundColor(HJWordBookTheme.colorBooklistItemBottomBg);

        // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds,
        // and without it the icon would not show at its natural size.
        Drawable originalDrawableDefaultIcon = mContext.getResources().getDrawable(HJWordBookTheme.imgBooklistItemDefaultIcon);
        originalDrawableDefaultIcon.setBounds(0, 0, originalDrawableDefaultIcon.getMinimumWidth(), originalDrawableDefaultIcon.getMinimumHeight());
        holder.mDefaultTextView.setCompoundDrawables(originalDrawableDefaultIcon, null, null, null);
        Drawable originalDrawableRenameIcon = mContext.getResources().getDrawable(HJWordBookTheme.imgBooklistItemRenameIcon);
        originalDrawableRenameIcon.setBounds(0, 0, originalDrawableRenameIcon.getMinimumWidth(), originalDrawableRenameIcon.getMinimumHeight());
        holder.mRenameTextView.setCompoundDrawables(originalDrawableRenameIcon, null, null, null);
        Drawable originalDrawableDeleteIcon = mContext.getResources().getDrawable(HJWordBookTheme.imgBooklistItemDeleteIcon);
        originalDrawableDeleteIcon.setBounds(0, 0, originalDrawableDeleteIcon.getMinimumWidth(), originalDrawableDeleteIcon.getMinimumHeight());
        holder.mDeleteTextView.setCompoundDrawables(originalDrawableDeleteIcon, null, null, null);

        holder.mDefaultTextView.setTextColor(HJWordBookTheme.colorBooklistItemBottomText);
        holder.mDefaultTextView.setTextSize(HJWordBookTheme.sizeBooklistItemBottomText);
        holder.mRenameTextView.setTextColor(HJWordBookTheme.colorBooklistItemBottomText);
        holder.mRenameTextView.setTextSize(HJWordBookTheme.sizeBooklistItemBottomText);
        // The delete label uses the disabled color for the default book, to match the delete
        // button disabled in getView.
        if (isDefault) {
            holder.mDeleteTextView.setTextColor(HJWordBookTheme.colorBooklistItemBottomDisableText);
        } else {
            holder.mDeleteTextView.setTextColor(HJWordBookTheme.colorBooklistItemBottomText);
        }
        holder.mDeleteTextView.setTextSize(HJWordBookTheme.sizeBooklistItemBottomText);
        // The cast requires the divider's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mItemDividerView.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDeviderHeight);
        layoutParams.leftMargin = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDeviderLiftRightMargin);
        layoutParams.rightMargin = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDeviderLiftRightMargin);
        holder.mItemDividerView.setLayoutParams(layoutParams);
        holder.mItemDividerView.setBackgroundColor(HJWordBookTheme.colorWordlistItemDevider);
    }

    public void setManageOperateCallback(ManageOperateCallback manageOperateCallback) {
        mManageOperateCallback = manageOperateCallback;
    }

    /**
     * Shows the name dialog filled with the current name. On confirm, the trimmed input is checked
     * and sent to HJKitWordBookAgent.modifyBookName, and the result updates the row at position.
     */
    public void callRenameDialog(final int position, final long bookId, final String bookName) {
        String title = mContext.getString(R.string.rwb_rename_word_book);
        final IModifyBookNameCallback callback = new IModifyBookNameCallback() {

            @Override
            public void modifyNameCallback(String s, int statusCode) {
                // A status of 0 means success: the new name is written into the shared list, the
                // list is redrawn and a sync may start. Any other status is shown as a tip.
                if (statusCode == 0) {
                    mBooks.get(position).setBookName(s);
                    notifyDataSetChanged();
                    syncWord();
                } else {
                    RwbToastUtils.showTips(mContext, statusCode);
                }

            }
        };
        IBookNameDialogCallback bookNameDialogCallback = new IBookNameDialogCallback() {
            @Override
            public void doAction(boolean confirm, String bookNameInput) {
                if (confirm) {
                    String inputBookName = bookNameInput.trim();
                    // Input "  Words " becomes "Words". Empty input shows a toast, a name equal to
                    // the old one is dropped silently, and only a new, non-empty name reaches the
                    // agent.
                    if (TextUtils.isEmpty(inputBookName) || inputBookName.equals(bookName)) {
                        if (inputBookName.equals("")) {
                            RwbToastUtils.RwbToast(mContext, mContext.getString(R.string.rwb_toast_raw_book_can_not_null));
                        }
                    } else {
                        HJKitWordBookAgent.modifyBookName(inputBookName, bookId, mUserId, callback);
                    }
                }
            }
        };
        DialogManager.getInstance().showInputBookNameDialog(mContext, title, bookName, bookNameDialogCallback, DialogManager.EditDialogType.TYPE_RENAME);
    }

    /**
     * Asks for confirmation with a message built from the book name, then deletes through
     * HJKitWordBookAgent and removes the book from the local list on success.
     */
    public void callDeleteDialog(final int position, final long bookId, String bookName) {
        String message = String.format(mContext.getString(R.string.rwb_delete_word_book), bookName);
        final IDeleteBookCallback deleteBookCallback = new IDeleteBookCallback() {

            @Override
            public void deleteBookCallback(long id, int statusCode) {
                // The book whose id the agent returned is removed from the current list.
                if (statusCode == 0) {
                    // Matches by the id the agent returns, not by the position captured when the
                    // dialog opened, so the book removed is the one the agent reports.
                    for (int i = 0; i < mBooks.size(); i++) {
                        if (mBooks.get(i).getId() == id) {
                            mBooks.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    syncWord();
                } else {
                    RwbToastUtils.showTips(mContext, statusCode);
                }
            }
        };
        IDeleteDialogCallback deleteDialogCallback = new IDeleteDialogCallback() {
            @Override
            public void doDelete(boolean confirm) {
                if (confirm) {
                    // Clears the open panel before deleting, so the panel does not reappear on the
                    // row that moves into this index after removal.
                    if (position == mOpenPosition) {
                        mOpenPosition = Integer.MIN_VALUE;
                    }
                    HJKitWordBookAgent.deleteWordBook(bookId, deleteBookCallback);
                }
            }
        };
        DialogManager.getInstance().showDeleteBookDialog(mContext, message, bookName, deleteDialogCallback);
    }

    /**
     * Replaces the list but keeps mOpenPosition and mLastDefaultPosition, which then point to
     * indices in the new list.
     */
    public void swapData(List<DbBookModel> books) {
        mBooks = books;
        notifyDataSetChanged();
    }

    /**
     * Returns the first book flagged as default. Without one, it returns the book at
     * mLastDefaultPosition, and on an empty list that get throws IndexOutOfBoundsException.
     */
    public DbBookModel getDefaultBook() {
        for (DbBookModel book : mBooks) {
            if (book.getDefault() == 1) {
                return book;
            }
        }
        return mBooks.get(mLastDefaultPosition);
    }

    /**
     * Handles the three panel buttons for one row, telling them apart by view id.
     */
    public class ManageOptionOnClickListener implements View.OnClickListener {

        private int mPosition;

        public ManageOptionOnClickListener(int position) {
            mPosition = position;
        }

        /**
         * Lets a listener act on another row; getView creates new instances instead of calling
         * this.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        /**
         * A true result starts a sync. A false result does nothing, and the flags already changed
         * in onClick stay as they are.
         */
        private IDefaultBookCallback mDefaultBookCallback = new IDefaultBookCallback() {
            @Override
            public void defaultBookCallback(boolean result) {
                if (result) {
                    syncWord();
                }
            }
        };

        @Override
        public void onClick(View v) {
            DbBookModel book = mBooks.get(mPosition);
            if (v.getId() == R.id.manage_default) {
                // Clears every flag before setting the new one, so only one book is flagged
                // afterwards. For example, with A=1 and B=0, choosing B gives A=0 and B=1.
                for (DbBookModel oldDefault : mBooks) {
                    if (oldDefault.getDefault() == 1) {
                        oldDefault.setDefault(0);
                    }
                }
                mBooks.get(mPosition).setDefault(1);
                mLastDefaultPosition = mPosition;
                // The local flags and the redraw do not wait for the agent's result.
                HJKitWordBookAgent.updateDefaultBook(mBooks.get(mLastDefaultPosition).getId(), mUserId, mDefaultBookCallback);
                notifyDataSetChanged();
                // Reports an analytics event named after the action, here and in the two branches
                // below.
                BIUtils.doBIAction(mContext, "wordlist_default", null);
            } else if (v.getId() == R.id.manage_rename) {
                callRenameDialog(mPosition, mBooks.get(mPosition).getId(), mBooks.get(mPosition).getBookName());
                BIUtils.doBIAction(mContext, "wordlist_rename", null);
            } else if (v.getId() == R.id.manage_delete) {
                callDeleteDialog(mPosition, book.getId(), book.getBookName());
                BIUtils.doBIAction(mContext, "wordlist_delete", null);
            }
        }
    }

    /**
     * Starts a sync only for a user id above 0 when ParamsMonitor has sync turned on, passing its
     * token and no callback.
     */
    private void syncWord() {
        if (mUserId > 0 && ParamsMonitor.getInstance().isSync()) {
            HJKitWordBookAgent.startSyncWordWithUserId(mContext, mUserId, ParamsMonitor.getInstance().getToken(), null);
        }
    }

    /**
     * Keeps a row's views in the convertView tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        TextView mBookName;
        TextView mWordsCount;
        View mDefautTag;
        View mManageOption;
        View mManageDefault;
        View mManageRename;
        View mManageDelete;
        View mWordBookView;
        View mItemRootLayout;
        TextView mDefaultTextView;
        TextView mRenameTextView;
        TextView mDeleteTextView;
        View mItemDividerView;
    }

    /**
     * Must be set before a row is opened, because getView calls onOpenItem on it directly.
     */
    public void setItemClickedListener(IItemClickedListener listener) {
        mItemClickedListener = listener;
    }
}
