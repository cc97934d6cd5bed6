/*
 * Describes one dictionary: a name, a source and a target Language, a sort order and a numeric
 * type. The string constructor resolves language names through LanguageManager.findByName.
 * getTargetLanguage and isReversed both compare the source with LanguageManager's defaultLanguage,
 * so both depend on that manager already holding a default. Entries sort by order. Two entries are
 * equal when their name and type match.
 */
package com.quavivik.dict.framework.lexicon;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;

/**
 * <p>说明：词典类</p>
 */
public class LexiconEntry implements Comparable<LexiconEntry> {

    /** 词典名称 */
    @SerializedName("name")
    private String name;

    /** 源语言 */
    @SerializedName("from")
    private Language fromLanguage;

    /** 目标语言 */
    @SerializedName("to")
    private Language toLanguage;

    /** 排序值 */
    @SerializedName("order")
    private int order;
    /**
     * Numeric id of the dictionary; LexiconLoader.getLexiconById looks entries up by it.
     */
    @SerializedName("type")
    private int type;

    public LexiconEntry(String name, Language fromLanguage, Language toLanguage, int order, int type) {
        this.name = name;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.order = order;
        this.type = type;
    }

    public LexiconEntry(String name, String fromLang, String toLang, int order, int type) {
        // Turns the language strings read from lexicons.xml into Language objects via
        // LanguageManager before delegating to the main constructor.
        this(name, LanguageManager.getInstance().findByName(fromLang), LanguageManager.getInstance().findByName(toLang), order, type);
    }

    /**
     * 通过排序值进行排序
     */
    @Override
    public int compareTo(@NonNull LexiconEntry another) {
        // Example: orders 1 and 4 give -3, so LexiconLoader's sorted list puts order 1 first.
        return this.order - another.order;
    }

    /**
     * 获取词典中非默认语种的一方：源语种为默认语种时返回译文语种，否则返回源语种
     */
    public Language getTargetLanguage() {
        // Language.equals compares short names. If the default's short name is "en" and this entry
        // goes en to jp, the result is the jp language; for a jp to en entry it is also jp.
        if (LanguageManager.getInstance().defaultLanguage.equals(fromLanguage)) {
            return toLanguage;
        }
        return fromLanguage;
    }

    /**
     * 获取词典的原文语种
     */
    public Language getFromLanguage() {
        return fromLanguage;
    }

    /**
     * 获取词典原文语种的shortName
     */
    public String getFromShortName() {
        return fromLanguage.getShortName();
    }

    public String getName() {
        return name;
    }

    /**
     * 只要名字和类型相同，就判定为相同对象
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LexiconEntry)) {
            return false;
        }
        LexiconEntry l = (LexiconEntry) o;
        // Languages and order are ignored, so entries with the same name and type are equal even
        // if their directions differ.
        return name.equals(l.name) && type == l.type;
    }

    public int getOrder() {
        return order;
    }

    /**
     * 获取词典的译文语种
     */
    public Language getToLanguage() {
        return toLanguage;
    }

    /**
     * 获取词典译文语种的shortName
     */
    public String getToShortName() {
        return toLanguage.getShortName();
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Example: name hash h and type 3 give 31*h+3, which stays consistent with equals because
        // both use only name and type.
        return 31 * (name == null ? 0 : name.hashCode()) + type;
    }

    /**
     * 是否为词典调换语种的方向
     */
    public boolean isReversed() {
        // True whenever the source is not the default language. LexiconLoader.getLexiconByLang
        // pairs this with getTargetLanguage to tell an entry from its reverse.
        return !LanguageManager.getInstance().defaultLanguage.equals(fromLanguage);
    }

    public void setFromLanguage(Language fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setToLanguage(Language toLanguage) {
        this.toLanguage = toLanguage;
    }

    public void setType(int type) {
        this.type = type;
    }
}
