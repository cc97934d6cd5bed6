/*
 * Holds a fixed catalogue of translation languages built once from string resources. It answers
 * which target languages each source code may translate into, and maps language codes to catalogue
 * entries. The static initializer fills three shared structures: a sixteen-entry supported list,
 * four built-in entries with locale-style codes, and a map from source code to allowed targets. A
 * lookup by code searches the supported list first, then maps a built-in entry onto a supported
 * one through resolveLanguage, and otherwise falls back to the first supported entry, English.
 * isPairSupported combines that lookup with the target map.
 */
package com.quavivik.dict.framework.manager;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static. The class initializer reads resources through AppApplication.appContext,
 * so it must first run after that context is set; otherwise initialization fails with
 * ExceptionInInitializerError, and later uses fail with NoClassDefFoundError. Reading a CODE_*
 * constant alone does not trigger it, because those are compile-time constants inlined at the use
 * site.
 */
public class LanguageFactory {

    /**
     * Log tag, used only when resolveLanguage finds no match.
     */
    private static final String TAG = "TranslateLanguageFactor";

    /**
     * The codes from here to CODE_MS are also the keys of targetLanguagesByCode. The map is filled
     * with the same values written as literals, so changing one of these constants does not change
     * the matching map key.
     */
    public static final String CODE_EN = "en";

    public static final String CODE_CN = "cn";

    public static final String CODE_CHT = "cht";

    public static final String CODE_JP = "jp";

    public static final String CODE_KR = "kr";

    public static final String CODE_FR = "fr";

    public static final String CODE_DE = "de";

    public static final String CODE_ES = "es";

    public static final String CODE_TH = "th";

    public static final String CODE_RU = "ru";

    public static final String CODE_PT = "pt";

    public static final String CODE_IT = "it";

    public static final String CODE_TR = "tr";

    public static final String CODE_VI = "vi";

    public static final String CODE_ID = "id";

    public static final String CODE_MS = "ms";

    /**
     * These four locale-style codes appear only in builtinLanguages and are not map keys, so
     * getLanguagesFor returns null for them.
     */
    public static final String CODE_ZH_CN = "zh-CN";

    public static final String CODE_ZH_TW = "zh-TW";

    public static final String CODE_JA = "ja";

    public static final String CODE_KO = "ko";

    /**
     * Checked only after the supported list fails. A match here is never returned as is;
     * resolveLanguage replaces it with the supported entry that has the same locale short name.
     */
    private static List<LanguageSummary> builtinLanguages;
    /**
     * Fixed-size list from Arrays.asList. Index 0 is English, and findLanguageByCode,
     * isPairSupported and resolveLanguage use it as their fallback, so English must stay first.
     * set works, but add or remove throws UnsupportedOperationException.
     */
    private static List<LanguageSummary> supportedLanguages;
    /**
     * Maps a source code to its allowed targets; a source absent from the map yields null. The
     * lists reuse the instances held in supportedLanguages, and no list contains its own source
     * language. For example, "cn" offers fourteen targets, with neither the simplified nor the
     * traditional Chinese entry among them.
     */
    private static Map<String, List<LanguageSummary>> targetLanguagesByCode;

