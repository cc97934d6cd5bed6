/*
 * First step of the add-word flow. It carries the user id, the word and the final callback. When
 * the check reports that the word is not yet added, it loads the user's default book with a
 * BookLoadCallback, which performs the add. If the word is already added it does nothing, and the
 * final callback is not called.
 */
package com.quavivik.dict.utils;

import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.IIsAddWordCallback;
import com.quavivik.wordbook.db.table.RawWordTable;

class WordAddCheckCallback implements IIsAddWordCallback {

    final long userId;
    final RawWordTable.DbWordModel model;
    final IAddWordCallback callback;

    WordAddCheckCallback(long userId, RawWordTable.DbWordModel model, IAddWordCallback callback) {
        this.userId = userId;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void isAddWord(boolean isAdd) {
        if (!isAdd) {
            HJKitWordBookAgent.getDefaultWordBook(userId,
                    new BookLoadCallback(this));
        }
    }
}
