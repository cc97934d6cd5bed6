/*
 * Saves an image from a web page into the external storage Download folder, then asks the media
 * scanner to index it. Data URLs with a base64 body are decoded and written under a random name.
 * Any other string is downloaded, decoded to a Bitmap and re-encoded as JPEG under the URL's last
 * path segment. Both writers pass their target through resolveInDirectory before opening it and
 * finish with scanMediaFile. Errors inside the try blocks are logged, not rethrown.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quavivik.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class ImageSaver {

    /**
     * 网络图片
     */
    public static void saveImage(Context context, String imageUrl) {
        // Both markers must appear. So "data:image/png;base64,..." takes the base64 path, while an
        // http or https URL is downloaded.
        if(imageUrl.contains("data:") && imageUrl.contains("base64,")) {
            saveBase64Image(context, imageUrl);
        } else {
            try{
                URL url = new URL(imageUrl);
                URLConnection conn = url.openConnection();
                // The cast limits this path to HTTP(S) connections; any other scheme throws
                // ClassCastException, which the catch below logs. A positive length sizes the read
                // buffer so the whole body fits in it.
                int length = ((HttpURLConnection) conn).getContentLength();
                conn.connect();

                // 下载
                InputStream is = conn.getInputStream();
                Bitmap bmp;
                try {
                    BufferedInputStream bis = length > 0
                            ? new BufferedInputStream(is, length)
                            : new BufferedInputStream(is);

                    bmp = BitmapFactory.decodeStream(bis);

                    bis.close();
                } finally {
                    is.close();
                }

                // decodeStream returns null for data it cannot decode, and then nothing is
                // written.
                if (bmp != null) {
                    saveBitmapToFile(context, imageUrl, bmp);
                }

            } catch (Exception e) {
                Logger.log("kkkkkkkk", "图片保存失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 将base64的图片保存到本地
     */
    public static void saveBase64Image(Context context, String imageUrl) {
        // For "data:image/png;base64,..." formatStr is "data:image/png" and format becomes "png".
        // With no '/', indexOf gives -1 and the whole prefix is kept. An empty or "*" subtype
        // falls back to "jpg". The string must contain ';', because this runs before the try.
        String formatStr = imageUrl.substring(0, imageUrl.indexOf(";"));
        String format = formatStr.substring(formatStr.indexOf("/") + 1);
        if (format.equals("") || format.equals("*")) {
            format = "jpg";
        }

        // 7 is the length of "base64,", so only the payload after it is kept. URL-encoded line
        // breaks ("%0A") are then removed before decoding.
        String base64 = imageUrl.substring(imageUrl.indexOf("base64,") + 7);
        String src = base64.replaceAll("%0A", "");

        try {
            // base64解码为字节数组
            byte[] b = Base64Decoder.getInstance().decode(src);
            File sdcardFile = new File(Environment.getExternalStorageDirectory(), "Download");
            if (!sdcardFile.exists()) {
                sdcardFile.mkdir();
            }
            String uuid = UUID.randomUUID().toString();
            // A random UUID name keeps repeated saves from overwriting each other.
            File saveFile = resolveInDirectory(sdcardFile, uuid + "." + format);
            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                out.write(b);
                out.flush();
            } finally {
                out.close();
            }
            scanMediaFile(context, saveFile);
            Log.e("SaveImage", "图片保存成功");
        } catch (Throwable throwable) {
            Log.e("SaveImage", "图片保存失败: " + throwable.toString());
        }
    }

    /**
     * Compares canonical paths, so a name such as "../a.jpg" that resolves outside dir throws
     * IOException. Appending the separator also rejects a sibling folder such as "Download2".
     */
    private static File resolveInDirectory(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String dirPath = dir.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(dirPath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    private static void scanMediaFile(Context context, File saveFile) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile));
        context.sendBroadcast(scanIntent);
        Logger.log("kkkkkkkk", "图片保存成功");
    }

    private static void saveBitmapToFile(Context context, String imageUrl, Bitmap bmp) {
        File sdcardFile = new File(Environment.getExternalStorageDirectory(), "Download");
        if (!sdcardFile.exists()) {
            sdcardFile.mkdir();
        }
        String[] arr = imageUrl.split("/");
        String fileName = arr[arr.length-1];
        try {
            File saveFile = resolveInDirectory(sdcardFile, fileName);
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            scanMediaFile(context, saveFile);
        } catch (IOException e) {
            Logger.log("kkkkkkkk", "图片保存失败");
            e.printStackTrace();
        }
    }


}
