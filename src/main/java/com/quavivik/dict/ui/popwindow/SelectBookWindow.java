/*
 * A floating popup that lets the user move a word to another word book or create a new book for
 * it. setBookList fills the list and the subtitle. Tapping a book other than the adapter's
 * selected one, if that book has room, moves the word between the tapped book and the selected one
 * and dismisses. The new-book button opens a name dialog; on success, the new book is created and
 * the word moved between it and the selected book. If the "no longer" checkbox is still checked
 * when the window closes, a stored show flag is turned off; both move paths clear the box first.
 */
package com.quavivik.dict.ui.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wordbook.callback.ActionCallback;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.db.userdb.ReviewWordHelper;
import com.quavivik.dict.ui.adapter.WordBookSelectAdapter;
import com.quavivik.dict.ui.dialog.WordBookDialog;
import com.quavivik.dict.ui.widget.CustomListView;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.ToastUtils;
import com.quavivik.dict.utils.PreferenceHelper2;
import com.quavivik.dictuserdblib.ReviewWord;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.IMoveWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectBookWindow extends FloatingPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "SelectBookWindow";

	@Retention(RetentionPolicy.SOURCE)
	public @interface BookWindowTag {
		String TAG_POSITION = "";
		String TAG_SOURCE = "";
	}

	/**
	 * The word being moved; its book id is updated in place after a successful move.
	 */
	private final RawWordTable.DbWordModel word;
	private final String source;
	private LinearLayout titleLayout;
	private TextView subtitleView;
	private CustomListView bookListView;
	private CheckBox noLongerCheckBox;

	private WordBookSelectAdapter adapter;
	private List<RawBookTable.DbBookModel> bookList;

	public SelectBookWindow(Activity activity, RawWordTable.DbWordModel word, String source) {
		super(activity);
		this.word = word;
		this.source = source;
	}

	/**
	 * Runs from createContentView during the superclass constructor, before this class's
	 * constructor assigns word and source. These view fields have no initializers, so the values
	 * set here survive.
	 */
	private void initViews(View root_view) {
		titleLayout = root_view.findViewById(R.id.select_book_title_layout);

		subtitleView = root_view.findViewById(R.id.select_book_subtitle);
		bookListView = root_view.findViewById(R.id.select_book_list);
		noLongerCheckBox = root_view.findViewById(R.id.select_book_no_longer);

		// Vertically center the close button within the title bar
		closeButton.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params;
				// Posted so both heights are measured. A 49-pixel title and a 24-pixel button give
				// 12.5, and the added 0.5 rounds it to a top margin of 13.
				int margin = (int) ((titleLayout.getHeight() - closeButton.getHeight()) / 2.0f + 0.5f);
				params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
				params.topMargin = margin;
				closeButton.setLayoutParams(params);
			}
		});

		root_view.findViewById(R.id.select_book_new_book).setOnClickListener(this);
		root_view.findViewById(R.id.select_book_check_layout).setOnClickListener(this);
	}

	@Override
	public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
		View view = layoutInflater.inflate(R.layout.layout_select_word_book, viewGroup, false);
		setWidth(DictAppUtils.dpToPx(activity, 250.0F));
		setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		initViews(view);
		return view;
	}

	@Override
	public void dismiss() {
		// Both move paths uncheck the box before calling dismiss, so the flag is written only when
		// the window closes some other way with the box checked.
		if (noLongerCheckBox.isChecked()) {
			PreferenceHelper2.putBoolean(activity, "statistics_config", "SELECT_BOOK_CAN_SHOW", false);
			ToastUtils.show(activity, "\u53ef\u5728\u201c\u6211\u7684\uff0d\u751f\u8bcd\u672c\u8bbe\u7f6e\u201d\u91cc\u91cd\u65b0\u5f00\u542f");
		}
		super.dismiss();
	}

	public void setBookList(List<RawBookTable.DbBookModel> bookList) {
		this.bookList = bookList;
		// Needs at least one book, since the first book's name fills the subtitle; an empty list
		// throws here.
		RawBookTable.DbBookModel model = bookList.get(0);
		subtitleView.setText(String.format(activity.getString(R.string.raw_word_window_addToBook), model.getBookName()));

		// The adapter is created once; later calls only swap its data.
		if (this.adapter == null) {
			this.adapter = new WordBookSelectAdapter(activity, this.bookList);
			bookListView.setAdapter(adapter);
			bookListView.setOnItemClickListener(this);
		} else {
			adapter.setBooks(bookList);
		}
	}

	/**
	 * orderBook's id is passed before destBook's to addWord2TheOtherBook, and its name fills the
	 * success toast. Callers pass the newly tapped or created book as orderBook and the adapter's
	 * selected book as destBook.
	 */
	private void moveWordToBook(final RawBookTable.DbBookModel orderBook, final RawBookTable.DbBookModel destBook) {
		long uid = AccountManager.getInstance().getUserId();
		HJKitWordBookAgent.addWord2TheOtherBook(word, orderBook.getId(), destBook.getId(), uid, new IMoveWordCallback<RawWordTable.DbWordModel>() {
			@Override
			public void onMoveWordCallback(long wordId, long newBookId, int errorCode) {
				if (errorCode == 0) {
					ToastUtils.show(activity, String.format(activity.getString(R.string.raw_word_window_moveToBook), orderBook.getBookName()));

					// The MD5 is computed from the word before its book id changes. A review entry
					// built with newBookId is inserted, then entries matching that earlier MD5 are
					// deleted.
					List<String> wordMd5List = new ArrayList<>();
					List<ReviewWord> reviewWords = new ArrayList<>();
					wordMd5List.add(ReviewWordHelper.getDbWordModelMd5(word));
					word.setBookId(newBookId);
					reviewWords.add(ReviewWordHelper.covertRawDB2DB(word, true));

					ReviewWordHelper reviewWordHelper = new ReviewWordHelper();
					reviewWordHelper.insertIfnotReviewWords(reviewWords, false);
					reviewWordHelper.deleteReviewWordsByWordMD5(wordMd5List, true);
				} else {
					ToastUtils.showError(activity, errorCode);
				}
			}
		});
	}

	/**
	 * Runs when addWordBook finishes. A nonzero reason is shown as an error; otherwise the success
	 * is reported and the word is moved. dismiss runs in both cases.
	 */
	private IAddBookCallback addBookCallback = new IAddBookCallback() {
		@Override
		public void addBookCallback(RawBookTable.DbBookModel dbBookModel, int reason) {
			if (reason != 0) {
				ToastUtils.showError(activity, reason);
			} else {
				HashMap<String, String> values = new HashMap<>();
				values.put("position", source);
				BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST_ADD_SUCCESS, values);
				// With no selected book in the adapter, the new book is created but nothing is
				// moved.
				RawBookTable.DbBookModel orderBook = adapter.getSelectedBook();
				if (orderBook != null) {
					moveWordToBook(dbBookModel, orderBook);
				}
			}
			dismiss();
		}
	};

	/**
	 * Passed to the name dialog. A cancel does nothing, and a blank or whitespace-only name shows
	 * a toast and creates nothing. A valid name is passed to addWordBook untrimmed.
	 */
	private ActionCallback newBookInputCallback = new ActionCallback() {
		@Override
		public void doAction(boolean confirm, String payload) {
			if (confirm) {
				if (!TextUtils.isEmpty(payload.trim())) {
					HJKitWordBookAgent.addWordBook(payload, AccountManager.getInstance().getUserId(), addBookCallback);
				} else {
					ToastUtils.show(activity, activity.getString(R.string.rwb_toast_raw_book_can_not_null));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every click event carries the source as its position value.
		HashMap<String, String> values = new HashMap<>();
		values.put("position", source);

		switch (v.getId()) {
			case R.id.select_book_new_book:
				BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CREATNEWLIST, values);
				String dialogTitle = activity.getString(R.string.rwb_add_new_raw_book);
				WordBookDialog.EditDialogType dialogType = TextUtils.equals("", source)
						? WordBookDialog.EditDialogType.TYPE_ADD_BOOK_IN_MOVE_DO_ADD
						: WordBookDialog.EditDialogType.TYPE_ADD_BOOK_DO_ADD_HISTORY;

				WordBookDialog.getInstance().showEditBookDialog(activity, dialogTitle, null, newBookInputCallback, dialogType);
				// Unchecked before dismiss so opening the dialog never stores the hide flag.
				noLongerCheckBox.setChecked(false);
				dismiss();
				break;
			case R.id.select_book_check_layout:
				// A tap anywhere on the row toggles the box.
				noLongerCheckBox.toggle();
				values.put("state", noLongerCheckBox.isChecked() ? "" : "");
				BuriedPointReporter.reportEvent(activity, BuriedPointType.WORD_WORDLIST_CHOOSE_NOTSHOW, values);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedIndex = adapter.getSelectedIndex();
		// Taps on the already selected row or past the end of the list are ignored.
		if (position < bookList.size() && position != selectedIndex) {
			RawBookTable.DbBookModel selectedBook = bookList.get(position);
			// A full book, whose word count is at or above its max, is ignored and leaves the
			// window open.
			if (selectedBook.getWordCount() < selectedBook.getMaxNumber()) {
				// The current selection is read before setSelectedIndex moves it to the tapped
				// row.
				RawBookTable.DbBookModel orderBook = adapter.getSelectedBook();
				if (orderBook != null) {
					BuriedPointType buriedPointType = TextUtils.equals("", source)
							? BuriedPointType.WORD_WORDLIST_CHOOSE
							: BuriedPointType.WORD_HISTORY_WORDLIST_CHOOSE;
					BuriedPointReporter.reportEvent(activity, buriedPointType, null);
					adapter.setSelectedIndex(position);
					moveWordToBook(selectedBook, orderBook);
				}
				noLongerCheckBox.setChecked(false);
				dismiss();
			}
		}
	}
}
