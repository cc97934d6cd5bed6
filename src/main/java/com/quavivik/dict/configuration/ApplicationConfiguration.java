/*
 * Holds the app's settings as a process-wide singleton backed by the appConfig.properties file.
 * Each field marked with ConfigKey is a String stored under its key. The constructor loads the
 * file once, filling those fields and keeping defaults where a key is absent, and sync writes all
 * of them back. Callers reach fields through the integer IDs in ConfigFieldIds, whose ConfigField
 * annotation names the target field, so getConfiguration and setConfiguration resolve an ID to a
 * field by reflection. Changes made through setConfiguration stay in memory until sync runs, and
 * the two user objects are never written to the file.
 */
package com.quavivik.dict.configuration;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.LanguageManager;
import com.quavivik.dict.greendaolib.DUsers;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LogUtils2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

public final class ApplicationConfiguration {
    public static final String APP_CONFIGURATION_FILENAME = "appConfig.properties";

    /**
     * Every field carrying ConfigKey must be a String, because reading assigns raw property
     * strings to it and writing calls toString on it; the initializer is the value used until the
     * file supplies one.
     */
    @ConfigKey("quavivik.dict.app.configuration.httpConnectionMethod")
    private String mHttpConnectionMethod = "all";
    /**
     * Has no entry in ConfigFieldIds, so it can't be read or set by ID; sync rebuilds it from the
     * enabled languages before each write, replacing whatever was loaded.
     */
    @ConfigKey("quavivik.dict.app.configuration.availableLanguage")
    private String mAvailableLanguage = "en;jp;fr;kr;de;es";
    @ConfigKey("quavivik.dict.app.configuration.clipboardSearchStatus")
    private String mClipboardFunctionStatus = "close";
    @ConfigKey("quavivik.dict.app.configuration.autoPronounce")
    private String mAutoPronounce = "open";
    @ConfigKey("quavivik.dict.app.configuration.translationFromLang")
    private String mTranslationFromLang = "cn";
    @ConfigKey("quavivik.dict.app.configuration.translationToLang")
    private String mTranslationToLang = "en";

    @ConfigKey("quavivik.dict.app.configuration.quickSearchStatus")
    private String mQuickFunctionStatus = "open";

    @ConfigKey("quavivik.dict.app.configuration.currentLanguage")
    private String mCurrentLanguage = PreferenceKeys.ENGLISH_LABEL;

    @ConfigKey("quavivik.dict.app.configuration.japanmode")
    private String mJapanmode = "japan";
    @ConfigKey("quavivik.dict.app.configuration.glossaryAutoPronounce")
    private String mGlossaryAutoPronounce = "open";

    @ConfigKey("quavivik.dict.app.configuration.rawWordIsfirst")
    private String mRawWordIsfirst = "true";
    @ConfigKey("quavivik.dict.app.configuration.cichangIsfirst")
    private String mCichangIsfirst = "true";

    @ConfigKey("quavivik.dict.app.configuration.searchTipsIsfirst")
    private String mSearchTipsIsfirst = "true";
    @ConfigKey("quavivik.dict.app.configuration.searchTipsNextRquesttime")
    private String mSearchTipsNextRequstTime = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTipsEndtime")
    private String mSearchTipsEndtime = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagEN")
    private String mSearchTagEN = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagJP")
    private String mSearchTagJP = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagFR")
    private String mSearchTagFR = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagKR")
    private String mSearchTagKR = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagDE")
    private String mSearchTagDE = "";
    @ConfigKey("quavivik.dict.app.configuration.searchTagES")
    private String mSearchTagES = "";

    @ConfigKey("quavivik.dict.app.configuration.tagShowAgainDay")
    private String mTagShowAgainDay = "0";

    /**
     * Not annotated, so both user objects live only in memory and are lost with the process.
     */
    private DUsers mUser;
    private UserInfo mUserInfo;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApplicationConfiguration sInstance;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    private @interface ConfigKey {
        String value();
    }

    /**
     * Links an ID constant to the name of the field it selects; the name must match a declared
     * field exactly, or the reflective access fails and is only logged.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    private @interface ConfigField {
        String value();
    }

    /**
     * IDs are matched by value, not position, so gaps are fine, but each must be unique or the
     * scan takes whichever matching constant it meets first.
     */
    public static class ConfigFieldIds {
        @ConfigField("mHttpConnectionMethod")
        public static final int HTTP_CONNECTION_METHOD_ID = 0;
        @ConfigField("mClipboardFunctionStatus")
        public static final int CLIPBOARD_FUNCTION_STATUS_ID = 3;
        @ConfigField("mAutoPronounce")
        public static final int AUTO_PRONOUNCE_ID = 4;
        @ConfigField("mTranslationFromLang")
        public static final int TRANSLATION_FROM_LANG_ID = 5;
        @ConfigField("mTranslationToLang")
        public static final int TRANSLATION_TO_LANG_ID = 6;

