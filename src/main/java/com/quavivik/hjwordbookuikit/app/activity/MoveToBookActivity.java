/*
 * Lets the user pick a target word book, then returns the chosen book id, adds the passed words to
 * that book, or moves them there, depending on the action extra. The static launchers fill the
 * intent, and customInitialize reads it before initView and initData run. The book list loads
 * asynchronously, and confirm stays dimmed and disabled until it arrives. onRightActionClick
 * dispatches on mActionType, and the add and move paths end in setActionResult, which syncs on
 * success and finishes with a result intent. The header row opens a name dialog, and a newly
 * created book triggers a reload followed by confirm.
 */
package com.quavivik.hjwordbookuikit.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hjwordbookuikit.HJWordBookTheme;
import com.quavivik.hjwordbookuikit.ParamsMonitor;
import com.quavivik.hjwordbookuikit.R;
import com.quavivik.hjwordbookuikit.app.adapter.MoveToBookAdapter;
import com.quavivik.hjwordbookuikit.dialog.DialogManager;
import com.quavivik.hjwordbookuikit.dialog.IBookNameDialogCallback;
import com.quavivik.hjwordbookuikit.util.BIUtils;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.hjwordbookuikit.util.RwbToastUtils;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.IMoveWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoveToBookActivity extends BaseActionBarActivity implements View.OnClickListener {

	public static final String ACTIONBAR_TILTE_KEY = "actionbar_title";
	public static final String WORD_ACTION_KEY = "word_action";
	public static final String WORD_LIST_KEY = "word_list";
	/**
	 * ACTION_RESULT (boolean) and ACTION_WORD_LIST_RESULT are written by setActionResult;
	 * MOVE_TO_BOOK_ID_KEY is written only when no action was given.
	 */
	public static final String ACTION_RESULT = "action_result";
	public static final String ACTION_WORD_LIST_RESULT = "action_word_list_result";
	public static final String MOVE_TO_BOOK_ID_KEY = "to_bookid";
	public static final String CURRENT_BOOK_KEY = "word_current_book";

	private ListView mBookList;
	private ProgressBar mProgressBar;
	private MoveToBookAdapter mAdapter;
	private List<RawBookTable.DbBookModel> mBooks;
	private View mNewWordBook;
	private Activity mContext;
	private long mUserId;
	private String mTitleName = null;

	private List<RawWordTable.DbWordModel> mHJWordList;
	private long mOriginalBookId;

	/**
	 * Stays null when the activity is launched without an action extra, which makes confirm return
	 * only the selected book id.
	 */
	private WordAction mActionType;

	enum WordAction {
		TYPE_ADD_WORD, TYPE_MOVE_WORD
	}

	/**
	 * Puts no action or word extras in the intent, so the result carries only the selected book
	 * id.
	 */
	public static void startActivityForResult(Activity activity, long originalBookId, int requestCode) {
		Intent intent = new Intent(activity, MoveToBookActivity.class);
		intent.putExtra(CURRENT_BOOK_KEY, originalBookId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * add or move words to another book
	 * 
	 * @param activity
	 * @param originalBookId
	 * @param requestCode
	 * @param who
	 *            action bar title
	 * @param action
	 *            add or move
	 * @param word
	 *            words to add or move
	 */
	public static void startActivityOperateWord(Activity activity, long originalBookId, int requestCode, String who,
                                                WordAction action, List<RawWordTable.DbWordModel> word) {
		Intent intent = new Intent(activity, MoveToBookActivity.class);
		intent.putExtra(ACTIONBAR_TILTE_KEY, who);
		intent.putExtra(WORD_ACTION_KEY, action);
		// The list must be Serializable, or this cast throws ClassCastException before the
		// activity starts.
		intent.putExtra(WORD_LIST_KEY, (Serializable) word);
		intent.putExtra(CURRENT_BOOK_KEY, originalBookId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rwb_activity_move_to_book_content;
	}

	@Override
	protected void customInitialize() {
		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			mTitleName = intent.getStringExtra(ACTIONBAR_TILTE_KEY);
			mActionType = (WordAction) intent.getSerializableExtra(WORD_ACTION_KEY);
			mHJWordList = (List<RawWordTable.DbWordModel>) intent.getSerializableExtra(WORD_LIST_KEY);
			// A missing extra yields -1, which initData treats as "no book to exclude".
			mOriginalBookId = intent.getLongExtra(CURRENT_BOOK_KEY, -1);
		}
		mUserId = ParamsMonitor.getInstance().getUserId();

		initView();
		initData();
		// The theme step runs after initView because it styles mBookList and the inflated header
		// mNewWordBook.
		onApplyTheme();
	}

	private void onApplyTheme() {
		// The theme size is in dp and is converted to pixels for the side padding.
		final int lelfAndRight = DensityUtils.dp2px(MoveToBookActivity.this,
				HJWordBookTheme.sizeBooklistMargin);
		mBookList.setPadding(lelfAndRight, 0, lelfAndRight, 0);
		mNewWordBook.findViewById(R.id.ll_item_newbook).setBackgroundColor(
				HJWordBookTheme.colorBooklistItemNewBg);
		Drawable dw = MoveToBookActivity.this.getResources().getDrawable(
				HJWordBookTheme.imgBooklistItemNewIcon);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
		// its minimum size.
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setCompoundDrawables(dw, null, null,
				null);
		((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setTextColor(
				HJWordBookTheme.colorBooklistItemNewText);
		((TextView) mNewWordBook.findViewById(R.id.tv_addbook)).setTextSize(
				HJWordBookTheme.sizeBooklistItemNewText);
		findViewById(R.id.rl_move_root).setBackgroundColor(
				HJWordBookTheme.colorWordListBg);
	}

	private void initView() {
		mBookList = (ListView) findViewById(R.id.move_to_book_list);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The spinner shows and confirm is dimmed and disabled until loadBookCallback delivers
		// books.
		mProgressBar.setVisibility(View.VISIBLE);
		mActionText.setAlpha(0.5f);
		mActionText.setEnabled(false);
		if (TextUtils.isEmpty(mTitleName)) {
			mTitle.setText(getString(R.string.rwb_move_to_book));
		} else {
			mTitle.setText(mTitleName);
		}
		mActionText.setText(R.string.rwb_confirm);
		mActionText.setVisibility(View.VISIBLE);
		mNewWordBook = View.inflate(this, R.layout.rwb_item_word_book_create, null);
		// The create-book row is a list header, and its clicks reach onClick below.
		mBookList.addHeaderView(mNewWordBook);
		mNewWordBook.setOnClickListener(this);
	}

	private void initData() {
		ILoadBookCallback<List<RawBookTable.DbBookModel>> loadUsersIndiandWordBooksback = new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {

			@Override
			public void loadBookCallback(List<RawBookTable.DbBookModel> data) {
				if (data != null) {
					// With books having ids 3, 7 and 9 and mOriginalBookId 7, the list becomes 3
					// and 9; any id of 0 or less keeps all books.
					if(mOriginalBookId > 0){ // mOriginalBookId不为空时，
						List<RawBookTable.DbBookModel> list = new ArrayList<RawBookTable.DbBookModel>();
						for(RawBookTable.DbBookModel model : data){
							if(model.getId() != mOriginalBookId){
								list.add(model);
							}
						}
						mBooks = list;
					}else{
						mBooks = data;
					}
					// Runs only for non-null data; on null the spinner stays up and confirm
					// remains disabled.
					mAdapter = new MoveToBookAdapter(getBaseContext(), mBooks);
					mBookList.setAdapter(mAdapter);
					mProgressBar.setVisibility(View.GONE);
					mActionText.setAlpha(1.0f);
					mActionText.setEnabled(true);
				}
			}
		};

		HJKitWordBookAgent.getWordBook(mUserId, loadUsersIndiandWordBooksback);
	}

	@Override
	protected void onLeftActionClick() {
		onBackPressed();
	}

	@Override
	protected void onRightActionClick() {
		// Confirm does nothing until books are loaded and at least one exists.
		if (mAdapter == null || mBooks == null || mBooks.size() <= 0) {
			return;
		}
		if (mActionType ==  null) { // 针对原先的接口，只返回bookid
			BIUtils.doBIAction(mContext, "wordlist_batch_move_confirm",	null);
			Intent data = new Intent();
			// The adapter's selected position indexes mBooks directly.
			data.putExtra(MOVE_TO_BOOK_ID_KEY, mBooks.get(mAdapter.getSelectPosition()).getId());
			this.setResult(RESULT_OK, data);
			finish();
		}else if (mActionType == WordAction.TYPE_ADD_WORD) {
			addWord();
		}else if (mActionType == WordAction.TYPE_MOVE_WORD) {
			moveWord();
		}
	}

	private void addWord() {
		final long bookId = mBooks.get(mAdapter.getSelectPosition()).getId();
		if (mHJWordList != null && mHJWordList.size() != 0) {
			if (mHJWordList.size() > 0) {
				IAddWordCallback<List<RawWordTable.DbWordModel>> addCallback = new IAddWordCallback<List<RawWordTable.DbWordModel>>() {
					@Override
					public void onAddWordCallback(List<RawWordTable.DbWordModel> failuredata,
							List<RawWordTable.DbWordModel> successdata, int code) {
						// Code 0 is success, and the toast names the selected book; any other code
						// shows its tip text, and both branches finish.
						if (code == 0) {
							String msg = String.format(
									getString(R.string.rwb_add_word_to_book_success),mBooks.get(mAdapter.getSelectPosition()).getBookName());
							RwbToastUtils.RwbToast(mContext, msg);
							setActionResult(true);
						} else {
							RwbToastUtils.showTips(mContext, code);
							setActionResult(false);
						}
					}
				};

				HJKitWordBookAgent.addWordList(mHJWordList, bookId, mUserId, addCallback, true);
			}
		} else {
			// A null or empty word list still finishes the activity, with a false result.
			setActionResult(false);
		}
	}

	private void moveWord() {
		long toBookId = mBooks.get(mAdapter.getSelectPosition()).getId();

		if (mHJWordList != null && mHJWordList.size() > 0) {
			IMoveWordCallback<List<RawWordTable.DbWordModel>> moveWordBack = new IMoveWordCallback<List<RawWordTable.DbWordModel>>() {

				@Override
				public void onMoveWordCallback(long toBookId, long fromBookId, int errorCode) {
					// The tip is shown for every code, including 0.
					RwbToastUtils.showTips(mContext, errorCode);
					if (errorCode == 0) {
						setActionResult(true);
					} else {
						setActionResult(false);
					}
				}
			};
			HJKitWordBookAgent.moveWord2TheOtherBook(mHJWordList, toBookId, -1,
					ParamsMonitor.getInstance().getUserId(), moveWordBack);
		}else{
			setActionResult(false);
		}
	}

	private void setActionResult(boolean isActionSuccess) {
		// Syncing happens only on success and is started before the result is set and the activity
		// finishes.
		if (isActionSuccess) syncWord();
		Intent intent = new Intent();
		intent.putExtra(ACTION_RESULT, isActionSuccess);
		// The word list is returned whether or not the action succeeded.
		if (mHJWordList != null) {
			intent.putExtra(ACTION_WORD_LIST_RESULT, (Serializable) mHJWordList);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_item_newbook) {
			callNewRWBDialog();
		}
	}

	public void callNewRWBDialog() {
		String title = mContext.getString(R.string.rwb_add_new_raw_book);
		// Adding words uses a separate dialog type from moving words or picking a book.
		if (mActionType ==  WordAction.TYPE_ADD_WORD) {
			DialogManager.getInstance().showInputBookNameDialog(this, title, null, mAddBookDialogCallback,
					DialogManager.EditDialogType.TYPE_ADD_BOOK_IN_MOVE_DO_ADD); // 如果是往词单添加生词，新建词单要特殊处理
		}else {
			DialogManager.getInstance().showInputBookNameDialog(this, title, null, mAddBookDialogCallback,
					DialogManager.EditDialogType.TYPE_ADD_BOOK_IN_MOVE);
		}
	}

	private IBookNameDialogCallback mAddBookDialogCallback = new IBookNameDialogCallback() {

		@Override
		public void doAction(boolean isLeftClick, String inputBookName) {
			// A name that is blank after trimming is rejected with a toast and no book is created.
			if (!TextUtils.isEmpty(inputBookName.trim())) {
				HJKitWordBookAgent.addWordBook(inputBookName, mUserId, mAddBookCallback);
			} else {
				RwbToastUtils.RwbToast(mContext, getString(R.string.rwb_toast_raw_book_can_not_null));
			}
		}
	};

	private IAddBookCallback mAddBookCallback = new IAddBookCallback() {

		@Override
		public void addBookCallback(RawBookTable.DbBookModel book, int errorCode) {
			if (errorCode == 0) {
				BIUtils.doBIAction(mContext, "wordlist_add_success", null);
				// After a book is created, the full book list is reloaded without excluding
				// mOriginalBookId and swapped into the adapter.
				ILoadBookCallback<List<RawBookTable.DbBookModel>> loadUsersIndiandWordBooksback=new ILoadBookCallback<List<RawBookTable.DbBookModel>>() {
					@Override
					public void loadBookCallback(List<RawBookTable.DbBookModel> data) {
						if(data!=null){
							mBooks = data;
							mAdapter.swapData(mBooks);
							// Confirm then runs at once with the adapter's current selected
							// position, so the add, move or id return continues without another
							// tap.
							onRightActionClick();
						}
					}
				};
				HJKitWordBookAgent.getWordBook(mUserId, loadUsersIndiandWordBooksback);
			} else {
				BIUtils.doBIAction(mContext, "wordlist_add_fail", null);
				RwbToastUtils.showTips(mContext, errorCode);
			}
		}
	};

	public void syncWord() {
		// Sync starts only for a positive user id and when ParamsMonitor reports sync as enabled.
		if (mUserId > 0 && ParamsMonitor.getInstance().isSync()) {
			HJKitWordBookAgent.startSyncWordWithUserId(MoveToBookActivity.this, mUserId,
					ParamsMonitor.getInstance().getToken(), null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ParamsMonitor is notified on every resume and pause.
		ParamsMonitor.getInstance().onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ParamsMonitor.getInstance().onActivityPause(this);
	}
}
