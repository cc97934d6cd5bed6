package com.quavivik.imageselector.zoom;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan controls a PhotoView offers. Click and long-click setters are declared here so they
 * can be set through this type.
 */
public interface PhotoZoomable {

	/**
	 * Setting this to true will make PhotoView process
	 * touch events to let user zoom/scale images.
	 * 
	 * Setting this to false will make PhotoView behave
	 * just like a normal ImageView with android:scaleType="matrix"
	 * 
	 * @param isZoomable
	 */
	public void setZoomable(boolean isZoomable);

	/**
	 * If the image can be zoomed/scaled.
	 */
	public boolean isZoomable();
	
	/**
	 * Get/Set current zoom level.
	 */
	public float getScale();
	/**
	 * The zoom levels named min, mid and max, each of which can be read and replaced.
	 */
	public float getMinScale();
	public void setMinScale(float minScale);
	public float getMaxScale();
	public void setMaxScale(float maxScale);
	public float getMidScale();
	public void setMidScale(float midScale);
	
	/**
	 * Zoom level to the given focal point.
	 * 
	 * @param scale
	 *            is the desired scale value
	 * @param focalX
	 *            is the X focus point focal point of the zoom
	 * @param focalY
	 *            is the Y focus point focal point of the zoom
	 */
	public void zoomTo(float scale, float focalX, float focalY);

	/**
	 * Use this method to track the matrix changes
	 * 
	 * @param listener
	 *            listener
	 */
	void setOnMatrixChangeListener(PhotoViewListeners.MatrixChangeListener listener);

	/**
	 * Use this method to track the tap changes
	 * 
	 * @param listener
	 *            listener
	 */
	void setOnPhotoTapListener(PhotoViewListeners.PhotoTapListener listener);

	/**
	 * Use this method to track the tap changes
	 * 
	 * @param listener
	 *            listener
	 */
	void setOnViewTapListener(PhotoViewListeners.ViewTapListener listener);

	/**
	 * Same as {@link View#setOnClickListener(View.OnClickListener)}
	 */
	void setOnClickListener(View.OnClickListener listener);

	/**
	 * Same as {@link View#setOnLongClickListener(View.OnLongClickListener)}
	 * 
	 * @see View#setOnLongClickListener(View.OnLongClickListener)
	 */
	void setOnLongClickListener(View.OnLongClickListener listener);

	/**
	 * Controls how the image should be resized or moved to match the size of
	 * the ImageView. Any scaling or panning will happen within the confines of
	 * this {@link ImageView.ScaleType}.
	 * 
	 * @param scaleType
	 *            - The desired scaling mode.
	 */

	void setScaleType(ImageView.ScaleType scaleType);

	/**
	 * Returns the current scale type in use by the ImageView.
	 */
	ImageView.ScaleType getScaleType();

	/**
	 * Return the current image that is bounded by the current display matrix
	 * and supportive matrix. Useful to map touch event to the correct point of
	 * the current image.
	 * 
	 * @return the bounded current image
	 */
	RectF getDisplayRect();

	/**
	 * Let you decide whether parent view can intercept touch event when user
	 * scale/translate the photo to the edge of the image. If parent view can
	 * intercept touch event, you can scroll to see the other photo(s).
	 */
	void setAllowParentInterceptOnEdge(boolean allow);
}
