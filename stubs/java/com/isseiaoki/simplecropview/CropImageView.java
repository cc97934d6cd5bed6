package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview is not served; README
 * "Stand-ins in stubs/"): shows the image and crops the largest centred square of it, the frame
 * the avatar screen uses; no frame dragging.
 */
public class CropImageView extends ImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The centred square of the shown image, handed to the callback (or the error, if none is shown). */
    public void cropAsync(CropCallback callback) {
        Bitmap source = toBitmap(getDrawable());
        if (source == null) {
            callback.onError(new IllegalStateException("no image to crop"));
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        callback.onSuccess(Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
