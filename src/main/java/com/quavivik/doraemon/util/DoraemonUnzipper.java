/*
 * Runs ZipUtils.unzipTo in a PoolTaskRunner background task and hands its result to a callback in
 * the foreground step.
 */
package com.quavivik.doraemon.util;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.util.Logger;

import java.io.File;

public class DoraemonUnzipper {

    public static void unzipAsync(File file, final String filePath, final UnzipCallback callback) {
        Logger.debug("unzip start,filepath:" + filePath);

        PoolTaskRunner.LegacyPoolTask<File, String> unzipTask = new PoolTaskRunner.LegacyPoolTask<File, String>(file) {

            @Override
            protected String onDoInBackground(File file) {
                try {
                    // Returns the name of the archive's first directory entry. Any exception
                    // becomes an empty string, so callers cannot tell a failure from an archive
                    // without directory entries.
                    return ZipUtils.unzipTo(file.getAbsolutePath(), filePath);
                } catch (Exception e) {
                    e.printStackTrace();

                    Logger.debug("" +e.getMessage());
                }

                return "";
            }

            @Override
            protected void onPostExecuteForeground(String s) {
                // A null callback simply discards the result.
                if (callback != null) {
                    Logger.debug("unzip complete:"+s+",filepath:" + filePath);
                    callback.onUnzipComplete(s);
                }
            }
        };

        PoolTaskRunner.executeLegacy(unzipTask);
    }

    public interface UnzipCallback {
        void onUnzipComplete(String outputDir);
    }
}
