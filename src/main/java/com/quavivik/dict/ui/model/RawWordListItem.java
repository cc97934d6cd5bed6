/*
 * Describes one list row, either a word ITEM or a date SECTION header, with type, word, date and
 * id fixed at construction. sectionPosition and listPosition stay public and mutable.
 */
package com.quavivik.dict.ui.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RawWordListItem implements Serializable {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    @IntDef({ITEM, SECTION})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ItemTypeMarker {
    }

    public final int mType;
    public final RawWord mWord;
    public final String mDate;
    public final long mId;

    public int sectionPosition;
    public int listPosition;

    public RawWordListItem(@ItemTypeMarker int type, RawWord word, String date) {
        mType = type;
        mWord = word;
        mDate = date;
        // The class does not override hashCode, so this is the object's identity hash: items with
        // equal content get different ids in general, and uniqueness is not guaranteed.
        mId = hashCode();
    }

}
