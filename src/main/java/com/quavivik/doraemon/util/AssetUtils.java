/*
 * Static helpers for APK assets: a recursive copy of an asset directory to the file system,
 * listing, opening, and reading an asset as text. Errors are caught and printed, so callers see
 * them only as a false, null or empty-string result.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {
    /**
     * Copies one asset to targetFile, creating or overwriting it, and returns false on any
     * exception.
     */
    private static boolean copyAssetFile(AssetManager assetManager, String sourcePath, String targetFile) {
        boolean res = true;

        try {
            InputStream in = assetManager.open(sourcePath);
            new File(targetFile).createNewFile();
            OutputStream out = new FileOutputStream(targetFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    // Copy folder
    public static boolean copyAssetDir(AssetManager assetManager, String fromAssetPath, String toPath) {
        boolean res = true;

        try {
            String[] files = assetManager.list(fromAssetPath);
            new File(toPath).mkdirs();

            for (String file : files) {
                // An entry whose own listing is empty is treated as a file, so an empty asset
                // directory also goes to copyAssetFile.
                String[] assets = assetManager.list(fromAssetPath + "/" + file);
                if (assets.length <= 0) {
                    // &= keeps copying the remaining entries after a failure while making the
                    // overall result false.
                    res &= copyAssetFile(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                } else {
                    res &= copyAssetDir(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
     */
    private static void copyStream(InputStream src, OutputStream dst) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            int read = src.read(buf);
            if (read == -1) {
                break;
            }
            dst.write(buf, 0, read);
        }
    }


    public static String[] listAssets(Context context, String path) {

        AssetManager assetManager = context.getAssets();
        String[] assetNames = null;

        try {
            // Returns null if listing throws, so callers must check for null as well as for an
            // empty array.
            assetNames = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return assetNames;
    }

    /**
     * Returns null on failure; a returned stream is the caller's to close.
     */
    public static InputStream openAsset(Context context, String path) {
        InputStream inputStream = null;

        try {
            inputStream = context.getResources().getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }


    public static String readAssetAsString(Context context, String path) {
        String result = "";

        try {
            InputStream inputStream = context.getResources().getAssets().open(path);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);

            String txtLine = "";

            // Lines are joined without line breaks, so two lines a and b read back as ab. Any
            // exception yields an empty string.
            while ((txtLine = bufReader.readLine()) != null) {
                result += txtLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }
}
