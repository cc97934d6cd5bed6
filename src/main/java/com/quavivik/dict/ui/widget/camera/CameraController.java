package com.quavivik.dict.ui.widget.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quavivik.dict.ui.widget.camera.view.CameraView;

import java.io.IOException;

/**
 * Drives the back camera into the attached {@link CameraView}: open, preview, flash, picture,
 * release. One shared instance; attaching another view moves the preview there.
 */
public class CameraController implements CameraEngine, SurfaceHolder.Callback {
    private static CameraController instance;

    private Camera camera;
    private CameraView cameraView;
    private FlashMode flashMode = FlashMode.OFF;
    private boolean previewing;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    public void attach(Activity activity, CameraView view) {
        if (cameraView != null) {
            cameraView.getHolder().removeCallback(this);
            stopPreview();
        }
        cameraView = view;
        view.getHolder().addCallback(this);
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        if (camera != null) {
            camera.setDisplayOrientation(90);
            applyFlash();
            startPreview();
        }
    }

    public void startPreview() {
        if (camera == null || cameraView == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(cameraView.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void release() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        flashMode = FlashMode.OFF;
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void switchFlash() {
        flashMode = flashMode == FlashMode.ON ? FlashMode.OFF : FlashMode.ON;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode == FlashMode.ON
                    ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // a camera without flash keeps its parameters
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, final PictureCallback callback) {
        if (camera == null || !previewing) {
            callback.onTakePictureEnd(null);
            return;
        }
        callback.onPictureTaken(null, true);
        try {
            camera.takePicture(shutter, null, (data, cam) -> {
                previewing = false;
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                callback.onPictureTaken(bitmap, false);
                callback.onTakePictureEnd(bitmap);
            });
        } catch (RuntimeException e) {
            callback.onTakePictureEnd(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }
}
