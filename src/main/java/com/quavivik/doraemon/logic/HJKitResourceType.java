package com.quavivik.doraemon.logic;

import java.util.Locale;

/**
 * The kinds of hot-update resource: a JSON config, a hybrid (H5) package, a patch or a plug-in.
 * The lowercase name also names the resource's data folder; {@link #getName()} is its lowercase form used
 * in stored keys.
 */
public enum HJKitResourceType {
    CONFIG,
    HYBRID,
    PATCH,
    PLUGIN;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    /** The lowercase name too: the loaders build asset paths from it (doraemon/config/...). */
    @Override
    public String toString() {
        return getName();
    }
}
