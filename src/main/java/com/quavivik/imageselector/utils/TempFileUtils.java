package com.quavivik.imageselector.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Temporary image files: the camera's output file and the compressor's output.
 */
public class TempFileUtils {

    private static String tempImagePath;

    /**
     * A new file in the app's image folder for the camera to write; its path is kept for
     * {@link #getTempImagePath()}. Null when the file cannot be made.
     */
    public static Uri createTempUri(Context context) {
        try {
            File file = File.createTempFile("IMG_", ".jpg", StoragePaths.getImageDir(context));
            tempImagePath = file.getAbsolutePath();
            return FileProvider.getUriForFile(context, context.getPackageName() + ".imageselector.fileprovider", file);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            tempImagePath = null;
            return null;
        }
    }

    public static Intent createCameraIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static String getTempImagePath() {
        return tempImagePath;
    }

    /**
     * A new file in the process's temporary folder (the app's cache on a device). Null when it
     * cannot be made.
     */
    public static Uri createTempFileUri() {
        try {
            return Uri.fromFile(File.createTempFile("compressed_", ".jpg"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
