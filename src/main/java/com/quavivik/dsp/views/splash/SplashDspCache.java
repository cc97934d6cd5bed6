/*
 * Keeps per-ad-slot splash state: a merge-cache entity string, its cache time, the merge show
 * finish time and the full-screen show time. Each value lives in a field and in preferences under
 * a key prefix plus the slot id. getInstance lazily builds one object per id from the stored
 * values, and each setter writes the field and the preference together. Static helpers store the
 * single current slot id that the foreground logic reads.
 */
package com.quavivik.dsp.views.splash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

public class SplashDspCache {
    //View ID
    final static String VIEW_ID_KEY = "dsp_preference_splash_view_id";
    //自动融合，请求广告成功的UTC时间
    final static String MERGE_CACHE_TIME_KEY_PREFIX = "dsp_preference_splash_merge_cache_time_";
    //广告实体
    final static String MERGE_CACHE_DSP_ENTITY_KEY_PREFIX = "dsp_preference_splash_merge_cache_dsp_entity_";
    //自动融合，展示结束的UTC时间
    final static String MERGE_SHOW_FINISH_TIME_KEY_PREFIX = "dsp_preference_splash_merge_show_finish_time_";
    //全屏Activity显示的UTC时间
    final static String SHOW_TIME_KEY_PREFIX = "dsp_preference_splash_show_time_";
    //自动融合阶段，缓存的广告实体
    private String mergeCacheDspEntity;
    //自动融合阶段，缓存的时间戳
    private long mergeCacheTime;
    //自动融合阶段，展示结束的UTC时间
    private long mergeShowFinishTime;
    //显示的UTC时间
    private long showTime;
    //广告位ID
    private String dspId;

    /**
     * In-memory map of one cache per id. Entries removed by clearing are rebuilt from preferences
     * on the next lookup, so no stored state is lost.
     */
    static volatile ConcurrentHashMap<String, SplashDspCache> instances = new ConcurrentHashMap<String, SplashDspCache>();

    private SplashDspCache(String dspId) {
        this.dspId = dspId;
        Application application = AppConfig.getInstance().getApplication();
        // Reads use the Application from AppConfig. Missing values load as 0 or "".
        mergeCacheTime = PreferenceHelper.getInstance(application).getLong(MERGE_CACHE_TIME_KEY_PREFIX + this.dspId, 0);
        mergeCacheDspEntity = PreferenceHelper.getInstance(application).getString(MERGE_CACHE_DSP_ENTITY_KEY_PREFIX + this.dspId, "");
        mergeShowFinishTime = PreferenceHelper.getInstance(application).getLong(MERGE_SHOW_FINISH_TIME_KEY_PREFIX + this.dspId, 0);
        showTime = PreferenceHelper.getInstance(application).getLong(SHOW_TIME_KEY_PREFIX + this.dspId, 0);
    }


    static SplashDspCache getInstance(String dspId) {
        SplashDspCache splashDspCache = instances.get(dspId);
        if (splashDspCache == null) {
            splashDspCache = new SplashDspCache(dspId);
            // Example: with 11 ids cached, a 12th clears the map, so it then holds only the new
            // id.
            if (instances.size() > 10) {
                instances.clear();
            }
            instances.put(dspId, splashDspCache);
        }
        return splashDspCache;
    }

    /**
     * 获取上次的广告DSPID
     */
    static String getCurrentViewId(Context context) {
        // Returns "" when no id has been saved.
        return PreferenceHelper.getInstance(context).getString(VIEW_ID_KEY, "");
    }

    /**
     * 保存当前广告为全局DSPID，供展示时等使用
     */
    static void saveViewId(Context context, String dspId) {
        // Null or empty ids are ignored, so the previously saved id stays current.
        if(TextUtils.isEmpty(dspId)) {
            return;
        }
        PreferenceHelper.getInstance(context).putString(VIEW_ID_KEY, dspId);
    }

    public long getMergeCacheTime() {
        return mergeCacheTime;
    }

    public String getMergeCacheDspEntity() {
        return mergeCacheDspEntity;
    }

    public long getMergeShowFinishTime() {
        return mergeShowFinishTime;
    }

    public long getShowTime() {
        return showTime;
    }


    public void clearMergeCache(Context context) {
        setMergeCacheDspEntity(context, "");
    }

    /**
     * Example: a non-empty entity stamps the current time, and "" stores time 0. A cache time of 0
     * therefore always goes with an empty entity.
     */
    public void setMergeCacheDspEntity(Context context, String mergeCacheDspEntity) {
        this.mergeCacheDspEntity = mergeCacheDspEntity;
        PreferenceHelper.getInstance(context).putString(MERGE_CACHE_DSP_ENTITY_KEY_PREFIX + dspId, mergeCacheDspEntity);

        long time = 0;
        if (!TextUtils.isEmpty(mergeCacheDspEntity)) {
            time= System.currentTimeMillis();
        }
        mergeCacheTime = time;

        PreferenceHelper.getInstance(context).putLong(MERGE_CACHE_TIME_KEY_PREFIX + dspId, time);
    }

    public void recordMergeShowFinish(Context context) {
        // The foreground logic compares this value with requestIntervalTime before showing a
        // splash again.
        this.mergeShowFinishTime = System.currentTimeMillis();
        PreferenceHelper.getInstance(context).putLong(MERGE_SHOW_FINISH_TIME_KEY_PREFIX + dspId, this.mergeShowFinishTime);
    }

    public void recordShowTime(Context context) {
        // The foreground logic compares this value with restartPauseIntervalTime to decide when to
        // close the splash activity.
        this.showTime = System.currentTimeMillis();
        PreferenceHelper.getInstance(context).putLong(SHOW_TIME_KEY_PREFIX + dspId, this.showTime);
    }
}
