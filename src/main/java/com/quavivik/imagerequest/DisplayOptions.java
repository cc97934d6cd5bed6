/*
 * Declares a chainable description of how an image is shown: placeholder images for loading,
 * failure and empty URIs as resource or drawable, memory and disk caching, bitmap config, scale
 * type and displayer, with every setter returning DisplayOptions. getDisplayer reads the displayer
 * back, reset drops all settings, and build yields the library's DisplayImageOptions.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public interface DisplayOptions {

	public DisplayOptions setCacheInMemory(boolean flag);
	public DisplayOptions setDisplayStyle(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory);
	public DisplayOptions setLoadingResource(int res);
	public DisplayOptions setLoadingDrawable(Drawable drawable);
	public DisplayOptions setBitmapConfig(Bitmap.Config bitmapConfig);
	public DisplayOptions setFailureDrawable(Drawable drawable);
	public DisplayOptions setCacheOnDisk(boolean flag);
	public DisplayOptions setEmptyDrawable(Drawable drawable);
	public DisplayOptions setDisplayer(BitmapDisplayer displayer);
	public BitmapDisplayer getDisplayer();
	public DisplayOptions setFailureResource(int res);
	public DisplayOptions setEmptyResource(int res);
	public DisplayOptions setScaleType(HJImageLoaderScaleType hjScaleType);
	public DisplayOptions reset();
	public DisplayImageOptions build();
	
}
