/*
 * Holds one language's display name, short code, database code, locale name, sort order,
 * availability flag and clip-support flag, and can be sorted and passed in a Parcel. Equality and
 * hash depend only on the short name, while ordering depends only on mOrder. Two objects with the
 * same code are therefore equal even if every other field differs. getInternetRequestShortName
 * gives a LocaleLanguage's internet name in place of the short name.
 */
package com.quavivik.dict.configuration.settings.language;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 语言类
 */
public class Language implements Parcelable, Comparable<Language> {

    /** 语言中文名 */
    private String mName;

    /** 语言简称 */
    private String mShortName;

    /** 数据库中使用的简称 */
    private String mDbShortName;

    /** 简称对应本地语言 */
    private String mLocaleShortName;

    /** 排序值 */
    private int mOrder;

    /** 在系统中是否可用 */
    private boolean mAvailable = true;

    /** 是否支持划词翻译 */
    private boolean mSupportClip;

    public Language() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, short name, locale name, order,
     * then the availability byte.
     */
    private Language(Parcel in) {
        this.mName = in.readString();
        this.mShortName = in.readString();
        this.mLocaleShortName = in.readString();
        this.mOrder = in.readInt();
        byte bool = in.readByte();
        // Any byte other than 1 reads as unavailable.
        this.mAvailable = bool == 1 ? true : false;
    }

    /**
     * With this constructor mDbShortName stays null and mSupportClip false.
     */
    public Language(String name, String shortName, String locale, int order) {
        super();
        this.mName = name;
        this.mShortName = shortName;
        this.mLocaleShortName = locale;
        this.mOrder = order;
    }

    public Language(String name, String shortName, String locale, int order, String dbShortname) {
        super();
        this.mName = name;
        this.mShortName = shortName;
        this.mLocaleShortName = locale;
        this.mOrder = order;
        this.mDbShortName = dbShortname;
    }

    public Language(String name, String shortName, String locale, int order, String dbShortname, boolean supportClip) {
        super();
        this.mName = name;
        this.mShortName = shortName;
        this.mLocaleShortName = locale;
        this.mOrder = order;
        this.mDbShortName = dbShortname;
        this.mSupportClip = supportClip;
    }

    public String getDbShortName() {
        return mDbShortName;
    }

    public void setDbShortName(String dbShortName) {
        this.mDbShortName = dbShortName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }

    public String getLocaleShortName() {
        return mLocaleShortName;
    }

    public void setLocaleShortName(String locale) {
        this.mLocaleShortName = locale;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        this.mAvailable = available;
    }

    public boolean isSupportClip() {
        return mSupportClip;
    }

    public void setSupportClip(boolean support) {
        this.mSupportClip = support;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof Language))
            return false;
        Language l = (Language) o;
        // Only short names are compared; two "en" entries with different orders are equal, which
        // hashCode matches.
        return l.getShortName().equals(getShortName());
    }

    @Override
    public String toString() {
        return "{" + "name : " + mName + ", shortName : " + mShortName + "}";
    }

    @Override
    public int compareTo(@NonNull Language language) {
        // Negative when this language sorts first; order 2 against order 5 gives -3.
        return this.mOrder - language.mOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mName);
        out.writeString(this.mShortName);
        out.writeString(this.mLocaleShortName);
        out.writeInt(this.mOrder);
        out.writeByte((byte) (this.mAvailable ? 1 : 0));
    }

    /**
     * For a LocaleLanguage the internet short name is used; LanguageFactory.sLocale thus gives
     * "cn" rather than "zh".
     */
    public String getInternetRequestShortName() {
        if (this instanceof LocaleLanguage) {
            return ((LocaleLanguage) this).getInternetShortName();
        } else
            return this.getShortName();
    }

    @Override
    public int hashCode() {
        // A null short name hashes to 0.
        return mShortName == null ? 0 : mShortName.hashCode();
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {

        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
