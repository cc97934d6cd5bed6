package com.quavivik.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's files for other apps (installer, camera): from Nougat on they go through the
 * app's FileProvider ("<package>.fileProvider", declared in the manifest), before that file://.
 */
public class FileUriUtils {

    public static Uri getUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, String path) {
        return getUri(context, path);
    }
}
