package com.quavivik.dict.ui.widget.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on.
 */
public class CameraView extends SurfaceView {

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
