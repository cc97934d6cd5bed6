/*
 * Extends Glide's RequestOptions so that every option call in a chain returns this subtype rather
 * than the base type. Each instance method only delegates to the parent and casts the result,
 * leaving all option logic in the library. The static factories either build a fresh instance with
 * one option set or, for six fixed presets, build one instance on first use, lock it with
 * autoClone and hand that same instance to every later caller. Callers that change a shared preset
 * get a modified clone, so the cached copy keeps its single setting.
 */
package com.quavivik.account;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Being final, the class cannot be subclassed further, so the casts below only ever see a
 * GlideOptions or a clone of one.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public GlideOptions dontAnimate() {
        // The parent returns either this object or, when auto-clone is on, a copy made through
        // clone(); both keep the runtime class, which is why every cast in these delegates holds.
        return (GlideOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores value under option, replacing any value set earlier for the same option.
        return (GlideOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float f) {
        return (GlideOptions) super.sizeMultiplier(f);
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        // Object-level cloning keeps the runtime class, so the copy is a GlideOptions with the
        // same settings that can be changed without affecting this one.
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean isCacheable) {
        // Passing true makes loads with these options bypass the memory cache; false restores
        // normal use.
        return (GlideOptions) super.skipMemoryCache(isCacheable);
    }

    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @CheckResult
    @NonNull
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @NonNull
    public GlideOptions timeout(@IntRange(from = 0L) int value) {
        // The value is a timeout in milliseconds; the annotation flags negative numbers at lint
        // time only.
        return (GlideOptions) super.timeout(value);
    }

    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier bitmap transformation and marks it as required, unlike
        // optionalTransform below.
        return (GlideOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Applies the transformation only to resources of resourceClass, pairing the class with a
        // transformation of the same type.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * SafeVarargs is only accepted on final, static or private methods, which is why this and transforms
     * are final.
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Kept for callers that still use the deprecated plural name; it hands the same array to
        // the parent.
        return (GlideOptions) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public GlideOptions useAnimationPool(boolean isTransformationRequired) {
        return (GlideOptions) super.useAnimationPool(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationAllowed) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationAllowed);
    }

    @CheckResult
    @NonNull
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    public GlideOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // Quality runs from 0 to 100 and affects lossy formats chosen through encodeFormat, for
        // example 90 with JPEG.
        return (GlideOptions) super.encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        // A placeholder shows while the load is running; the resource-id and Drawable forms set
        // the same slot, and the latest call wins.
        return (GlideOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions fallback(@DrawableRes int resourceId) {
        // The fallback shows when the model being loaded is null, whereas error covers loads that
        // fail.
        return (GlideOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideOptions fallback(@Nullable Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public GlideOptions frame(@IntRange(from = 0L) long value) {
        // The value is a frame time in microseconds for video decoding and must be zero or more.
        return (GlideOptions) super.frame(value);
    }

    /**
     * Unlike its neighbours, this has no CheckResult mark, so ignoring its return value raises no
     * lint warning. The same holds for autoClone below.
     */
    @NonNull
    public GlideOptions lock() {
        // Once locked, further option calls on this instance throw instead of changing it, so a
        // preset shared between callers stays as built.
        return (GlideOptions) super.lock();
    }

    @CheckResult
    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean lock) {
        // With true, a load succeeds only from caches and fails rather than fetching from the
        // source.
        return (GlideOptions) super.onlyRetrieveFromCache(lock);
    }

    @CheckResult
    @NonNull
    public GlideOptions optionalCenterCrop() {
        // The optional variants apply the transformation to bitmaps and skip resource types with
        // no matching transformation instead of failing.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions override(int overrideSize) {
        // Uses one value for both width and height, so 100 requests a 100 by 100 target.
        return (GlideOptions) super.override(overrideSize);
    }

    @CheckResult
    @NonNull
    public GlideOptions override(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @CheckResult
    @NonNull
    public GlideOptions error(@DrawableRes int errorId) {
        return (GlideOptions) super.error(errorId);
    }

    @CheckResult
    @NonNull
    public GlideOptions error(@Nullable Drawable errorDrawable) {
        return (GlideOptions) super.error(errorDrawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the other options onto this one; settings made in the argument take precedence
        // over those already here.
        return (GlideOptions) super.apply(options);
    }

    @NonNull
    public GlideOptions autoClone() {
        // Locks this instance and turns on auto-clone, so later option calls return modified
        // clones instead of throwing.
        return (GlideOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions noTransformOptions() {
        // Built once and kept in a static field; every later call returns that same instance,
        // which autoClone keeps from being changed in place.
        if (cachedNoTransformOptions == null) {
            cachedNoTransformOptions = new GlideOptions()
                    .dontTransform()
                    .autoClone();
        }
        return cachedNoTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions noAnimateOptions() {
        if (cachedNoAnimateOptions == null) {
            cachedNoAnimateOptions = new GlideOptions()
                    .dontAnimate()
                    .autoClone();
        }
        return cachedNoAnimateOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        // Each non-cached factory builds a new instance, so the caller can change its result
        // freely.
        return new GlideOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withOption(@NonNull Key key) {
        // Sets key as the signature, which Glide mixes into the cache key so a different key
        // forces a fresh load.
        return new GlideOptions().signature(key);
    }

    @NonNull
    @CheckResult
    public static GlideOptions onlyRetainOptions() {
        if (cachedOnlyRetainOptions == null) {
            // The cached instance here applies a center crop.
            cachedOnlyRetainOptions = new GlideOptions()
                    .centerCrop()
                    .autoClone();
        }
        return cachedOnlyRetainOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions withAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // The argument becomes the size multiplier: 0.5 against a 400 by 300 target decodes at 200
        // by 150.
        return new GlideOptions().sizeMultiplier(alpha);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withErrorIdFallback(@IntRange(from = 0L) int errorId) {
        // Passes the argument to timeout, so it is read as milliseconds.
        return new GlideOptions().timeout(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        // The downsample strategy decides how the source is scaled toward the target size while
        // decoding.
        return new GlideOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormat(compressFormat);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withQuality(@IntRange(from = 0L, to = 100L) int value) {
        return new GlideOptions().encodeQuality(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withPlaceholderId(@DrawableRes int id) {
        return new GlideOptions().placeholder(id);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withPlaceholder(@Nullable Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions defaultOptions() {
        if (cachedDefaultOptions == null) {
            // fitCenter scales the image to fit inside the target while keeping its aspect ratio.
            cachedDefaultOptions = new GlideOptions()
                    .fitCenter()
                    .autoClone();
        }
        return cachedDefaultOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withFrameTimeMicros(@IntRange(from = 0L) long value) {
        return new GlideOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions centerInsideOptions() {
        if (cachedCenterInsideOptions == null) {
            cachedCenterInsideOptions = new GlideOptions()
                    .centerInside()
                    .autoClone();
        }
        return cachedCenterInsideOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions noOpOptions() {
        if (cachedNoOpOptions == null) {
            // The cached instance here applies a circle crop.
            cachedNoOpOptions = new GlideOptions()
                    .circleCrop()
                    .autoClone();
        }
        return cachedNoOpOptions;
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions withOptionValue(@NonNull Option<T> option, @NonNull T value) {
        return new GlideOptions().set(option, value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withOverrideSize(int size) {
        return new GlideOptions().override(size);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withOverride(int override, int overrideHeight) {
        // The first argument is the width and the second the height.
        return new GlideOptions().override(override, overrideHeight);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withErrorId(@DrawableRes int errorId) {
        return new GlideOptions().error(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withError(@Nullable Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        // Same as the required transform above, on a new instance.
        return new GlideOptions().transform(transformation);
    }

    /**
     * These six fields back the lazy presets above; each starts null and is assigned on the first
     * call to its factory.
     */
    private static GlideOptions cachedCenterInsideOptions;
    private static GlideOptions cachedNoOpOptions;
    private static GlideOptions cachedDefaultOptions;
    private static GlideOptions cachedNoTransformOptions;
    private static GlideOptions cachedNoAnimateOptions;
    private static GlideOptions cachedOnlyRetainOptions;
}
