/*
 * A lighter language record that has the name, short name, locale short name and order of Language
 * but no enabled flag, second sort value, clip flag or Parcel support. It sorts in ascending
 * order. It does not override equals or hashCode, so two summaries are equal only when they are
 * the same object.
 */
package com.quavivik.dict.framework.language;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * <p>说明：语种简类</p>
 */
public class LanguageSummary implements Comparable<LanguageSummary> {

    /** 语种的名字 */
    @SerializedName("name")
    private String name;

    /** 语种的简写 */
    @SerializedName("shortName")
    private String shortName;

    /**
     * A locale form of the short name; it is carried along but not used in comparison.
     */
    @SerializedName("localeShortName")
    private String localeShortName;
    /** 语种的排序值 */
    @SerializedName("order")
    private int order;

    /**
     * Sets all four fields directly and has no other constructor, so every field comes from the
     * caller.
     */
    public LanguageSummary(String name, String shortName, String localeShortName, int order) {
        this.name = name;
        this.shortName = shortName;
        this.localeShortName = localeShortName;
        this.order = order;
    }

    @Override
    public int compareTo(@NonNull LanguageSummary another) {
        // Ascending: orders 2 and 9 give -7, so the summary with order 2 comes first.
        return this.order - another.order;
    }

    public String getLocaleShortName() {
        return localeShortName;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getShortName() {
        return shortName;
    }

    public void setLocaleShortName(String localeShortName) {
        this.localeShortName = localeShortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
