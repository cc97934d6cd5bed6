package com.quavivik.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quavivik.framework.app.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Intents of the avatar chooser: picking a picture from the gallery and taking one with the camera
 * into a new file under the app's external pictures folder.
 */
public class ImageIntentUtils {

    public static Intent getGalleryIntent(String userId, boolean fromH5) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("user_id_key", userId);
        intent.putExtra("from_h5", fromH5);
        return intent;
    }

    public static File createImageFile() {
        File dir = AppConfig.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            return File.createTempFile("avatar_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    public static Intent getCameraIntent(Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
