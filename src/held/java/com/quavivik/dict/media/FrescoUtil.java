package com.quavivik.dict.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cacheresource.CachedResource;
import cacheresource.FileResource;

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

    public static void displayResized(@NonNull SimpleDraweeView view, @NonNull Uri uri, int width, int height) {
        // Resize width and height are in pixels, so the image is decoded near that size rather
        // than at full resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .a();

        // Passing the view's current controller lets the builder reuse it instead of building a
        // fresh one on each call.
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.i()
                .setOldController(view.getController()))
                .O(request)
                .build();

        view.setController(controller);
    }

    public static void displayWithCacheChoice(@NonNull SimpleDraweeView view, @NonNull Uri uri, boolean useSmallCache) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setCacheChoice(useSmallCache ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT)
                .a();

        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.i()
                .setOldController(view.getController()))
                .O(request)
                .build();

        view.setController(controller);
    }

    public static void displayFile(@NonNull SimpleDraweeView view, @NonNull File file) {
        // A missing file only logs, and the view keeps whatever it showed before.
        if (!file.exists()) {
            LogUtils2.logError(TAG, "display: error, file not exists");
            return;
        }

        String imageFile = file.getAbsolutePath();
        // Uses the absolute path so toFileUri gets the leading slash it relies on.
        view.setImageURI(parseFileUri(imageFile));
    }

    public static void displayUrl(@NonNull SimpleDraweeView view, @Nullable String url) {
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.i()
                .setOldController(view.getController())
                .b(url)
                .G(true)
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
            com.facebook.drawee.controller.c_2<ImageInfo> listener) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .a();

        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.i()
                .setOldController(view.getController()))
                .O(request))
                .J(listener)
                .build();

        view.setController(controller);
    }

    public static void displayUrlWithCacheChoice(@NonNull SimpleDraweeView view, @NonNull String url, boolean useSmallCache) {
        displayWithCacheChoice(view, Uri.parse(url), useSmallCache);
    }

    public static void setImageFromUri(final ImageView imageView, @NonNull final Uri uri) {
        Bitmap bitmap;
        bitmap = getCachedBitmap(uri);
        // A recycled bitmap cannot be drawn, so it falls through to an asynchronous fetch.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            // fetchBitmap delivers on the UI thread, so setting the bitmap from the callback is
            // allowed. Failures only log, and the view keeps its current image.
            fetchBitmap(uri, new BaseBitmapDataSubscriber() {
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    LogUtils2.logErrorWithStack(TAG, "onFailureImpl: ", dataSource.d());
                }

                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    public static void fetchBitmap(@NonNull Uri uri,
            @NonNull com.facebook.datasource.b_2<CloseableReference<CloseableImage>> listener) {
        // Callbacks run on the main thread, immediately if the result arrives there, so
        // subscribers may touch views.
        fetchBitmapOnExecutor(uri, listener, UiThreadImmediateExecutorService.getInstance());
    }

    public static void fetchBitmapOnExecutor(@NonNull Uri uri,
            @NonNull com.facebook.datasource.b_2<CloseableReference<CloseableImage>> listener, @NonNull Executor executor) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .a();
        // fetch the image
        Fresco.b().i(request, null)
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
        // Null or empty input gives null, not a URI.
        if (TextUtils.isEmpty(imageFile)) {
            return null;
        }

        if (imageFile.startsWith("file:///")) {
            return imageFile;
        }

        return "file://" + imageFile;
    }

    public static RoundedBitmapDrawable createRoundedBitmapDrawable(@NonNull Resources resources, @NonNull Bitmap bitmap,
            @NonNull RoundingParams roundingParams) {
        RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(resources, bitmap);
        rounded.f(roundingParams.k());
        rounded.b(roundingParams.e(), roundingParams.f());
        rounded.n(roundingParams.j());
        rounded.s(roundingParams.g());
        return rounded;
    }

    public static RoundedColorDrawable createRoundedColorDrawable(@NonNull RoundingParams roundingParams) {
        RoundedColorDrawable rounded = new RoundedColorDrawable(roundingParams.i());
        rounded.f(roundingParams.k());
        rounded.b(roundingParams.e(), roundingParams.f());
        rounded.n(roundingParams.j());
        rounded.s(roundingParams.g());
        return rounded;
    }

    public static Uri parseFileUri(String imageFile) {
        // When toFileUri returns null, Uri.parse throws a NullPointerException, so callers must
        // pass a non-empty path.
        return Uri.parse(toFileUri(imageFile));
    }

    public static boolean isInBitmapCache(@NonNull Uri uri) {
        ImagePipeline imagePipeline = Fresco.b();
        // When this is false, getCachedBitmap returns null without reading either cache.
        boolean result = imagePipeline.A(uri) || imagePipeline.E(uri);
        return result;
    }

    private static Bitmap getMemoryCachedBitmap(@NonNull ImageRequest request) {
        ImagePipeline imagePipeline = Fresco.b();
        CacheKeyFactory cacheKeyFactory = imagePipeline.s();
        CloseableReference<CloseableImage> imageRef = null;
        CacheKey cacheKey = cacheKeyFactory.c(request, null);
        try {
            imageRef = imagePipeline.q().get(cacheKey);
            if (imageRef != null && imageRef.u() instanceof com.facebook.imagepipeline.image.b_2) {
                return ((com.facebook.imagepipeline.image.b_2) imageRef.u()).s();
            }
        } catch (Exception e) {
            LogUtils2.logErrorWithStack(TAG, "obtainCachedBitmap: " + request.t(), e);
        } finally {
            CloseableReference.p(imageRef);
        }

        return null;
    }

    private static File getDiskCacheFile(@NonNull ImageRequest request) {
        CacheKeyFactory cacheKeyFactory = Fresco.b().s();
        CacheKey cacheKey = cacheKeyFactory.d(request, null);

        File cachedFile = null;
        CachedResource cacheEntry = null;
        ImagePipelineFactory buildConfig = ImagePipelineFactory.j();

        // look the key up in both disk caches
        if (buildConfig.l().i(cacheKey)) {
            // The first cache wins when both hold the key. The result stays null when neither
            // does.
            cacheEntry = buildConfig.l().d(cacheKey);
        } else if (buildConfig.r().i(cacheKey)) {
            cacheEntry = buildConfig.r().d(cacheKey);
        }

        if (cacheEntry != null) {
            // Assumes disk cache entries are file-backed. Any other resource type fails this cast.
            cachedFile = ((FileResource) cacheEntry).getFile();
        }

        return cachedFile;
    }

    /**
     * Memory cache first, then disk. A recycled memory bitmap counts as a miss. Returns null when
     * isInBitmapCache is false or neither cache yields a bitmap.
     */
    public static Bitmap getCachedBitmap(@NonNull Uri uri) {
        if (!isInBitmapCache(uri)) {
            return null;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).a();
        Bitmap bitmap = getMemoryCachedBitmap(request);

        if (bitmap == null || bitmap.isRecycled()) {
            File diskFile = getDiskCacheFile(request);
            if (diskFile != null && FileUtil.fileExists(diskFile.getAbsolutePath())) {
                // A zero-length cache file is skipped, and the result stays null or recycled.
                if (diskFile.length() > 0) {
                    bitmap = BitmapUtils.loadBitmapFromFile(diskFile);
                }
            }
        }

        return bitmap;
    }

    public static void prefetchImage(@NonNull Uri uri, @NonNull com.facebook.datasource.b_2<Void> dataSubscriber) {
        // Callbacks run on whichever thread finishes the prefetch, so subscribers must not touch
        // views directly.
        prefetchImageOnExecutor(uri, dataSubscriber, CallerThreadExecutor.getInstance());
    }

    public static void prefetchImageOnExecutor(
            @NonNull Uri uri, 
            @NonNull com.facebook.datasource.b_2<Void> dataSubscriber, 
            @NonNull Executor executor) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .a();

        Fresco.b().M(request, null)
                .subscribe(dataSubscriber, executor);
    }

    /**
     * Blocks the calling thread until the pipeline gives a final result. Any Throwable is logged
     * and turns into a null return.
     */
    public static Bitmap fetchBitmapSync(@NonNull Uri uri) {
        Bitmap bitmap = null;
        CloseableReference<CloseableImage> closeableRef = null;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).a();
        ImagePipeline imagePipeline = Fresco.b();

        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.i(request, null);

        try {
            // Returns null when the final result carries no image, so the check below covers that
            // case.
            closeableRef = DataSources.waitForFinalResult(dataSource);

            if (closeableRef != null && closeableRef.u() instanceof com.facebook.imagepipeline.image.b_2) {
                bitmap = ((com.facebook.imagepipeline.image.b_2) closeableRef.u()).s();
            }
        } catch (Throwable tr) {
            LogUtils2.logErrorWithStack(TAG, "syncFetchImage: " + uri, tr);
        } finally {
            CloseableReference.p(closeableRef);
        }

        return bitmap;
    }
}
