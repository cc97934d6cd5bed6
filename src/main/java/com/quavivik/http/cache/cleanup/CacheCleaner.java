package com.quavivik.http.cache.cleanup;

import java.io.File;

/** Deletes the files of a cache folder that were last written more than maxAgeSeconds ago. */
public class CacheCleaner {
    public static void clean(File dir, long maxAgeSeconds) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeSeconds * 1000;
        for (File file : files) {
            if (file.isDirectory()) {
                clean(file, maxAgeSeconds);
            } else if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
