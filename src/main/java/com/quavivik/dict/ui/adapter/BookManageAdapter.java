/*
 * Backs a ListView of word books in one of two modes. In manage mode each row shows a default
 * label and a collapsible options strip with set-default, rename and delete buttons. In move mode
 * each row is a single-choice target whose check mark follows the clicked row. The list is sorted
 * by bookComparator in the constructor, in setBooks and after a default change, so the positions
 * used by getView, the click listener and the dialogs index the sorted order. The fields
 * expandedPosition, defaultPosition and checkedPosition hold row state: getView reads it, and
 * click handlers rewrite it and then call notifyDataSetChanged. A successful rename, delete or
 * default change goes through the word book agent and then calls syncWordBook.
 */
package com.quavivik.dict.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.ui.dialog.WordBookDialog;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IDefaultBookCallback;
import com.quavivik.wordbook.agent.callback.IDeleteBookCallback;
import com.quavivik.wordbook.agent.callback.IModifyBookNameCallback;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import app.wordbook.callback.ActionCallback;
import app.wordbook.callback.DeleteCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 生词本列表adapter
 * <p>
 * 显示及管理生词本，或者，选择移动到的生词本
 */

public class BookManageAdapter extends BaseAdapter {
    /**
     * Values stored in mode and tested by getView; any value other than MODE_MANAGE gets the move
     * layout and click behaviour.
     */
    public static final int MODE_MANAGE = 0;
    public static final int MODE_MOVE = 1;

