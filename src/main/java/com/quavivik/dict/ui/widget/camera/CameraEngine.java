package com.quavivik.dict.ui.widget.camera;

import android.graphics.Bitmap;

/**
 * The flash modes and the picture callback of the camera that {@link CameraController} drives.
 */
public interface CameraEngine {

    enum FlashMode {
        OFF, ON
    }

    interface PictureCallback {
        /** isStart is true when the shutter fires, before the picture is decoded. */
        void onPictureTaken(Bitmap bitmap, boolean isStart);

        /** The decoded picture, or null when taking or decoding it failed. */
        void onTakePictureEnd(Bitmap bitmap);
    }
}
