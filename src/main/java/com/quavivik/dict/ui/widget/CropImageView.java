/*
 * Shows a drawable scaled to cover the view's content area and crops the overflow, with offsetX
 * and offsetY (0 to 1) choosing which part stays visible; 0.5 centers the crop. The image matrix
 * is recomputed whenever the offset, the drawable or the view size changes.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    private static final float DEFAULT_OFFSET_X = 0.5f;
    private static final float DEFAULT_OFFSET_Y = 0.5f;

    private float offsetX = DEFAULT_OFFSET_X;

    private float offsetY = DEFAULT_OFFSET_Y;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the view draw with the matrix built in updateImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Picks a scale that covers the content box, so the relatively shorter side fills the view.
     * scaleX and scaleY are the view size measured in drawable pixels, the crop window. Example: a
     * 200x100 drawable in a 100x100 view gives 20000 > 10000, scale 1 and a 100x100 window; with
     * offsetX 0.5, rectX = (200 - 100) * 0.5 = 50, so columns 50 to 150 are shown.
     */
    private void updateImageMatrix() {
        Matrix matrix = getImageMatrix();

        //view宽高
        int x = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = 0, height = 0;
        //图片宽高
        if (null != getDrawable()) {
            width = getDrawable().getIntrinsicWidth();
            height = getDrawable().getIntrinsicHeight();
        }

        float scaleX, scaleY, scale;
        if (width * y > height * x) {
            scale = y / (float) height;
        } else {
            scale = x / (float) width;
        }

        scaleX = x / scale;
        scaleY = y / scale;

        //根据偏移量计算裁剪区域
        float rectX = (width - scaleX) * offsetX;
        float rectY = (height - scaleY) * offsetY;

        RectF rectF = new RectF(rectX, rectY, rectX + scaleX, rectY + scaleY);

        RectF viewRect = new RectF(0, 0, x, y);

        // FILL maps the crop window onto the content box; both share one aspect ratio, so nothing
        // is stretched.
        matrix.setRectToRect(rectF, viewRect, Matrix.ScaleToFit.FILL);

        setImageMatrix(matrix);
    }

    public void setOffset(float offsetX, float offsetY) {
        // Offsets outside 0 to 1 would move the window past the drawable's edges, so they are
        // rejected.
        if (offsetX < 0 || offsetY < 0 || offsetX > 1 || offsetY > 1) {
            throw new IllegalArgumentException("Offset values must be a float between 0.0 and 1.0");
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        updateImageMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The crop depends on the drawable size, so it is recomputed for every new drawable.
        updateImageMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }
}
