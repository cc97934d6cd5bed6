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
  // Package-private, so only code in this package, such as GlideRequests.as, creates these. Other
  // callers get them from a GlideRequests.
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  // Copies another builder's settings while switching the transcode type. i1 uses it to turn this
  // request into a File request.
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  // Each override below only forwards to RequestBuilder and narrows the return type, so chained
  // calls keep returning GlideRequest. The unchecked cast holds only while the superclass returns
  // this object or a clone of it. If it ever returned a plain RequestBuilder, every caller would
  // fail with ClassCastException.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> y0(
      @NonNull Class<Y> resourceClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.y0(resourceClass, transformation);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> z0(int sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.z0(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> B0(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.B0(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> C0(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.C0(drawable);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  // The 0 to 1 range is a lint annotation only. Nothing here rejects a value outside it before it
  // reaches the superclass.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> K0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.K0(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> L0(boolean skipMemoryCache) {
    return (GlideRequest<TranscodeType>) super.L0(skipMemoryCache);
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
  public GlideRequest<TranscodeType> H1(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.H1(sizeMultiplier);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> X0(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.X0(requestListener);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> I1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.I1(thumbnailRequest);
  }

  // i1 relies on this override: its apply call stays typed as GlideRequest<File> only because
  // apply narrows the return type here.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> apply(
      @NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> j() {
    return (GlideRequest<TranscodeType>) super.j();
  }

  // Must stay final, because @SafeVarargs is only allowed on methods that cannot be overridden.
  // Removing final is a compile error.
  @Override
  @SafeVarargs
  @SuppressWarnings({
      "CheckResult",
      "varargs"
  })
  @NonNull
    @CheckResult
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> m() {
    return (GlideRequest<TranscodeType>) super.m();
  }

  // @IntRange is checked only by lint, so a negative timeout is passed on unchanged.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> N0(@IntRange(from = 0) int timeout) {
    return (GlideRequest<TranscodeType>) super.N0(timeout);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> n() {
    return (GlideRequest<TranscodeType>) super.n();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> O0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.O0(transformation);
  }

  // Object cloning keeps the runtime class, so the copy is still a GlideRequest and the cast
  // succeeds. Unlike the other methods, this one is not marked @NonNull.
  @Override
  @SuppressWarnings("CheckResult")
    @CheckResult
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @SuppressWarnings("CheckResult")
  @Override
  @NonNull
    @CheckResult
  public <Y> GlideRequest<TranscodeType> R0(
      @NonNull Class<Y> resourceClass,
      @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.R0(resourceClass, transformation);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> T0(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.T0(transformations);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> r() {
    return (GlideRequest<TranscodeType>) super.r();
  }

  @Override
  @Deprecated
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> U0(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.U0(transformations);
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
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> t() {
    return (GlideRequest<TranscodeType>) super.t();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> V0(boolean isRequired) {
    return (GlideRequest<TranscodeType>) super.V0(isRequired);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> u() {
    return (GlideRequest<TranscodeType>) super.u();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> W0(boolean isAppliedAtBitmapDecode) {
    return (GlideRequest<TranscodeType>) super.W0(isAppliedAtBitmapDecode);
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
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  // The 0 to 100 quality range is enforced only by lint, not at runtime.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> x(@IntRange(from = 0, to = 100) int quality) {
    return (GlideRequest<TranscodeType>) super.x(quality);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> y(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.y(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> z(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.z(drawable);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> g1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.g1(thumbnailRequest);
  }

  @Override
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> h1(Object o) {
    return (GlideRequest<TranscodeType>) super.h1(o);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> A(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.A(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> B(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.B(drawable);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> C() {
    return (GlideRequest<TranscodeType>) super.C();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  // The frame time is in microseconds. Its lower bound of 0 is lint-only.
  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  // Always produces a File request, whatever TranscodeType is. It starts from this request's
  // settings through the copying constructor, then applies RequestBuilder.T0 on top. This request
  // is not changed.
  @Override
  @NonNull
    @CheckResult
  protected GlideRequest<File> i1() {
    return new GlideRequest<>(File.class, this).apply(RequestBuilder.T0);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> r1(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.r1(requestListener);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> g(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.g(drawable);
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
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> k(@Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.k(model);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable String string) {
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
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> q0(boolean onlyRetrieveFromCache) {
    return (GlideRequest<TranscodeType>) super.q0(onlyRetrieveFromCache);
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> r0() {
    return (GlideRequest<TranscodeType>) super.r0();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> s0() {
    return (GlideRequest<TranscodeType>) super.s0();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> t0() {
    return (GlideRequest<TranscodeType>) super.t0();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> u0() {
    return (GlideRequest<TranscodeType>) super.u0();
  }

  @Override
  @SuppressWarnings("CheckResult")
  @NonNull
    @CheckResult
  public GlideRequest<TranscodeType> w0(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.w0(transformation);
  }
}
