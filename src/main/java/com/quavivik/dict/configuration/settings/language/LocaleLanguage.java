/*
 * Extends Language with a second short name for network requests, which
 * Language.getInternetRequestShortName returns in place of the regular short name.
 */
package com.quavivik.dict.configuration.settings.language;

public class LocaleLanguage extends Language{
    
	/**
	 * Filled only by the constructor that takes internetName or by the setter; otherwise it is
	 * null, and getInternetRequestShortName then returns null for this object.
	 */
	private String mInternetShortName;
	
	public LocaleLanguage(){
		super();
	}
	
	public LocaleLanguage(String name, String shortName, String localeShortName,
			int order, String dbShortName,boolean supportClip) {
		super(name, shortName, localeShortName, order, dbShortName,supportClip);
	}
	
	public LocaleLanguage(String name, String shortName, String localeShortName,
			int order, String dbShortName, String internetName) {
		super(name, shortName, localeShortName, order, dbShortName);
		this.mInternetShortName = internetName;
	}
	
	public LocaleLanguage(String name, String shortName, String localeShortName, int order){
		super(name, shortName, localeShortName, order);
	}
	
	public String getInternetShortName() {
		return mInternetShortName;
	}

	public void setInternetShortName(String internetShortName) {
		this.mInternetShortName = internetShortName;
	}
	
}