    static {
        // Built-in entries reuse the string resources of the matching supported entries, but carry
        // the codes zh-CN, zh-TW, ja and ko and the trailing numbers 2 to 5.
        builtinLanguages = new ArrayList<>();
        builtinLanguages.add(new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.china_simple_style),
                CODE_ZH_CN,
                AppApplication.appContext.getResources().getString(R.string.china_simple),
                2
        ));
        builtinLanguages.add(new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.china_tradition_style),
                CODE_ZH_TW,
                AppApplication.appContext.getResources().getString(R.string.china_tradition),
                3
        ));
        builtinLanguages.add(new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.japan),
                CODE_JA,
                AppApplication.appContext.getResources().getString(R.string.japan),
                4
        ));
        builtinLanguages.add(new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.korea),
                CODE_KO,
                AppApplication.appContext.getResources().getString(R.string.korea),
                5
        ));

        // The trailing numbers 1 to 16 follow the order of supportedLanguages below. The jp, kr,
        // cn and cht entries repeat the resources of the built-in ja, ko, zh-CN and zh-TW entries.
        LanguageSummary englishLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.english),
                CODE_EN,
                AppApplication.appContext.getResources().getString(R.string.english),
                1
        );
        LanguageSummary japaneseLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.japan),
                CODE_JP,
                AppApplication.appContext.getResources().getString(R.string.japan),
                2
        );
        LanguageSummary koreanLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.korea),
                CODE_KR,
                AppApplication.appContext.getResources().getString(R.string.korea),
                3
        );
        LanguageSummary simpleChineseLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.china_simple_style),
                CODE_CN,
                AppApplication.appContext.getResources().getString(R.string.china_simple),
                4
        );
        LanguageSummary traditionChineseLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.china_tradition_style),
                CODE_CHT,
                AppApplication.appContext.getResources().getString(R.string.china_tradition),
                5
        );
        LanguageSummary germanLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.germany),
                CODE_DE,
                AppApplication.appContext.getResources().getString(R.string.germany),
                6
        );
        LanguageSummary franceLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.fran),
                CODE_FR,
                AppApplication.appContext.getResources().getString(R.string.fran),
                7
        );
        LanguageSummary spanishLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Spaish),
                CODE_ES,
                AppApplication.appContext.getResources().getString(R.string.spain),
                8
        );
        LanguageSummary italianLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Italian),
                CODE_IT,
                AppApplication.appContext.getResources().getString(R.string.italian),
                9
        );
        LanguageSummary turkeyIranLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.turkey),
                CODE_TR,
                AppApplication.appContext.getResources().getString(R.string.turkey),
                10
        );
        LanguageSummary russianLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Russian),
                CODE_RU,
                AppApplication.appContext.getResources().getString(R.string.Russian),
                11
        );
        LanguageSummary portugueseLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Portuguese),
                CODE_PT,
                AppApplication.appContext.getResources().getString(R.string.portugusee),
                12
        );
        LanguageSummary vietnamLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.vietnam),
                CODE_VI,
                AppApplication.appContext.getResources().getString(R.string.vietnam),
                13
        );
        LanguageSummary indonesienLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Indonesia),
                CODE_ID,
                AppApplication.appContext.getResources().getString(R.string.indonesia),
                14
        );
        LanguageSummary malaysiaLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Malaysia),
                CODE_MS,
                AppApplication.appContext.getResources().getString(R.string.malaysia),
                15
        );
        LanguageSummary thailandLang = new LanguageSummary(
                AppApplication.appContext.getResources().getString(R.string.Thai),
                CODE_TH,
                AppApplication.appContext.getResources().getString(R.string.Thai),
                16
        );

        supportedLanguages = Arrays.asList(
                englishLang, japaneseLang, koreanLang, simpleChineseLang, traditionChineseLang,
                germanLang, franceLang, spanishLang, italianLang,
                turkeyIranLang, russianLang, portugueseLang, vietnamLang,
                indonesienLang, malaysiaLang, thailandLang);

        // HashMap lookup is exact and case-sensitive, so "CN" or "zh-CN" finds no entry.
        targetLanguagesByCode = new HashMap<>();
        targetLanguagesByCode.put("cn", Arrays.asList(
                englishLang, japaneseLang, koreanLang, franceLang, spanishLang, italianLang,
                germanLang, turkeyIranLang, russianLang, portugueseLang, vietnamLang,
                indonesienLang, thailandLang, malaysiaLang));
        targetLanguagesByCode.put("en", Arrays.asList(simpleChineseLang, franceLang, spanishLang,
                italianLang, germanLang, turkeyIranLang, russianLang, portugueseLang, vietnamLang,
                indonesienLang, thailandLang, malaysiaLang));
        // jp is the only source that may target cht, and cht in turn targets only jp; kr targets
        // only cn.
        targetLanguagesByCode.put("jp", Arrays.asList(simpleChineseLang, traditionChineseLang));
        targetLanguagesByCode.put("kr", Arrays.asList(simpleChineseLang));
        targetLanguagesByCode.put("fr", Arrays.asList(
                simpleChineseLang, englishLang, spanishLang, italianLang, germanLang,
                turkeyIranLang, russianLang, portugueseLang));
        targetLanguagesByCode.put("es", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, italianLang, germanLang,
                turkeyIranLang, russianLang, portugueseLang));
        targetLanguagesByCode.put("it", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, spanishLang, germanLang,
                turkeyIranLang, russianLang, portugueseLang));
        targetLanguagesByCode.put("de", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, spanishLang, italianLang,
                turkeyIranLang, russianLang, portugueseLang));
        targetLanguagesByCode.put("tr", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, spanishLang, italianLang,
                germanLang, russianLang, portugueseLang));
        targetLanguagesByCode.put("ru", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, spanishLang, italianLang,
                germanLang, turkeyIranLang, portugueseLang));
        targetLanguagesByCode.put("pt", Arrays.asList(
                simpleChineseLang, englishLang, franceLang, spanishLang, italianLang,
                germanLang, turkeyIranLang, russianLang));
        // These four sources translate only into cn and en.
        targetLanguagesByCode.put("vi", Arrays.asList(simpleChineseLang, englishLang));
        targetLanguagesByCode.put("id", Arrays.asList(simpleChineseLang, englishLang));
        targetLanguagesByCode.put("th", Arrays.asList(simpleChineseLang, englishLang));
        targetLanguagesByCode.put("ms", Arrays.asList(simpleChineseLang, englishLang));
        targetLanguagesByCode.put("cht", Arrays.asList(japaneseLang));
    }


    /**
     * Builds a new mutable list of ten new entries on each call, numbered 1 to 10 in the code
     * order en, cn, kr, jp, fr, de, it, ru, pt, es. These objects are not the instances held in
     * supportedLanguages, so passing one to isLanguageSupportedFor matches only if
     * LanguageSummary.equals compares by value.
     */
    public static List<LanguageSummary> getDefaultLanguages() {
        List<LanguageSummary> summaries = new ArrayList<>();
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.english), CODE_EN, AppApplication.appContext.getResources().getString(R.string.english), 1));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.china), CODE_CN, AppApplication.appContext.getResources().getString(R.string.china), 2));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.korea), CODE_KR, AppApplication.appContext.getResources().getString(R.string.korea), 3));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.japan), CODE_JP, AppApplication.appContext.getResources().getString(R.string.japan), 4));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.fran), CODE_FR, AppApplication.appContext.getResources().getString(R.string.fran), 5));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.germany), CODE_DE, AppApplication.appContext.getResources().getString(R.string.germany), 6));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.Italian), CODE_IT, AppApplication.appContext.getResources().getString(R.string.Italian), 7));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.Russian), CODE_RU, AppApplication.appContext.getResources().getString(R.string.Russian), 8));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.Portuguese), CODE_PT, AppApplication.appContext.getResources().getString(R.string.Portuguese), 9));
        summaries.add(new LanguageSummary(AppApplication.appContext.getResources().getString(R.string.Spaish), CODE_ES, AppApplication.appContext.getResources().getString(R.string.Spaish), 10));

        return summaries;
    }

    /**
     * Returns the shared list itself, not a copy, so a caller's set changes what every later
     * lookup sees.
     */
    public static List<LanguageSummary> getAllLanguages() {
        return supportedLanguages;
    }

    /**
     * Returns the shared list for the source, or null when the code is not a key. A null code also
     * yields null, since HashMap accepts null keys.
     */
    public static List<LanguageSummary> getLanguagesFor(String sourceLanguageCode) {
        return targetLanguagesByCode.get(sourceLanguageCode);
    }

    /**
     * Runs in two passes: an exact getShortName match in the supported list is returned directly;
     * otherwise a match in builtinLanguages goes through resolveLanguage. Every branch returns a
     * supported entry, never null, so callers can tell a miss from real English only by checking
     * the code, as isPairSupported does.
     */
    public static LanguageSummary findLanguageByCode(@NonNull String languageCode) {
        for (LanguageSummary language : supportedLanguages) {
            if (language.getShortName().equals(languageCode)) {
                return language;
            }
        }

        for (LanguageSummary language : builtinLanguages) {
            if (language.getShortName().equals(languageCode)) {
                return resolveLanguage(language);
            }
        }

        // Unknown codes fall back to English; isPairSupported does not count that fallback as a
        // match, so isPairSupported("cn", "xx") returns false.
        return supportedLanguages.get(0);
    }

    /**
     * contains relies on LanguageSummary.equals. Entries obtained from findLanguageByCode or
     * getAllLanguages are the same instances held in these lists, so they match even under
     * identity equality. Example: source "kr" with the English entry checks the list [cn entry]
     * and returns false.
     */
    public static boolean isLanguageSupportedFor(String sourceLanguageCode, LanguageSummary targetLanguage) {
        List<LanguageSummary> targetLanguages = getLanguagesFor(sourceLanguageCode);

        if (targetLanguages == null) {
            return false;
        }

        return targetLanguages.contains(targetLanguage);
    }

    /**
     * Example: for ("vi", "en"), the lookup yields English, the code check lets it through, and
     * the "vi" list holds English, so the result is true. For ("vi", "xx"), the lookup falls back
     * to English under a non-en code, so the result is false before the map is read.
     */
    public static boolean isPairSupported(String sourceCode, String targetCode) {
        LanguageSummary target = LanguageFactory.findLanguageByCode(targetCode);
        // Any target code other than en that comes back as the index-0 entry is treated as unknown
        // rather than as English.
        if (!CODE_EN.equals(targetCode) && target == supportedLanguages.get(0)) {
            return false;
        }
        return isLanguageSupportedFor(sourceCode, target);
    }

    /**
     * Scans the supported list in order for an equal getLocaleShortName, so the first match wins.
     * With no match, it logs the code and returns English, so callers always get a usable entry.
     * The input's locale short name must be non-null, because equals is called on it.
     */
    public static LanguageSummary resolveLanguage(LanguageSummary oldLanguage) {
        String targetCode = oldLanguage.getLocaleShortName();
        List<LanguageSummary> newTranslateLanguage = LanguageFactory.getAllLanguages();
        for (LanguageSummary newLanguage : newTranslateLanguage) {
            if(targetCode.equals(newLanguage.getLocaleShortName())) {
                return newLanguage;
            }
        }
        LogUtils2.logError(TAG,"refreshToNewShortName: oldTranslatelanguage -> " + targetCode);
        return newTranslateLanguage.get(0);
    }

}
