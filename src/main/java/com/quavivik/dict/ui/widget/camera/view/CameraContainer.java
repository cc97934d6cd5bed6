package com.quavivik.dict.ui.widget.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the camera preview. While touch is off, touches pass through to the views behind it.
 */
public class CameraContainer extends FrameLayout {
    private final CameraView mCameraView;
    private boolean touchEnabled = true;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraView = new CameraView(context);
        addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraView getmCameraView() {
        return mCameraView;
    }

    public void setOnTouchEvent(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }
}
