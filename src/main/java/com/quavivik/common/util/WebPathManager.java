package com.quavivik.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages open in the app's web views, newest last, each stored as "container/url" where the
 * container names the web view; the current path (sent as Referer) is the newest page's URL.
 */
public class WebPathManager {
    private static final String SEPARATOR = "/";
    private static final WebPathManager INSTANCE = new WebPathManager();

    private final List<String> paths = new ArrayList<>();

    public static WebPathManager getInstance() {
        return INSTANCE;
    }

    public static String buildPath(String container, String url) {
        return container + SEPARATOR + url;
    }

    public synchronized void storePath(String path) {
        paths.add(path);
    }

    /** Removes the newest entry equal to path. */
    public synchronized void removePath(String path) {
        int index = paths.lastIndexOf(path);
        if (index >= 0) {
            paths.remove(index);
        }
    }

    public synchronized void removePathByContainer(String container) {
        String prefix = container + SEPARATOR;
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (paths.get(i).startsWith(prefix)) {
                paths.remove(i);
            }
        }
    }

    /** The URL of the newest page, or "" when none is open. */
    public synchronized String getCurrentPath() {
        if (paths.isEmpty()) {
            return "";
        }
        String last = paths.get(paths.size() - 1);
        int index = last.indexOf(SEPARATOR);
        return index >= 0 ? last.substring(index + 1) : last;
    }

    public synchronized List<String> getAllPaths() {
        return new ArrayList<>(paths);
    }
}
