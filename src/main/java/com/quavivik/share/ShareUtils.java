package com.quavivik.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.common.util.HashUtils;
import com.quavivik.share.model.ShareModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Image and url helpers of the share channels. Runs off the main thread where it downloads. */
public class ShareUtils {

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && !isHttpUrl(path) && new File(path).exists();
    }

    /** A model that shares only its image: no link, no media, no title and no description. */
    public static boolean isImageOnlyModel(ShareModel model) {
        return TextUtils.isEmpty(model.link) && model.shareMedia == null
                && TextUtils.isEmpty(model.shareTitle) && TextUtils.isEmpty(model.description)
                && !TextUtils.isEmpty(model.imageUrl);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Downloads an http image into the cache and returns its local path; anything else is returned as it is. */
    public static String cacheLocalImage(Context context, String url) {
        if (!isHttpUrl(url)) {
            return url;
        }
        File file = new File(context.getCacheDir(), "share_" + HashUtils.Digest.md5(url));
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return url;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The local image at path scaled down to fit maxWidth x maxHeight, or null. */
    public static Bitmap loadShareImage(Context context, String path, int maxWidth, int maxHeight) {
        if (!isLocalPath(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** JPEG bytes of the model's image (else the app icon) scaled to width x height. */
    public static byte[] getThumbnailBytes(Context context, ShareModel model, int width, int height) {
        Bitmap bitmap = loadShareImage(context, model.imageUrl, width, height);
        if (bitmap == null) {
            bitmap = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        }
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    /** The thumbnail of a WeChat message, the same for every scene. */
    public static byte[] buildThumbnailBytes(Context context, ShareModel model, int width, int height, boolean friendScene) {
        return getThumbnailBytes(context, model, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
