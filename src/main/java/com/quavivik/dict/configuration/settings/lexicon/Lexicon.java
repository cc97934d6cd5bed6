/*
 * Describes one dictionary between two languages, with a name, sort order, type and an attached
 * LexiconUpdate record. Direction is judged against LanguageFactory.sLocale: the foreign language
 * is whichever side is not the local one. isForeignFrom tells whether that foreign side is the
 * source. Equality and hash use name and type, while sorting uses mOrder.
 */
package com.quavivik.dict.configuration.settings.lexicon;

import com.quavivik.dict.configuration.settings.language.Language;
import com.quavivik.dict.configuration.settings.language.LanguageFactory;
import com.quavivik.dict.green.beans.LexiconUpdate;

import androidx.annotation.NonNull;

public class Lexicon implements Comparable<Lexicon> {

	private String mName;
	private Language mFromLang;
	private Language mToLang;

	private int mOrder;
	private int mType;

	public static final String LEXICON_UPDATE_STATE_DOWNLOADING = "downloading";
	public static final String LEXICON_UPDATE_STATE_UNZIPPING = "unzipping";
	
	public Lexicon(String name, Language fromLang, Language toLang, int order,
			int type) {
		super();
		this.mName = name;
		this.mFromLang = fromLang;
		this.mToLang = toLang;
		this.mOrder = order;
		this.mType = type;
	}

	/**
	 * Codes are resolved through LanguageFactory.getSysLanguageByShortName, so an unknown code
	 * leaves that side null.
	 */
	public Lexicon(String name, String fromLang, String toLang, int order,
			int type) {
		this(name, LanguageFactory.getSysLanguageByShortName(fromLang),
				LanguageFactory.getSysLanguageByShortName(toLang), order, type);

	}

	private LexiconUpdate mLexiconUpdate;

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public Language getFromLang() {
		return mFromLang;
	}

	public void setFromLang(Language mFromLang) {
		this.mFromLang = mFromLang;
	}

	public Language getToLang() {
		return mToLang;
	}

	public void setToLang(Language toLang) {
		this.mToLang = toLang;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int mOrder) {
		this.mOrder = mOrder;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public LexiconUpdate getLexiconUpdate() {
		return mLexiconUpdate;
	}

	public void setLexiconUpdate(LexiconUpdate mLexiconUpdate) {
		this.mLexiconUpdate = mLexiconUpdate;
	}

	@Override
	public int compareTo(@NonNull Lexicon lexicon) {
		return this.mOrder - lexicon.mOrder;
	}

	/**
	 * From "zh" (the local language) to "en" returns the "en" language; from "en" to "zh" also
	 * returns "en".
	 */
	public Language getForeignLan() {
		if (LanguageFactory.sLocale.equals(mFromLang))
			return mToLang;
		return mFromLang;
	}

	/**
	 * True when the source is not the local language, which is the same side getForeignLan picks.
	 */
	public boolean isForeignFrom() {
		return !LanguageFactory.sLocale.equals(mFromLang);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Lexicon))
			return false;
		Lexicon lex = (Lexicon) o;
		return mName.equals(lex.mName) && mType == lex.mType;
	}

	@Override
	public int hashCode() {
		// Matches equals; the same name with types 1 and 2 gives hashes that differ by 1.
		return 31 * mName.hashCode() + mType;
	}

}
