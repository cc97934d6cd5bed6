/*
 * Wraps the Universal Image Loader singleton in static helpers: init configures it, display calls
 * pick or take DisplayOptions and load into an ImageView, and load calls fetch without a view.
 * Each view keeps the URI it was last asked to show in a tag under hj_imageloader_tag_uri.
 * Displays set that tag and failures clear it, while needsReload and isViewUriEqual compare
 * against it so repeat requests for the same URI can be skipped. The disk-cache and pause or
 * resume helpers pass through to the same singleton.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import display.UriImageDisplayer;
import com.quavivik.common.util.DensityUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

public class HJImageLoader {

    /**
     * Source kinds that buildUri turns into a scheme prefix.
     */
    public static enum LOADER_RES
    {
        DRAWABLE, ASSETS, PROVIDER, FILE;
    }

    /**
     * Preset choice for displayImageWithConfig, where DEFAULT and any unmatched value get the
     * default preset.
     */
    public static enum LOADER_CONFIG
    {
        DEFAULT, AVATAR, BIG;
    }

    public static String buildUri(String path, LOADER_RES res) {
        String result = "";

        switch (res) {
        case DRAWABLE:
            result = new StringBuilder().append("drawable://").append(path).toString();
            break;
        case ASSETS:
            result = new StringBuilder().append("assets://").append(path).toString();
            break;
        case PROVIDER:
            result = new StringBuilder().append("content://").append(path).toString();
            break;
        case FILE:
            result = new StringBuilder().append("file://").append(path).toString();
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Clears the memory cache of the shared ImageLoader.
     */
    public static void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImageWithConfig(url, imageView, LOADER_CONFIG.DEFAULT);
    }

    public static void displayImageWithConfig(String url, ImageView imageView, LOADER_CONFIG paramConfig) {
        DisplayOptions options = getOptionsForConfig(paramConfig);
        displayImageWithOptions(url, imageView, options);
    }

    /**
     * A missing displayer is filled in on a copy of the built options, so the passed object is
     * left unchanged and can be reused for another URI. Null options are passed on as null.
     */
    public static void displayImageWithOptions(String uri, ImageView imageView, DisplayOptions displayOptions) {
        DisplayImageOptions options = null;
        if (displayOptions != null) {
            options = displayOptions.build();
            if (displayOptions.getDisplayer() == null) {
                options = new DisplayImageOptions.Builder().cloneFrom(options)
                        .displayer(new UriImageDisplayer(uri)).build();
            }
        }
        // The tag is set before the request starts, so a needsReload call made while loading
        // already sees this URI.
        setViewUri(uri, imageView);
        getImageLoader().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {

            // Clearing the tag on failure makes a later needsReload for the same URI return true,
            // so the load can be retried.
            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {
                super.onLoadingFailed(url, view, failReason);
                clearViewUri(view);
            }
        });
    }

    public static void setImageResourceSafely(int resId, ImageView imageView) {
        String uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId));
        if (needsReload(uri, imageView) == true) {
            setViewUri(uri, imageView);
            imageView.setImageResource(resId);
        }
    }

    /**
     * Returns the file the disk cache uses for url, which requires init to have run.
     */
    public static File getDiscCacheFile(String url) {
        return getDiscCache().get(url);
    }

    private static DiskCache getDiscCache() {
        return getImageLoader().getDiskCache();
    }

    public static File getDiscCacheDir() {
        return getDiscCache().getDirectory();
    }

    /**
     * Each call builds a fresh options object, and for AVATAR and BIG the default one built first
     * is discarded.
     */
    private static DisplayOptions getOptionsForConfig(LOADER_CONFIG paramConfig) {
        DisplayOptions options = DisplayOptionsPresets.createDefaultOptions();
        switch (paramConfig) {
        case AVATAR:
            options = DisplayOptionsPresets.createAvatarOptions();
            break;
        case BIG:
            options = DisplayOptionsPresets.createBigOptions();
            break;
        default:
            break;
        }
        return options;
    }

    private static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Must run before the other calls reach the singleton. Loads use 3 threads in FIFO order, and
     * the memory cache gets 13% of the app's available memory with one size kept per image. The
     * disk cache is capped at 200 MiB and 300 MD5-named files, images saved to disk are limited to
     * the screen's width and height, and the default preset becomes the default options.
     */
    public static void init(Context context) {
        DisplayImageOptions options =
                DisplayOptionsPresets.createDefaultOptions().build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(300)
                .diskCacheExtraOptions(DensityUtils.getScreenSize(context).x,
                        DensityUtils.getScreenSize(context).y, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(options);
        getImageLoader().init(config.build());
    }

    /**
     * True only for a non-empty String tag equal to uri, while a null view or a missing,
     * non-String or empty tag gives false.
     */
    public static boolean isViewUriEqual(String uri, View view) {
        if (view == null) {
            return false;
        }
        Object valueTag = view.getTag(R.id.hj_imageloader_tag_uri);
        if (valueTag == null) {
            return false;
        }
        boolean result = false;
        if (valueTag instanceof String) {
            String tagUri = String.valueOf(valueTag);
            if (!TextUtils.isEmpty(tagUri)) {
                result = tagUri.equals(uri);
            }
        }
        return result;
    }

    /**
     * Uses the default options set in init, with no target size.
     */
    public static void loadImage(String uri, ImageLoadFailListener loadingListener) {
        getImageLoader().loadImage(uri, loadingListener);
    }

    /**
     * displayOptions must be non-null, since build is called on it directly.
     */
    public static void loadImageWithSize(String uri, ImageSize imageSize, DisplayOptions displayOptions, ImageLoadFailListener listener) {
        DisplayImageOptions options = displayOptions.build();
        getImageLoader().loadImage(uri, imageSize, options, listener);
    }

    public static void loadImageWithOptions(String uri, DisplayOptions displayOptions, ImageLoadFailListener listener) {
        DisplayImageOptions options = displayOptions.build();
        getImageLoader().loadImage(uri, null, options, listener);
    }

    /**
     * The inverse of isViewUriEqual except at the edges: a null view gives false, while a missing,
     * non-String or empty tag gives true.
     */
    public static boolean needsReload(String uri, View view) {
        if (view == null) {
            return false;
        }
        Object valueTag = view.getTag(R.id.hj_imageloader_tag_uri);
        if (valueTag == null) {
            return true;
        }
        boolean result = true;
        if (valueTag instanceof String) {
            String tagUri = String.valueOf(valueTag);
            if (!TextUtils.isEmpty(tagUri)) {
                result = !tagUri.equals(uri);
            }
        }
        return result;
    }

    /**
     * pause holds back new load tasks on the singleton until resume is called.
     */
    public static void resume() {
        getImageLoader().resume();
    }

    public static void pause() {
        getImageLoader().pause();
    }

    /**
     * A null view is ignored, and a null uri clears the tag as clearViewUri does.
     */
    public static void setViewUri(String uri, View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.hj_imageloader_tag_uri, uri);
    }

    public static void clearViewUri(View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.hj_imageloader_tag_uri, null);
    }
}
