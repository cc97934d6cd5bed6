/*
 * Fills one static extension-to-type map from a text asset on first use. Every later call returns
 * that same shared map, whatever path is passed.
 */
package com.quavivik.browser.util;

import android.content.Context;


import java.util.HashMap;

/**
 * mime类型
 */
public class MimeTypeUtils {

    public static HashMap<String, String> mimeTypes = new HashMap();

    public final static String MIME_FILE = "mime.txt";


    public static HashMap<String, String> loadMimeTypes(Context context, String mime_asset_path) {

        if (mimeTypes.size() == 0) {
                String content = AssetUtils.readAssetText(context, mime_asset_path);

                // Entries are split on commas, then each on colons. The key drops its first
                // character and the value is the second piece, so "xab:cd" maps ab to cd.
                String[] types = content.split(",", -1);

                for (int i = 0; i < types.length; i++) {
                    String[] mime = types[i].split(":");
                    if (mime.length > 1) {
                        mimeTypes.put(mime[0].substring(1, mime[0].length()), mime[1]);
                    }
                }
        }

        return mimeTypes;
    }
}
