/*
 * Static helpers that load images through the Fresco pipeline into views and plain bitmaps. The
 * display methods build an ImageRequest, with an optional resize or disk-cache choice, and attach
 * it through a controller built with the view's current controller as the old one. The bitmap
 * methods either subscribe to a decoded-image data source on a chosen executor, block for its
 * final result, or read back what the memory and disk caches already hold. The remaining helpers
 * turn file paths and resource ids into URI strings and copy RoundingParams settings onto rounded
 * drawables.
 */
package com.quavivik.dict.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavivik.common.util.FileUtil;
import com.quavivik.dict.utils.BitmapUtils;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;
import java.util.concurrent.Executor;

public class FrescoUtil {
    private static final String TAG = "FrescoUtil";

    /**
     * The resize options make the pipeline downsample toward roughly width × height, which keeps
     * large sources from producing full-size bitmaps. Passing the view's current controller as the
     * old one lets Fresco reuse it. The casts are needed because the builder's generic setters
     * return the base builder type.
     */
    public static void displayResized(@NonNull SimpleDraweeView view, @NonNull Uri uri, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController()))
                .setImageRequest(request)
                .build();

        view.setController(controller);
    }

    /**
     * SMALL stores the encoded image in Fresco's separate small-image disk cache, so many small
     * images do not push larger ones out of the main disk cache. False keeps the default main
     * cache. getDiskCacheFile below searches both caches.
     */
    public static void displayWithCacheChoice(@NonNull SimpleDraweeView view, @NonNull Uri uri, boolean useSmallCache) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(useSmallCache ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController()))
                .setImageRequest(request)
                .build();

        view.setController(controller);
    }

    public static void displayFile(@NonNull SimpleDraweeView view, @NonNull File file) {
        // A missing file is only logged, and the view keeps whatever it was showing. Otherwise the
        // absolute path becomes a file URI through parseFileUri.
        if (!file.exists()) {
            LogUtils2.logError(TAG, "display: error, file not exists");
            return;
        }

        String imageFile = file.getAbsolutePath();
        view.setImageURI(parseFileUri(imageFile));
    }

    /**
     * No ImageRequest is built here, so no resize or cache choice applies. Animated images start
     * playing as soon as they load. The url may be null.
     */
    public static void displayUrl(@NonNull SimpleDraweeView view, @Nullable String url) {
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    public static void displayUrlResized(@NonNull SimpleDraweeView view, @NonNull String url, int width, int height) {
        displayResized(view, Uri.parse(url), width, height);
    }

    /**
     * 设置使用Fresco方击获取数据的回调事件
     */
    public static void displayUrlResizedWithListener(@NonNull SimpleDraweeView view, @NonNull String url, int width, int height,
            com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        // The listener is attached only to this new controller. It receives the controller
        // callbacks for this request, such as the final ImageInfo or a failure.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController()))
                .setImageRequest(request))
                .setControllerListener(listener)
                .build();

        view.setController(controller);
    }

    public static void displayUrlWithCacheChoice(@NonNull SimpleDraweeView view, @NonNull String url, boolean useSmallCache) {
        displayWithCacheChoice(view, Uri.parse(url), useSmallCache);
    }

    /**
     * The cache is checked synchronously first, so an image that is already cached appears without
     * waiting for a callback. Only on a miss is the image fetched asynchronously.
     */
    public static void setImageFromUri(final ImageView imageView, @NonNull final Uri uri) {
        Bitmap bitmap;
        bitmap = getCachedBitmap(uri);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            fetchBitmap(uri, new BaseBitmapDataSubscriber() {
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    LogUtils2.logErrorWithStack(TAG, "onFailureImpl: ", dataSource.getFailureCause());
                }

                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The bitmap handed to onNewResultImpl belongs to the data source and is
                        // released after the callback returns. The view therefore gets an
                        // immutable copy.
                        imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                    }
                }
            });
        }
    }

    /**
     * UiThreadImmediateExecutorService runs the subscriber's callbacks at once when the result
     * arrives on the UI thread and posts them to the UI thread otherwise. Callbacks may therefore
     * touch views.
     */
    public static void fetchBitmap(@NonNull Uri uri,
            @NonNull com.facebook.datasource.DataSubscriber<CloseableReference<CloseableImage>> listener) {
        fetchBitmapOnExecutor(uri, listener, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Results and failures reach the listener on the given executor. A null caller context is
     * passed to the pipeline.
     */
    public static void fetchBitmapOnExecutor(@NonNull Uri uri,
            @NonNull com.facebook.datasource.DataSubscriber<CloseableReference<CloseableImage>> listener, @NonNull Executor executor) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // fetch the image
        Fresco.getImagePipeline().fetchDecodedImage(request, null)
                .subscribe(listener, executor);
    }

    public static String resourceToUriString(int resId) {
        Uri uri = UriUtil.getUriForResourceId(resId);
        return uri != null ? uri.toString() : "res://drawable/" + resId;
    }

    /**
     * to start with file:///
     */
    public static String toFileUri(String imageFile) {
        if (TextUtils.isEmpty(imageFile)) {
            return null;
        }

        if (imageFile.startsWith("file:///")) {
            return imageFile;
        }

        return "file://" + imageFile;
    }

    /**
     * The circle flag, border colour and width, padding and corner radii are copied from the
     * params onto a drawable that wraps the bitmap. This lets a plain bitmap take the same
     * rounding a Drawee hierarchy with these params would draw.
     */
    public static RoundedBitmapDrawable createRoundedBitmapDrawable(@NonNull Resources resources, @NonNull Bitmap bitmap,
            @NonNull RoundingParams roundingParams) {
        RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(resources, bitmap);
        rounded.setCircle(roundingParams.getRoundAsCircle());
        rounded.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
        rounded.setPadding(roundingParams.getPadding());
        rounded.setRadii(roundingParams.getCornersRadii());
        return rounded;
    }

    /**
     * The same settings are copied as for the bitmap version, but the drawable is filled with the
     * params' overlay colour instead of wrapping an image.
     */
    public static RoundedColorDrawable createRoundedColorDrawable(@NonNull RoundingParams roundingParams) {
        RoundedColorDrawable rounded = new RoundedColorDrawable(roundingParams.getOverlayColor());
        rounded.setCircle(roundingParams.getRoundAsCircle());
        rounded.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
        rounded.setPadding(roundingParams.getPadding());
        rounded.setRadii(roundingParams.getCornersRadii());
        return rounded;
    }

    public static Uri parseFileUri(String imageFile) {
        // The path should be non-empty, since toFileUri returns null for an empty or null one.
        return Uri.parse(toFileUri(imageFile));
    }

    /**
     * Returns true when either the decoded bitmap is in memory or the encoded bytes are in a disk
     * cache. The disk check is synchronous and does file I/O on the calling thread.
     */
    public static boolean isInBitmapCache(@NonNull Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.isInBitmapMemoryCache(uri) || imagePipeline.isInDiskCacheSync(uri);
    }

    /**
     * The lookup uses the bitmap cache key for the request. The cache reference is closed in the
     * finally block whatever the outcome. A cached image that is not a CloseableBitmap, or any
     * exception, gives null.
     */
    private static Bitmap getMemoryCachedBitmap(@NonNull ImageRequest request) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        CacheKeyFactory cacheKeyFactory = imagePipeline.getCacheKeyFactory();
        CloseableReference<CloseableImage> imageRef = null;
        CacheKey cacheKey = cacheKeyFactory.getBitmapCacheKey(request, null);
        try {
            imageRef = imagePipeline.getBitmapMemoryCache().get(cacheKey);
            if (imageRef != null && imageRef.get() instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                return ((com.facebook.imagepipeline.image.CloseableBitmap) imageRef.get()).getUnderlyingBitmap();
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, "obtainCachedBitmap: " + request.getSourceUri(), e);
        } finally {
            CloseableReference.closeSafely(imageRef);
        }

        return null;
    }

    /**
     * The encoded cache key is used because the disk caches hold undecoded bytes. The main cache
     * is checked before the small-image cache, and null is returned when neither has the key. The
     * cast assumes every resource the disk caches return is file-backed.
     */
    private static File getDiskCacheFile(@NonNull ImageRequest request) {
        CacheKeyFactory cacheKeyFactory = Fresco.getImagePipeline().getCacheKeyFactory();
        CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(request, null);

        File cachedFile = null;
        BinaryResource cacheEntry = null;
        ImagePipelineFactory buildConfig = ImagePipelineFactory.getInstance();

        // look the key up in both disk caches
        if (buildConfig.getMainFileCache().hasKey(cacheKey)) {
            cacheEntry = buildConfig.getMainFileCache().getResource(cacheKey);
        } else if (buildConfig.getSmallImageFileCache().hasKey(cacheKey)) {
            cacheEntry = buildConfig.getSmallImageFileCache().getResource(cacheKey);
        }

        if (cacheEntry != null) {
            cachedFile = ((FileBinaryResource) cacheEntry).getFile();
        }

        return cachedFile;
    }

    public static Bitmap getCachedBitmap(@NonNull Uri uri) {
        // The cheap combined check comes first, then memory, then the disk file. For example, a
        // URI evicted from memory but still on disk passes the check and gets null from memory. It
        // is then decoded from the cached file. A zero-length file is skipped, leaving null.
        if (!isInBitmapCache(uri)) {
            return null;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        Bitmap bitmap = getMemoryCachedBitmap(request);

        if (bitmap == null || bitmap.isRecycled()) {
            File diskFile = getDiskCacheFile(request);
            if (diskFile != null && FileUtil.fileExists(diskFile.getAbsolutePath())) {
                if (diskFile.length() > 0) {
                    bitmap = BitmapUtils.loadBitmapFromFile(diskFile);
                }
            }
        }

        return bitmap;
    }

    public static void prefetchImage(@NonNull Uri uri, @NonNull com.facebook.datasource.DataSubscriber<Void> dataSubscriber) {
        // CallerThreadExecutor runs the callbacks on whichever thread completes the prefetch. The
        // subscriber cannot assume it is on the main thread.
        prefetchImageOnExecutor(uri, dataSubscriber, CallerThreadExecutor.getInstance());
    }

    public static void prefetchImageOnExecutor(
            @NonNull Uri uri, 
            @NonNull com.facebook.datasource.DataSubscriber<Void> dataSubscriber, 
            @NonNull Executor executor) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();

        // The prefetch decodes the image into the bitmap memory cache without handing it back; the
        // Void subscriber learns only about completion or failure. Later display calls or
        // getCachedBitmap can then be served from memory.
        Fresco.getImagePipeline().prefetchToBitmapCache(request, null)
                .subscribe(dataSubscriber, executor);
    }

    /**
     * Blocks the calling thread until the pipeline delivers its final result, so it belongs off
     * the main thread. The returned bitmap is a copy, so it stays usable after the reference is
     * closed. A failure or a non-bitmap image gives null.
     */
    public static Bitmap fetchBitmapSync(@NonNull Uri uri) {
        Bitmap bitmap = null;
        CloseableReference<CloseableImage> closeableRef = null;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);

        try {
            closeableRef = DataSources.waitForFinalResult(dataSource);

            if (closeableRef != null && closeableRef.get() instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                Bitmap underlying = ((com.facebook.imagepipeline.image.CloseableBitmap) closeableRef.get()).getUnderlyingBitmap();
                bitmap = underlying.copy(underlying.getConfig(), false);
            }
        } catch (Throwable tr) {
            LogUtils2.logErrorWithStack(TAG, "syncFetchImage: " + uri, tr);
        } finally {
            // The image reference and the data source are both released whether or not the fetch
            // succeeded. This returns their memory to the pipeline.
            CloseableReference.closeSafely(closeableRef);
            dataSource.close();
        }

        return bitmap;
    }
}
