/*
 * Holds the app's language registry in static fields: the local language sLocale, a set of system
 * languages assigned from outside, and a fixed list of languages offered for translation. The
 * static block builds that list from string resources through AppContext.sContext. System-language
 * lookups by short name check sLocale first and then scan the set. Enabling or disabling flips the
 * found object's availability flag in place, so later counts and available lists reflect it.
 */
package com.quavivik.dict.configuration.settings.language;

import com.quavivik.dict.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import o.AppContext;

public class LanguageFactory {
    /**
     * Must be assigned before any method that scans it runs. As a Set it holds at most one
     * Language per short name, since Language equality compares only short names.
     */
    public static Set<Language> sSysLanguages;
    /**
     * The local language has short name "zh", database short name "c" and request short name "cn".
     * Its resources are read when the class loads, so AppContext.sContext must already be set.
     */
    public static LocaleLanguage sLocale = new LocaleLanguage(AppContext.sContext.getResources().getString(
            R.string.china), "zh", AppContext.sContext.getResources().getString(R.string.China), 0,"c","cn");
    /**
     * Filled once in the static block; getTranslationSupportedLanguages hands out this same list,
     * so a caller's change is seen by every user.
     */
    public static List<Language> sTranslateSupported = new ArrayList<Language>();

    static {
        // These entries use the four-argument constructor, so none has a database code; their
        // orders run from 1 to 13.
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.english), "en",
                AppContext.sContext.getResources().getString(R.string.english), 1));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.china_simple_style),
                "zh-CN", AppContext.sContext.getResources().getString(R.string.china_simple), 2));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.china_tradition_style),
                "zh-TW", AppContext.sContext.getResources().getString(R.string.china_tradition), 3));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.japan), "ja",
                AppContext.sContext.getResources().getString(R.string.japan), 4));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.korea), "ko",
                AppContext.sContext.getResources().getString(R.string.korea), 5));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.fran), "fr", AppContext.sContext.getResources().getString(
                R.string.fran), 6));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.germany), "de", AppContext.sContext.getResources().getString(
                R.string.germany), 7));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Spaish), "es", AppContext.sContext.getResources().getString(
                R.string.spain), 8));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Thai), "th", AppContext.sContext.getResources().getString(
                R.string.Thai), 9));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Russian), "ru", AppContext.sContext.getResources().getString(
                R.string.Russian), 10));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Portuguese), "pt", AppContext.sContext.getResources()
                .getString(R.string.portugusee), 11));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Italian), "it", AppContext.sContext.getResources().getString(
                R.string.italian), 12));
        sTranslateSupported.add(new Language(AppContext.sContext.getResources().getString(R.string.Norwegian), "no", AppContext.sContext.getResources()
                .getString(R.string.Norwegian), 13));
        // Sorting by order leaves insertion order unchanged here, because the orders already
        // ascend from 1 to 13.
        Collections.sort(sTranslateSupported);
    }

    /**
     * Exact, case-sensitive match; "zh" resolves to sLocale even if the set also holds a "zh"
     * entry.
     */
    public static Language getSysLanguageByShortName(String shortName) {
        if (shortName == null) {
            return null;
        }
        if (shortName.equals(sLocale.getShortName())) {
            return sLocale;
        }
        for (Language lan : sSysLanguages) {
            if (shortName.equals(lan.getShortName())) {
                return lan;
            }
        }
        return null;
    }
    /**
     * Searches only the translation list, so "zh-CN" finds the entry with order 2 while "zh"
     * returns null.
     */
    public static Language getTranslateLanguageByShortName(String shortName) {
        if (shortName == null) {
            return null;
        }
        for (Language lan : sTranslateSupported) {
            if (shortName.equals(lan.getShortName())) {
                return lan;
            }
        }
        return null;
    }
    /**
     * An unknown code is ignored; otherwise the shared object is changed, so every holder of it
     * sees the change.
     */
    public static void disableLanguage(String shortName) {
        Language lan = LanguageFactory.getSysLanguageByShortName(shortName);
        if (lan != null)
            lan.setAvailable(false);
    }

    /**
     * lan must not be null, since its short name is read directly.
     */
    public static void disableLanguage(Language lan) {
        disableLanguage(lan.getShortName());
    }

    public static void enableLanguage(String shortName) {
        Language lan = LanguageFactory.getSysLanguageByShortName(shortName);
        if (lan != null)
            lan.setAvailable(true);
    }

    public static void enableLanguage(Language lan) {
        enableLanguage(lan.getShortName());
    }

    /**
     * Counts entries in sSysLanguages only; sLocale counts only if the set itself contains it.
     */
    public static int getAvailableCount() {
        int result = 0;
        for (Language lan : LanguageFactory.sSysLanguages) {
            if (lan.isAvailable()) {
                ++result;
            }
        }
        return result;
    }

    public static List<Language> getTranslationSupportedLanguages() {
        return sTranslateSupported;
    }
    
    /**
     * Builds a new list on each call, in the set's iteration order.
     */
    public static List<Language> getAvalableSystemLanguages(){
        List<Language> availables = new ArrayList<Language>();
        for(Language lan : sSysLanguages){
            if(lan.isAvailable()){
                availables.add(lan);
            }
        }
        return availables;
    }
}
