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
import com.quavivik.account.RequestOptions;

/**
 * Subclass of RequestOptions whose overrides only narrow the return type to GlideOptions, so
 * chained calls keep this type. None of them adds logic of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Each cast below holds only while the superclass returns a GlideOptions, either the receiver
     * or a copy of it. Any other type makes the call throw ClassCastException.
     */
    @CheckResult
    @NonNull
    public GlideOptions j() {
        return (GlideOptions) super.j();
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public GlideOptions m() {
        return (GlideOptions) super.m();
    }

    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    public GlideOptions n() {
        return (GlideOptions) super.n();
    }

    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float f) {
        return (GlideOptions) super.sizeMultiplier(f);
    }

    /**
     * The cast relies on super.clone producing an object of this runtime class.
     */
    @CheckResult
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public GlideOptions L0(boolean isCacheable) {
        return (GlideOptions) super.L0(isCacheable);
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
    public GlideOptions r() {
        return (GlideOptions) super.r();
    }

    @CheckResult
    @NonNull
    public GlideOptions N0(@IntRange(from = 0L) int value) {
        return (GlideOptions) super.N0(value);
    }

    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public GlideOptions O0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.O0(transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions t() {
        return (GlideOptions) super.t();
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions R0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.R0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions u() {
        return (GlideOptions) super.u();
    }

    /**
     * SafeVarargs is only accepted on final, static or private methods, which is why this and U0
     * are final.
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions T0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.T0(transformations);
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
    public final GlideOptions U0(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.U0(transformations);
    }

    @CheckResult
    @NonNull
    public GlideOptions V0(boolean isTransformationRequired) {
        return (GlideOptions) super.V0(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    public GlideOptions W0(boolean isTransformationAllowed) {
        return (GlideOptions) super.W0(isTransformationAllowed);
    }

    @CheckResult
    @NonNull
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    public GlideOptions x(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideOptions) super.x(quality);
    }

    @CheckResult
    @NonNull
    public GlideOptions y(@DrawableRes int resourceId) {
        return (GlideOptions) super.y(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideOptions z(@Nullable Drawable drawable) {
        return (GlideOptions) super.z(drawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions A(@DrawableRes int resourceId) {
        return (GlideOptions) super.A(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideOptions B(@Nullable Drawable drawable) {
        return (GlideOptions) super.B(drawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions C() {
        return (GlideOptions) super.C();
    }

    @CheckResult
    @NonNull
    public GlideOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public GlideOptions frame(@IntRange(from = 0L) long value) {
        return (GlideOptions) super.frame(value);
    }

    /**
     * Unlike its neighbours, this has no CheckResult mark, so ignoring its return value raises no
     * lint warning. The same holds for c below.
     */
    @NonNull
    public GlideOptions p0() {
        return (GlideOptions) super.p0();
    }

    @CheckResult
    @NonNull
    public GlideOptions q0(boolean lock) {
        return (GlideOptions) super.q0(lock);
    }

    @CheckResult
    @NonNull
    public GlideOptions r0() {
        return (GlideOptions) super.r0();
    }

    @CheckResult
    @NonNull
    public GlideOptions s0() {
        return (GlideOptions) super.s0();
    }

    @CheckResult
    @NonNull
    public GlideOptions t0() {
        return (GlideOptions) super.t0();
    }

    @CheckResult
    @NonNull
    public GlideOptions u0() {
        return (GlideOptions) super.u0();
    }

    @CheckResult
    @NonNull
    public GlideOptions w0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.w0(transformation);
    }

    @CheckResult
    @NonNull
    public <Y> GlideOptions y0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.y0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    public GlideOptions z0(int overrideSize) {
        return (GlideOptions) super.z0(overrideSize);
    }

    @CheckResult
    @NonNull
    public GlideOptions override(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @CheckResult
    @NonNull
    public GlideOptions B0(@DrawableRes int errorId) {
        return (GlideOptions) super.B0(errorId);
    }

    @CheckResult
    @NonNull
    public GlideOptions C0(@Nullable Drawable errorDrawable) {
        return (GlideOptions) super.C0(errorDrawable);
    }

    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @NonNull
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    /**
     * Built on the first call and kept in a static field, so every later caller receives the very
     * same instance.
     */
    @NonNull
    @CheckResult
    public static GlideOptions noTransformOptions() {
        // The null check is the only thing that decides whether to build. The chain runs again
        // only if the field is null.
        if (cachedNoTransformOptions == null) {
            cachedNoTransformOptions = new GlideOptions()
                    .m()
                    .c();
        }
        return cachedNoTransformOptions;
    }

    /**
     * Same build-once caching as noTransformOptions, with its own field.
     */
    @NonNull
    @CheckResult
    public static GlideOptions noAnimateOptions() {
        if (cachedNoAnimateOptions == null) {
            cachedNoAnimateOptions = new GlideOptions()
                    .j()
                    .c();
        }
        return cachedNoAnimateOptions;
    }

    /**
     * Factories without a cache field build a new GlideOptions on every call, so one caller's
     * result is not shared with another's.
     */
    @NonNull
    @CheckResult
    public static GlideOptions priorityOf(@NonNull Priority priority) {
        return new GlideOptions().priority(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withOption(@NonNull Key key) {
        return new GlideOptions().signature(key);
    }

    /**
     * Same build-once caching as noTransformOptions, with its own field.
     */
    @NonNull
    @CheckResult
    public static GlideOptions onlyRetainOptions() {
        if (cachedOnlyRetainOptions == null) {
            cachedOnlyRetainOptions = new GlideOptions()
                    .n()
                    .c();
        }
        return cachedOnlyRetainOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions withAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        return new GlideOptions().sizeMultiplier(alpha);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new GlideOptions().L0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    /**
     * IntRange from 0 only lets lint flag negative constants. Nothing here checks the value at
     * runtime.
     */
    @NonNull
    @CheckResult
    public static GlideOptions withErrorIdFallback(@IntRange(from = 0L) int errorId) {
        return new GlideOptions().N0(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormat(compressFormat);
    }

    /**
     * The 0 to 100 range is a lint hint only. A value such as 150 reaches x unchanged.
     */
    @NonNull
    @CheckResult
    public static GlideOptions withQuality(@IntRange(from = 0L, to = 100L) int value) {
        return new GlideOptions().x(value);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withPlaceholderId(@DrawableRes int id) {
        return new GlideOptions().y(id);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withPlaceholder(@Nullable Drawable drawable) {
        return new GlideOptions().z(drawable);
    }

    /**
     * Same build-once caching as noTransformOptions, with its own field.
     */
    @NonNull
    @CheckResult
    public static GlideOptions defaultOptions() {
        if (cachedDefaultOptions == null) {
            cachedDefaultOptions = new GlideOptions()
                    .C()
                    .c();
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

    /**
     * Same build-once caching as noTransformOptions, with its own field.
     */
    @NonNull
    @CheckResult
    public static GlideOptions centerInsideOptions() {
        if (cachedCenterInsideOptions == null) {
            cachedCenterInsideOptions = new GlideOptions()
                    .t()
                    .c();
        }
        return cachedCenterInsideOptions;
    }

    /**
     * Same build-once caching as noTransformOptions, with its own field.
     */
    @NonNull
    @CheckResult
    public static GlideOptions noOpOptions() {
        if (cachedNoOpOptions == null) {
            cachedNoOpOptions = new GlideOptions()
                    .u()
                    .c();
        }
        return cachedNoOpOptions;
    }

    @NonNull
    @CheckResult
    public static <T> GlideOptions withOptionValue(@NonNull Option<T> option, @NonNull T value) {
        return new GlideOptions().set(option, value);
    }

    /**
     * Passes one size to z0, while withOverride below passes width and height separately to
     * override.
     */
    @NonNull
    @CheckResult
    public static GlideOptions withOverrideSize(int size) {
        return new GlideOptions().z0(size);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withOverride(int override, int overrideHeight) {
        return new GlideOptions().override(override, overrideHeight);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withErrorId(@DrawableRes int errorId) {
        return new GlideOptions().B0(errorId);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withError(@Nullable Drawable drawable) {
        return new GlideOptions().C0(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return new GlideOptions().O0(transformation);
    }

    /**
     * Cache slots for the shared factories above. Each stays null until its factory first runs,
     * then holds that one instance.
     */
    private static GlideOptions cachedCenterInsideOptions;
    private static GlideOptions cachedNoOpOptions;
    private static GlideOptions cachedDefaultOptions;
    private static GlideOptions cachedNoTransformOptions;
    private static GlideOptions cachedNoAnimateOptions;
    private static GlideOptions cachedOnlyRetainOptions;
}
