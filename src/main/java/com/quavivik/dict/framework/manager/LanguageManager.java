/*
 * Holds the app's list of languages. init builds a fixed default language from string resources
 * and parses the rest from the "syslanguages.xml" asset. Then, if configuration supplies a
 * semicolon-separated list of short names, it enables exactly those languages and sets their sort
 * order from their position in that list. Lookups search by short name or by locale short name,
 * checking the default language first, and the enabled-language queries return a sorted copy.
 * Enable and disable change the shared Language objects in place, so every later query sees the
 * change.
 */
package com.quavivik.dict.framework.manager;

import android.text.TextUtils;
import android.util.Xml;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguageManager {

    private static volatile LanguageManager instance;


    public List<Language> languages;

    public Language defaultLanguage;

    private final static String LANGUAGES_FILE_NAME = "syslanguages.xml";

    private LanguageManager() {
        init();
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each closing "language" tag adds a Language built from the latest name, shortName,
     * localeShortName, order and supportClip values. These variables are not reset between
     * entries, so a language lacking a tag takes the previous language's value.
     */
    private void loadFromXml() {
        InputStream in = null;
        try {
            in = AppApplication.appContext.getResources().getAssets().open(LANGUAGES_FILE_NAME);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, "UTF-8");

            int evtType = xmlParser.getEventType();
            // Name
            String name = null;
            // ShortName
            String shortName = null;
            // LocaleShortName
            String localeShortName = null;
            int order = 0;
            // SupportClip
            boolean supportClip = false;

            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at document start, so each parse replaces it.
                        languages = new ArrayList<Language>();
                        break;
                    case XmlPullParser.START_TAG:
                        switch (xmlParser.getName()) {
                            case "name":
                                xmlParser.next();
                                name = xmlParser.getText();
                                break;
                            case "shortName":
                                xmlParser.next();
                                shortName = xmlParser.getText();
                                break;
                            case "localeShortName":
                                xmlParser.next();
                                localeShortName = xmlParser.getText();
                                break;
                            case "order":
                                xmlParser.next();
                                // A non-numeric order throws NumberFormatException, which the
                                // catch below does not cover, so it leaves this method.
                                order = Integer.parseInt(xmlParser.getText());
                                break;
                            case "supportClip":
                                xmlParser.next();
                                // Boolean.valueOf gives true only for "true" in any letter case;
                                // any other text gives false.
                                supportClip = Boolean.valueOf(xmlParser.getText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("language".equals(xmlParser.getName())) {
                            languages.add(new Language(name, shortName, localeShortName, order, supportClip));
                        }
                        break;
                    default:
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse or read errors are logged, and languages keeps whatever was added before the
            // error.
            LogUtils2.logErrorWithStack("", "", e);
        } finally {
            FileUtils2.closeQuietly(in);
        }
    }

    /**
     * 禁用某个语言
     *
     * @param language 语言对象
     */
    public void disableLanguage(Language language) {
        // Matches by short name, so the argument may be a different object with the same short
        // name; unknown names are ignored.
        Language lan = findByName(language.getShortName());
        if (lan != null) {
            lan.setEnabled(false);
        }
    }

    /**
     * 启用某个语言
     *
     * @param language 语言对象
     */
    public void enableLanguage(Language language) {
        Language lan = findByName(language.getShortName());
        if (lan != null) {
            lan.setEnabled(true);
        }
    }

    /**
     * 启用的语言数量
     */
    public int countEnabled() {
        int ans = 0;
        for (Language l : languages) {
            if (l.isEnabled()) {
                ans++;
            }
        }
        return ans;
    }

    public List<Language> getEnabledLanguages() {
        List<Language> ans = new ArrayList<Language>();
        for (Language l : languages) {
            if (l.isEnabled()) {
                ans.add(l);
            }
        }
        // The order comes from Language's own comparison, not from the order in the file.
        Collections.sort(ans);
        return ans;
    }

    public Language getCurrentLanguage() {
        // Compares the configured locale short name against enabled languages only; unlike
        // findEnabledByCode, it never checks the default language.
        String currentSetLocale = (String) ApplicationConfiguration.getInstance().getConfiguration(ApplicationConfiguration.ConfigFieldIds.CURRENT_LANGUAGE_ID);
        for (Language l : getEnabledLanguages()) {
            if (l.getLocaleShortName().equals(currentSetLocale)) {
                return l;
            }
        }
        return null;
    }

    /**
     * 未启用的语言数量
     */
    public int countDisabled() {
        int ans = 0;
        for (Language l : languages) {
            if (!l.isEnabled()) {
                ans++;
            }
        }
        return ans;
    }

    /**
     * 查找启用的语言（根据语言代码）
     *
     * @param code 语言代码
     */
    public Language findEnabledByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        // The default language is returned for its own code whether or not it is enabled; init
        // must already have built it.
        if (code.equals(defaultLanguage.getLocaleShortName())) {
            return defaultLanguage;
        }

        for (Language l : getEnabledLanguages()) {
            if (code.equals(l.getLocaleShortName())) {
                return l;
            }
        }
        return null;
    }

    /**
     * 根据语言简写查找
     *
     * @param name 语言简写
     */
    public Language findByName(String name) {
        if (name == null) return null;
        if (name.equals(defaultLanguage.getShortName()))
            return defaultLanguage;

        // Searches every loaded language, enabled or not.
        for (Language l : languages) {
            if (name.equals(l.getShortName()))
                return l;
        }
        return null;
    }

    public void init() {
        // The default language is not added to languages, so the counts and the enabled list never
        // include it.
        defaultLanguage = new Language(AppApplication.appContext.getResources().getString(R.string.china), "cn", AppApplication.appContext.getResources().getString(R.string.China), 0);

        loadFromXml();
        // 如果允许列表不为空
        String availableLanguageList = ApplicationConfiguration.getInstance().getAvailableLanguage();
        if (!TextUtils.isEmpty(availableLanguageList)) {
            // Every "ja" substring becomes "jp", so a configured "ja" matches the short name "jp".
            availableLanguageList = availableLanguageList.replace("ja", "jp");
            LogUtils2.logError(LanguageManager.this.getClass().getSimpleName(), availableLanguageList);
            // For "en;ja;ko" the list becomes [en, jp, ko]: those languages are enabled with sort
            // orders 0, 1 and 2, and every other loaded language is disabled. With an empty
            // setting, the enabled flags stay as constructed.
            List<String> languageRange = Arrays.asList(availableLanguageList.split(";"));
            for (Language l : languages) {
                l.setEnabled(languageRange.contains(l.getShortName()));
                if (l.isEnabled()) {
                    l.setSortOrder(languageRange.indexOf(l.getShortName()));
                }
            }
        }
    }
}
