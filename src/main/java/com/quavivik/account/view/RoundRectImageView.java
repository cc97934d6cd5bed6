/*
 * An ImageView that clips a bitmap image to a rounded rectangle and can draw a coloured frame
 * around it. The corner length, frame width and frame colour come from the RoundRectImageView XML
 * attributes, and setRoundFrameColor changes the colour at runtime. onDraw paints a black rounded
 * mask into an offscreen layer. It then switches the bitmap's own paint to SRC_IN, so super.onDraw
 * keeps only the pixels inside the mask, and finally strokes the frame. Drawables that are not a
 * BitmapDrawable are drawn unclipped.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.account.R;

/**
 * Desc: 圆角、带或不带边框的控件
 */
public class RoundRectImageView extends ImageView {
    /**
     * Shared between draws and reset to the padded bounds at the start of each onDraw.
     */
    protected final RectF rect = new RectF();

    /**
     * For cornerLength, -1 means no length was set, and the corner radius then becomes as large as
     * the rectangle's size. For frameColor, -1 read as ARGB is opaque white.
     */
    private final static int DEFAULT_VALUE = -1;

    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private int cornerLength = DEFAULT_VALUE;

    private int frameColor = DEFAULT_VALUE;
    /**
     * 0 means no frame is stroked.
     */
    private int frameWidth = 0;


    /**
     * This constructor reads no attributes, so every default applies.
     */
    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void drawRoundFrame(Canvas canvas, RectF rect, float rx, float ry, Paint paint) {
        // Clears SRC_IN so the frame is painted over the clipped image rather than masked by it.
        paint.setXfermode(null);
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
        if (attributes == null)
            return;

        // Only attributes present in XML or the style are visited. Any attribute not given keeps
        // its field default.
        for (int i = attributes.getIndexCount() - 1; i >= 0; --i) {
            final int attr = attributes.getIndex(i);
            if (attr == R.styleable.RoundRectImageView_roundCornerLength) {
                cornerLength = attributes.getDimensionPixelSize(attr, cornerLength);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameWidth) {
                frameWidth = attributes.getDimensionPixelSize(attr, frameWidth);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameColor) {
                frameColor = attributes.getColor(attr, frameColor);
            }
        }

        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // The mask and the bitmap both use the drawable's own paint, since BitmapDrawable
            // draws with it. That is why every property changed here is restored before returning.
            final Paint paint = ((BitmapDrawable) drawable).getPaint();
            if (paint != null) {
                final int oldColor = paint.getColor();
                final Xfermode oldXfermode = paint.getXfermode();
                final boolean oldAntiAlias = paint.isAntiAlias();

                final int left = getPaddingLeft();
                final int top = getPaddingTop();
                final int right = getWidth() - getPaddingRight();
                final int bottom = getHeight() - getPaddingBottom();


                rect.set(left, top, right, bottom);
                // The offscreen layer makes SRC_IN composite against the mask only, not against
                // content already on the canvas.
                canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);

                rect.inset(frameWidth, frameWidth);
                // Worked example with a 100x100 view, no padding, cornerLength 20 and frameWidth
                // 4. The rect becomes 4..96 and the mask radius is 20 − 8 = 12.
                final int whiteLength = cornerLength - 2 * frameWidth;

                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                // With the default length, the radii equal the inset width and height. Canvas
                // scales radii that are too large down to half the size, so the mask becomes an
                // oval.
                final float rx = (cornerLength == DEFAULT_VALUE) ? rect.width() : whiteLength;
                final float ry = (cornerLength == DEFAULT_VALUE) ? rect.height() : whiteLength;
                canvas.drawRoundRect(rect, rx, ry, paint);
                paint.setXfermode(xfermode);

                try {
                    // A failure while drawing is printed, and the paint and the layer are still
                    // restored afterwards.
                    super.onDraw(canvas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (frameWidth > 0) {
                    final float oldStrokeWidth = paint.getStrokeWidth();
                    final Paint.Style oldStyle = paint.getStyle();
                    final int halfWidth = frameWidth / 2;
                    // Grows the rect by half the stroke so the stroke is centred on it. In the
                    // example, a 2..98 rect with radius 16 gives a band from 0 to 4 that meets the
                    // mask.
                    rect.inset(-halfWidth, -halfWidth);
                    drawRoundFrame(canvas, rect, rx + frameWidth, ry + frameWidth, paint);
                    paint.setStrokeWidth(oldStrokeWidth);
                    paint.setStyle(oldStyle);
                }

                paint.setXfermode(oldXfermode);
                paint.setColor(oldColor);
                paint.setAntiAlias(oldAntiAlias);
                // Pops the layer, compositing the masked image and the frame onto the canvas.
                canvas.restore();
                return;
            }
        }

        // Non-bitmap drawables, or a bitmap drawable without a paint, are drawn normally.
        super.onDraw(canvas);
    }

    public void setRoundFrameColor(int color) {
        frameColor = color;
        // Redraws so the new frame colour appears.
        invalidate();
    }
}
