/*
 * RelativeLayout that rounds its corners by drawing itself into an offscreen ARGB bitmap and
 * erasing everything outside a rounded rectangle. draw renders the view, including its background
 * and children, into that layer. It then cuts the corners using a cached alpha mask blended with
 * clearPaint's DST_OUT mode, and copies the result to the real canvas. The radius is fixed at 5 dp
 * and converted to pixels once in init.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class RoundedMaskLayout extends RelativeLayout {

    private Paint paint;
    private Paint clearPaint;
    private float radius;
    /**
     * The value is in dp; at a display density of 3.0, applyDimension turns it into 15 px.
     */
    private static final float DEFAULT_RADIUS = 5; // 圆角的半径

    public RoundedMaskLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private Bitmap maskBitmap;

    private Bitmap createMask(int width, int height) {

        // ALPHA_8 stores only alpha, which is all that DST_OUT reads from the mask.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xffffffff);
        // The whole mask is made opaque first. The CLEAR-mode rounded rect below then empties the
        // inside, leaving alpha only in the four corner regions.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        return mask;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_RADIUS,
                context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);


        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_OUT erases the destination where the source is opaque and keeps it where the source
        // is transparent, so the mask's opaque corners become transparent in the layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Without this, a ViewGroup with no background may be drawn through dispatchDraw directly,
        // and the draw override that applies the mask would be skipped.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {

        // Drawing into a separate bitmap lets DST_OUT erase only this view's pixels, not whatever
        // the parent already painted underneath.
        Bitmap layer = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas layerCanvas = new Canvas(layer);

        super.draw(layerCanvas);

        // The mask is built for the current canvas size and reused until that size changes.
        if (maskBitmap==null || maskBitmap.getWidth()!=canvas.getWidth()
                || maskBitmap.getHeight()!=canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        // The mask is composited onto the layer with clearPaint's DST_OUT mode before the layer
        // reaches the real canvas.
        layerCanvas.drawBitmap(maskBitmap, 0f, 0f, clearPaint);
        // paint has no transfer mode set, so the masked layer is blended onto the canvas normally.
        canvas.drawBitmap(layer, 0, 0, paint);
    }
}
