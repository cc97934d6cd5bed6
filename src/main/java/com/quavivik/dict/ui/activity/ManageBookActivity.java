/*
 * Shows the user's word books in one of two modes chosen by the launching intent: managing books,
 * where the action text opens an add-book dialog, or picking a target book for moving words, where
 * a header row opens that dialog and the action text confirms the choice. Books come from
 * HJKitWordBookAgent.getWordBook, are copied or filtered on a pool thread, and land in bookList,
 * which backs a BookManageAdapter. Results go back to the caller through setResult, carrying
 * EXTRA_TO_BOOKID or EXTRA_ACTION_RESULT. customInitialize must read the mode before initViews and
 * loadBooks, since both branch on isManageMode.
 */
package com.quavivik.dict.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.common.concurrent.BackgroundTask;
import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.Logger;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.adapter.BookManageAdapter;
import com.quavivik.dict.ui.dialog.WordBookDialog;
import com.quavivik.dict.ui.fragment.WordBookFragment;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;

import app.wordbook.callback.ActionCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers as a WordBookFragment load listener in customInitialize and unregisters in onDestroy,
 * so each load event in between reloads the list.
 */
public class ManageBookActivity extends BaseActionBarActivity implements View.OnClickListener,
        WordBookFragment.OnBookLoadListener {

    /**
     * Intent key for the ActionType that selects the mode; it is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_WORD_ACTION = "word_action";
    public static final String EXTRA_CURRENT_BOOK = "word_current_book";
    /**
     * Result key for the id of the chosen or newly created book.
     */
    public static final String EXTRA_TO_BOOKID = "to_bookid";
    /**
     * Result key for the boolean outcome that finishWithResult reports.
     */
    public static final String EXTRA_ACTION_RESULT = "action_result";
    public static final String EXTRA_WORD_LIST_RESULT = "action_word_list_result";

    private ListView bookListView;
    private BookManageAdapter bookAdapter;
    private boolean isManageMode;
    private AccountManager account;
    /**
     * Id of the book the words now belong to; -1 when the extra is absent, and only values above
     * zero are left out of the move list.
     */
    private long currentBookId;
    private ProgressBar loadingBar;
    private ActionType actionType;
    private Activity hostActivity;

    /**
     * The adapter shows this list by position, and getCheckedPosition is used directly as an index
     * into it, so both must hold the same books in the same order.
     */
    private List<DbBookModel> bookList = new ArrayList<DbBookModel>();
    private List<DbWordModel> wordList = new ArrayList<RawWordTable.DbWordModel>();

    /**
     * Handles the add-book dialog's outcome and does nothing when bSucceed is false.
     */
    private ActionCallback bookActionCallback = new ActionCallback() {

        @Override
        public void doAction(boolean bSucceed, String param) {
            if (bSucceed) {
                // Names that are blank after trimming, such as three spaces, get a toast and never
                // reach addWordBook.
                if (!TextUtils.isEmpty(param.trim())) {
                    HJKitWordBookAgent.addWordBook(param, account.getUserId(), (addBook, errorCode) -> {
                        if (errorCode == 0) {
                            BuriedPointReporter.reportEvent(hostActivity, BuriedPointType.WORDLIST_MANAGE_ADD_SUCCESS,
                                    null);
                            // In move mode the new book becomes the target, so its id is returned
                            // at once and the screen closes; in manage mode the list is refreshed
                            // in place instead.
                            if (!isManageMode) {
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_TO_BOOKID, addBook.getId());
                                setResult(Activity.RESULT_OK, intent);
                                finishActivity();
                            } else {
                                // Reloads every book so the new one appears; the adapter is
                                // updated only when the result is non-null.
                                HJKitWordBookAgent.getWordBookAllWord(account.getUserId(), new ILoadBookCallback<List<DbBookModel>>() {

                                    @Override
                                    public void loadBookCallback(List<DbBookModel> result) {
                                        if (result != null) {
                                            bookList.clear();
                                            bookList.addAll(result);
                                            bookAdapter.setBooks(bookList);
                                        }
                                    }
                                });
                                // Pushes the new book to the server, but only for logged-in
                                // non-guest accounts (see syncWordBook).
                                syncWordBook();
                            }
                        } else {
                            BuriedPointReporter.reportEvent(hostActivity, BuriedPointType.WORDLIST_MANAGE_ADD_FAIL,
                                    null);
                            ToastUtils.showErrorToast(hostActivity, errorCode);
                        }

                    });
                } else {
                    ToastUtils.showToast(hostActivity, getString(R.string.rwb_toast_raw_book_can_not_null));
                }
            }

        }
    };

    /**
     * Opens the screen in manage mode; the outcome arrives in the caller's onActivityResult under
     * rqCode.
     */
    public static void startManageBook(Activity activity, int rqCode) {
        Intent intent = new Intent(activity, ManageBookActivity.class);
        intent.putExtra(EXTRA_WORD_ACTION, ActionType.TYPE_MANAGE_BOOK);
        activity.startActivityForResult(intent, rqCode);
    }

    /**
     * Opens the screen to pick a target book; currentBookId is left out of the list when it is
     * above zero.
     */
    public static void startMoveWord(Activity activity, long currentBookId, int rqCode) {
        Intent intent = new Intent(activity, ManageBookActivity.class);
        intent.putExtra(EXTRA_CURRENT_BOOK, currentBookId);
        intent.putExtra(EXTRA_WORD_ACTION, ActionType.TYPE_MOVE_WORD);
        activity.startActivityForResult(intent, rqCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rwb_activity_manage_book;
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();
        hostActivity = ManageBookActivity.this;
        // A missing extra gives null, so isManageMode is false and the views are set up as for
        // moving words.
        actionType = (ActionType) getIntent().getSerializableExtra(EXTRA_WORD_ACTION);
        isManageMode = actionType == ActionType.TYPE_MANAGE_BOOK;
        currentBookId = getIntent().getLongExtra(EXTRA_CURRENT_BOOK, -1);
        account = AccountManager.getInstance();
        // While registered, each onBookLoad call runs loadBooks again.
        WordBookFragment.addOnWordBookLoadListener(this);
        initViews();
        loadBooks();
    }

    /**
     * Syncs only on success, then always returns RESULT_OK, so callers learn the outcome from
     * EXTRA_ACTION_RESULT, not from the result code.
     */
    private void finishWithResult(boolean result) {
        if (result) {
            syncWordBook();
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION_RESULT, result);
        if (wordList != null) {
            // The cast works because wordList is an ArrayList, which is Serializable.
            intent.putExtra(EXTRA_WORD_LIST_RESULT, (Serializable) wordList);
        }
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    private void initViews() {
        bookListView = (ListView) findViewById(R.id.manage_book_list);
        loadingBar = (ProgressBar) findViewById(R.id.manage_book_pbar);
        if (isManageMode) {
            getTitleView().setText(getString(R.string.rwb_manage_raw_word_books));
            getActionText().setText(R.string.rwb_add_new_book);
        } else {
            getTitleView().setText(getString(R.string.rwb_move_to_book));
            getActionText().setText(R.string.rwb_confirm);
            // In move mode the confirm text stays dimmed and disabled, with the progress bar
            // shown, until the filtered list arrives in loadBooks.
            loadingBar.setVisibility(View.VISIBLE);
            getActionText().setAlpha(0.5f);
            getActionText().setEnabled(false);
        }

        getActionText().setTextSize(14);//统一大小
        getActionText().setVisibility(View.VISIBLE);
        if (!isManageMode) {//创建生词本按钮显示的条件：在移动生词的时候。
            // Adding a header shifts ListView positions by one relative to the adapter's own
            // positions.
            View convertView = LayoutInflater.from(this).inflate(R.layout.rwb_item_word_book_create, null);
            convertView.setOnClickListener(this);
            bookListView.addHeaderView(convertView);
        }
        // The footer tip appears in both modes, capped at two lines, with 12dp of padding
        // converted to pixels.
        TextView mManageTips = new TextView(this);
        mManageTips.setText(R.string.rwb_word_book_tips);
        mManageTips.setTextSize(12);
        mManageTips.setTextColor(getResources().getColor(R.color.rwb_text_color_999999));
        mManageTips.setMaxLines(2);
        int padding = DictAppUtils.dpToPx(this, 12);
        mManageTips.setPadding(padding, padding, padding, padding);
        bookListView.addFooterView(mManageTips);
    }

    /**
     * Fetches the user's books, prepares them on a pool thread, then fills bookList and builds a
     * fresh adapter on the foreground side. A null result leaves the list and adapter as they were.
     */
    private void loadBooks() {
        ILoadBookCallback<List<DbBookModel>> callback = new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {

            @Override
            public void loadBookCallback(List<RawBookTable.DbBookModel> result) {
                if (result != null) {

                    // Manage mode copies the list as it is; move mode drops the current book.
                    // Example: books with ids 3, 5 and 8 and currentBookId 5 leave 3 and 8.
                    PoolTaskRunner.execute(
                            isManageMode ? new BackgroundTask<List<RawBookTable.DbBookModel>, Object>(result) {

                                @Override
                                protected Object onDoInBackground(List<RawBookTable.DbBookModel> param) {
                                    return new ArrayList<DbBookModel>(param);
                                }

                                @Override
                                @SuppressWarnings("unchecked")
                                protected void onPostExecuteForeground(Object o) {
                                    // bookList is changed only in this foreground step, the same
                                    // side the adapter reads it from.
                                    bookList.clear();
                                    bookList.addAll((List<DbBookModel>) o);
                                    bookAdapter = new BookManageAdapter(hostActivity, bookList);
                                    // When a row's options open, the handler waits 100 ms, then
                                    // scrolls by the options' height over 500 ms if the row is the
                                    // one just above the last visible item.
                                    bookAdapter.setOptionListener(new BookManageAdapter.OnOptionListener() {

                                        @Override
                                        public void showOptionsAt(int position, int height) {
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // getLastVisiblePosition counts the footer, so while
                                                    // the footer is on screen this matches the last book
                                                    // row.
                                                    if (position == bookListView.getLastVisiblePosition() - 1) {
                                                        bookListView.smoothScrollBy(height, 500);
                                                    }
                                                }
                                            }, 100);
                                        }
                                    });
                                    bookListView.setAdapter(bookAdapter);

                                }
                            }

                                    : new BackgroundTask<List<RawBookTable.DbBookModel>, Object>(result) {

                                @Override
                                protected Object onDoInBackground(List<RawBookTable.DbBookModel> param) {

                                    long startTime = System.currentTimeMillis();
                                    List<DbBookModel> filtered = new ArrayList<DbBookModel>();
                                    for (DbBookModel model : param) {
                                        // An id of zero or below turns the filter off, so the
                                        // default -1 keeps every book.
                                        if (currentBookId > 0 && model.getId() == currentBookId) {
                                            continue;
                                        }
                                        filtered.add(model);
                                    }
                                    // Logs how long the filtering took, in milliseconds.
                                    Logger.i("nyy", "spend time:" + (System.currentTimeMillis() - startTime));
                                    return filtered;
                                }

                                @Override
                                @SuppressWarnings("unchecked")
                                protected void onPostExecuteForeground(Object o) {
                                    bookList.clear();
                                    bookList.addAll((List<DbBookModel>) o);
                                    bookAdapter = new BookManageAdapter(hostActivity, bookList, 1);
                                    // Hides the progress bar and re-enables the confirm action
                                    // that initViews dimmed, now that a book can be picked.
                                    loadingBar.setVisibility(View.GONE);
                                    getActionText().setAlpha(1.0f);
                                    getActionText().setEnabled(true);
                                    bookListView.setAdapter(bookAdapter);
                                }
                            });
                    // Runs right after the task is scheduled and before it finishes, so it sets
                    // whatever adapter the field holds at that moment; the foreground step later
                    // sets the new one.
                    bookListView.setAdapter(bookAdapter);
                }
            }

        };
        // Loads the current user's books asynchronously; the callback above handles the result.
        HJKitWordBookAgent.getWordBook(account.getUserId(), callback);
    }

    /**
     * Both modes open the same edit dialog with bookActionCallback; only the dialog type differs,
     * which decides the dialog's variant.
     */
    public void showAddBookDialog() {
        String title = getString(R.string.rwb_add_new_raw_book);
        switch (actionType) {
            case TYPE_MANAGE_BOOK:
                WordBookDialog.getInstance().showEditBookDialog(this, title, null, bookActionCallback,
                        WordBookDialog.EditDialogType.TYPE_ADD_BOOK_IN_MANEGER);
                break;
            case TYPE_MOVE_WORD:
                WordBookDialog.getInstance().showEditBookDialog(this, title, null, bookActionCallback,
                        WordBookDialog.EditDialogType.TYPE_ADD_BOOK_IN_MOVE);
                break;
        }
    }

    /**
     * Reads the checked book before looking at wordList, so bookList must hold an entry at the
     * checked position; with no words it reports false without calling the agent.
     */
    private void addWordsToBook() {
        DbBookModel bookModel = bookList.get((bookAdapter.getCheckedPosition()));
        long bookId = bookModel.getId();
        if (wordList == null || wordList.size() == 0) {
            finishWithResult(false);
            return;
        }
        // After the empty check above, this test is always true.
        if (wordList.size() > 0) {
            HJKitWordBookAgent.addWordList(wordList, bookId, account.getUserId(),
                    new IAddWordCallback<List<DbWordModel>>() {

                        @Override
                        public void onAddWordCallback(List<DbWordModel> addSuccess, List<DbWordModel> addFail,
                                               int errorCode) {
                            // The success toast reads the checked book's name from bookList again,
                            // so the list and selection must stay unchanged while the add is
                            // pending.
                            if (errorCode == 0) {
                                ToastUtils.showToast(hostActivity, String.format(getString(R.string.rwb_add_word_to_book_success),
                                        bookList.get((bookAdapter.getCheckedPosition())).getBookName()));
                                finishWithResult(true);
                            } else {
                                ToastUtils.showErrorToast(hostActivity, errorCode);
                                finishWithResult(false);
                            }
                        }
                    }, true);

        }
    }

    @Override
    protected void onActionTextClick() {
        // In manage mode the action text adds a book; in move mode it returns the checked book's
        // id.
        if (isManageMode) {
            BuriedPointReporter.reportEvent(hostActivity, BuriedPointType.WORDLIST_MANAGE_ADD,
                    null);
            showAddBookDialog();
        } else {
            // The adapter stays null until the first load finishes, so taps before then are
            // ignored.
            if (bookAdapter == null) {
                return;
            }
            if (bookList != null && bookList.size() > 0) {
                if (actionType == ActionType.TYPE_MOVE_WORD) {
                    BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_BATCH_MOVE_CONFIRM, null);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TO_BOOKID, bookList.get(bookAdapter.getCheckedPosition()).getId());
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so fragment load events no longer reload this destroyed screen.
        WordBookFragment.removeOnWordBookLoadListener(this);
    }

    /**
     * Called when WordBookFragment reports a load; refreshes the book list.
     */
    @Override
    public void onBookLoad() {
        loadBooks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the move-mode header row has this listener; it reports the same add event as
            // the manage-mode action text.
            case R.id.ll_item_newbook:
                BuriedPointReporter.reportEvent(hostActivity, BuriedPointType.WORDLIST_MANAGE_ADD,
                        null);
                showAddBookDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after the default back handling.
        overridePendingTransition(R.anim.draw_in_from_left,
                R.anim.draw_out_to_right);
    }

    private void syncWordBook() {
        // Sync needs a logged-in, non-guest user; the access token is read from the AccountManager
        // singleton at call time.
        if (account.isLogin() && !account.getUserInfo().isGuest()) {
            HJKitWordBookAgent.startSyncWordWithUserId(hostActivity, account.getUserId(),
                    AccountManager.getInstance().getAccessToken(), null);
        }
    }

    /**
     * Travels through the intent as a Serializable, which every enum is.
     */
    private enum ActionType {
        TYPE_MANAGE_BOOK, // 管理生词本
        TYPE_MOVE_WORD, // 移动生词
    }

    @Override
    protected void onLeftActionClick() {
        // Reports the return event before the default left-action handling.
        BuriedPointReporter.reportEvent(this, BuriedPointType.WORDLIST_MANAGE_RETURN, null);
        super.onLeftActionClick();
    }
}
