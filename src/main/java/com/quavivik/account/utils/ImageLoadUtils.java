/*
 * Thin wrappers over Glide that load images into ImageViews from URLs or files and cancel a view's
 * pending load. Each URL load goes through toGlideModel, which wraps http and https addresses in
 * OcsGlideUrl so that their cache key ignores the host; other strings go to Glide unchanged.
 * createRequestOptions builds a fresh copy of the common defaults (full disk caching, fit-center,
 * ARGB_8888 without hardware bitmaps), which callers then adjust for a single request.
 */
package com.quavivik.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.common.util.Logger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadUtils {

	// 清除ImageView 的资源
	public static void clearGlideRequests(View imageView) {
		if (imageView == null || imageView.getContext() == null) {
			return;
		}
		Context view = imageView.getContext();
		Activity ownerActivity = null;

		// Finds the owning Activity either directly or one ContextWrapper level down. If none is
		// found, nothing is cleared.
		if (view instanceof Activity) {
			ownerActivity = ((Activity) view);
		} else if (view instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper) view).getBaseContext();
			if (baseContext instanceof Activity) {
				ownerActivity = (Activity) baseContext;
			}
		}
		if (ownerActivity != null) {
			// A finishing activity is left alone, so its requests are not cleared here.
			if (ownerActivity.isFinishing()) {
				return;
			}
			// When the activity is destroyed, or below API 17 where isDestroyed cannot be checked,
			// the call goes through the try block, because Glide.with may throw for a destroyed
			// activity. Any error is only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !ownerActivity.isDestroyed()) {
				Glide.with(ownerActivity).clear(imageView);
			} else {
				try {
					Glide.with(ownerActivity).clear(imageView);
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		}
	}


	public static void loadImage(Context ctx, String url, ImageView targetView) {
		Glide.with(ctx)
				.load(toGlideModel(url))
				.apply(createRequestOptions())
				.into(targetView);
	}

	public static void loadFile(File file, ImageView imageView) {
		Glide.with(imageView.getContext())
				.load(file)
				.into(imageView);
	}

	public static void loadFileWithPlaceholder(File file, ImageView imageView, Drawable placeholder) {
		// Each call gets its own RequestOptions, so the placeholder set here applies only to this
		// request.
		RequestOptions requestOptions = createRequestOptions();
		requestOptions.placeholder(placeholder);

		Glide.with(imageView.getContext())
				.load(file)
				.transition(DrawableTransitionOptions.withCrossFade())
				.apply(requestOptions)
				.into(imageView);
	}

	public static void loadUrl(String url, ImageView imageView) {
		loadUrlWithListener(url, imageView, null);
	}

	public static void loadUrlWithSize(String url, ImageView imageView, int width, int height,
									   RequestListener<android.graphics.drawable.Drawable> listener) {
		RequestOptions requestOptions = createRequestOptions();
		requestOptions.override(width, height);
		Glide.with(imageView.getContext())
				.load(toGlideModel(url))
				.listener(listener)
				.apply(requestOptions)
				.into(imageView);
	}

	public static void loadUrlWithListener(String url, ImageView imageView,
										   RequestListener<android.graphics.drawable.Drawable> listener) {
		Glide.with(imageView.getContext())
				.load(toGlideModel(url))
				.listener(listener)
				.transition(DrawableTransitionOptions.withCrossFade())
				.apply(createRequestOptions())
				.into(imageView);
	}

	public static void loadUrlNoCache(String url, ImageView view) {
		RequestOptions requestOptions = createRequestOptions();
		// Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is decoded at its source size.
		// With both caches off, every call fetches the image again.
		requestOptions.override(Integer.MIN_VALUE);
		requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		requestOptions.skipMemoryCache(true);

		Glide.with(view.getContext())
				.load(toGlideModel(url))
				.apply(requestOptions)
				.into(view);
	}

	private static RequestOptions createRequestOptions() {
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
		requestOptions.fitCenter();
		requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
		requestOptions.disallowHardwareConfig();
		return requestOptions;
	}

	/**
	 * Strings that new URL cannot parse, such as a relative path like "img/x.png", stay as a raw
	 * String model. Only protocols starting with "http" in any case, such as https, are wrapped.
	 */
	private static Object toGlideModel(String url) {
		Object model = url;
		try {
			URL urlObj = new URL(url);

			String protocolStr = urlObj.getProtocol();
			if (protocolStr != null && protocolStr.toLowerCase().startsWith("http")) {
				model = new OcsGlideUrl(url);
			}
		} catch (MalformedURLException e) {
		}

		return model;
	}

	/**
	 * Changes only the cache key; the request is still sent to the full URL.
	 */
	static class OcsGlideUrl extends GlideUrl {

		public OcsGlideUrl(String url) {
			super(url);
		}

		// 以URL的文件部分作为缓存键
		@Override
		public String getCacheKey() {
			String url = toStringUrl();
			try {
				URL uri = new URL(url);
				// getFile keeps the path and query but drops scheme, host and fragment. A URL with
				// path /img/1.png and query v=2 gives "OCS::/img/1.png?v=2", and the same path on
				// another host gives the same string. If toStringUrl() cannot be parsed, the whole string
				// follows the prefix.
				url = uri.getFile();
			} catch (MalformedURLException e) {

			}
			return "OCS::" + url;
		}
	}
}
