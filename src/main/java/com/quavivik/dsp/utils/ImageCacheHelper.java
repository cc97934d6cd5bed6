/*
 * Loads an image URL and reports the result through CacheCallback, taking one of two paths based
 * on the file name. URLs whose file name ends in ".gif" are downloaded into a cache directory and
 * decoded into a GifDrawable; all others go through the shared RestVolleyImageLoader and come back
 * as a Bitmap. load picks a CacheLoader and wraps the URL and callback in a CacheRequest; execute
 * then runs a background step followed by fetch. The CacheRequest is the only state passed between
 * those two steps, and its state moves from RESULT_OK to RESULT_ERROR on any failure. isCached
 * makes the same split without loading anything.
 */
package com.quavivik.dsp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.quavivik.common.util.FileNameUtils;
import com.quavivik.restvolley.Task;
import com.quavivik.restvolley.TaskScheduler;
import com.quavivik.restvolley.download.RestDownloader;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;

public class ImageCacheHelper {

    /**
     * Status codes handed to CacheCallback; a request starts as RESULT_OK and can only move to
     * RESULT_ERROR.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    public static class BitmapResult extends CacheResult {
        public Bitmap bitmap;

        public BitmapResult(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
        }

        @Override
        public void recycle() {
            this.bitmap = null;
        }
    }

    public static class GifResult extends CacheResult {
        public GifDrawable gifDrawable;
        public String path;
        public int width;
        public int height;

        public GifResult(String url, String path, GifDrawable gifDrawable) {
            this.url = url;
            this.path = path;
            this.gifDrawable = gifDrawable;
            // A failed GIF load passes a null drawable, which leaves width and height at 0.
            if (gifDrawable != null) {
                this.width = gifDrawable.getIntrinsicWidth();
                this.height = gifDrawable.getIntrinsicHeight();
            }
        }

        @Override
        public void recycle() {
            this.gifDrawable = null;
        }
    }

    /**
     * Common base so both result kinds carry the source URL, with recycle letting a caller release
     * the held image reference.
     */
    public static abstract class CacheResult {
        public String url;
        public abstract void recycle();
    }

    /**
     * Returns without ever calling the callback when context is null or the URL is empty. Any
     * exception thrown while starting the load is printed and swallowed, so in that case the
     * callback also never fires.
     */
    public static void load(Context context, String gifUrl, CacheCallback callback) {
        if (context == null || TextUtils.isEmpty(gifUrl)) {
            return;
        }
        try {
            CacheLoader cacheLoader;
            // The choice rests on the URL's file name alone; the content of the response plays no
            // part.
            if (isGif(gifUrl)) {
                cacheLoader = new GifLoader();
            } else {
                cacheLoader = new BitmapLoader();
            }
            CacheRequest request = new CacheRequest();
            request.callback = callback;
            request.url = gifUrl;
            cacheLoader.execute(context, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For GIFs this only checks that a file named after the URL exists in the same cache directory
     * the download step writes to. Other URLs ask the Volley image loader's cache.
     */
    public static boolean isCached(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isGif(url)) {
                File file = new File(getCacheDirPath(context), FileNameUtils.getFileName(url));
                return file.exists();
            } else {
                return RestVolleyImageLoader.instance(context).isCached(url);
            }
        }

        return false;
    }

    private static boolean isGif(String url) {
        if (!TextUtils.isEmpty(url)) {
            String name = FileNameUtils.getFileName(url);
            // The match is case-sensitive, so a name ending in ".GIF" takes the bitmap path.
            if (!TextUtils.isEmpty(name) && name.endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }

    private static String getCacheDirPath(Context context) {
        String storagePath = null;
        // Uses the external cache when storage is mounted or not removable, and falls back to the
        // internal cache directory when no external path is available. Both isCached and the
        // download step call this, so they look in the same place.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                storagePath = externalCacheDir.getPath();
            }
        }
        return TextUtils.isEmpty(storagePath) ? context.getCacheDir().getPath() : storagePath;
    }

    public interface CacheCallback {
        void onGifResult(int result, GifResult gifResult);
        void onBitmapResult(int result, BitmapResult bitmapResult);
    }

    /**
     * Carries one load from the background step into fetch. path is set only on the file-caching
     * path, and state records any failure along the way.
     */
    static class CacheRequest {
        public int state = RESULT_OK;
        public String url;
        public String path;
        public CacheCallback callback;
    }

    static abstract class CacheLoader {

        abstract void fetch(Context context, CacheRequest request);

        /**
         * Subclasses return true to have execute download the URL into a file before fetch runs.
         */
        boolean shouldCacheToFile() {
            return false;
        }

        void execute(final Context context, CacheRequest request) {
            TaskScheduler.execute(new Task<CacheRequest, CacheRequest>(request) {

                @Override
                protected CacheRequest doInBackground(CacheRequest request) {
                    // A file already present under the URL's file name is reused without
                    // downloading, so two URLs with the same file name share one cache file. Only
                    // a missing file triggers a download, and a download that leaves no file marks
                    // the request RESULT_ERROR.
                    if (shouldCacheToFile()) {
                        final String name = FileNameUtils.getFileName(request.url);
                        File file = new File(ImageCacheHelper.getCacheDirPath(context), name);
                        request.path = file.getPath();
                        if (!file.exists()) {
                            RestDownloader.DownloadResult result = new RestDownloader(context).url(request.url).download(request.path);
                            if (result == null || result.file == null || !result.file.exists()) {
                                request.state = RESULT_ERROR;
                            }
                        }
                    }
                    return request;
                }

                @Override
                protected void onPostExecute(CacheRequest request) {
                    // fetch runs only after the background step has returned, so request.path and
                    // request.state are already settled when it reads them.
                    fetch(context, request);
                }

            });
        }
    }

    static class GifLoader extends CacheLoader {

        @Override
        boolean shouldCacheToFile() {
            return true;
        }

        void fetch(Context context, CacheRequest request) {
            GifDrawable drawable = null;
            try {
                // Decodes only when the earlier step succeeded and the file is still on disk; a
                // decoding exception is also turned into RESULT_ERROR.
                if (request.state == RESULT_OK && !TextUtils.isEmpty(request.path) && new File(request.path).exists()) {
                    drawable = new GifDrawable(new File(request.path));
                } else {
                    request.state = RESULT_ERROR;
                }
            } catch (Exception e) {
                e.printStackTrace();
                request.state = RESULT_ERROR;
            }
            // Called on failure too, with a null drawable and a zero size.
            if (request.callback != null) {
                request.callback.onGifResult(request.state, new GifResult(request.url, request.path, drawable));
            }
        }
    }

    /**
     * Skips the file step entirely, so request.state stays RESULT_OK until the image loader
     * reports an error.
     */
    static class BitmapLoader extends CacheLoader {

        @Override
        void fetch(Context context, final CacheRequest request) {
            RestVolleyImageLoader.instance(context).loadImage(request.url, new ImageLoaderCompat.ImageListener() {
                @Override
                public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                    // A response without a bitmap produces no callback; only a non-null bitmap is
                    // reported, together with the request's current state.
                    if (response != null && response.getBitmap() != null && request.callback != null) {
                        request.callback.onBitmapResult(request.state, new BitmapResult(request.url, response.getBitmap()));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (request.callback != null) {
                        // The error callback carries a null bitmap and always reports
                        // RESULT_ERROR.
                        request.state = RESULT_ERROR;
                        request.callback.onBitmapResult(RESULT_ERROR, new BitmapResult(request.url, null));
                    }
                }
            });
        }
    }

}
