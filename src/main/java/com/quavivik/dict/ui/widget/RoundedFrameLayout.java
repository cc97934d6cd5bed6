/*
 * Rounds the corners of its content in two ways that can be combined. A single cornerRadius clips
 * all drawing to a rounded rectangle whose path onLayout rebuilds from the measured size. Separate
 * radii per corner are applied after the children are drawn, by erasing a wedge at each corner
 * with a DST_OUT paint on an offscreen layer that is then composited back. Each radius read from
 * the styleable defaults to 0, which turns that rounding off.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.dict.R;

public class RoundedFrameLayout extends FrameLayout {

    private float cornerRadius;
    private float cornerRadiusTopLeft;
    private float cornerRadiusTopRight;
    private float cornerRadiusBottomLeft;
    private float cornerRadiusBottomRight;

    private Paint cornerPaint;
    private Paint clearPaint;

    private Path clipPath;
    private RectF clipRect;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Attributes are read by index into the RoundedFrameLayout styleable, so the indices
            // must follow that styleable's order.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout);
            cornerRadius            = ta.getDimension(2, 0f);
            cornerRadiusTopLeft     = ta.getDimension(3, 0f);
            cornerRadiusTopRight    = ta.getDimension(4, 0f);
            cornerRadiusBottomLeft  = ta.getDimension(0, 0f);
            cornerRadiusBottomRight = ta.getDimension(1, 0f);
            ta.recycle();
        }

        // Paint that cuts the corners out with DST_OUT
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the destination wherever this opaque paint is drawn, leaving those
        // corner pixels transparent.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        clearPaint.setXfermode(null);

        // Without this, a FrameLayout with nothing of its own to draw may skip the overridden
        // draw, and no rounding would happen.
        setWillNotDraw(false);
        clipPath = new Path();
        clipRect = new RectF();
    }

    private void drawTopLeftCorner(Canvas canvas, float radius) {
        // The negated test also skips NaN, which fails every comparison.
        if (!(radius > 0)) return;

        Path cornerPath = new Path();

        cornerPath.moveTo(0, radius); // 구석을 뚫을 위치의 시작점
        cornerPath.lineTo(0, 0); // 좌상단 꼭지점
        cornerPath.lineTo(radius, 0);

        RectF oval = new RectF(0, 0, radius * 2, radius * 2);
        // On the oval (0, 0, 2r, 2r), starting at -90 degrees gives the point (r, 0) and sweeping
        // -90 ends at (0, r); for r = 20 the wedge runs (0,20), (0,0), (20,0) and then along the
        // arc back to (0,20).
        cornerPath.arcTo(oval, -90, -90);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas, float radius) {
        if (!(radius > 0)) return;

        int w = getWidth();

        Path cornerPath = new Path();
        cornerPath.moveTo(w - radius, 0);
        cornerPath.lineTo(w, 0);
        cornerPath.lineTo(w, radius);

        RectF oval = new RectF(w - radius * 2, 0, w, radius * 2);
        // Starting at 0 degrees gives (w, r), and sweeping -90 ends at (w - r, 0), where the path
        // began.
        cornerPath.arcTo(oval, 0, -90);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas, float radius) {
        if (!(radius > 0)) return;

        int h = getHeight();

        Path cornerPath = new Path();
        cornerPath.moveTo(0, h - radius);
        cornerPath.lineTo(0, h);  // 좌하 꼭지점
        cornerPath.lineTo(radius, h);

        RectF oval = new RectF(0, h - radius * 2, radius * 2, h);
        // Starting at 90 degrees gives (r, h), and sweeping to 180 ends at (0, h - r).
        cornerPath.arcTo(oval, 90, 90);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas, float radius) {
        if (!(radius > 0)) return;

        int h = getHeight();
        int w = getWidth();

        Path cornerPath = new Path();
        cornerPath.moveTo(w - radius, h);
        cornerPath.lineTo(w, h);
        cornerPath.lineTo(w, h - radius);

        RectF oval = new RectF(w - radius * 2, h - radius * 2, w, h);
        // Starting at 0 degrees gives (w, h - r), and sweeping to 90 ends at (w - r, h).
        cornerPath.arcTo(oval, 0, 90);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip covers everything drawn afterwards, background included, and uses the path
        // built in the latest onLayout.
        if (cornerRadius > 0) canvas.clipPath(clipPath);

        boolean hasCorner = cornerRadiusTopLeft > 0 || cornerRadiusTopRight > 0
                || cornerRadiusBottomLeft > 0 || cornerRadiusBottomRight > 0;
        // The corners are erased with DST_OUT, which needs an offscreen layer to act on.
        int saveCount = hasCorner ? canvas.saveLayer(0, 0, getWidth(), getHeight(), null) : -1;

        super.draw(canvas);

        if (hasCorner) {
            drawTopLeftCorner(canvas, cornerRadiusTopLeft);
            drawTopRightCorner(canvas, cornerRadiusTopRight);
            drawBottomLeftCorner(canvas, cornerRadiusBottomLeft);
            drawBottomRightCorner(canvas, cornerRadiusBottomRight);
            // Restoring composites the layer, with the corners erased, onto the canvas.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The clip rectangle is in the view's own coordinates, from (0, 0) to its measured size.
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        updateClipPath();
    }
}
