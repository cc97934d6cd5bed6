/*
 * Builds the storage root and the preference keys that record, per resource, its current version,
 * its current type and its asset and data history. Keys combine the resource type's name with the
 * item's lower-case or original name, so every writer and reader of one resource must go through
 * the same method to hit the same key.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import app.hybrid.ResourceItem;

public class DoraemonPaths {
    public static final String TYPE_KEY = "type";

    private static final String UNDERSCORE = "_";

    @NonNull
    public static String getRootDir(Context context) {
        // A null context yields an empty path instead of throwing.
        if (context == null) {
            return "";
        }

        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "doraemon";
    }

    /**
     * Same key as getCurrentVersionKey but without null checks, so a null item or type throws.
     */
    @NonNull
    public static String buildCurrentVersionKey(ResourceItem resourceItem) {
        return "current_doraemon" + UNDERSCORE + resourceItem.getHJKitResourceType().getName() + UNDERSCORE + resourceItem.getLowerCaseName();
    }

    /**
     * 动态下发配置的目录结构（doraemon/XXZhibo(资源类型)/XXZhibo(资源名)）
     */
    @NonNull
    public static String getResourceDir(ResourceItem resourceItem) {
        if (resourceItem == null) {
            return "";
        }

        return "doraemon" + File.separator + resourceItem.getHJKitResourceType().getName() + File.separator + resourceItem.getLowerCaseName();
    }

    public static String getCurrentVersionKey(ResourceItem resourceItem) {
        if (resourceItem == null || resourceItem.getHJKitResourceType() == null) {
            return "";
        }

        // e.g. type name plugin and lower-case name live give current_doraemon_plugin_live.
        return "current_doraemon" + UNDERSCORE + resourceItem.getHJKitResourceType().getName() + UNDERSCORE + resourceItem.getLowerCaseName();
    }

    public static String getAssetHistoryKey(ResourceItem resourceItem) {
        if (resourceItem == null || resourceItem.getHJKitResourceType() == null) {
            return "";
        }

        // Parts are joined with no separator, e.g. type name plugin and original name Live give
        // pluginLiveasset_history.
        return resourceItem.getHJKitResourceType().getName() + resourceItem.getOriginalName() + "asset_history";
    }

    public static String getDataHistoryKey(ResourceItem resourceItem) {
        if (resourceItem == null || resourceItem.getHJKitResourceType() == null) {
            return "";
        }

        return resourceItem.getHJKitResourceType().getName() + resourceItem.getOriginalName() + "data_history";
    }

    public static String getCurrentTypeKey(ResourceItem resourceItem) {
        if (resourceItem == null || resourceItem.getHJKitResourceType() == null) {
            return "";
        }

        // The type key is the version key with "type" appended directly, e.g.
        // current_doraemon_plugin_livetype.
        return "current_doraemon" + UNDERSCORE + resourceItem.getHJKitResourceType().getName() + UNDERSCORE + resourceItem.getLowerCaseName() + TYPE_KEY;
    }
}
