/*
 * Keeps, per target language of a lexicon, which word-detail sections exist, their order and
 * whether each is open. Each map is persisted in a preference file as a Base64 string of a
 * Java-serialized map. WordItemType lists the sections together with a bit mask of the languages
 * that show them. init walks the lexicons, loads each saved map into one of six per-language
 * fields or builds a default one, and upgrade migrates older saved maps. Readers get the entries
 * sorted by order, and each section's open state can be overridden by a separate boolean
 * preference that setItemStatus writes.
 */
package com.quavivik.dict.framework.manager;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.utils.FileUtils2;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.PreferenceHelper2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordDetailStatusManager {

    /**
     * One bit per target language. mFlags maps each language short name to its bit, and the
     * WordItemType masks are tested against it.
     */
    private static final int FLAG_EN = 1;
    private static final int FLAG_JP = 1 << 1;
    private static final int FLAG_FR = 1 << 2;
    private static final int FLAG_KR = 1 << 3;
    private static final int FLAG_DE = 1 << 4;
    private static final int FLAG_ES = 1 << 5;
    /**
     * 0x3f has all six language bits set: 1 + 2 + 4 + 8 + 16 + 32 = 63.
     */
    private static final int FLAG_ALL = 0x3f;

    /**
     * Current layout version. init stores it after the saved maps have been migrated.
     */
    private static final int DATAS_VERSION = 2;

    /**
     * 词条item的标注顺序
     */
    private static int sBaseOrder = 0;

    /**
     * Constants receive their order in declaration order, so ITEM_TYPE_SIMPLEEXPLAIN is 0,
     * ITEM_TYPE_GRADUATE is 6 and ITEM_TYPE_EECOMMENT is 9. Inserting or moving a constant shifts
     * the default order of every later one. The third argument is the language mask; for example,
     * FLAG_ALL & ~FLAG_JP is 0x3d, which matches every language except the FLAG_JP one.
     */
    public enum WordItemType {
        /**
         * 简明释义
         */
        ITEM_TYPE_SIMPLEEXPLAIN("WordEntrySimpleExplain", R.string.word_entry_simpleExplain, FLAG_ALL),

        /**
         * 网络热点
         */
        ITEM_TYPE_NETHOTSPOTS("WordEntryNetHotSpots", R.string.word_entry_netHotspot, FLAG_ALL),

        /**
         * 词根
         */
        ITEM_TYPE_ROOTAFFIX("WordEntryRootAffix", R.string.word_entry_rootAffix, FLAG_EN),

        /**
         * 详细解释
         */
        ITEM_TYPE_DETAILCOMMENT("WordEntryDetailComment", R.string.word_entry_detailComment, FLAG_ALL),

        /**
         * CET4四级
         */
        ITEM_TYPE_CET4("WordEntryDetailCET4", R.string.word_entry_cet4, FLAG_EN),

        /**
         * CET6 六级
         */
        ITEM_TYPE_CET6("WordEntryDetailCET6", R.string.word_entry_cet6, FLAG_EN),

        /**
         * 考研
         */
        ITEM_TYPE_GRADUATE("WordEntryDetailGraduate", R.string.word_entry_graduate, FLAG_EN),

        /**
         * 短语
         */
        ITEM_TYPE_PHRASEDETAIL("WordEntryPhraseDetail", R.string.word_entry_phraseDetail, FLAG_ALL & ~FLAG_JP),

        /**
         * 常用派生词
         */
        ITEM_TYPE_DERIVATIVE("WordEntryDerivative", R.string.word_entry_derivative, FLAG_EN),

        /**
         * 英英解释
         */
        ITEM_TYPE_EECOMMENT("WordEntryEEComment", R.string.word_entry_eEComment, FLAG_EN),

        /**
         * 例句
         */
        ITEM_TYPE_EXAMPLESENTENCE("WordEntryExampleSentence", R.string.word_entry_sentence, FLAG_ALL),

        /**
         * 同反义词
         */
        ITEM_TYPE_SYNANT("WordEntrySynAnt", R.string.word_entry_synAnt, FLAG_EN | FLAG_FR),

        /**
         * 拓展词
         */
        ITEM_TYPE_EXTENSIONWORDS("WordEntryExtensionWords", R.string.word_entry_extensionWords, FLAG_JP | FLAG_KR),

        /**
         * 分析
         */
        ITEM_TYPE_ANALYZE("WordEntryAnalyze", R.string.word_entry_analyze, FLAG_EN),

        /**
         * 词形变化
         */
        ITEM_TYPE_INFLECTIONWORDS("WordEntryInflectionWords", R.string.word_entry_inflectionWords, FLAG_EN | FLAG_FR | FLAG_KR),

        /**
         * 笔记模块
         */
        ITEM_TYPE_NOTE("WordEntryNote", R.string.word_entry_note, FLAG_EN);

        String mTag;
        int mTitleResId;
        int mFlag;
        int mOrder;

        WordItemType(String tag, int titleResId, int flag) {
            mTag = tag;
            mTitleResId = titleResId;
            mFlag = flag;
            // Takes the shared counter and then advances it; no other code changes it, so mOrder
            // equals the constant's ordinal.
            mOrder = sBaseOrder++;
        }

        public String getTag() {
            return mTag;
        }

        public int getTitleResId() {
            return mTitleResId;
        }
    }

    /**
     * One section's entry in a saved map: its title, its position and its open state. Maps are
     * stored with Java serialization, so changing these fields can make earlier saved maps
     * unreadable. loadItemDatas then reports no data, and init rebuilds the defaults.
     */
    public static final class WordItemData implements Serializable, Comparable<WordItemData> {
        private final String mText;
        private final long mId;
        private int mOrder;
        private boolean mIsOpen;

        WordItemData(String text, int order, boolean isOpen) {
            mText = text;
            // Taken from the title text's hashCode, so two entries with the same title share an
            // id.
            mId = text.hashCode();
            mOrder = order;
            mIsOpen = isOpen;
        }

        @Override
        public int compareTo(@NonNull WordItemData o) {
            // Sorts ascending by order, so Collections.sort puts the lowest order first.
            return mOrder - o.mOrder;
        }

        public long getId() {
            return mId;
        }

        public int getOrder() {
            return mOrder;
        }

        public String getText() {
            return mText;
        }

        public boolean isOpen() {
            return mIsOpen;
        }

        public void setOrder(int order) {
            mOrder = order;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    private static WordDetailStatusManager sInstance;

    /**
     * Null for a language until loadItemDatas, initDefaultItemDatas or saveItemDatas assigns its
     * map.
     */
    private Map<String, WordItemData> DATA_MAP_EN;
    private Map<String, WordItemData> DATA_MAP_JP;
    private Map<String, WordItemData> DATA_MAP_FR;
    private Map<String, WordItemData> DATA_MAP_KR;
    private Map<String, WordItemData> DATA_MAP_DE;
    private Map<String, WordItemData> DATA_MAP_ES;
    private Map<String, Integer> mFlags;

    private WordDetailStatusManager() {
        mFlags = new HashMap<>();
        mFlags.put(LANG_ENUM.ENGLISH.getShortName(), FLAG_EN);
        mFlags.put(LANG_ENUM.JAPANESE.getShortName(), FLAG_JP);
        mFlags.put(LANG_ENUM.FRENCH.getShortName(), FLAG_FR);
        mFlags.put(LANG_ENUM.KOREAN.getShortName(), FLAG_KR);
        mFlags.put(LANG_ENUM.GERMANY.getShortName(), FLAG_DE);
        mFlags.put(LANG_ENUM.SPANISH.getShortName(), FLAG_ES);
    }

    public static WordDetailStatusManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (WordDetailStatusManager.class) {
            if (sInstance == null) {
                sInstance = new WordDetailStatusManager();
            }
        }

        return sInstance;
    }

    private String getSpName(@NonNull LexiconEntry model) {
        Language language = model.getTargetLanguage();
        // Each target language gets its own preference file, such as lexicon_config_en. A null
        // target language gives the bare prefix lexicon_config_.
        return String.format("lexicon_config_%s", language != null ? language.getShortName() : "");
    }

    /**
     * 加载配置到内存
     * @param model 词典模型
     * @return 是否加载到缓存
     */
    private boolean loadItemDatas(LexiconEntry model) {
        final String jsonStr = PreferenceHelper2.getString(AppApplication.appContext, getSpName(model), "word_item_datas");
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        ObjectInputStream ois = null;
        try {
            // Reverses saveItemDatas: Base64-decodes the stored text and reads back the serialized
            // map.
            final byte[] data = Base64.decode(jsonStr.getBytes(), Base64.DEFAULT);
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            final Map<String, WordItemData> datas = (Map<String, WordItemData>) ois.readObject();
            if (datas == null || datas.isEmpty()) {
                return false;
            }
            // Every default map contains ITEM_TYPE_DETAILCOMMENT because its mask is FLAG_ALL. A
            // map without it is rejected, and init then builds defaults.
            final WordItemData detailCommentData = datas.get(WordItemType.ITEM_TYPE_DETAILCOMMENT.mTag);
            if (detailCommentData == null) {
                return false; // it's not real datas
            }
            setDataMap(datas, model);
            return true;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(ois);
        }

        return false;
    }

    /**
     * 设置词项配置
     * @param datas 词项数据集合
     * @param model 词典模型
     */
    private void setDataMap(Map<String, WordItemData> datas, LexiconEntry model) {
        // Stores the given map object itself for the target language. A short name outside these
        // six cases changes no field.
        switch (model.getTargetLanguage().getShortName()) {
            case "en":
                DATA_MAP_EN = datas;
                break;
            case "jp":
                DATA_MAP_JP = datas;
                break;
            case "fr":
                DATA_MAP_FR = datas;
                break;
            case "kr":
                DATA_MAP_KR = datas;
                break;
            case "de":
                DATA_MAP_DE = datas;
                break;
            case "es":
                DATA_MAP_ES = datas;
                break;
        }
    }

    /**
     * 更新数据项
     * @param version  版本号
     * @param model    词典模型
     */
    private void upgrade(int version, LexiconEntry model) {
        // The cases have no break. A stored version 0 runs both migrations and then saves, version
        // 1 runs only the second, and 2 or any other value only saves.
        switch (version) {
            case 0:
                if (LANG_ENUM.JAPANESE.getShortName().equals(model.getFromShortName())) { // 日汉的名称更改
                    final WordItemType type = WordItemType.ITEM_TYPE_SYNANT;
                    // Applies when the source short name is the Japanese one. The map's
                    // ITEM_TYPE_SYNANT entry is re-keyed as ITEM_TYPE_EXTENSIONWORDS, keeping its
                    // order but taking a fresh title and open state, and the old key is removed.
                    // Without such an entry nothing changes.
                    WordItemData data = DATA_MAP_JP.get(type.mTag);
                    if (data != null) {
                        final WordItemType extensionType = WordItemType.ITEM_TYPE_EXTENSIONWORDS;
                        DATA_MAP_JP.put(extensionType.mTag, new WordItemData(AppApplication.appContext.getString(extensionType.mTitleResId), data.getOrder(), true));
                        DATA_MAP_JP.remove(WordItemType.ITEM_TYPE_SYNANT.mTag);
                    }
                } else if (LANG_ENUM.ENGLISH.getShortName().equals(model.getFromShortName())) { // 英汉的处理
                    final WordItemType type = WordItemType.ITEM_TYPE_EECOMMENT;
                    for (Map.Entry<String, WordItemData> entry : DATA_MAP_EN.entrySet()) {
                        final WordItemData wordItemData = entry.getValue();
                        final int order = wordItemData.getOrder();
                        // Moves every entry at or after ITEM_TYPE_EECOMMENT's order 9 down one
                        // place: 9 becomes 10 and 12 becomes 13, and then EECOMMENT is put at 9.
                        // init stores the new version afterwards, so the shift is not repeated on
                        // the next launch.
                        if (order >= type.mOrder) {
                            wordItemData.setOrder(order + 1);
                        }
                    }
                    DATA_MAP_EN.put(type.mTag, new WordItemData(AppApplication.appContext.getString(type.mTitleResId), type.mOrder, true));
                }
            case 1:
                // The same insertion for ITEM_TYPE_GRADUATE at order 6; entries at 6 or above move
                // down one.
                final WordItemType type = WordItemType.ITEM_TYPE_GRADUATE;
                if (LANG_ENUM.ENGLISH.getShortName().equals(model.getFromShortName())) { // 英汉的处理
                    for (Map.Entry<String, WordItemData> entry : DATA_MAP_EN.entrySet()) {
                        final WordItemData wordItemData = entry.getValue();
                        final int order = wordItemData.getOrder();
                        if (order >= type.mOrder) {
                            wordItemData.setOrder(order + 1);
                        }
                    }
                    DATA_MAP_EN.put(type.mTag, new WordItemData(AppApplication.appContext.getString(type.mTitleResId), type.mOrder, true));
                }
            default:
                // Saves the current map for the target language, so migrated changes persist; the
                // map is also re-saved when no step ran.
                saveItemDatas(getDataMap(model), model);
                break;
        }
    }

    /**
     * 获取配置数据
     * @param model 词典模型
     */
    public Map<String, WordItemData> getDataMap(LexiconEntry model) {
        Map<String, WordItemData> result;

        // Known short names return the stored field, which may still be null. Any other name gets
        // a new empty map that is not kept.
        final String shortName = model.getTargetLanguage().getShortName();
        switch (shortName) {
            case "en":
                result = DATA_MAP_EN;
                break;
            case "jp":
                result = DATA_MAP_JP;
                break;
            case "fr":
                result = DATA_MAP_FR;
                break;
            case "kr":
                result = DATA_MAP_KR;
                break;
            case "de":
                result = DATA_MAP_DE;
                break;
            case "es":
                result = DATA_MAP_ES;
                break;
            default:
                result = new HashMap<>();
                break;
        }

        return result;
    }

    /**
     * 获取词项数据
     * @param model 词典模型
     * @return 内容集合
     */
    public List<WordItemData> getItemDatas(LexiconEntry model) {
        final List<WordItemData> result = new ArrayList<>();
        final Map<String, WordItemData> datas = getDataMap(model);

        // Entries with null values are skipped. The returned list is new and sorted by order, but
        // its elements are the stored objects.
        for (Map.Entry<String, WordItemData> entry : datas.entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            result.add(entry.getValue());
        }
        Collections.sort(result);

        return result;
    }

    public int getItemOrder(WordItemType type, LexiconEntry model) {
        return getItemOrder(type.mTag, model);
    }

    public int getItemOrder(String tag, LexiconEntry model) {
        final Map<String, WordItemData> datas = getDataMap(model);
        // A missing map, an empty map or an unknown tag all give order 0.
        if (datas == null || datas.isEmpty()) {
            return 0;
        }

        final WordItemData wordItem = datas.get(tag);
        if (wordItem == null) {
            return 0;
        }

        return wordItem.getOrder();
    }

    public boolean getItemStatus(WordItemType type, LexiconEntry model) {
        return getItemStatus(type.mTag, model);
    }

    public boolean getItemStatus(String tag, LexiconEntry model) {
        // The saved open state is only passed on as the default to getBooleanWithDefault. For tag
        // WordEntryNote and a lexicon whose source short name is cn, the key is
        // item_WordEntryNote_status_cn; otherwise it is item_WordEntryNote_status.
        boolean result = true;

        final Map<String, WordItemData> datas = getDataMap(model);
        if (datas != null && !datas.isEmpty()) {
            final WordItemData wordItem = datas.get(tag);
            if (wordItem != null) {
                result = wordItem.isOpen();
            }
        }

        final boolean isWordDetail = "cn".equals(model.getFromLanguage().getShortName());
        final String key = isWordDetail ? String.format("item_%s_status_cn", tag) : String.format("item_%s_status", tag);

        return PreferenceHelper2.getBooleanWithDefault(AppApplication.appContext, getSpName(model), key, result);
    }

    public void init() {

        // 词典项 item 的数据版本,upgrade() 根据它修正本地的旧配置
        final int version = PreferenceHelper2.getInt(AppApplication.appContext, "statistics_config", "item_datas_version");

        // 遍历所有的词库
        for (LexiconEntry lexiconEntry : LexiconLoader.getAllLexicons()) {
            // Only lexicons whose isReversed() returns true get a section map.
            if (!lexiconEntry.isReversed()) {
                continue;
            }
            // 如果在本地获取到词典的配置(词典项布局配置文件)
            if (loadItemDatas(lexiconEntry)) {
                // A loaded map sits in its per-language field, where upgrade edits it. Defaults
                // built in the else branch already have the current layout and are saved
                // immediately.
                upgrade(version, lexiconEntry);
            } else {// 没有,需要初始化
                initDefaultItemDatas(lexiconEntry);
            }
        }
        // 更新版本
        if (version != DATAS_VERSION) {
            // Written after the loop, so every lexicon was migrated from the same starting
            // version. Later launches then only re-save.
            PreferenceHelper2.putInt(AppApplication.appContext, "statistics_config", "item_datas_version", DATAS_VERSION);
        }
    }

    /**
     * 初始化数据项
     * @param model 词典模型
     */
    public void initDefaultItemDatas(LexiconEntry model) {
        final Map<String, WordItemData> datas = new HashMap<>();
        for (WordItemType type : WordItemType.values()) {
            final String locale = model.getTargetLanguage().getShortName();
            // Keeps the sections whose mask contains the target language's bit. For FLAG_JP (2),
            // ITEM_TYPE_PHRASEDETAIL's 0x3d gives 0 and is left out, while FLAG_ALL sections stay.
            // The target short name must be one of the six keys in mFlags, because the looked-up
            // value is unboxed.
            if ((mFlags.get(locale) & type.mFlag) != 0) {
                datas.put(type.mTag, new WordItemData(AppApplication.appContext.getString(type.mTitleResId), type.mOrder, true));
            }
        }
        saveItemDatas(datas, model);
    }

    /**
     * 保存数据项到配置
     * @param datas 数据项
     * @param model 词典模型
     */
    public void saveItemDatas(Map<String, WordItemData> datas, LexiconEntry model) {
        // The in-memory field is set before serializing, so it changes even if writing the
        // preference fails.
        setDataMap(datas, model);

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(datas);
            // Base64 turns the serialized bytes into a string that can be stored as a preference
            // and that loadItemDatas decodes.
            final String jsonStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            PreferenceHelper2.putString(AppApplication.appContext, getSpName(model), "word_item_datas", jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(oos);
        }
    }

    /**
     * 设置词项内容状态
     * @param type      词项类型
     * @param model     词典模型
     * @param isOpen    是否打开
     */
    public void setItemStatus(WordItemType type, LexiconEntry model, boolean isOpen) {
        setItemStatus(type.mTag, model, isOpen);
    }

    /**
     * 设置词项内容状态
     * @param tag       词项标识
     * @param model     词典模型
     * @param isOpen    是否打开
     */
    public void setItemStatus(String tag, LexiconEntry model, boolean isOpen) {
        // Writes only the per-tag preference that getItemStatus consults; the open flag inside the
        // saved map stays as it was. The _cn suffix separates lexicons whose source short name is
        // cn from others that use the same target-language file.
        final boolean isWordDetail = "cn".equals(model.getFromLanguage().getShortName());
        final String key = isWordDetail ? String.format("item_%s_status_cn", tag) : String.format("item_%s_status", tag);
        PreferenceHelper2.putBoolean(AppApplication.appContext, getSpName(model), key, isOpen);
    }
}
