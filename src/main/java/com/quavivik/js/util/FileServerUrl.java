/*
 * Chooses the file-server base URL for the environment that AppConfig reports.
 */
package com.quavivik.js.util;

import com.quavivik.framework.app.AppConfig;

public class FileServerUrl {
    private static final String FILE_URL  = "http://dfs.fileserver.example/v1/file";
    private static final String QA_FILE_URL = "http://qadfs.fileserver.example/v1/file";
    private static final String SECURE_FILE_URL = "https://dfs.fileserver.example/v1/file";

    public static String getFileUrl() {
        // Alpha gets the QA host and beta the plain-http host. Any other environment gets the
        // https host.
        switch (AppConfig.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                return QA_FILE_URL;
            case ENV_BETA:
                return FILE_URL;
            default:
                return SECURE_FILE_URL;
        }
    }

    /**
     * Its body is empty, so calling it changes nothing.
     */
    @Deprecated
    public static void clearFileUrl(String url) {
    }
}
