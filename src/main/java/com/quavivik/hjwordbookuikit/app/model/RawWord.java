/*
 * Wraps one stored word record with two list flags, checked and opened, both false at creation.
 * The flags live only in this wrapper, and setHJWord swaps the record while keeping them.
 */
package com.quavivik.hjwordbookuikit.app.model;

import com.quavivik.wordbook.db.table.RawWordTable;

import java.io.Serializable;

public class RawWord implements Serializable {

    private boolean mIsChecked = false;

    private boolean mIsOpened = false;

    private RawWordTable.DbWordModel mHJWord;

    public RawWord(RawWordTable.DbWordModel hjWord) {
        mHJWord = hjWord;
    }


    public boolean isChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    public void setIsOpened(boolean isOpened) {
        mIsOpened = isOpened;
    }

    public RawWordTable.DbWordModel getHJWord() {
        return mHJWord;
    }

    public void setHJWord(RawWordTable.DbWordModel hjWord) {
        mHJWord = hjWord;
    }
}
