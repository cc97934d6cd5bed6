/*
 * Single storage policy constant usable as a JournalStorage, whose getValue returns 1.
 */
package com.quavivik.journalbi.journal.policy;

import com.quavivik.basejournal.store.JournalStorage;

public enum BIStorePolicy implements JournalStorage {
    DEFAULT(1);

    int mValue;

    BIStorePolicy(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

}
