package com.quavivik.hjwordbookuikit.app.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RawWordListItem implements Serializable {

    /**
     * Source-only annotation that limits the type argument to ITEM or SECTION for lint checks.
     */
    @IntDef({ITEM, SECTION})
    @Retention(RetentionPolicy.SOURCE)
    @interface ItemType {
    }

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int mType;

    public final long mId;

    public final String mDate;

    public final RawWord mWord;

    public int listPosition;

    public int sectionPosition;

    public RawWordListItem(@ItemType int type, RawWord word, String date) {
        mType = type;
        mWord = word;
        mDate = date;
        // The id is taken from hashCode at construction; the class does not override hashCode, so
        // it is the object's identity hash.
        mId = hashCode();
    }


}
