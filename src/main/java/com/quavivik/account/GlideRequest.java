/*
 * Typed request builder for image loads: it subclasses Glide's RequestBuilder and overrides its
 * option and load methods so that chained calls keep returning GlideRequest instead of the base
 * type. Most methods call the matching super method and cast the result back. The cast holds
 * because those Glide methods return the builder itself or a clone of it, and a clone keeps this
 * class. GlideRequests creates instances through its as method. getDownloadOnlyRequest uses the
 * copying constructor to turn any request into a File request. thumbnail(List) and error(Object)
 * are not overrides; they convert their arguments into forms RequestBuilder accepts.
 */
package com.quavivik.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * An extension of {@link RequestBuilder} that includes all of the generated options methods from
 * {@link com.quavivik.account.RequestOptions}.
 *
 * <p>Unlike {@link GlideOptions}, this class subclasses {@link RequestBuilder}, and so can only
 * be used for {@link GlideRequest}s.
 *
 * @param <TranscodeType> The type of resource that will be transcoded from the decoded and
 *                        transformed resource for display in an
 *                        {@link android.widget.ImageView ImageView}.
 */
@SuppressWarnings({
        "unused",
        "WeakerAccess"
})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  // Package-private; GlideRequests.as calls it with the manager's Glide instance and context, so
  // every builder it returns is of this type.
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // Copies another builder's settings while switching the transcode type. getDownloadOnlyRequest uses it to turn this
  // request into a File request.
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  // Applies the transformation only when the decoded resource is of resourceClass; other resource
  // types load untransformed instead of failing.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> override(int sizeMultiplier) {
    // The single value is used for both width and height, so override(200) requests a 200 by 200
    // pixel load.
    return (GlideRequest<TranscodeType>) super.override(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Loads at exactly this pixel size instead of the size measured from the target.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    // Affects only the order in which pending loads are started, not whether they run.
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    // Options are keyed by their Option object, so setting the same option twice keeps only the
    // last value.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
    // The signature becomes part of the cache key; a different signature for the same model misses
    // entries cached under the old one.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // Scales the target size: for example, 0.5 on a 200 by 100 target loads a 100 by 50 image.
    // Glide rejects values outside 0 to 1.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    // true bypasses only the memory cache; the disk cache still follows diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads the same model a second time at the multiplied size as a thumbnail; for example, 0.25
    // gives a quarter-size preview.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    // Appends to the listeners already set, unlike listener, which replaces them all.
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // A null argument clears any thumbnail request already set; error(Object) relies on this to
    // strip the thumbnail from its copy.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  // getDownloadOnlyRequest relies on this override: its apply call stays typed as GlideRequest<File> only because
  // apply narrows the return type here.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> apply(
      @NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
    // The options passed in are merged onto this builder, and any value they set overrides the one
    // already here.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  // Not an override, so only callers holding a GlideRequest see it; the unchecked warning comes
  // from the raw RequestBuilder array.
  @SuppressWarnings({"CheckResult", "unchecked"})
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
    // Glide 4.11 takes the list as its varargs form; a null or empty one clears the thumbnail.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests == null ? null
        : thumbnailRequests.toArray(new RequestBuilder[0]));
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off transitions such as cross-fades, so the loaded resource is shown at once.
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @Override
  @SafeVarargs
  @SuppressWarnings({
      "CheckResult",
      "varargs"
  })
  @NonNull
    @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
    // @SafeVarargs on an instance method requires it to be final, so subclasses cannot override
    // this overload.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    // Removes every transformation, including the one Glide would otherwise derive from an
    // ImageView's scale type.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
    // Timeout in milliseconds for the HTTP requests Glide uses to load network models.
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    // Required transformation: if the decoded resource type has no matching transformation the
    // load fails, whereas optionalCenterCrop skips such types instead.
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    // Replaces any transformations set earlier with this single Bitmap transformation.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @Override
  @SuppressWarnings("CheckResult")
    @CheckResult
  public GlideRequest<TranscodeType> clone() {
    // error(Object) starts from this copy, so the changes made to build the error request leave
    // the current builder as it is.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @SuppressWarnings("CheckResult")
  @Override
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> resourceClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    // Registers the transformation for resourceClass only and marks it required, so loads that
    // decode to that class cannot skip it.
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    // Sets the class to decode to, for example Bitmap.class, before the result is transcoded to
    // TranscodeType.
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    // Several transformations are combined and applied in the given order; passing exactly one
    // behaves like transform(Transformation).
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Prevents hardware bitmaps, which cannot be drawn on a software canvas or have their pixels
    // read.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @Override
  @Deprecated
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> transforms(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    // Has the same effect as the varargs transform.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> transition(
      @NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // The transition runs when the resource replaces the placeholder; the type bound lets options
    // written for a supertype of TranscodeType be used.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean isRequired) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(isRequired);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to a circle inscribed in the target; the corners outside it become transparent.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isAppliedAtBitmapDecode) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isAppliedAtBitmapDecode);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    // Format used when Glide writes transformed bitmaps to the disk cache.
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    // Compression quality from 0 to 100 for those cached bitmaps; lossless formats such as PNG
    // ignore it.
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    // Shown while the load runs, and also for a null model when neither a fallback nor an error
    // drawable is set.
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // Starts the given request if this one fails; a null argument removes any error request set
    // earlier.
    return (GlideRequest<TranscodeType>) super.error(thumbnailRequest);
  }

  // An argument whose static type is RequestBuilder resolves to error(RequestBuilder) instead;
  // only other static types, such as a String URL, land here.
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> error(Object o) {
    // Glide 4.11 has no error(Object): the error request is a copy of this one, without its own
    // error and thumbnail requests, loading o.
    return (GlideRequest<TranscodeType>) super.error(o == null ? null
        : clone().error((RequestBuilder<TranscodeType>) null).thumbnail((RequestBuilder<TranscodeType>) null).load(o));
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    // Shown when the model is null; without a fallback, a null model shows the error drawable, or
    // the placeholder if there is no error drawable.
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    // For example, PREFER_RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving
    // memory for images without transparency.
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    // Frame time of a video model in microseconds; 1000000 picks the frame at one second.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  // Always produces a File request, whatever TranscodeType is. It starts from this request's
  // settings through the copying constructor, then applies RequestBuilder.DOWNLOAD_ONLY_OPTIONS on top. This request
  // is not changed.
  @Override
  @NonNull
    @CheckResult
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    // Replaces all listeners set earlier with this one; a null argument leaves none.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // Bitmap and Drawable models are already in memory, so Glide turns off the disk cache for
    // these two loads.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
    // Glide adds a signature based on the app version, because resource ids can point to different
    // images after an update.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // The runtime type of the model decides which registered loader handles it.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    // The string may be a URL, a file path or a content uri; Glide picks the loader from its form.
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @Deprecated
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // Unless the caches were configured earlier, Glide skips both the memory and disk caches for
    // byte array models.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    // true makes the load fail instead of fetching the source when the resource is not already
    // cached.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // Applies center crop only to resource types that support it; other types load unchanged
    // instead of failing.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    // Optional counterpart of transform(Transformation): resource types without a matching
    // transformation load unchanged.
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }
}
