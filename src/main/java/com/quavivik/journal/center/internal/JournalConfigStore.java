package com.quavivik.journal.center.internal;

import android.content.Context;

import com.quavivik.journal.center.internal.model.config.JournalConfig;

import java.util.HashMap;
import java.util.Map;

/** The journal config of each app key, one per key for the process, made on first request. */
public class JournalConfigStore {
    private static JournalConfigStore instance;

    private final Map<String, JournalConfig> configs = new HashMap<>();

    public static synchronized JournalConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new JournalConfigStore();
        }
        return instance;
    }

    public synchronized JournalConfig getConfig(String appKey) {
        JournalConfig config = configs.get(appKey);
        if (config == null) {
            config = new JournalConfig();
            configs.put(appKey, config);
        }
        return config;
    }
}
