/*
 * Small file helpers: an existence check and whole-text reads from an asset or a file path. Both
 * readers concatenate lines without their line breaks. On an error they return whatever was read,
 * possibly empty, rather than throwing.
 */
package com.quavivik.doraemon.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils2 {
    public static boolean fileExists(String path) {
        // null is reported as absent instead of throwing.
        if (path == null) {
            return false;
        }

        File file = new File(path);

        return file.exists();
    }

    public static String readAssetFileContent(final AssetManager assetManager, final String path) {
        StringBuilder result = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(path)));

            String line;
            while ((line = reader.readLine()) != null) {
                // Line terminators are dropped, so two lines a and b read back as ab.
                result.append(line);
            }

        } catch (IOException e) {
            // On an IOException the text read so far is returned.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    public static String readFileText(String filepath) {
        // Decoding is fixed to UTF-8.
        return readFileTextWithCharset(filepath, "UTF-8");
    }

    public static String readFileTextWithCharset(String filepath, String charset) {
        StringBuilder result = new StringBuilder();

        InputStreamReader in = null;
        BufferedReader buf = null;

        try {
            File file = new File(filepath);

            // Paths that are missing or are directories yield an empty string without opening
            // anything.
            if (file.isFile() && file.exists()) {
                in = new InputStreamReader(new FileInputStream(file), charset);
                buf = new BufferedReader(in);

                String line;

                while ((line = buf.readLine()) != null) {
                    result.append(line);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one reader still lets the other be
            // closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }
}
