/*
 * Runs after a same-named book has been deleted, then re-adds the book and its words from the
 * values the load callback holds, ignoring both callback arguments.
 */
package com.quavivik.dict.ui.activity;

import com.quavivik.wordbook.agent.callback.IDeleteBookCallback;

class BookDeleteCallback implements IDeleteBookCallback {

  BookLoadCallback loadCallback;

  BookDeleteCallback(BookLoadCallback loadCallback) {
    this.loadCallback = loadCallback;
  }

  @Override
  public void deleteBookCallback(long l, int i) {
    loadCallback.activity
        .addBookAndWords(loadCallback.bookName, loadCallback.info, loadCallback.words, loadCallback.bookId);
  }
}
