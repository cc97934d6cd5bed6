package com.quavivik.coolbar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows the BBS pages' pictures (avatars, post thumbnails, the banner) through Universal Image
 * Loader, set up once by {@link ImageUtils}.
 */
public class ImageLoader {
	private static ImageLoader sInstance;

	private final com.nostra13.universalimageloader.core.ImageLoader mLoader;

	private ImageLoader(Context context) {
		mLoader = ImageUtils.getImageLoader(context.getApplicationContext());
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoader(context);
		}
		return sInstance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		mLoader.displayImage(url, imageView, ImageUtils.getDefaultImageOptions());
	}

	/** Shows stubResId while the picture loads, and in its place when it can't be had. */
	public void DisplayImage(String url, ImageView imageView, int stubResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageUtils.getDefaultImageOptions())
				.showImageOnLoading(stubResId)
				.showImageForEmptyUri(stubResId)
				.showImageOnFail(stubResId)
				.build();
		mLoader.displayImage(url, imageView, options);
	}

	public void DisplayBanner(String url, ImageView imageView) {
		DisplayImage(url, imageView);
	}
}
