/*
 * Reads files from the APK's assets as a raw stream, as one string or as a directory listing. I/O
 * failures print a stack trace and become null or an empty string.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    public static InputStream openAssetStream(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            is = null;
        }
        return is;
    }

    public static String readAssetText(final Context context,
                                       final String fileName) {
        // Lines are joined with no separator, so a file with "a" and "b" on two lines returns
        // "ab". The try block closes both readers.
        try (InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike its neighbours this is an instance method, and it returns null when listing fails.
     */
    public String[] listAssets(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return files;
    }
}
