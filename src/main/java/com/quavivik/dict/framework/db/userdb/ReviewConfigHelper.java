/*
 * Stores settings as string key/value rows in the user database and converts them to typed values.
 * Getters find the row for a key with unique() and parse it as a long, int or boolean, and fall
 * back to a default when the row is absent. Setters build a new entity that holds the value as a
 * string and insertOrReplace it. The merge-time and log-upload-time keys share getDateConfig and
 * insertOrReplaceDateConfig, while the version and auto-pronounce keys have their own methods.
 */
package com.quavivik.dict.framework.db.userdb;

import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dictuserdblib.DaoMaster;
import com.quavivik.dictuserdblib.DaoSession;
import com.quavivik.dictuserdblib.ReviewConfig;
import com.quavivik.dictuserdblib.ReviewConfigDao;

import org.greenrobot.greendao.database.Database;

/**
 * RAW常量帮助类
 */
public class ReviewConfigHelper {

    /**
     * A getter and its setter meet only through these key strings, so changing one changes which
     * stored row is read.
     */
    public static final String KEY_CONFIG_RAWWORDMD5_VERSION = "md5_version";
    public static final String KEY_CONFIG_PHONEME_VERSION = "phoneme_version";
    public static final String KEY_CONFIG_RAWORD_AUTO_PROUNCE = "rawword_audo_pro";
    public static final String KEY_CONFIG_RAWORD_LOG_UPDATE = "rawword_log_update";
    public static final String KEY_CONFIG_RAWORD_MERGE_TIME = "rawword_merge_time";

    /**
     * 获取日期类型的配置
     *
     * @param key 日期的KEY
     * @return 获取的日期
     */
    private long getDateConfig(String key, long defaultValue) {

        // unique() expects at most one row per key and returns null when there is none.
        ReviewConfig configEntity = getGreenDao().queryBuilder()
                .where(ReviewConfigDao.Properties.Config_key.eq(key))
                .unique();

        // A stored value that is not a decimal long makes Long.valueOf throw NumberFormatException
        // instead of falling back to the default; a stored "1700" reads as 1700.
        return configEntity == null ? defaultValue : Long.valueOf(configEntity.getConfig_value());
    }

    /**
     * 获取数据操作类
     */
    private ReviewConfigDao getGreenDao() {
        // The DAO is opened per call against the current user's file, so values read after a login
        // come from that account.
        Database db = UserDbOpenDBHelper.getInstance().getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getReviewConfigDao();
    }

    /**
     * 插入或者修改日期类型的配置
     *
     * @param key 日期的KEY
     */
    private void insertOrReplaceDateConfig(String key, long value) {
        ReviewConfig configEntity = new ReviewConfig();
        configEntity.setConfig_key(key);
        configEntity.setConfig_value(String.valueOf(value));
        // The getters' unique() calls need this write to replace any existing row for the key, not
        // add a second one.
        getGreenDao().insertOrReplace(configEntity);
    }

    /**
     * 获取自动播放配置
     *
     * @return 返回自动朗读配置
     */
    public boolean getAudoPronouceConfig() {
        ReviewConfig entiry = getGreenDao()
                .queryBuilder()
                .where(ReviewConfigDao.Properties.Config_key
                        .eq(KEY_CONFIG_RAWORD_AUTO_PROUNCE))
                .unique();

        // A missing row means auto-pronounce is on. Otherwise Boolean.valueOf returns true only
        // for "true" in any letter case, so any other stored text reads as false.
        return entiry == null ? true : Boolean.valueOf(entiry.getConfig_value());
    }

    /**
     * 获取上次合并的时间
     */
    public long getMergeTime() {
        CostLogUtil.recordStart("getMergeTime");
        try {
            // -1 means no merge time has been stored yet.
            return getDateConfig(KEY_CONFIG_RAWORD_MERGE_TIME, -1L);
        } finally {
            CostLogUtil.stopTiming("getMergeTime");
        }
    }

    /**
     * 获取当前本地音标单词的版本
     */
    public long getPhoneMeVerson() {
        ReviewConfig entiry = getGreenDao()
                .queryBuilder()
                .where(ReviewConfigDao.Properties.Config_key
                        .eq(KEY_CONFIG_PHONEME_VERSION))
                .unique();

        // -1 means no phoneme version is stored; the value is parsed as a long, matching
        // setPhoneMeVerson.
        return entiry == null ? -1 : Long.valueOf(entiry.getConfig_value());
    }

    /**
     * 获取当前本地RAW单词的版本
     */
    public int getRawwordMdsVerson() {
        ReviewConfig entiry = getGreenDao()
                .queryBuilder()
                .where(ReviewConfigDao.Properties.Config_key
                        .eq(KEY_CONFIG_RAWWORDMD5_VERSION))
                .unique();

        // The value is parsed as an int, so a stored number outside int range throws
        // NumberFormatException instead of returning -1.
        return entiry == null ? -1 : Integer.valueOf(entiry.getConfig_value());
    }

    /**
     * 获取上次上传日志的时间
     */
    public long getUploadLogTime() {
        CostLogUtil.recordStart("getUploadLogTime");
        try {
            // Returns -1 until insertOfReplaceUploadLogTime has stored a time.
            return getDateConfig(KEY_CONFIG_RAWORD_LOG_UPDATE, -1L);
        } finally {
            CostLogUtil.stopTiming("getUploadLogTime");
        }
    }

    /**
     * 插入或者修改合并的时间
     *
     * @param time 合并的时间
     */
    public void insertOfReplaceMergeTime(long time) {
        insertOrReplaceDateConfig(KEY_CONFIG_RAWORD_MERGE_TIME, time);
    }

    /**
     * 插入或者修改上次上次日志的时间
     *
     * @param time 上次上传日志的时间
     */
    public void insertOfReplaceUploadLogTime(long time) {
        insertOrReplaceDateConfig(KEY_CONFIG_RAWORD_LOG_UPDATE, time);
    }

    /**
     * 设置自动播放配置
     *
     * @param isAudo 自动朗读配置结果
     */
    public void setAudoPronouceConfig(boolean isAudo) {
        ReviewConfig entiry = new ReviewConfig();
        entiry.setConfig_key(KEY_CONFIG_RAWORD_AUTO_PROUNCE);
        // String.valueOf writes "true" or "false", which getAudoPronouceConfig reads back with
        // Boolean.valueOf.
        entiry.setConfig_value(String.valueOf(isAudo));
        getGreenDao().insertOrReplace(entiry);
    }

    /**
     * 设置当前本地音标单词的版本
     *
     * @param verson 当前本地音标单词的版本
     */
    public void setPhoneMeVerson(long verson) {
        ReviewConfig entiry = new ReviewConfig();
        entiry.setConfig_key(KEY_CONFIG_PHONEME_VERSION);
        entiry.setConfig_value(String.valueOf(verson));
        getGreenDao().insertOrReplace(entiry);
    }

    /**
     * 设置当前本地RAW单词的版本
     *
     * @param verson 当前本地RAW单词的版本
     */
    public void setRawwordMdsVerson(int verson) {
        ReviewConfig entiry = new ReviewConfig();
        entiry.setConfig_key(KEY_CONFIG_RAWWORDMD5_VERSION);
        entiry.setConfig_value(String.valueOf(verson));
        getGreenDao().insertOrReplace(entiry);
    }
}
