package com.quavivik.imagerequest;

public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

	/**
	 * Creates new ImageSize instance
	 * 
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 */
	public ImageSize(int width, int height) {
		// Passes width and height through unchanged.
		super(width, height);
	}

	/**
	 * Creates new ImageSize instance.
	 * 
	 * @param width
	 *            Image width
	 * @param height
	 *            Image height
	 */
	public ImageSize(int width, int height, int scale) {
		// Also passes scale through unchanged.
		super(width, height, scale);
	}

}