    /**
     * Source-only annotation, so lint can flag constructor mode arguments other than MODE_MANAGE
     * and MODE_MOVE.
     */
    @IntDef(value = {MODE_MANAGE, MODE_MOVE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ModeDef {

    }

    /**
     * Means that no row has its options strip open; no list index can equal -1.
     */
    private static final int NO_POSITION = -1;
    /**
     * Converted to pixels once in the constructor and passed to OnOptionListener.showOptionsAt for
     * the expanded row.
     */
    private static final int OPTION_HEIGHT_DP = 48;// 弹出菜单的高度DP

    /**
     * Read from AccountManager in the constructor; syncWordBook starts a sync only when it is
     * positive, and the rename and default calls send it to the agent.
     */
    private long userId = -1;
    private Activity activity;
    private List<RawBookTable.DbBookModel> books;
    private final int mode;
    /**
     * Row whose options strip is open; the more button toggles it, and a default change or the
     * delete of this row clears it.
     */
    private int expandedPosition = NO_POSITION;
    /**
     * Row of the default book, recorded when getView binds a default row; the set-default click
     * clears the default flag on the book at this index and then recomputes it after sorting.
     */
    private int defaultPosition = 0;
    /**
     * Starts at 0, which after sorting is the default book; setBooks resets it to 0.
     */
    private int checkedPosition;// 选择移动到的生词本时的checkPosition
    private int optionHeight;// 弹出菜单High

    /**
     * Puts the default book first, then the others by getLocalTime, newest first; e.g. A(default,
     * time 5), B(time 9), C(time 3) sort as A, B, C.
     */
    private Comparator<RawBookTable.DbBookModel> bookComparator = new Comparator<RawBookTable.DbBookModel>() {
        @Override
        public int compare(RawBookTable.DbBookModel o1, RawBookTable.DbBookModel o2) {
            if (o1.isDefault()) return -1;
            if (o2.isDefault()) return 1;
            if (o1.getLocalTime() > o2.getLocalTime()) return -1;
            if (o1.getLocalTime() < o2.getLocalTime()) return 1;
            return 0;
        }
    };

    /**
     * constructor
     *
     * @param activity 当前activity
     * @param books    生词本集合
     */
    public BookManageAdapter(Activity activity, List<RawBookTable.DbBookModel> books) {
        this(activity, books, MODE_MANAGE);
    }

    /**
     * constructor
     *
     * @param activity 当前activity
     * @param books    生词本集合
     * @param mode     显示模式，0：管理，1：移动时，选择生词本
     */
    public BookManageAdapter(Activity activity, List<RawBookTable.DbBookModel> books, @ModeDef int mode) {
        this.activity = activity;
        this.books = books;
        this.mode = mode;
        // Collections.sort reorders the caller's list in place, so the caller sees the sorted
        // order as well.
        Collections.sort(books, bookComparator);
        userId = AccountManager.getInstance().getUserId();
        optionHeight = DictAppUtils.dpToPx(activity, OPTION_HEIGHT_DP);
    }

    /**
     * 同步生词本
     */
    private void syncWordBook() {
        // A result of 0 shows success. Three specific negative codes each show their own message.
        // Any other code shows the last sync time when the agent has one, and a generic failure
        // message otherwise.
        ISyncWordCallback callback = new ISyncWordCallback() {
            @Override
            public void syncWordCallback(int resultCode) {
                // Re-read when the callback runs and used only for the last-sync-time lookup.
                long userId = AccountManager.getInstance().getUserId();
                if (resultCode == 0) {
                    ToastUtils.showToast(activity, R.string.rwb_sync_word_success);
                } else {
                    if (resultCode == -797) {
                        ToastUtils.showToast(activity, R.string.rwb_sync_word_net_erro);
                    } else if (resultCode == -796) {
                        ToastUtils.showToast(activity, R.string.rwb_sync_word_failed_timeout);
                    } else if (resultCode == -795) {
                        ToastUtils.showToast(activity, R.string.rwb_sync_word_failed_other_syncing);
                    } else {
                        // 有上次同步时间时提示上次同步时间
                        String lastTime = HJKitWordBookAgent.getSyncLastTime(userId);
                        if (lastTime != null) {
                            ToastUtils.showText(activity, activity.getString(R.string.rwb_sync_word_failed_show_last_time) + lastTime);
                        } else {
                            ToastUtils.showToast(activity, R.string.rwb_sync_word_failed);
                        }
                    }
                }
            }
        };
        // With a user id of 0 or below no sync starts and no toast is shown.
        if (userId > 0) {
            HJKitWordBookAgent.startSyncWordWithUserId(activity, userId, AccountManager.getInstance().getAccessToken(), callback);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The fresh holder is filled only when a row is inflated; for a recycled view it is
        // replaced by the holder stored in the view's tag.
        ManageViewHolder holder = new ManageViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // The two modes inflate different layouts, so a holder has null fields for the other
            // mode; mode is final, so every recycled view matches the current mode.
            if (mode == MODE_MANAGE) {
                convertView = inflater.inflate(R.layout.rwb_item_manage_raw_book, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.manage_book_name);
                holder.countView = (TextView) convertView.findViewById(R.id.manage_book_word_count);

                holder.defaultLabel = convertView.findViewById(R.id.manage_book_label_default);
                holder.optionLayout = convertView.findViewById(R.id.manage_option);
                holder.defaultButton = convertView.findViewById(R.id.manage_default);
                holder.renameButton = convertView.findViewById(R.id.manage_rename);
                holder.deleteButton = convertView.findViewById(R.id.manage_delete);
                holder.moreButton = convertView.findViewById(R.id.manage_book_more);

                holder.defaultText = (TextView) convertView.findViewById(R.id.tv_default);
                holder.renameText = (TextView) convertView.findViewById(R.id.tv_rename);
                holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            } else {
                convertView = inflater.inflate(R.layout.rwb_item_move_to_book, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.manage_book_name);
                holder.countView = (TextView) convertView.findViewById(R.id.word_count);
                holder.checkTag = convertView.findViewById(R.id.check_tag);
            }
            convertView.setTag(holder);
        } else {
            holder = (ManageViewHolder) convertView.getTag();
        }

        RawBookTable.DbBookModel book = books.get(position);
        holder.nameView.setText(book.getBookName());
        String countFormat = String.format(activity.getString(R.string.rwb_count_format), book.getWordCount());
        holder.countView.setText(countFormat);
        if (mode == MODE_MANAGE) {    // 管理生词本
            // A book counts as unclassified when its name equals the localized unclassified label.
            String unclassifiedName = activity.getString(R.string.rwb_unclassified);
            boolean isDefault = book.getDefault() == 1;
            boolean isUnclassified = unclassifiedName.equals(book.getBookName());
            // 当前manage（point），重命名或删除，默认生词本重命名或删除换色
            if (isUnclassified) {
                // The unclassified book can be neither renamed nor deleted; other books can be
                // renamed, and only non-default ones can be deleted.
                holder.renameButton.setEnabled(false);
                holder.renameText.setEnabled(false);
                holder.deleteButton.setEnabled(false);
                holder.deleteText.setEnabled(false);
            } else {
                holder.renameButton.setEnabled(true);
                holder.renameText.setEnabled(true);
                holder.deleteButton.setEnabled(!isDefault);
                holder.deleteText.setEnabled(!isDefault);
            }

            if (isDefault) {
                // Saved so that the set-default click knows which book to clear.
                defaultPosition = position;
                holder.defaultLabel.setVisibility(View.VISIBLE);
                holder.defaultButton.setEnabled(false);
                holder.defaultText.setEnabled(false);
            } else {
                holder.defaultLabel.setVisibility(View.GONE);
                holder.defaultButton.setEnabled(true);
                holder.defaultText.setEnabled(true);
            }

            // One listener per bind carries this row's position; it tells the three buttons apart
            // by view id.
            BookItemClickListener listener = new BookItemClickListener(position);
            holder.defaultButton.setOnClickListener(listener);
            holder.renameButton.setOnClickListener(listener);
            holder.deleteButton.setOnClickListener(listener);


            // Each bind of the expanded row calls optionListener, so setOptionListener must be
            // called before any row is expanded.
            if (expandedPosition == position) {
                holder.optionLayout.setVisibility(View.VISIBLE);
                optionListener.showOptionsAt(position, optionHeight);
            } else {
                holder.optionLayout.setVisibility(View.GONE);
            }
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the open row closes it; clicking another row moves the single open
                    // strip there.
                    if (expandedPosition == position) {
                        //收起
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_DROPBACK, null);
                        expandedPosition = NO_POSITION;
                    } else {
                        //展开
                        BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_DROPDOWN, null);
                        expandedPosition = position;
                    }
                    // Rebinding every row closes the previously open strip and opens the new one.
                    notifyDataSetChanged();
                }
            });
        } else {    // 生词移动时，选择生词本
            // Only the checked row shows the tag; a click moves the check to that row and redraws,
            // and getCheckedPosition reports it.
            holder.checkTag.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * 确认删除生词本对话框
     *
     * @param position 删除item的位置
     * @param id       生词本ID
     * @param name     生词本名
     */
    public void confirmDelete(final int position, final long id, String name) {
        IDeleteBookCallback deleteCallback = new IDeleteBookCallback() {
            @Override
            public void deleteBookCallback(long id, int statusCode) {
                // On success, the book's review words are removed, a sync is started and the row of
                // the book whose id the agent returned is removed from the current list.
                if (statusCode == 0) {
                    //删除对应的已背单词和未背单词
                    ReviewWordHelper helper = new ReviewWordHelper();
                    // Removes the review records tied to this book id before the sync starts.
                    helper.deleteReviewWordsByBookid(id);
                    syncWordBook();
                    //删除列表中对应条目，并通知更新
                    for (int i = 0; i < books.size(); i++) {
                        // Matches by the id the agent returned, not by the row position captured
                        // when the dialog opened; break stops at the first match.
                        if (books.get(i).getId() == id) {
                            books.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // On failure the list is left unchanged and only the error code is shown.
                    ToastUtils.showErrorCode(activity, statusCode);
                }
            }
        };

        DeleteCallback delete = new DeleteCallback() {
            @Override
            public void doDelete(boolean isSure) {
                // A cancel from the dialog does nothing.
                if (isSure) {
                    //如果删除的是展开菜单的item，则收起展开的菜单
                    if (position == expandedPosition) {
                        // Set to a value that no row position can equal, so no strip stays open
                        // once the row is gone.
                        expandedPosition = Integer.MIN_VALUE;
                    }
                    //删除本地，删除服务器
                    HJKitWordBookAgent.deleteWordBook(id, deleteCallback);
                }
            }
        };

        // The dialog reports the user's choice back through delete.doDelete.
        WordBookDialog.getInstance().showDeleteBookDialog(activity,
                activity.getString(R.string.rwb_delete_word_book), name, delete);
    }

    /**
     * 重命名对话框
     *
     * @param position 重命名item的位置
     * @param id       生词本ID
     * @param name     生词本名
     */
    public void showRenameDialog(final int position, final long id, final String name) {
        String title = activity.getString(R.string.rwb_rename_word_book);
        IModifyBookNameCallback renameCallback = new IModifyBookNameCallback() {
            @Override
            public void modifyNameCallback(String newName, int statusCode) {
                if (statusCode == 0) {
                    // 统计事件：修改（生词本）成功
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME_SUCCESS, null);
                    syncWordBook();
                    //重命名成功后更新列表名称
                    books.get(position).setBookName(newName);
                    notifyDataSetChanged();
                } else {//修改失败
                    // 统计事件：修改（生词本）失败
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME_FAIL, null);
                    ToastUtils.showErrorCode(activity, statusCode);
                }
            }
        };

        ActionCallback rename = new ActionCallback() {
            @Override
            public void doAction(boolean isSure, String value) {
                if (isSure) {
                    String trim = value.trim();
                    //若不为空，不等于原名
                    if (!TextUtils.isEmpty(trim) && !trim.equals(name)) {
                        HJKitWordBookAgent.modifyBookName(value, id, userId, renameCallback);
                    } else if (trim.equals("")) {
                        ToastUtils.showText(activity, activity.getString(R.string.rwb_toast_raw_book_can_not_null));
                    }
                }
            }
        };
        // The edit dialog is prefilled with the current name and answers through rename.doAction.
        WordBookDialog.getInstance().showEditBookDialog(activity, title, name,
                rename, WordBookDialog.EditDialogType.TYPE_RENAME_WORDBOOK);
    }

    /**
     * 获取被选择的position
     *
     * @return 被选择的position
     */
    public int getCheckedPosition() {
        // Index into the sorted list; in move mode it identifies the chosen target book.
        return checkedPosition;
    }

    /**
     * ListAdapter选项按钮点击接口
     */
    public interface OnOptionListener {
        /**
         * 选项按钮点击回调
         *
         * @param position item的位置
         * @param height   弹出菜单高度
         */
        void showOptionsAt(int position, int height);
    }

    /**
     * Receives the row index and pixel height whenever the expanded row is bound.
     */
    private OnOptionListener optionListener;

    public void setOptionListener(OnOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void setBooks(List<RawBookTable.DbBookModel> books) {
        // Takes the caller's list, sorts it in place and resets the move selection to row 0, the
        // default book after sorting; expandedPosition and defaultPosition are not reset.
        this.books = books;
        this.checkedPosition = 0;
        Collections.sort(books, bookComparator);
        notifyDataSetChanged();
    }

    /**
     * Holds the lookups for either layout; fields that belong to the other mode stay null.
     */
    static class ManageViewHolder {
        TextView nameView;
        TextView countView;

        View defaultLabel;
        View moreButton;
        View optionLayout;
        View defaultButton;
        View renameButton;
        View deleteButton;

        View checkTag;

        TextView defaultText;
        TextView renameText;
        TextView deleteText;
    }

    /**
     * 管理生词本列表项选项按钮点击事件监听
     */
    private class BookItemClickListener implements View.OnClickListener {

        /**
         * Row index at the time of binding; it is used to read books when a button is clicked.
         */
        private int position;

        BookItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Kept so that the book can be found again after the list is resorted below.
            RawBookTable.DbBookModel targetBook = books.get(position);
            switch (v.getId()) {
                case R.id.manage_default:
                    // 统计事件：默认
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_DEFAULT, null);
                    // Moves the default flag locally: clear the old default, set the new one, then
                    // send the new book's id, because defaultPosition equals position at this
                    // point.
                    books.get(defaultPosition).setDefault(0);
                    books.get(position).setDefault(1);
                    defaultPosition = position;
                    expandedPosition = NO_POSITION;

                    HJKitWordBookAgent.updateDefaultBook(books.get(defaultPosition).getId(), userId, defaultCallback);

                    // Resorting moves the new default to the top, and indexOf finds its row again;
                    // e.g. a book clicked at row 2 ends up at row 0.
                    Collections.sort(books, bookComparator);
                    defaultPosition = books.indexOf(targetBook);
                    notifyDataSetChanged();
                    break;
                case R.id.manage_rename:
                    // 统计事件：修改（生词本）
                    BuriedPointReporter.reportEvent(activity, BuriedPointType.WORDLIST_MANAGE_RENAME, null);
                    showRenameDialog(position, books.get(position).getId(), books.get(position).getBookName());
                    break;
                case R.id.manage_delete:
                    // Reported by a plain event id string rather than a BuriedPointType constant.
                    BuriedPointReporter.reportEventById(activity, "wordlist_delete", null);
                    confirmDelete(position, targetBook.getId(), targetBook.getBookName());
                    break;
                default:
                    break;
            }
        }

        /**
         * Starts a sync only when the agent confirms the default change; a failure is silent.
         */
        private IDefaultBookCallback defaultCallback = new IDefaultBookCallback() {
            @Override
            public void defaultBookCallback(boolean isDefault) {
                if (isDefault) {
                    syncWordBook();
                }
            }
        };
    }
}
