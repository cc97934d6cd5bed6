/*
 * Pairs one database word row with two UI flags, checked and opened, both false when created. Java
 * serialization of an instance also writes the wrapped row, so that row must be serializable too.
 */
package com.quavivik.dict.ui.model;

import com.quavivik.wordbook.db.table.RawWordTable;

import java.io.Serializable;

public class RawWord implements Serializable {

    private RawWordTable.DbWordModel mHJWord;
    private boolean mIsChecked = false;
    private boolean mIsOpened = false;

    public RawWord(RawWordTable.DbWordModel word) {
        mHJWord = word;
    }

    public RawWordTable.DbWordModel getHJWord() {
        return mHJWord;
    }

    /**
     * Replaces the row but keeps both flags as they were.
     */
    public void setHJWord(RawWordTable.DbWordModel word) {
        mHJWord = word;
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
}
