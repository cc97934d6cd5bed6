/*
 * Second step of adding a word. Once the user's default word book is loaded, it adds the word held
 * by the WordAddCheckCallback to that book, using the same user id and result callback. It then
 * marks the book as syncing for that user.
 */
package com.quavivik.dict.utils;

import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.table.RawBookTable;

class BookLoadCallback implements ILoadBookCallback<RawBookTable.DbBookModel> {

    final WordAddCheckCallback addCheckCallback;

    BookLoadCallback(WordAddCheckCallback addCheckCallback) {
        this.addCheckCallback = addCheckCallback;
    }


    @Override
    public void loadBookCallback(RawBookTable.DbBookModel defaultBookModel) {
        HJKitWordBookAgent
                .addWord(addCheckCallback.model, defaultBookModel.getId(),
                        addCheckCallback.userId,
                        addCheckCallback.callback);
        BookImpl.setBookCloumnSyncing(addCheckCallback.userId, defaultBookModel);
    }
}
