package com.quavivik.imageselector.zoom;

import android.graphics.RectF;
import android.view.View;

/**
 * Callbacks of a {@link PhotoZoomable} view.
 */
public class PhotoViewListeners {

    public interface MatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    public interface PhotoTapListener {
        /** x and y are fractions (0..1) of the displayed photo. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface ViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
