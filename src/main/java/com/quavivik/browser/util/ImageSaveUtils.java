/*
 * Decodes a Base64 image string into a .jpg file under an hj_image folder and returns the file's
 * absolute path, or null on failure. The path comes from getStorageRoot through getImageDir and
 * buildImagePath, and is checked to stay inside that folder before anything is written. For the
 * download type the file is also added to the media store and scanned.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveUtils {

    public static final String IMAGE_DIR = "hj_image/";

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String saveBase64Image(Context context, String base64Data, String filename, String type) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            if (TextUtils.isEmpty(filename)) {
                filename = String.valueOf(System.currentTimeMillis());
            }

            String filePath = buildImagePath(context, filename);
            File imgFile = new File(filePath);

            // Canonical paths resolve ".." and links, so a filename such as "../x" that leaves the
            // image folder returns null before any write.
            if (!isInsideImageDir(context, imgFile)) {
                return null;
            }

            if (!imgFile.exists()) {
                imgFile.getParentFile().mkdirs();
                imgFile.createNewFile();
            }

            // Only a PNG data-URL prefix is stripped; any other prefix reaches the decoder
            // unchanged. Malformed Base64 makes decode throw IllegalArgumentException, which is
            // not an IOException and so leaves this method.
            byte[] buffer = Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT);

            fos = new FileOutputStream(imgFile);
            bos = new BufferedOutputStream(fos);
            bos.write(buffer);

            bos.close();
            fos.close();

            if ("download".equals(type)) {
                // Above API 28 the file lives in the app's private cache, so insertImage adds a
                // copy to the shared images collection.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), filename, filename);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                scanMediaFile(context, imgFile);
            }

            return imgFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static boolean isInsideImageDir(Context context, File file) throws IOException {
        String dir = getImageDir(context);
        String basePath = new File(dir == null ? "" : dir).getCanonicalPath();
        // Ending the base with a separator keeps a sibling folder such as hj_image2 from passing
        // the prefix test.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 获取存储根目录
     */
    private static String getStorageRoot(Context context) {
        final String sdcard = Environment.getExternalStorageState();
        // Storage must be mounted even above API 28, where the cache directory is used instead.
        if (!Environment.MEDIA_MOUNTED.equals(sdcard)) {
            return null;
        }

        File file;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            file = context.getCacheDir();
        } else {
            file = Environment.getExternalStorageDirectory();
        }


        if (file == null) {
            return null;
        }
        // The returned root ends with a separator, so IMAGE_DIR can be appended directly.
        if (file.canWrite() && file.canRead()) {
            return file.getAbsolutePath() + File.separator;
        } else {
            return null;
        }
    }

    /**
     * 获取保存图片的目录路径
     */
    public static String getImageDir(Context context) {

        String sdcardRoot = getStorageRoot(context);
        String localImageDir;

        if (TextUtils.isEmpty(sdcardRoot)) {
            return null;
        }

        localImageDir = sdcardRoot + IMAGE_DIR;

        return localImageDir;
    }


    /**
     * 获取文件存储路径
     */
    public static String buildImagePath(Context context, String fileName) {

        return getImageDir(context) + fileName + ".jpg";
    }

    public static String buildImageFileName(String url) {
        // Takes the seven characters before the URL's last one and turns slashes into underscores,
        // so "abc/defgh/ij" gives "webshareimg_defgh_i". URLs shorter than eight characters throw
        // StringIndexOutOfBoundsException.
        return "webshareimg_" + url.substring(url.length() - 8, url.length() - 1).replaceAll("/", "_");
    }

    /**
     * 通知系统扫描文件
     */
    public static void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
