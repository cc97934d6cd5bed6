/*
 * Holds one language: its display name, its short code, a locale short name, two ordering values,
 * an enabled flag and a clip-support flag. Gson fills the annotated fields, and the class also
 * travels through Android Parcels. Parceling writes and reads the seven fields in one fixed order.
 * Sorting puts enabled languages first, ranked by sortOrder, then disabled ones ranked by order.
 * Equality and hashing use only the short name.
 */
package com.quavivik.dict.framework.language;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * <p>说明：语种类</p>
 */
public class Language implements Parcelable, Comparable<Language> {

    /** 语种的名字 */
    @SerializedName("name")
    private String name;

    /** 语种的简写 */
    @SerializedName("shortName")
    private String shortName;

    /**
     * Kept beside shortName and carried through parceling; it plays no part in comparison or
     * equality.
     */
    @SerializedName("localeShortName")
    private String localeShortName;
    /** 语种的排序值 */
    @SerializedName("order")
    private int order;

    /** 语种是否可用 */
    private boolean enabled = true;

    /**
     * Defaults to false unless the five-argument constructor or setSupportClip sets it.
     */
    @SerializedName("supportClip")
    private boolean supportClip;

    /**
     * Ranks enabled languages in compareTo, while order ranks disabled ones.
     */
    private int sortOrder;

    public Language() {
    }

    /**
     * Seeds order and sortOrder with the same value, so a language ranks the same whether it is
     * enabled or disabled until one of them is changed.
     */
    public Language(String name, String shortName, String localeShortName, int sortOrder) {
        this();
        this.name = name;
        this.shortName = shortName;
        this.localeShortName = localeShortName;
        this.sortOrder = sortOrder;
        this.order = sortOrder;
    }

    public Language(String name, String shortName, String localeShortName, int sortOrder, boolean supportClip) {
        this(name, shortName, localeShortName, sortOrder);
        this.supportClip = supportClip;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * alone would shift every later value.
     */
    protected Language(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        localeShortName = in.readString();
        order = in.readInt();
        sortOrder = in.readInt();
        enabled = in.readByte() != 0;
        supportClip = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild Language objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    @Override
    public int compareTo(@NonNull Language another) {
        // Example: an enabled language with sortOrder 7 against a disabled one with order 1 gives
        // -1, so the enabled one sorts first whatever the numbers. Two enabled languages with
        // sortOrder 5 and 2 give 3, so the second sorts first.
        int order1, order2;
        if (!this.enabled && !another.enabled) {
            order1 = this.order;
            order2 = another.order;
        } else if (this.enabled && !another.enabled) {
            return -1;
        } else if (!this.enabled && another.enabled) {
            return 1;
        } else {
            order1 = this.sortOrder;
            order2 = another.sortOrder;
        }

        return order1 - order2;
    }

    public String getLocaleShortName() {
        return localeShortName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    /**
     * 只要shortname相同，就判定为相同对象
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Language)) {
            return false;
        }
        // Two languages with different names but the same short name count as equal, which matches
        // hashCode.
        return ((Language) o).getShortName().equals(getShortName());
    }

    public int getOrder() {
        return order;
    }

    public String getShortName() {
        return shortName;
    }

    /** The language's code as the lexicons and the server name it ("en", "jp", "kr"...): its short name. */
    public String getCode() {
        return shortName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int hashCode() {
        // Hashes only shortName so that it agrees with equals; a null short name hashes to 0.
        return shortName != null ? shortName.hashCode() : 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSupportClip() {
        return supportClip;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocaleShortName(String localeShortName) {
        this.localeShortName = localeShortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Leaves out localeShortName, order, enabled and supportClip.
        return "{ mName='" + name + '\'' + ", mShortName='" + shortName + '\'' + ", mSortOrder=" + sortOrder + '}';
    }

    public void setOrder(int mOrder) {
        this.order = mOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. Each boolean is written as one byte, 1
        // or 0.
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(localeShortName);
        dest.writeInt(order);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (supportClip ? 1 : 0));
    }

    public void setShortName(String mShortName) {
        this.shortName = mShortName;
    }

    public void setSortOrder(int mSortOrder) {
        this.sortOrder = mSortOrder;
    }

    public void setSupportClip(boolean supportClip) {
        this.supportClip = supportClip;
    }
}
