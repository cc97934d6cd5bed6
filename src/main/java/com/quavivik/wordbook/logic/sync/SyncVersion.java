/*
 * Decides whether a user's stored sync data version is behind the current one and records
 * upgrades. getVerParamsIfNeed returns null when no upgrade is due; otherwise it hands back both
 * versions so the caller can upgrade. saveCurrentVer then stores the version that was reached.
 */
package com.quavivik.wordbook.logic.sync;

import app.preference.PreferenceStore;

/**
 * 服务器数据同步版本的概念，以免数据兼容出现问题
 */
public class SyncVersion {


    public static final int SYNC_MNEMONIC_VERSION = 0x1;

    /**
     * 数据同步client最初版本——SP中无
     */
    public static final int SYNC_INIT_VERSION = 0;

    /**
     * 当前数据同步版本
     */
    public static final int CURRENT_LAST_SYNC_VERSION = SYNC_MNEMONIC_VERSION; // 0x1 --> 当前最新


    public static class VersionInfo {
        public int lastSyncVer;
        public int currentSyncVer;
    }

    /**
     * 获取当前是否需要为同步版本数据升级
     */
    public static VersionInfo getVerParamsIfNeed(long userId) {
        int lastVer = SyncUtils.getLastSyncVersion(userId, SYNC_INIT_VERSION);
        // With nothing stored, lastVer is 0, which is below 1, so the check continues.
        if (lastVer >= CURRENT_LAST_SYNC_VERSION) {
            return null;
        }

        // 有迁移时间才开始升级
        if (PreferenceStore.getLong("migration_time_" + userId, 0) <= 0) {
            return null;
        }

        VersionInfo verParams = new VersionInfo();
        verParams.currentSyncVer = CURRENT_LAST_SYNC_VERSION;
        verParams.lastSyncVer = lastVer;
        return verParams;
    }

    /**
     * 保存当前版本
     */
    public static void saveCurrentVer(long userId, int currentVer) {
        int lastVer = SyncUtils.getLastSyncVersion(userId, SYNC_INIT_VERSION);
        // A lower version never overwrites a higher one that is already stored.
        if (lastVer > currentVer) {
            return;
        }

        // Only known versions are stored; any other value, such as 2, returns without writing.
        switch (currentVer) {
            case SYNC_MNEMONIC_VERSION:
                break;

            default:
                return;
        }

        SyncUtils.putLastSyncVersion(userId, currentVer);
    }

}
