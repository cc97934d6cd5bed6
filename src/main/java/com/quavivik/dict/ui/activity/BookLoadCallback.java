package com.quavivik.dict.ui.activity;

import com.quavivik.dict.bean.WordSelectionInfo;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;

import java.util.List;

/**
 * Holds one book's import data. BookDeleteCallback reads these fields to run the add after a
 * deletion.
 */
class BookLoadCallback implements ILoadBookCallback<List<DbBookModel>> {

  String bookName;
  WordSelectionInfo info;
  List words;

  long bookId;
  RawWordMoveActivity activity;

  BookLoadCallback(RawWordMoveActivity rawWordMoveActivity, String bookName, WordSelectionInfo info, List words,
      long bookId) {
    this.activity = rawWordMoveActivity;
    this.bookName = bookName;
    this.info = info;
    this.words = words;
    this.bookId = bookId;

  }

  @Override
  public void loadBookCallback(List<DbBookModel> list) {
    DbBookModel model = null;
    for (DbBookModel bookModel : list) {
      // Exact match: the first existing book whose name equals bookName is taken, so a
      // longer name with the same start does not match.
      if (bookModel.getBookName().equals(bookName)) {
        model = bookModel;
        break;
      }
    }
    // an existing book with this name is deleted before it is added again
    if (model != null) {
      HJKitWordBookAgent.deleteWordBook(model.getId(), new BookDeleteCallback(this));
    } else {
      activity.addBookAndWords(bookName, info, words, bookId);
    }
  }
}
