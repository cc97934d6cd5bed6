/*
 * Supplies the shared Universal Image Loader instance, initializing it on first use with a
 * three-thread pool, a weak-reference memory cache and last-in-first-out task order. It also
 * builds a default set of display options with a placeholder drawable and memory and disk caching.
 */
package com.quavivik.coolbar.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.quavivik.coolbar.R;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageUtils {
	/**
	 * Guards the one-time init, so after the first call the context argument is no longer used.
	 */
	private static boolean isConfiged = false;  
	public static ImageLoader getImageLoader(Context context) {
		if(!isConfiged) {
			// LIFO starts the most recently queued image first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(3)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new WeakMemoryCache())
			.memoryCacheSize(50 * 1024 * 1024)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
			ImageLoader.getInstance().init(config);
			isConfiged = true;
		}
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDefaultImageOptions() {
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_normal)
				.showImageForEmptyUri(R.drawable.pic_normal)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

}
