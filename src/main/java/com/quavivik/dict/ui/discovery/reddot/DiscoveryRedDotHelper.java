/*
 * Keeps the discovery page's red-dot state in one shared instance, built on the first getInstance
 * call and stored as a single string in preferences. The constructor restores the record, drops
 * expired entries and writes the pruned record back. The record holds one tab dot and a map, keyed
 * by id, of item dots the user has cleared; the check methods read it, while the update and wipe
 * methods change it and save. The query, update and wipe methods throw when the record is missing.
 */
package com.quavivik.dict.ui.discovery.reddot;

import android.text.TextUtils;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.utils.PreferenceHelper2;

import java.util.HashMap;
import java.util.Map;


/**
 * 存储红点记录，提供Discovery红点显示查询、隐藏接口
 *
 */
public class DiscoveryRedDotHelper {

    private static DiscoveryRedDotHelper mHelper;
    private DiscoveryRedDotRecord mRecord;

    public static DiscoveryRedDotHelper getInstance() {
        if (mHelper == null)
            mHelper = new DiscoveryRedDotHelper();
        return mHelper;
    }

    private DiscoveryRedDotHelper() {
        getRecordFromSharePreference();
        clearOutDatedRecord();
        saveDiscoveryRecord();

    }

    /**
     * 从本地恢复已经记录过的红点数据
     */
    private void getRecordFromSharePreference() {

        // An empty or absent stored string starts a fresh record; otherwise the record is rebuilt
        // from the stored text.
        String record = PreferenceHelper2.getString(AppApplication.sContext, "statistics_config", "Discovery_Red_Dot");
        if (TextUtils.isEmpty(record)) {
            mRecord = new DiscoveryRedDotRecord();
        } else {
            mRecord = new DiscoveryRedDotRecord(record);
        }
    }

    /**
     * 清除本地已经过期的红点状态
     */
    private void clearOutDatedRecord() {
        if (mRecord == null || mRecord.wipedRedDotMap == null || mRecord.wipedRedDotMap.isEmpty())
            return;
        Map<Integer, DiscoveryRedDot> map = new HashMap<>();
        for (DiscoveryRedDot item : mRecord.wipedRedDotMap.values()) {
            // Only cleared item dots whose end time is still ahead are kept, so entries for ended
            // dots leave storage at the next start; the new map is keyed by each dot's id.
            if (item.showEndTime > System.currentTimeMillis())
                map.put(item.id, item);
        }
        mRecord.wipedRedDotMap = map;
        // The tab dot is dropped once its end time has passed, whether or not it was cleared.
        if (mRecord.tabDot != null && mRecord.tabDot.showEndTime < System.currentTimeMillis())
            mRecord.tabDot = null;
    }


    /**
     * 保存红点存储
     */
    public void saveDiscoveryRecord() {
        if (mRecord == null)
            return;

        PreferenceHelper2.putString(AppApplication.sContext, "statistics_config", "Discovery_Red_Dot", mRecord.persist());
    }

    /**
     * 更新Discovery是否显示tab上的红点
     * 当红点未失效，未被点击消除，功能点合适则显示
     * */
    public boolean updateDiscoveryTabDot() {
        if (mRecord == null) {
            throw new RuntimeException("record should not be null");
        }

        if (mRecord.tabDot == null)
            return false;

        // Shown only when a tab dot is stored, not cleared by a click and within its valid period.
        return !mRecord.tabDot.isWiped && mRecord.tabDot.isInValidTerm();
    }

    /**
     * 在读取到配置文件后更新tab红点的状态，当红点Id改变的时候进行重置
     * */
    public void updateDiscoveryTabDot(DiscoveryRedDot tabDot) {
        if (mRecord == null) {
            throw new RuntimeException("record should not be null");
        }

        // Dots not placed on the tab are ignored here.
        if (tabDot == null || !tabDot.posIsTab())
            return;

        // The stored dot is replaced only when the id changes, so re-reading the same config keeps
        // its cleared state: stored id 5 already wiped plus incoming id 5 stays wiped, while
        // incoming id 6 replaces it with the new object's flags and is saved.
        if (mRecord.tabDot == null || mRecord.tabDot.id != tabDot.id) {
            mRecord.tabDot = tabDot;
            saveDiscoveryRecord();
        }
    }

    /**
     * 判断是否显示DiscoveryFragment中某一位置上的红点
     *
     * @param redDot 对应位置上的红点信息，可能为空
     */
    public boolean checkDiscoveryRedDot(DiscoveryRedDot redDot) {
        if (mRecord == null)
            throw new RuntimeException("record should noe be null");

        if (redDot == null || redDot.isWiped || !redDot.isInValidTerm())// 红点未设置，或已过有效时间
            return false;

        // Being in the map is enough to hide a dot; the isWiped flag of the stored entry is not
        // read.
        if (mRecord.wipedRedDotMap == null || !mRecord.wipedRedDotMap.containsKey(redDot.id)) //未被记录为已点击
            return true;

        return false;
    }

    /**
     * 清除DiscoveryFragment中tab上的红点
     */
    public void wipeDiscoveryTabRedDot() {
        if (mRecord == null)
            throw new RuntimeException("record should noe be null");

        if (mRecord.tabDot == null)
            return;

        // Tab dots not configured to vanish on click stay visible; the record is saved either way.
        if (mRecord.tabDot.clickDisappears) //如果配置文件支持红点点击后消失
            mRecord.tabDot.isWiped = true;

        saveDiscoveryRecord();
    }

    /**
     * 清除DiscoveryFragment中某一元素上的红点设置
     */
    public void wipeDiscoveryRedDot(DiscoveryRedDot redDot) {
        if (mRecord == null)
            throw new RuntimeException("record should noe be null");

        // Only dots that vanish on click and are within their valid period can be cleared; others
        // are left as they are and nothing is saved.
        if (redDot == null || !redDot.clickDisappears || !redDot.isInValidTerm()) //红点为空，不是点击消失或者不合法时间
            return;

        if (mRecord.wipedRedDotMap == null) {
            mRecord.wipedRedDotMap = new HashMap<>();
        }

        // A dot already recorded gets its stored copy flagged; otherwise the passed object itself
        // is flagged and stored, so the caller's instance is changed as well.
        if (mRecord.wipedRedDotMap.containsKey(redDot.id)) {
            DiscoveryRedDot recordInRecord = mRecord.wipedRedDotMap.get(redDot.id);
            recordInRecord.isWiped = true;
        } else {
            redDot.isWiped = true;
            mRecord.wipedRedDotMap.put(redDot.id, redDot);
        }

        saveDiscoveryRecord();
    }

}
