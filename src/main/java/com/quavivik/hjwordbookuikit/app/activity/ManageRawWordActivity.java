/*
 * Shows the current user's word books in a list, with an extra header row for creating a new book.
 * onCreate reads the user id, builds the action bar and header and starts an asynchronous load of
 * the books. It then applies the theme to views that initView has already created. Tapping the
 * header opens a name dialog, and a non-blank name is passed to addWordBook. On success the list
 * is reloaded into the adapter and a word sync may start. Resume and pause are reported to
 * ParamsMonitor.
 */
package com.quavivik.hjwordbookuikit.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.adapter.ManageRawWordBookAdapter;
import com.quavivik.hjwordbookuikit.dialog.DialogManager;
import com.quavivik.hjwordbookuikit.dialog.IBookNameDialogCallback;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.hjwordbookuikit.util.RwbToastUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;

import java.util.List;

import common.ActionBarBaseActivity;

/**
 * 管理生词本Activity
 *
 */
public class ManageRawWordActivity extends ActionBarBaseActivity implements View.OnClickListener {
    /**
     * The activity itself, kept so that the anonymous callbacks can pass it as a Context.
     */
    private Activity mContext;
    private long mUserId;
    private View mNewWordBook;
    private ListView mManageList;
    /**
     * Replaced by each successful load callback.
     */
    private List<DbBookModel> mHJWordBooks;
    /**
     * Created only by the first successful load, and the add callback later swaps fresh data into
     * it.
     */
    private ManageRawWordBookAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rwb_activity_manage_book);
        mContext = this;
        mUserId = ParamsMonitor.getInstance().getUserId();
        initActionBar();
        initView();
        initData();
        // Must run after initView because it styles mManageList and the header view created there.
        onApplyTheme();
    }

    private void onApplyTheme() {
        getHJActionBar().getTitleView().setTextColor(HJWordBookTheme.colorActionbarTitelText);
        getHJActionBar().getActionView().setTextColor(HJWordBookTheme.colorActionbarActionText);
        getHJActionBar().getBackView().setImageResource(HJWordBookTheme.imgActionbarBackIcon);
        setActionBarBackgroundColor(HJWordBookTheme.colorWordListActionBarBg);
        // The theme's bar image is applied only when it differs from the default rwb_trans_view
        // resource.
        if (R.drawable.rwb_trans_view != HJWordBookTheme.imgWordListActionBarBg) {
            getHJActionBar().getBarLayout().setBackgroundResource(HJWordBookTheme.imgWordListActionBarBg);
        }
        // 设置字体 颜色 大小
        findViewById(R.id.v_manager_bg).setBackgroundResource(HJWordBookTheme.imgBooklistBg);
        int padding = DensityUtils.dp2px(this, HJWordBookTheme.sizeBooklistMargin);
        mManageList.setPadding(padding, 0, padding, 0);
        mNewWordBook.findViewById(R.id.ll_item_newbook).setBackgroundColor(HJWordBookTheme.colorBooklistItemNewBg);
        Drawable newBookItem = getResources().getDrawable(HJWordBookTheme.imgBooklistItemNewIcon);
        // setCompoundDrawables draws the drawable at its own bounds, so without setting them the
        // icon would have zero size.
        newBookItem.setBounds(0, 0, newBookItem.getMinimumWidth(), newBookItem.getMinimumHeight());
        ((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setCompoundDrawables(newBookItem, null, null, null);
        ((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setTextColor(HJWordBookTheme.colorBooklistItemNewText);
        ((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setTextSize(HJWordBookTheme.sizeBooklistItemNewText);

        View v = mNewWordBook.findViewById(R.id.v_bookitem_bottom);
        v.setBackgroundColor(HJWordBookTheme.colorWordlistItemDevider);
        // The cast assumes the divider sits inside a LinearLayout in the header layout.
        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
        lp.height = DensityUtils.dp2px(this, HJWordBookTheme.sizeBooklistItemNewBottomMargin);
        lp.leftMargin = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDeviderLiftRightMargin);
        // Both side margins use the same theme value converted from dp to pixels.
        lp.rightMargin = DensityUtils.dp2px(mContext, HJWordBookTheme.sizeWordlistItemDeviderLiftRightMargin);
        v.setLayoutParams(lp);
        // 设置其他背景
        findViewById(R.id.rl_managebook_bg).setBackgroundColor(HJWordBookTheme.colorWordListBg);
    }

    private void initActionBar() {
        setActionBarBackgroundColor(getResources().getColor(R.color.rwb_actionbar_bg_color));
        setTitle(getString(R.string.rwb_manage_raw_word_books));
        this.setBackButtonVisibility(true);
        // The back view is hidden, so the Complete action text is the visible way out, through
        // onActionClicked.
        this.getHJActionBar().getBackView().setVisibility(View.INVISIBLE);
        this.setActionTxt(R.string.rwb_complete, R.color.rwb_white);
    }

    private void initView() {
        mManageList = (ListView) findViewById(R.id.manage_book_list);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewWordBook = mInflater.inflate(R.layout.rwb_item_new_raw_word_book, null);
        mNewWordBook.setOnClickListener(this);
        // The header takes list position 0, ahead of every book row supplied by the adapter.
        mManageList.addHeaderView(mNewWordBook);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        onBackPressed();
    }

    private void initData() {
        ILoadBookCallback<List<DbBookModel>> loadCallBack = new ILoadBookCallback<List<DbBookModel>>() {

            @Override
            public void loadBookCallback(List<DbBookModel> books) {
                // A null result leaves the list with only the header and no adapter.
                if (books != null) {
                    mHJWordBooks = books;
                    mAdapter = new ManageRawWordBookAdapter(mContext, mUserId, mHJWordBooks);
                    mManageList.setAdapter(mAdapter);
                    mAdapter.setItemClickedListener(new ManageRawWordBookAdapter.IItemClickedListener() {
                        @Override
                        public void onOpenItem(final int position, final int offset) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // With the header at list position 0, adapter item n sits at
                                    // list position n + 1. So when position is an adapter index,
                                    // this holds when the opened item is the last visible row, and
                                    // the list then scrolls by offset over 500 ms.
                                    if (position == mManageList.getLastVisiblePosition() - 1) {
                                        mManageList.smoothScrollBy(offset, 500);
                                    }
                                }
                            }, 100);

                        }
                    });
                }
            }
        };
        HJKitWordBookAgent.getWordBook(mUserId, loadCallBack);
    }

    /**
     * An errorCode of 0 means the book was added. Any other code is logged as a failure and shown
     * through RwbToastUtils.
     */
    IAddBookCallback mAddBookCallback = new IAddBookCallback() {

        @Override
        public void addBookCallback(DbBookModel book, int errorCode) {
            if (errorCode == 0) {
                BIUtils.doBIAction(mContext, "wordlist_add_success", null);
                ILoadBookCallback<List<DbBookModel>> callback = new ILoadBookCallback<List<DbBookModel>>() {

                    @Override
                    public void loadBookCallback(List<DbBookModel> books) {
                        if (books != null) {
                            mHJWordBooks = books;
                            mAdapter.swapData(mHJWordBooks);
                        }
                    }
                };
                // Reloads the whole book list rather than inserting the returned book, then swaps
                // it into the existing adapter.
                HJKitWordBookAgent.getWordBook(mUserId, callback);
                // The sync starts right away and does not wait for the reload above to finish.
                syncWord();
            } else {
                BIUtils.doBIAction(mContext, "wordlist_add_fail", null);
                RwbToastUtils.showTips(mContext, errorCode);
            }
        }
    };

    private IBookNameDialogCallback mAddBookDialogCallback = new IBookNameDialogCallback() {

        @Override
        public void doAction(boolean isAdd, String name) {
            // When isAdd is false, nothing happens.
            if (isAdd) {
                // A name that is blank after trimming is rejected with a toast, but the untrimmed
                // name is what gets passed to addWordBook.
                if (!TextUtils.isEmpty(name.trim())) {
                    HJKitWordBookAgent.addWordBook(name, mUserId, mAddBookCallback);
                } else {
                    RwbToastUtils.RwbToast(mContext, getString(R.string.rwb_toast_raw_book_can_not_null));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The listener is set on the inflated header root, so this matches only when that root
        // carries the ll_item_newbook id.
        if (v.getId() == R.id.ll_item_newbook) {
            BIUtils.doBIAction(mContext, "wordlist_add", null);
            callNewRWBDialog();
        }
    }

    public void callNewRWBDialog() {
        String title = mContext.getString(R.string.rwb_add_new_raw_book);
        DialogManager.getInstance().showInputBookNameDialog(mContext, title,
                null, mAddBookDialogCallback, DialogManager.EditDialogType.TYPE_ADD_BOOK_IN_MANEGER);
    }

    /**
     * 添加生词本后，上传生词
     */
    private void syncWord() {
        // A sync needs a positive user id and sync turned on in ParamsMonitor, and it uses the
        // token held there.
        if (mUserId > 0 && ParamsMonitor.getInstance().isSync()) {
            HJKitWordBookAgent.startSyncWordWithUserId(mContext, mUserId, ParamsMonitor.getInstance().getToken(), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ParamsMonitor.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ParamsMonitor.getInstance().onActivityPause(this);
    }
}
