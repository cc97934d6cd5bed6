/*
 * Upload policy constants usable as UploadTarget; getValue returns 1, 0 and 90 respectively.
 */
package com.quavivik.journalbi.journal.policy;

import com.quavivik.basejournal.upload.UploadTarget;

public enum BIUploadPolicy implements UploadTarget {
    DEFAULT(1), REAL_TIME(0), PER_30_SECONDS(90);

    int mValue;

    BIUploadPolicy(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

}