        @ConfigField("mQuickFunctionStatus")
        public static final int QUICK_FUNCTION_STATUS_ID = 7;

        @ConfigField("mCurrentLanguage")
        public static final int CURRENT_LANGUAGE_ID = 8;

        @ConfigField("mJapanmode")
        public static final int JAPAN_MODE_ID = 15;

        @ConfigField("mGlossaryAutoPronounce")
        public static final int GLOSSARY_AUTO_PRONOUNCE_ID = 17;

        @ConfigField("mRawWordIsfirst")
        public static final int RAW_WORD_IS_FIRST_ID = 18;

        @ConfigField("mCichangIsfirst")
        public static final int CICHANG_IS_FIRST_ID = 19;

        @ConfigField("mSearchTipsIsfirst")
        public static final int SEARCH_TIPS_IS_FIRST_ID = 20;
        @ConfigField("mSearchTipsNextRequstTime")
        public static final int SEARCH_TIPS_NEXT_REQUEST_TIME_ID = 21;
        @ConfigField("mSearchTipsEndtime")
        public static final int SEARCH_TIPS_END_TIME_ID = 22;
        @ConfigField("mSearchTagEN")
        public static final int SEARCH_TAG_EN_ID = 23;
        @ConfigField("mSearchTagJP")
        public static final int SEARCH_TAG_JP_ID = 24;
        @ConfigField("mSearchTagFR")
        public static final int SEARCH_TAG_FR_ID = 25;
        @ConfigField("mSearchTagKR")
        public static final int SEARCH_TAG_KR_ID = 26;
        @ConfigField("mSearchTagDE")
        public static final int SEARCH_TAG_DE_ID = 27;
        @ConfigField("mSearchTagES")
        public static final int SEARCH_TAG_ES_ID = 28;

        @ConfigField("mTagShowAgainDay")
        public static final int TAG_SHOW_AGAIN_DAY_ID = 29;
    }

    /**
     * A failed read is only logged, so construction never fails on I/O and the fields keep their
     * initial values; AppApplication.appContext must already be set because the file is opened
     * through it.
     */
    private ApplicationConfiguration() {
        try {
            readConfigurationFile();
        } catch (IOException e) {
            LogUtils2.logErrorWithStack(ApplicationConfiguration.class.getName(), AppApplication.appContext.getResources().getString(R.string.error_reading_fail), e);
        }
    }

    public static ApplicationConfiguration getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationConfiguration.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationConfiguration();
                }
            }
        }

        return sInstance;
    }

    /**
     * Read the appConfig.properties file, writing the defaults when it does not exist yet.
     *
     * @throws java.io.IOException If an error occurs while reading the file.
     */
    private void readConfigurationFile() throws IOException {
        FileInputStream inputStream = FileUtils2.openInputStream(AppApplication.appContext, APP_CONFIGURATION_FILENAME);
        try {
            // A null stream counts as a missing file: the current defaults are written out so the
            // file exists next launch, and nothing is loaded.
            if (inputStream == null) {
                writeConfigurationFile();
                return;
            }
            Properties properties = new Properties();
            properties.load(inputStream);

            Field[] fields = ApplicationConfiguration.class.getDeclaredFields();

            for (Field filed : fields) {
                ConfigKey fieldAnnotation = filed.getAnnotation(ConfigKey.class);
                if (null == fieldAnnotation) {
                    continue;
                }

                // Keys absent from the file give null and leave the field at its initializer, so a
                // setting added later starts at its default on older files.
                String value = properties.getProperty(fieldAnnotation.value());
                if (null != value) {
                    try {
                        // A failure on one field is logged and the loop goes on with the rest.
                        filed.set(this, value);
                    } catch (Exception e) {
                        LogUtils2.logErrorWithStack("", "", e);
                    }
                }
            }
        } finally {
            FileUtils2.closeStream(inputStream);
        }
    }

    /**
     * Write the appConfig.properties file.
     *
     * @throws java.io.IOException If an error occurs while writting the file.
     */
    private void writeConfigurationFile() throws IOException {
        FileOutputStream outputStream = FileUtils2.openOutputStream(AppApplication.appContext, APP_CONFIGURATION_FILENAME);
        try {
            Properties properties = new Properties();

            Field[] fields = ApplicationConfiguration.class.getDeclaredFields();
            for (Field filed : fields) {
                ConfigKey fieldAnnotation = filed.getAnnotation(ConfigKey.class);
                if (null == fieldAnnotation) {
                    continue;
                }
                // get key
                String key = fieldAnnotation.value();
                // get value and store it
                try {
                    // A null field, for example after setConfiguration stored null, throws here;
                    // the exception is caught and that key is left out of the file instead of
                    // aborting the write.
                    properties.setProperty(key, filed.get(this).toString());
                } catch (Exception e) {
                    LogUtils2.logErrorWithStack(ApplicationConfiguration.class.getName(), AppApplication.appContext.getResources().getString(R.string.error_synchronous_fail), e);
                }
            }

            // If the output stream could not be opened nothing is written and no exception reaches
            // the caller.
            if (null != outputStream) {
                properties.store(outputStream, null);
            }
        } finally {
            FileUtils2.closeStream(outputStream);
        }
    }

    public String getAvailableLanguage() {
        return mAvailableLanguage;
    }

    /**
     * Get the configuration value according to the field ID.
     *
     * @param id The ID of the field.
     * @return The value of the configuration filed.
     */
    public Object getConfiguration(final int id) {
        // Finds the ConfigFieldIds constant whose value equals id, reads its ConfigField name,
        // then returns that field of this instance. For example, AUTO_PRONOUNCE_ID is 4, its
        // annotation names mAutoPronounce, and with no value in the file the result is "open".
        Field field = null;
        Field[] fields = ConfigFieldIds.class.getDeclaredFields();
        for (Field f : fields) {
            try {
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object value = f.get(null);
                    // The constant comes back as a boxed Integer and equals boxes id the same way,
                    // so the comparison is by value.
                    if (value.equals(id)) {
                        field = f;
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (NullPointerException npe) {
                // do nothing here
            }
        }

        // An ID matching no constant throws NullPointerException with this message rather than
        // returning null.
        Objects.requireNonNull(field, "The target field you are looking for does not exist! Please make sure that the field is from ApplicationConfigurationConstants.");

        String name = field.getAnnotation(ConfigField.class).value();

        try {
            Field realField = ApplicationConfiguration.class.getDeclaredField(name);
            realField.setAccessible(true);
            return realField.get(this);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("", "", e);
        }

        return null;
    }

    /**
     * The cast to T is unchecked, so a wrong type shows up as ClassCastException where the caller
     * uses the result; stored fields are Strings. The default applies only when the lookup yields
     * null, and an unknown ID still throws.
     */
    public <T> T getConfiguration(final int id, T defaultValue) {
        Object value = getConfiguration(id);
        if (value != null) {
            return (T) value;
        }
        return defaultValue;
    }

    public String getHttpConnectionMethod() {
        return mHttpConnectionMethod;
    }

    public DUsers getUser() {
        return mUser;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Set the value for the configuration field according to the field ID.
     *
     * @param id    The ID of the field.
     * @param value The value that will be set.
     */
    public void setConfiguration(final int id, Object value) {
        // Resolves the ID the same way as getConfiguration, then changes the field in memory only;
        // call sync or the three-argument overload to persist it.
        Field field = null;
        Field[] fields = ConfigFieldIds.class.getDeclaredFields();
        for (Field f : fields) {
            try {
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object ret = f.get(null);
                    if (ret != null && ret.equals(id)) {
                        field = f;
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
                LogUtils2.logErrorWithStack("field", f.getName(), e);
            } catch (IllegalArgumentException e) {
                LogUtils2.logErrorWithStack("", e.getMessage(), e);
            } catch (NullPointerException e) {
                LogUtils2.logErrorWithStack("", e.getMessage(), e);
            }
        }

        Objects.requireNonNull(field, "The target field you are looking for does not exist! Please make sure that the field is from ApplicationConfigurationConstants.");

        String name = field.getAnnotation(ConfigField.class).value();

        try {
            Field realField = ApplicationConfiguration.class.getDeclaredField(name);
            realField.setAccessible(true);
            // Any value that is not a String makes Field.set throw IllegalArgumentException, which
            // is logged and leaves the old value in place.
            realField.set(this, value);
        } catch (Exception e) {
            LogUtils2.logErrorWithStack("", "", e);
        }
    }

    public void setConfiguration(final int id, Object value, boolean sync) {
        setConfiguration(id, value);
        // With sync true the whole file is rewritten, not just this key.
        if (sync) {
            sync();
        }
    }

    public void setUser(DUsers user) {
        this.mUser = user;
    }

    public void setUserInfo(UserInfo user) {
        this.mUserInfo = user;
    }

    /**
     * Sync the configurations with the configuration files.
     */
    public synchronized void sync() {
        // Joins the short names of the enabled languages with ';' and no trailing separator, so
        // names a and b give "a;b". Being synchronized keeps two syncs from interleaving, though
        // setConfiguration itself takes no lock.
        StringBuilder sb = new StringBuilder("");
        List<Language> langs = LanguageManager.getInstance().getEnabledLanguages();
        int lsize = langs.size();
        for (int i = 0; i < lsize; ++i) {
            Language lang = langs.get(i);
            if (i != 0) {
                sb.append(';');
            }
            sb.append(lang.getShortName());
        }
        mAvailableLanguage = sb.toString();

        // Write failures are logged, not thrown, so callers can't tell whether the file was
        // updated, while the in-memory values stay changed either way.
        try {
            writeConfigurationFile();
        } catch (IOException e) {
            LogUtils2.logErrorWithStack(ApplicationConfiguration.class.getName(), AppApplication.appContext.getResources().getString(R.string.error_synchronous_fail), e);
        }
    }
}
